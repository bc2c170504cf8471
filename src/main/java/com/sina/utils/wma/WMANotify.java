/*
 * Callback that receives each WMASender send outcome; ok reports whether sending completed.
 */
package com.sina.utils.wma;

public interface WMANotify {
	public void onResult(String phone, String message, String port, boolean ok);
}

/*
 * Receives loading progress as a percentage from a resource-loading routine.
 */
package com.daltania.util;

public interface LoadFileListener {
	public void onProgress(int percentage);
}

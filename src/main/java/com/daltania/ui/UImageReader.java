/*
 * Lets callers supply images by key, replacing UManager's cache.
 */
package com.daltania.ui;

import com.app.ui.Image;

public interface UImageReader
{
	public Image readImage(String key);
}

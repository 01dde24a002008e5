/*
 * Writes debug text to logcat under the tag "Unity" unless another tag is given, and skips null
 * text; isDebug always reports true.
 */
package com.t4f.debug;

import android.util.Log;

public class Debug {

	private Debug() {
	}

	public static boolean isDebug() {
		return true;
	}

	public static void D(String text) {
		D(null, text);
	}

	public static void D(String tag, String text) {
		if (text != null) {
			Log.d(tag == null ? "Unity" : tag, text);
		}
	}
}

package com.t4f.sdk.core;

/**
 * Implemented by the game to hear the result of a native call: a code, a message and content.
 */
public interface OnAndroidNativeCallback {

	void OnAndroidNativeCallback(int nativeCode, String msg, String content);
}

/*
 * Told true when the app goes to the background and false when it returns, along with the
 * activity.
 */
package com.t4f.activity;

import android.app.Activity;

public interface OnForegroundChange extends Listener {

	void OnForegroundChanged(boolean isBackground, Activity activity);
}

/*
 * Exposes the activity Unity is currently running in, and its Application, returning null when
 * that activity is not available.
 */
package com.t4f.unity;

import android.app.Activity;
import android.app.Application;

import com.t4f.debug.Debug;

public class UnityPlayer {

	public static Application getApplication()
	{
		Activity activity = getCurrentActivity();
		if(activity != null) {
			return activity.getApplication();
		}
		
		return null;
	}

	/**
	 * Any exception while finding the class or reading the field is logged and gives a null
	 * result.
	 */
	public static Activity getCurrentActivity()
	{
		Activity currentActivity = null;
		try {
			// Make sure the Unity player class is present before touching its field.
			Class.forName("com.unity3d.player.UnityPlayer");
			currentActivity = com.unity3d.player.UnityPlayer.currentActivity;
		}
		catch (Exception e){
			Debug.D("Exception get current activity.e=" + e);
		}

		return currentActivity;
	}
}

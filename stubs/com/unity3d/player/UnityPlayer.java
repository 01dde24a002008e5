/*
 * Stand-in for the Unity engine's player class (the engine is not rebuilt here). The engine sets
 * currentActivity to the activity that hosts the game; the example and the tests set it instead.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;
}

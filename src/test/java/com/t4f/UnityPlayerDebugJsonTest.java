/*
 * Checks three small helpers. The UnityPlayer wrapper returns the activity held in the engine's
 * static currentActivity, and its application, or null when none is set. Debug.D logs under the
 * Unity tag by default and logs nothing for null text. Json turns unparsable text into null
 * instead of throwing, copies a JSONObject, and putSafe drops values that JSONObject refuses.
 */
package com.t4f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.t4f.debug.Debug;
import com.t4f.json.Json;
import com.t4f.unity.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's activity, the log and the JSON helpers. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerDebugJsonTest {

	@Test
	public void unityPlayerGivesTheActivityThatTheEngineSet() {
		com.unity3d.player.UnityPlayer.currentActivity = null;
		assertNull(UnityPlayer.getApplication());

		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		com.unity3d.player.UnityPlayer.currentActivity = activity;
		assertSame(activity, UnityPlayer.getCurrentActivity());
		assertSame(activity.getApplication(), UnityPlayer.getApplication());
	}

	@Test
	public void debugLogsUnderUnityByDefaultAndSkipsNullText() {
		Debug.D("hello");
		// Null text logs nothing, so only "tagged" lands under Tag.
		Debug.D("Tag", null);
		Debug.D("Tag", "tagged");
		assertEquals("hello", ShadowLog.getLogsForTag("Unity").get(0).msg);
		assertEquals(1, ShadowLog.getLogsForTag("Tag").size());
	}

	@Test
	public void jsonParsesCopiesAndPutsWithoutThrowing() throws Exception {
		assertNull(Json.json(null));
		assertNull(Json.json("{"));
		assertNull(Json.json("{bad json}"));
		assertEquals(1, Json.json("{\"a\":1}").optInt("a"));

		final Json copy = new Json(new JSONObject("{\"a\":1,\"b\":\"two\"}"));
		assertEquals("two", copy.optString("b"));
		assertEquals(2, copy.length());

		// putSafe returns the same object, and NaN, which JSONObject rejects, is left out instead
		// of throwing.
		assertSame(copy, copy.putSafe("nan", Double.NaN));
		assertFalse(copy.has("nan"));
		// With a null target, putSafe returns null.
		assertNull(copy.putSafe((Json) null, "a", 2));
	}
}

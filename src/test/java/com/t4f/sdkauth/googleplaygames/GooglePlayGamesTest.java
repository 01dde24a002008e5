/*
 * Tests the Google Play Games sign-in plug-in, which answers every call through
 * OnAndroidNativeCallback; the callback records codes and contents for each test to read. The
 * codes pinned here are 2000 for success and 2001 when no activity or signed-in player is
 * available. They also include 2005 for an init with a null activity, broken JSON or no id, and
 * for the server access request that follows those inits.
 */
package com.t4f.sdkauth.googleplaygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.PlayGamesSdk;
import com.t4f.sdk.core.OnAndroidNativeCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {

	private final List<Integer> codes = new ArrayList<>();
	private final List<String> contents = new ArrayList<>();
	private final OnAndroidNativeCallback callback = (code, msg, content) -> {
		codes.add(code);
		contents.add(content);
	};
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final GooglePlayGames games = new GooglePlayGames();

	private int lastCode() {
		// Idles the main looper first, so that results delivered by posted tasks have arrived.
		shadowOf(Looper.getMainLooper()).idle();
		return codes.get(codes.size() - 1);
	}

	private String lastContent() {
		return contents.get(contents.size() - 1);
	}

	@Test
	public void signedInAfterInitWithPlayerAndServerCode() throws Exception {
		// init takes JSON with an id field; with a valid one, it signs in and reports 2000.
		games.init(activity, "{\"id\":\"web-client-1\"}", callback);
		assertEquals(2000, lastCode());

		// The return value reflects whether an activity was available, and the code reflects
		// whether a player is signed in: the second test gets true with 2001 when no player
		// exists, and false for a null activity.
		assertTrue(games.checkAuthenticated(activity, callback));
		assertEquals(2000, lastCode());

		games.loadCurrentPlayer(activity, callback);
		assertEquals(2000, lastCode());
		// The player's content is JSON with a non-empty id and name.
		final JSONObject player = new JSONObject(lastContent());
		assertFalse(player.getString("id").isEmpty());
		assertFalse(player.getString("name").isEmpty());

		games.requestServerSideAccess(activity, false, callback);
		assertEquals(2000, lastCode());
		// The server-side access result arrives as non-empty content.
		assertFalse(lastContent().isEmpty());
	}

	@Test
	public void badInitAndMissingActivityAreRefused() {
		// Clears the engine's activity and PlayGamesSdk's player, so no player is signed in.
		com.unity3d.player.UnityPlayer.currentActivity = null;
		ReflectionHelpers.setStaticField(PlayGamesSdk.class, "sPlayer", null);
		assertTrue(games.checkAuthenticated(activity, callback));
		assertEquals(2001, lastCode());
		games.init(null, "{\"id\":\"web-client-1\"}", callback);
		assertEquals(2005, lastCode());
		games.init(activity, "{broken", callback);
		assertEquals(2005, lastCode());
		games.init(activity, "{\"name\":\"no id\"}", callback);
		assertEquals(2005, lastCode());
		games.requestServerSideAccess(activity, true, callback);
		assertEquals(2005, lastCode());

		assertFalse(games.checkAuthenticated(null, callback));
		assertEquals(2001, lastCode());
		assertFalse(games.loadCurrentPlayer(null, callback));
		assertEquals(2001, lastCode());
	}
}

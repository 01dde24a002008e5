/*
 * Connects a native or Unity caller to Google Play Games Services: it sets up the SDK, checks
 * sign-in, loads the current player and requests a server auth code. Each outcome goes back
 * through one OnAndroidNativeCallback as a code, a message and a content string. The code is 2000
 * on success, 2001 on a failed request and 2005 on bad setup or a missing client id. init must
 * succeed first, because it stores the client id that requestServerSideAccess needs.
 * checkAuthenticated and loadCurrentPlayer return false only for a null activity; otherwise they
 * return true and report later from the task listener.
 */
package com.t4f.sdkauth.googleplaygames;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;
import com.t4f.debug.Debug;
import com.t4f.json.Json;
import com.t4f.sdk.core.OnAndroidNativeCallback;
import com.t4f.unity.UnityPlayer;

public class GooglePlayGames {
	/**
	 * Client id read from the "id" key in init; it stays null until init gets that far, and
	 * requestServerSideAccess answers 2005 while it is null or empty.
	 */
	private String mClientId;

	/**
	 * Null msg or content is sent as "", so the receiver never gets null strings; with a null
	 * callback the result is dropped silently.
	 */
	private void notifyNativeCallback(int nativeCode, String msg, String content, OnAndroidNativeCallback nativeCallback) {
		if (nativeCallback != null) {
			nativeCallback.OnAndroidNativeCallback(nativeCode, (msg == null ? "" : msg), (content == null ? "" : content));
		}
	}

	public boolean checkAuthenticated(Activity activity, final OnAndroidNativeCallback nativeCallback) {
		if (activity == null) {
			Debug.D("Fail check is google play games is authenticated while arg activity is null.");
			notifyNativeCallback(2001, "Arg activity is null.", null, nativeCallback);
			return false;
		}
		GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
		// signIn() runs the sign-in task, and its result tells whether the player is
		// authenticated.
		Task<AuthenticationResult> task = (gamesSignInClient != null ? gamesSignInClient.signIn() : null);
		if (task == null) {
			Debug.D("Fail check is google play games is authenticated while client task is null." + gamesSignInClient);
			notifyNativeCallback(2001, "Client games sign client task is null." + gamesSignInClient, null, nativeCallback);
			return true;
		}
		task.addOnCompleteListener(completedTask -> {
			// getResult() throws when the task failed, so a failed sign-in reads as no result.
			AuthenticationResult result = (completedTask != null && completedTask.isSuccessful() ? completedTask.getResult() : null);
			// The message is the exception concatenated with "", so a successful task with no
			// exception sends the text "null", not an empty string.
			notifyNativeCallback((result != null && result.isAuthenticated() ? 2000 : 2001), (completedTask != null ? completedTask.getException() + "" : null), null, nativeCallback);
		});
		return true;
	}

	public void init(Context context, String jsonParams, final OnAndroidNativeCallback nativeCallback) {
		// Without a passed context, the Unity player's application is used instead.
		if (context == null) context = UnityPlayer.getApplication();
		if (context == null) {
			Debug.D("Fail init google play games while context invalid.");
			notifyNativeCallback(2005, "Android context invalid.", null, nativeCallback);
			return;
		}
		Json jsonObj = Json.json(jsonParams);
		if (jsonObj == null) {
			Debug.D("Fail init google play games while init arg json invalid.");
			notifyNativeCallback(2005, "Init arg json invalid.", null, nativeCallback);
			return;
		}
		// For jsonParams {"id":"abc"} the stored id is "abc"; a missing or empty id is rejected
		// before the SDK is touched.
		this.mClientId  = jsonObj.optString("id");
		if (this.mClientId == null || this.mClientId.length() <= 0) {
			Debug.D("Fail init google play games while init arg client id invalid.");
			notifyNativeCallback(2005, "Init arg client id invalid.", null, nativeCallback);
			return;
		}
		Debug.D("Initial google play games.");
		// The SDK is initialised only after the client id passes the check, and success is
		// reported right away.
		PlayGamesSdk.initialize(context);
		notifyNativeCallback(2000, "Init succeed", null, nativeCallback);
	}

	public boolean loadCurrentPlayer(Activity activity, final OnAndroidNativeCallback nativeCallback) {
		if (activity == null) {
			Debug.D("Fail get google play games current player while arg activity is null.");
			notifyNativeCallback(2001, "Arg activity is null.", null, nativeCallback);
			return false;
		}
		PlayersClient playersClient = PlayGames.getPlayersClient(activity);
		Task<Player> task = (playersClient != null ? playersClient.getCurrentPlayer() : null);
		if (task == null) {
			Debug.D("Fail get google play games current player while player client task is null.");
			notifyNativeCallback(2001, "Client player client task is null.", null, nativeCallback);
			return true;
		}
		task.addOnCompleteListener(completedTask -> {
			try {
				Json jsonObj = null;
				// getResult() throws on a failed task; the catch below then reports 2001 with the
				// exception text.
				Player result = (completedTask != null ? completedTask.getResult() : null);
				// On success the content is a JSON object with "id" and "name", taken from the
				// player id and display name.
				if (result != null) jsonObj = (new Json()).putSafe("id", result.getPlayerId()).putSafe("name", result.getDisplayName());
				notifyNativeCallback((result != null ? 2000 : 2001), (completedTask != null ? completedTask.getException() + "" : null), (jsonObj != null ? jsonObj.toString() : null), nativeCallback);
			} catch (Exception e) {
				Debug.D("Exception get google play games current player.e=" + e);
				e.printStackTrace();
				notifyNativeCallback(2001, "Exception get google play games current player.e=" + e, null, nativeCallback);
			}
		});
		return true;
	}

	public void requestServerSideAccess(Activity activity, boolean forceRefreshToken, final OnAndroidNativeCallback nativeCallback) {
		if (this.mClientId == null || this.mClientId.length() <= 0) {
			notifyNativeCallback(2005, "Client id invalid.", null, nativeCallback);
			return;
		}
		// The lambda captures this local copy, so the failure log shows the id this request used
		// even if init changes the field later.
		String clientId = this.mClientId;
		Debug.D("Requesting google play games server side access." + forceRefreshToken);
		PlayGames.getGamesSignInClient(activity).requestServerSideAccess(clientId, forceRefreshToken).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				String serverAuthCode = task.getResult();
				Debug.D("Succeed request google play games server side access.");
				// The server auth code travels in the content argument, not in the message.
				notifyNativeCallback(2000, "Succeed.", serverAuthCode, nativeCallback);
			} else {
				Exception e = task.getException();
				Debug.D("Fail request google play games server side access.clientId=" + clientId + " exception=" + e);
				notifyNativeCallback(2001, "Fail." + (e != null ? e.toString() : ""), null, nativeCallback);
			}
		});
	}

	public void test(Activity activity) {
		// Only fetches the players client and discards it; no callback is made.
		PlayGames.getPlayersClient(activity);
	}
}

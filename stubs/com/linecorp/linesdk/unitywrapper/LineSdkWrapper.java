/*
 * Stand-in for the LINE SDK's Unity wrapper (not served by the registries): a plain local sign-in
 * that lets the project's code run. It reports every result to LineSdkJavaWrapper.listener.
 */
package com.linecorp.linesdk.unitywrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

class LineSdkWrapper {

	private String mChannelId;
	private String mAccessToken;

	void setupSdk(String channelId) {
		mChannelId = channelId;
	}

	/**
	 * Signs in at once with a token made locally from the channel id, scope and clock, with no
	 * LINE login screen or server, where the real wrapper opens LINE's login and returns the token
	 * it issues.
	 */
	void login(String identifier, String scope, boolean onlyWebLogin, String botPrompt) {
		if (mChannelId == null || mChannelId.isEmpty()) {
			error(identifier, "Channel id is not set.");
			return;
		}
		mAccessToken = newToken(scope);
		success(identifier, "{\"accessToken\":" + token() + ",\"userProfile\":" + profile() + "}");
	}

	void logout(String identifier) {
		if (signedIn(identifier)) {
			mAccessToken = null;
			success(identifier, "{}");
		}
	}

	void refreshAccessToken(String identifier) {
		if (signedIn(identifier)) {
			mAccessToken = newToken(mAccessToken);
			success(identifier, token());
		}
	}

	String getCurrentAccessToken() {
		return mAccessToken;
	}

	void getProfile(String identifier) {
		if (signedIn(identifier)) {
			success(identifier, profile());
		}
	}

	private boolean signedIn(String identifier) {
		if (mAccessToken == null) {
			error(identifier, "No user is signed in.");
		}
		return mAccessToken != null;
	}

	private String newToken(String seed) {
		final String text = mChannelId + "|" + seed + "|" + System.nanoTime();
		return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	private String token() {
		return json("access_token", mAccessToken);
	}

	private String profile() {
		return json("userId", "U" + Integer.toHexString(mChannelId.hashCode()));
	}

	private static String json(String name, String value) {
		try {
			return new JSONObject().put(name, value).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void success(String identifier, String data) {
		final LineCallbackListener listener = LineSdkJavaWrapper.listener;
		if (listener != null) {
			listener.onSuccess(identifier, data);
		}
	}

	private static void error(String identifier, String data) {
		final LineCallbackListener listener = LineSdkJavaWrapper.listener;
		if (listener != null) {
			listener.onError(identifier, data);
		}
	}
}

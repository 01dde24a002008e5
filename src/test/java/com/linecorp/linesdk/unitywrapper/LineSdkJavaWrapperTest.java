/*
 * Drives the LINE wrapper through login, token refresh and logout, and records each callback as a
 * string so the test can read the latest one. A success records "ok", the identifier and the data,
 * while an error records only "error" and the identifier. The test expects login to produce a
 * token equal to the data's accessToken.access_token, a refresh to change the token, and logout to
 * clear it, so that a later profile request ends in an error.
 */
package com.linecorp.linesdk.unitywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class LineSdkJavaWrapperTest {

	private final List<String> heard = new ArrayList<>();
	private final LineSdkJavaWrapper wrapper = new LineSdkJavaWrapper();

	private final LineCallbackListener listener = new LineCallbackListener() {
		@Override
		public void onSuccess(String identifier, String data) {
			heard.add("ok " + identifier + " " + data);
		}

		@Override
		public void onError(String identifier, String data) {
			heard.add("error " + identifier);
		}
	};

	private String last() {
		return heard.get(heard.size() - 1);
	}

	@Test
	public void loginRefreshAndLogout() throws Exception {
		wrapper.setupSdk("1650000000", listener);
		wrapper.login("login-1", "profile openid", false, "normal");
		final String token = wrapper.getCurrentAccessToken();
		assertNotNull(token);
		// Cuts off the "ok login-1 " prefix that onSuccess adds, which leaves only the JSON data.
		final JSONObject data = new JSONObject(last().substring("ok login-1 ".length()));
		assertEquals(token, data.getJSONObject("accessToken").getString("access_token"));

		wrapper.refreshAccessToken("refresh-1");
		assertTrue(last().startsWith("ok refresh-1 "));
		assertNotEquals(token, wrapper.getCurrentAccessToken());

		wrapper.logout("logout-1");
		assertNull(wrapper.getCurrentAccessToken());
		wrapper.getProfile("profile-1");
		assertEquals("error profile-1", last());
	}
}

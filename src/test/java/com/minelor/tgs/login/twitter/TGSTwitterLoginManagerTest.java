/*
 * Tests the Twitter login manager under Robolectric and follows a login through AppAuth by hand.
 * Login starts AppAuth's management activity, which in turn starts the browser with the
 * authorization URL. The test then returns to the redirect URI and feeds the resulting intent to
 * the manager's receiver activity. Callbacks are recorded as strings, and each test reads the
 * latest one. The tests check argument validation in Initialize, the parameters of the
 * authorization request, and the failures reported for an offline code exchange and for a denied
 * authorization.
 */
package com.minelor.tgs.login.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TGSTwitterLoginManagerTest {

	/**
	 * The redirect URI passed to Initialize; the request must carry it, and redirect() builds the
	 * browser's return on it.
	 */
	private static final String REDIRECT = "tgs://twitter";

	private final List<String> heard = new ArrayList<>();
	private final TGSTwitterLoginListener listener = new TGSTwitterLoginListener() {
		@Override
		public void onInitResult(boolean success, String msg, String accessToken) {
			heard.add("init " + success + " " + msg);
		}

		@Override
		public void onLoginResult(boolean success, String msg, String accessToken) {
			heard.add("login " + success + " " + msg);
		}
	};
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private String last() {
		return heard.get(heard.size() - 1);
	}

	@Test
	public void initializeRefusesEachMissingArgument() {
		// Each call breaks exactly one argument, so each message names the check that refused it;
		// a final call with all arguments valid reports success.
		TGSTwitterLoginManager.Initialize(null, "id", REDIRECT, "key", listener);
		assertEquals("init false twitter login Initialize error: activity is null", last());
		TGSTwitterLoginManager.Initialize(activity, "", REDIRECT, "key", listener);
		assertEquals("init false twitter login Initialize error: AppId (ClientId) is empty", last());
		TGSTwitterLoginManager.Initialize(activity, "id", REDIRECT, "", listener);
		assertEquals("init false twitter login Initialize error: AppKey (clientSecret) is empty", last());
		TGSTwitterLoginManager.Initialize(activity, "id", "", "key", listener);
		assertEquals("init false twitter login Initialize error: redirectUrl is empty", last());
		TGSTwitterLoginManager.Initialize(activity, "id", REDIRECT, "key", listener);
		assertEquals("init true success", last());
	}

	/** Logs in up to the browser and returns AppAuth's activity, with the URL that the browser got. */
	private ActivityController<AuthorizationManagementActivity> loginToBrowser(Uri[] browsed) {
		// The browser must be installed before Login, or the authorization intent has nothing to
		// open.
		DeviceBrowser.install(app);
		TGSTwitterLoginManager.Initialize(activity, "client-7", REDIRECT, "secret-7", listener);
		TGSTwitterLoginManager.Login();
		// The first started activity is AppAuth's management activity; setting it up starts the
		// next one, the browser, whose intent data is the authorization URL.
		final ActivityController<AuthorizationManagementActivity> management = Robolectric.buildActivity(
				AuthorizationManagementActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		browsed[0] = shadowOf(app).getNextStartedActivity().getData();
		return management;
	}

	/** The browser comes back to the redirect; AppAuth hands the result to the receiver activity. */
	private void redirect(ActivityController<AuthorizationManagementActivity> management, String query) {
		// Pausing, delivering the response intent and resuming mirrors the browser returning to
		// the redirect URI with the given query.
		management.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app,
				Uri.parse(REDIRECT + "?" + query))).resume();
		// Idles the main looper so the management activity can forward the response before the
		// next started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		final Intent received = shadowOf(app).getNextStartedActivity();
		// The forwarded intent must target the manager's receiver activity; creating that activity
		// hands it the result.
		assertEquals(TGSTwitterLoginManager.TwitterRedirectUriReceiverActivity.class.getName(),
				received.getComponent().getClassName());
		Robolectric.buildActivity(TGSTwitterLoginManager.TwitterRedirectUriReceiverActivity.class, received).create();
	}

	@Test
	public void loginSendsTheRequestAndTheCodeExchangeFailsOffline() throws InterruptedException {
		final Uri[] browsed = new Uri[1];
		final ActivityController<AuthorizationManagementActivity> management = loginToBrowser(browsed);
		// Clearing the query leaves the bare authorization endpoint; the asserts that follow pin
		// the client id, the redirect, the scope and the PKCE method S256.
		assertEquals("https://twitter.com/i/oauth2/authorize", browsed[0].buildUpon().clearQuery().build().toString());
		assertEquals("client-7", browsed[0].getQueryParameter("client_id"));
		assertEquals(REDIRECT, browsed[0].getQueryParameter("redirect_uri"));
		assertEquals("tweet.read users.read", browsed[0].getQueryParameter("scope"));
		assertEquals("S256", browsed[0].getQueryParameter("code_challenge_method"));

		// Echoes the request's state, so the response matches the request that was sent.
		redirect(management, "code=abc&state=" + browsed[0].getQueryParameter("state"));
		// Polls up to 250 times, 20 ms apart (about 5 seconds), and idles the main looper each
		// round until a login callback arrives; with no network, the token request is expected to
		// fail.
		for (int i = 0; i < 250 && !last().startsWith("login"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("login false Twitter Login Failed.error is:Network error", last());
	}

	@Test
	public void aDeniedAuthorizationFailsTheLogin() {
		final Uri[] browsed = new Uri[1];
		final ActivityController<AuthorizationManagementActivity> management = loginToBrowser(browsed);
		// Sends an error parameter in place of a code; the test checks only the failure prefix,
		// not the error text.
		redirect(management, "error=access_denied&state=" + browsed[0].getQueryParameter("state"));
		assertTrue(last(), last().startsWith("login false Twitter Login Failed.error is:"));
	}
}

/*
 * Stand-in for Google Play Games Services v2's sign-in result.
 */
package com.google.android.gms.games;

public class AuthenticationResult {

	private final boolean mAuthenticated;

	AuthenticationResult(boolean authenticated) {
		mAuthenticated = authenticated;
	}

	public boolean isAuthenticated() {
		return mAuthenticated;
	}
}

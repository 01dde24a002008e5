/*
 * Stand-in for Google Play Games Services v2 (not served by the registries): a plain local sign-in
 * that lets the project's code run. initialize signs in a local player made from the context.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

	static Player sPlayer;

	private PlayGamesSdk() {
	}

	public static void initialize(Context context) {
		final String packageName = context.getPackageName();
		sPlayer = new Player("g" + Integer.toHexString(packageName.hashCode()), "Player of " + packageName);
	}
}

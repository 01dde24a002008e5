/*
 * Stand-in for Google Play Games Services v2's sign-in client: the local player is signed in once
 * PlayGamesSdk.initialize has run, and its tasks fail before. Answers with real Tasks from
 * play-services-tasks.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GamesSignInClient {

	public Task<AuthenticationResult> signIn() {
		return PlayGamesSdk.sPlayer == null ? Tasks.forException(new IllegalStateException("PlayGamesSdk.initialize has not run."))
				: Tasks.forResult(new AuthenticationResult(true));
	}

	/** The code is made from the client id and the signed-in player; a new one on each request. */
	public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
		final Player player = PlayGamesSdk.sPlayer;
		if (player == null) {
			return Tasks.forException(new IllegalStateException("Not signed in."));
		}
		final String seed = serverClientId + "|" + player.getPlayerId() + "|" + System.nanoTime();
		return Tasks.forResult("4/" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)));
	}
}

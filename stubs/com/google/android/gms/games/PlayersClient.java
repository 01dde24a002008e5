/*
 * Stand-in for Google Play Games Services v2's players client: answers the signed-in local player.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

	public Task<Player> getCurrentPlayer() {
		final Player player = PlayGamesSdk.sPlayer;
		return player == null ? Tasks.forException(new IllegalStateException("Not signed in.")) : Tasks.forResult(player);
	}
}

/*
 * Stand-in for the LINE SDK Unity wrapper's callback (not served by the registries): each call's
 * result, with the identifier that the game gave the call and the data, as JSON or a message.
 */
package com.linecorp.linesdk.unitywrapper;

public interface LineCallbackListener {
	void onSuccess(String identifier, String data);

	void onError(String identifier, String data);
}

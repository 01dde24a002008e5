/*
 * Callbacks for the init and login outcomes, each given as a success flag, a message and an access
 * token.
 */
package com.minelor.tgs.login.twitter;

public interface TGSTwitterLoginListener {
    void onInitResult(boolean success, String msg, String accessToken);

    void onLoginResult(boolean success, String msg, String accessToken);
}

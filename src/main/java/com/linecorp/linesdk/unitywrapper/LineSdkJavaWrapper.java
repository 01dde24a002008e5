/*
 * Forwards each LINE SDK call from the Unity side to one LineSdkWrapper, which setupSdk creates
 * and configures with the channel id. setupSdk must run before any other method, because they all
 * call through sdkWrapper, which is null until then.
 */
package com.linecorp.linesdk.unitywrapper;

public final class LineSdkJavaWrapper {

    LineSdkWrapper sdkWrapper;
    /**
     * Static, so each setupSdk call, on any instance, replaces the one listener shared by all
     * instances.
     */
    public static LineCallbackListener listener;

    public final void setupSdk(String channelId, LineCallbackListener lineCallbackListener) {
        listener = lineCallbackListener;
        sdkWrapper = new LineSdkWrapper();
        sdkWrapper.setupSdk(channelId);
    }

    public final void login(String identifier, String scope, boolean onlyWebLogin, String botPrompt) {
        sdkWrapper.login(identifier, scope, onlyWebLogin, botPrompt);
    }

    public final void logout(String identifier) {
        sdkWrapper.logout(identifier);
    }

    public final void refreshAccessToken(String identifier) {
        sdkWrapper.refreshAccessToken(identifier);
    }

    public final String getCurrentAccessToken() {
        return sdkWrapper.getCurrentAccessToken();
    }

    public final void getProfile(String identifier) {
        sdkWrapper.getProfile(identifier);
    }
}

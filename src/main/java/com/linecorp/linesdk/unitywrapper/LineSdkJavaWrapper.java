package com.linecorp.linesdk.unitywrapper;

public final class LineSdkJavaWrapper {

    LineSdkWrapper sdkWrapper;
    public static LineCallbackListener listener;

    /**
     * Must run before any other method, since it stores the static listener and creates
     * sdkWrapper, which every other call here dereferences.
     */
    public final void setupSdk(String str, LineCallbackListener linecallbacklistener) {
        listener = linecallbacklistener;
        sdkWrapper = new LineSdkWrapper();
        sdkWrapper.setupSdk(str);
    }

    public final void login(String str, String str1, boolean flag, String str2) {
        sdkWrapper.login(str, str1, flag, str2);
    }

    public final void logout(String str) {
        sdkWrapper.logout(str);
    }

    public final void refreshAccessToken(String str) {
        sdkWrapper.refreshAccessToken(str);
    }

    public final String getCurrentAccessToken() {
        return sdkWrapper.getCurrentAccessToken();
    }

    public final void getProfile(String str) {
        sdkWrapper.getProfile(str);
    }
}

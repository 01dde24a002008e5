/*
 * Signs a user in through the OAuth 2 authorization code flow against the Twitter endpoints, using
 * the AppAuth library. Initialize validates and stores the client id, secret, redirect URI and
 * listener, then Login opens the authorization page in a browser. The browser returns to the
 * nested receiver activity. That activity exchanges the code for a token through the same
 * AuthorizationService that Login created, and reports the access token or the error through
 * onLoginResult. Initialize must therefore run before Login, and Login before any redirect
 * arrives.
 */
package com.minelor.tgs.login.twitter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.RedirectUriReceiverActivity;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;

public class TGSTwitterLoginManager {
    /**
     * Set by Initialize and used by Login to build the service and the pending intents.
     */
    public static Activity mActivity;

    private static String TAG = "TGSTwitterLogin";
    private static String clientId = "YOUR_TWITTER_CLIENT_ID";
    private static String clientSecret = "YOUR_TWITTER_CLIENT_SECRET";
    private static String redirectUrl = "tgs://";

    private static int TwitterAuth = 10087;

    private static TGSTwitterLoginListener mListener;


    /**
     * Both callback helpers return without doing anything while no listener is stored.
     */
    public static void ExecuteInitCallback(boolean success, String Msg, String AccessToken){
        if(mListener == null)
            return;
        mListener.onInitResult(success, Msg, AccessToken);
    }

    public static void ExecuteLoginCallback(boolean success, String Msg, String AccessToken){
        if(mListener == null)
            return;
        mListener.onLoginResult(success, Msg, AccessToken);
    }

    private static AuthorizationService authService;

    /**
     * The checks run in a fixed order and stop at the first failure, and values already checked
     * are kept. For example, a valid appId with an empty appKey updates clientId, leaves
     * clientSecret and redirectUrl unchanged, and reports the appKey error.
     */
    public static void Initialize(Activity activity, String appId, String appDomain, String appKey, TGSTwitterLoginListener listener) {
        Log.d(TAG, "Native Initialize");
        // Stored before the checks so their failures can reach it. When the listener itself is
        // null, the failure is only logged.
        mListener = listener;
        // activity can not be null.
        if (activity == null) {
            Log.d(TAG, "Initialize: error activity is empty");
            ExecuteInitCallback(false,"twitter login Initialize error: activity is null","");
            return;
        }

        // Assigned before the listener check, so the activity is kept even when Initialize then
        // fails.
        mActivity = activity;

        // listener can not be null.
        if (listener == null) {
            Log.d(TAG, "Initialize: error listener is empty");
            ExecuteInitCallback(false,"twitter login Initialize error: listener is null","");
            return;
        }

        // appid can not be null.
        if (TextUtils.isEmpty(appId)) {
            Log.d(TAG, "Initialize: error AppId (ClientId) is empty");
            ExecuteInitCallback(false,"twitter login Initialize error: AppId (ClientId) is empty","");
            return;
        } else {
            clientId = appId;
        }

        // appKey can not be null.
        if (TextUtils.isEmpty(appKey)) {
            Log.d(TAG, "Initialize: error AppKey (clientSecret) is empty");
            ExecuteInitCallback(false,"twitter login Initialize error: AppKey (clientSecret) is empty","");
            return;
        } else {
            clientSecret = appKey;
        }

        //appDomain can not be null.
        if (TextUtils.isEmpty(appDomain)) {
            Log.d(TAG, "Initialize: error redirectUrl is empty");
            ExecuteInitCallback(false,"twitter login Initialize error: redirectUrl is empty","");
            return;
        } else {
            redirectUrl = appDomain;
        }

        // Success passes an empty access token, because the token only arrives through
        // onLoginResult.
        ExecuteInitCallback(true,"success","");
    }

    /**
     * Uses whatever clientId and redirectUrl Initialize stored, so it should follow a successful
     * Initialize.
     */
    public static void Login() {
        Log.d(TAG, "Twitter Login Start.");
        // OAuth2的Endpoint
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse("https://twitter.com/i/oauth2/authorize"),// 授权
                Uri.parse("https://api.twitter.com/2/oauth2/token") // token
        );
        // builder
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                serviceConfiguration,
                clientId,
                ResponseTypeValues.CODE,
                Uri.parse(redirectUrl)
        );
        // 设置权限
        builder.setScope("tweet.read users.read");

        AuthorizationRequest request = builder.build();
        // 进行授权; the service of an earlier login is disposed, so its browser connection is let go.
        if (authService != null) {
            authService.dispose();
        }
        authService = new AuthorizationService(mActivity);

        // From Android 12 a PendingIntent must declare its mutability, and the mutable flag allows
        // extras to be filled in when it is sent. Both the completion and the cancel intent open
        // the receiver activity, so either outcome ends there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            authService.performAuthorizationRequest(request,
                    PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, TwitterRedirectUriReceiverActivity.class), PendingIntent.FLAG_MUTABLE),
                    PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, TwitterRedirectUriReceiverActivity.class), PendingIntent.FLAG_MUTABLE)
            );
        } else {
            authService.performAuthorizationRequest(request,
                    PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, TwitterRedirectUriReceiverActivity.class), PendingIntent.FLAG_ONE_SHOT),
                    PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, TwitterRedirectUriReceiverActivity.class), PendingIntent.FLAG_ONE_SHOT));
        }
    }

    /**
     * Opened through the pending intents from Login. It turns the redirect into a token request
     * and reports the result.
     */
    public static class TwitterRedirectUriReceiverActivity extends RedirectUriReceiverActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Each helper reads the intent extras and gives null when its part is absent. When
            // both are null, no callback is made.
            AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(getIntent());
            AuthorizationException authorizationException = AuthorizationException.fromIntent(getIntent());

            if (authorizationException != null || authorizationResponse != null) {
                if (authorizationResponse != null) {
                    Log.d(TAG, "Twitter Redirect Success.");
                    // Relies on the authService created by the latest Login in this process.
                    authService.performTokenRequest(authorizationResponse.createTokenExchangeRequest(), (TokenResponse tokenResponse, AuthorizationException tokenAuthorizationException) -> {
                        // A null tokenResponse means the exchange failed, and the exception then
                        // carries the reason.
                        if (tokenResponse != null) {
                            Log.d(TAG, "Twitter Login Success.");
                            ExecuteLoginCallback(true,"Twitter Login Success.", tokenResponse.accessToken);
                        } else {
                            Log.d(TAG, "Twitter Login Failed.error is:" + tokenAuthorizationException.errorDescription);
                            ExecuteLoginCallback(false,"Twitter Login Failed.error is:" + tokenAuthorizationException.errorDescription, "");
                        }
                    });
                } else {
                    // The redirect carried only an error, so no token exchange is attempted.
                    Log.d(TAG, "Twitter Login Failed.error is:" + authorizationException.errorDescription);
                    ExecuteLoginCallback(false,"Twitter Login Failed.error is:" + authorizationException.errorDescription, "");
                }
            }
        }
    }


}

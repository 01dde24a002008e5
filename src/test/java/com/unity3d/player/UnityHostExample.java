/*
 * Runs each plug-in once, in order, from a single Robolectric activity, as a game's scripts would,
 * and prints each result and callback. The engine's current activity is set and the media provider
 * registered before any plug-in call. The sections run in this order: helpers, foreground
 * listener, byte storage, device ids, Play Games, Play billing, Flexion billing, Twitter login up
 * to the browser, and LINE login. Later sections run against the activity left resumed by the
 * foreground section.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.Purchase;
import com.linecorp.linesdk.unitywrapper.LineCallbackListener;
import com.linecorp.linesdk.unitywrapper.LineSdkJavaWrapper;
import com.minelor.tgs.android.gplay.TGSGPlayInterface;
import com.minelor.tgs.android.gplay.TGSGPlayListener;
import com.minelor.tgs.login.twitter.DeviceBrowser;
import com.minelor.tgs.login.twitter.TGSTwitterLoginListener;
import com.minelor.tgs.login.twitter.TGSTwitterLoginManager;
import com.t4f.activity.ActivityLifecycle;
import com.t4f.activity.OnForegroundChange;
import com.t4f.debug.Debug;
import com.t4f.device.UniqueId;
import com.t4f.json.Json;
import com.t4f.saver.BytesSaver;
import com.t4f.sdk.core.OnAndroidNativeCallback;
import com.t4f.sdkauth.googleplaygames.GooglePlayGames;
import com.t4f.sdkpay.flexion.FlexionListener;
import com.t4f.sdkpay.flexion.FlexionSDK;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part and no more: launches the game's activity, sets UnityPlayer.currentActivity
 * as the engine does, calls each plug-in as the game's scripts would and prints every callback.
 * Not a test: it asserts nothing and the default test run leaves it out. Run it with
 * mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	/**
	 * All output goes through here with a [game] prefix, which sets it apart from library logs.
	 */
	private static void print(String text) {
		System.out.println("[game] " + text);
	}

	/**
	 * Runs tasks posted to the main looper, so callbacks queued by the plug-ins print before the
	 * next step.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playTheGame() {
		final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		final Activity activity = controller.get();
		// Set before any plug-in call, as the engine would set it.
		UnityPlayer.currentActivity = activity;
		// BytesSaver stores through this provider, so it must be registered before the byte
		// section.
		Robolectric.setupContentProvider(MediaProvider.class, "media");

		// Activity, log, JSON
		print("current activity: " + com.t4f.unity.UnityPlayer.getCurrentActivity()
				+ ", application: " + com.t4f.unity.UnityPlayer.getApplication());
		// Debug.D with no tag logs under Unity; the next line reads back the first such log.
		Debug.D("Hello from the game.");
		print("logged under Unity: " + ShadowLog.getLogsForTag("Unity").get(0).msg);
		// Parses and then adds a field; Json.json returns null for bad text, so this chain needs
		// valid input.
		final Json save = Json.json("{\"level\":3}").putSafe("hero", "Ayla");
		print("json: " + new Json(save));

		// Foreground and background
		final ActivityLifecycle lifecycle = new ActivityLifecycle();
		// Resume prints isBackground=false, and the later pause and stop print true, with the
		// current activity then reading null.
		final OnForegroundChange onChange = (isBackground, changed) -> print("OnForegroundChanged isBackground=" + isBackground);
		lifecycle.put(onChange);
		controller.start().resume();
		print("current activity in the foreground: " + lifecycle.getCurrentActivity());
		controller.pause().stop();
		print("current activity in the background: " + lifecycle.getCurrentActivity());
		// The activity is brought back to the foreground before the listener is removed, so later
		// plug-ins run against a resumed activity.
		controller.start().resume();
		lifecycle.remove(onChange);

		// Bytes by key
		BytesSaver.activity = activity;
		// The saver's static activity is set on the line above, before the saver is built.
		final BytesSaver saver = new BytesSaver();
		saver.put("profile", "{\"gold\":120}".getBytes(StandardCharsets.UTF_8));
		print("read profile: " + new String(saver.read("profile", new byte[0]), StandardCharsets.UTF_8));
		// Printing the deleted bytes relies on delete returning what it removed; the read after it
		// gets the null default.
		print("deleted profile: " + new String(saver.delete("profile"), StandardCharsets.UTF_8)
				+ ", read again: " + saver.read("profile", null));

		// Device ids
		final UniqueId ids = new UniqueId();
		// Without phone-state permission the IMEI is null, and the unique id then hashes the
		// pseudo id followed by the text null.
		print("android id: " + ids.getAndroidID(activity) + ", pseudo id: " + ids.getPesudoUniqueID()
				+ ", IMEI: " + ids.getIMEI(activity) + ", unique id: " + ids.getUniqueID(activity));

		// Google Play Games
		final OnAndroidNativeCallback nativeCallback = (code, msg, content) ->
				print("OnAndroidNativeCallback " + code + " msg=" + msg + " content=" + content);
		final GooglePlayGames games = new GooglePlayGames();
		// init with a null activity is answered with 2005, as the plug-in's test shows; the calls
		// after it still run and print their own codes.
		games.init(null, "{\"id\":\"123-web.apps.example\"}", nativeCallback);
		games.checkAuthenticated(activity, nativeCallback);
		games.loadCurrentPlayer(activity, nativeCallback);
		games.requestServerSideAccess(activity, false, nativeCallback);
		// Idles so that posted Play Games callbacks print before billing starts.
		idle();

		// Google Play billing
		TGSGPlayInterface.Initialize(activity, new TGSGPlayListener() {
			@Override
			public void onInitCallBack(int code, String msg, String data) {
				print("GPlay onInitCallBack " + code + " " + msg);
			}

			@Override
			public void onGetProductListCallBack(int code, String msg, String data) {
				print("GPlay onGetProductListCallBack " + code + " " + msg);
			}

			@Override
			public void onBuyItemCallBack(int code, String msg, String data) {
				print("GPlay onBuyItemCallBack " + code + " " + msg);
			}
		});
		idle();
		// Listing gem.small lets the second buy go ahead, while gem.unknown is refused with code
		// 10.
		TGSGPlayInterface.GetProductList(List.of("gem.small"));
		TGSGPlayInterface.BuyItem("gem.unknown", "order-1000");
		TGSGPlayInterface.BuyItem("gem.small", "order-1001");
		// The outcome of the listed buy is read from the last line under the library tag.
		final List<ShadowLog.LogItem> billingLogs = ShadowLog.getLogsForTag("library");
		print("GPlay billing flow ended: " + billingLogs.get(billingLogs.size() - 1).msg);

		// Flexion billing
		FlexionSDK.initialize(activity, new FlexionListener() {
			@Override
			public void onInitCallBack(int code, String message, String productList) {
				print("Flexion onInitCallBack " + code + " " + message);
			}

			@Override
			public void onGetProductListCallBack(int code, String message, List<Item> itemList) {
				final List<String> items = new ArrayList<>();
				itemList.forEach(item -> items.add(item.getId() + " " + item.getPrice()));
				print("Flexion onGetProductListCallBack " + code + " " + message + " " + items);
			}

			@Override
			public void onBuyItemCallBack(int code, String message, Purchase purchase) {
				print("Flexion onBuyItemCallBack " + code + " " + message);
			}
		});
		// The product is listed before buying, since buyItem refuses unlisted ids; unpaid, the buy
		// reports code 2.
		FlexionSDK.getProductList(new ArrayList<>(List.of("crystal.pack")));
		FlexionSDK.buyItem("crystal.pack", "order-2001");
		print("Flexion payment channel: " + FlexionSDK.getPaymentChannel());
		idle();

		// Twitter login, up to the browser
		DeviceBrowser.install(activity);
		// The browser is installed just above, before Login, so the authorization URL has a
		// handler.
		TGSTwitterLoginManager.Initialize(activity, "twitter-client-id", "tgs://twitter", "twitter-secret", new TGSTwitterLoginListener() {
			@Override
			public void onInitResult(boolean success, String msg, String accessToken) {
				print("Twitter onInitResult " + success + " " + msg);
			}

			@Override
			public void onLoginResult(boolean success, String msg, String accessToken) {
				print("Twitter onLoginResult " + success + " " + msg);
			}
		});
		TGSTwitterLoginManager.Login();
		// Setting up AppAuth's management activity makes it start the browser, whose intent data
		// is the authorization URL printed next.
		Robolectric.buildActivity(AuthorizationManagementActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		final Uri browsed = shadowOf(activity.getApplication()).getNextStartedActivity().getData();
		print("browser opens: " + browsed);

		// LINE login
		final LineSdkJavaWrapper line = new LineSdkJavaWrapper();
		// Successes print the identifier and data; errors, such as the profile call after logout,
		// reach onError.
		line.setupSdk("1650000000", new LineCallbackListener() {
			@Override
			public void onSuccess(String identifier, String data) {
				print("LINE onSuccess " + identifier + " " + data);
			}

			@Override
			public void onError(String identifier, String data) {
				print("LINE onError " + identifier + " " + data);
			}
		});
		line.login("login", "profile openid", false, "normal");
		print("LINE current access token: " + line.getCurrentAccessToken());
		// The refresh changes the current token, as the wrapper's test expects.
		line.refreshAccessToken("refresh");
		line.getProfile("profile");
		line.logout("logout");
		// After logout, the profile request ends in onError.
		line.getProfile("profile-after-logout");
	}
}

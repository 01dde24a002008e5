/*
 * Registers one installed package in Robolectric's package manager, with an activity that answers
 * ACTION_VIEW for http and https links. Call install before starting a login that opens the
 * authorization URL, so that the intent has an activity to resolve to.
 */
package com.minelor.tgs.login.twitter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.shadows.ShadowPackageManager;

/** Installs a browser, as a device has one, for AppAuth to send the authorization request to. */
public final class DeviceBrowser {

	/**
	 * Private constructor; the class is used only through install.
	 */
	private DeviceBrowser() {
	}

	public static void install(Context context) {
		final ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		final PackageInfo browser = new PackageInfo();
		browser.packageName = "org.example.browser";
		browser.applicationInfo = new ApplicationInfo();
		browser.applicationInfo.packageName = browser.packageName;
		browser.signatures = new Signature[]{new Signature("0badc0de")};
		packageManager.installPackage(browser);

		final ComponentName activity = new ComponentName(browser.packageName, browser.packageName + ".Browse");
		packageManager.addActivityIfNotPresent(activity);
		// The filter takes the DEFAULT and BROWSABLE categories and both web schemes, so a VIEW
		// intent for an http or https URL with those categories resolves to this activity.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		packageManager.addIntentFilterForActivity(activity, filter);
	}
}

/*
 * Stand-in for the Flexion SDK (not served by the registries): hands out the stand-in billing
 * service, which answers unpaid.
 */
package com.flexionmobile.sdk;

import android.content.Context;

import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;

public final class Flexion {

	private Flexion() {
	}

	public static FlexionBillingServiceAsync createBillingService(Context context) {
		return new FlexionBillingServiceAsync();
	}
}

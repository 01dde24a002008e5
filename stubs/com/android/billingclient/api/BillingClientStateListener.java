/*
 * Stand-in for Google Play Billing 3.x's callback.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingServiceDisconnected();

	void onBillingSetupFinished(BillingResult billingResult);
}

/*
 * Stand-in for the Flexion SDK's callback.
 */
package com.flexionmobile.sdk.billing;

public interface OnPurchaseFinishedCallback {
	void onPending(Purchase purchase);

	void onSuccess(Purchase purchase);

	void onUserCanceled();

	void onError(BillingError error);
}

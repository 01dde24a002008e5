/*
 * Stand-in for the Flexion SDK's callback.
 */
package com.flexionmobile.sdk.billing;

public interface OnQueryBillingSupportedCallback {
	void onSuccess(ItemType type);

	void onError(BillingError error);
}

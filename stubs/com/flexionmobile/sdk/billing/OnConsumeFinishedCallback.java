/*
 * Stand-in for the Flexion SDK's callback.
 */
package com.flexionmobile.sdk.billing;

public interface OnConsumeFinishedCallback {
	void onSuccess();

	void onError(BillingError error);
}

/*
 * Stand-in for the Flexion SDK's callback.
 */
package com.flexionmobile.sdk.billing;

import java.util.Map;

public interface OnQueryGetPurchasesFinishedCallback {
	void onSuccess(ItemType type, Map<String, Purchase> purchases);

	void onError(BillingError error);
}

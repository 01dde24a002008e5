/*
 * Stand-in for the Flexion SDK's callback.
 */
package com.flexionmobile.sdk.billing;

import java.util.Map;

public interface OnQueryItemDetailsFinishedCallback {
	void onSuccess(ItemType type, Map<String, Item> items);

	void onError(BillingError error);
}

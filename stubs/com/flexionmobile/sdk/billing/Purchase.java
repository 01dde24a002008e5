/*
 * Stand-in for the Flexion SDK's purchase.
 */
package com.flexionmobile.sdk.billing;

public class Purchase {

	private final String mToken;
	private final String mItemId;
	private final String mDeveloperPayload;

	Purchase(String token, String itemId, String developerPayload) {
		mToken = token;
		mItemId = itemId;
		mDeveloperPayload = developerPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getItemId() {
		return mItemId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public PurchaseState getState() {
		return PurchaseState.PURCHASED;
	}
}

/*
 * Stand-in for the Flexion SDK's purchase.
 */
package com.flexionmobile.sdk.billing;

public class Purchase {

	private final String mToken;
	private final String mItemId;

	Purchase(String token, String itemId) {
		mToken = token;
		mItemId = itemId;
	}

	public String getToken() {
		return mToken;
	}

	public String getItemId() {
		return mItemId;
	}

	public PurchaseState getState() {
		return PurchaseState.PURCHASED;
	}
}

/*
 * Stand-in for Google Play Billing 3.x's record of a past purchase.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

	private final Purchase mPurchase;

	PurchaseHistoryRecord(Purchase purchase) {
		mPurchase = purchase;
	}

	public String getDeveloperPayload() {
		return mPurchase.getDeveloperPayload();
	}

	@Override
	public String toString() {
		return "PurchaseHistoryRecord{sku=" + mPurchase.getSku() + ", token=" + mPurchase.getPurchaseToken()
				+ ", time=" + mPurchase.getPurchaseTime() + "}";
	}
}

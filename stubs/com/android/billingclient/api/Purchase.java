/*
 * Stand-in for Google Play Billing 3.x's purchase.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	public static class PurchasesResult {
		private final BillingResult mBillingResult;
		private final List<Purchase> mPurchasesList;

		PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
			mBillingResult = billingResult;
			mPurchasesList = purchasesList;
		}

		public BillingResult getBillingResult() {
			return mBillingResult;
		}

		public List<Purchase> getPurchasesList() {
			return mPurchasesList;
		}
	}

	private final String mPurchaseToken;
	private final String mSku;
	private final long mPurchaseTime;
	private final AccountIdentifiers mAccountIdentifiers;

	Purchase(String purchaseToken, String sku, long purchaseTime, AccountIdentifiers accountIdentifiers) {
		mPurchaseToken = purchaseToken;
		mSku = sku;
		mPurchaseTime = purchaseTime;
		mAccountIdentifiers = accountIdentifiers;
	}

	public String getPurchaseToken() {
		return mPurchaseToken;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public String getDeveloperPayload() {
		return "";
	}

	/**
	 * Fixed at PURCHASED here; the library also reports PENDING purchases.
	 */
	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	/**
	 * Always empty here; the library gives Play's signature of the purchase JSON.
	 */
	public String getSignature() {
		return "";
	}

	public AccountIdentifiers getAccountIdentifiers() {
		return mAccountIdentifiers;
	}
}

/*
 * Stand-in for Google Play Billing 3.x (3.x is not served by the registries): a plain billing
 * service that lets the project's code run. It answers unpaid: a billing flow ends with no payment.
 * Nothing outside the tests switches it to paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each call at once on the caller's thread, where Play Billing connects to the Play Store
 * and answers later; launchBillingFlow shows no screen and reports USER_CANCELED unless sPaid is
 * set.
 */
public class BillingClient {

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	private static boolean sPaid;

	private final PurchasesUpdatedListener mListener;
	private final Map<String, Purchase> mOwned = new LinkedHashMap<>();
	private final List<PurchaseHistoryRecord> mHistory = new ArrayList<>();

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * Does nothing here, and build checks neither this nor the listener, where the library's
		 * build throws without them.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	public void startConnection(BillingClientStateListener listener) {
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "Connected."));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		final List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.getSkusList()) {
			details.add(new SkuDetails(sku, params.getType()));
		}
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!sPaid) {
			final BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "No payment was made.");
			mListener.onPurchasesUpdated(result, null);
			return result;
		}
		final Purchase purchase = new Purchase(UUID.randomUUID().toString(), params.getSkuDetails().getSku(),
				System.currentTimeMillis(), params.getAccountIdentifiers());
		mOwned.put(purchase.getPurchaseToken(), purchase);
		mHistory.add(new PurchaseHistoryRecord(purchase));
		final BillingResult result = new BillingResult(BillingResponseCode.OK, "");
		final List<Purchase> purchases = new ArrayList<>();
		purchases.add(purchase);
		mListener.onPurchasesUpdated(result, purchases);
		return result;
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		final String token = params.getPurchaseToken();
		final boolean owned = mOwned.remove(token) != null;
		listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED,
				owned ? "" : "Item not owned."), token);
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(mOwned.values()));
	}

	public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
		listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(mHistory));
	}
}

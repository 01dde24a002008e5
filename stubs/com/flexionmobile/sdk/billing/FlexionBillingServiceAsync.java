/*
 * Stand-in for the Flexion SDK's billing service: a plain billing service that lets the project's
 * code run. It answers unpaid: the purchase flow ends with no payment. Nothing outside the tests
 * switches it to paid.
 */
package com.flexionmobile.sdk.billing;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FlexionBillingServiceAsync {

	private static boolean sPaid;

	/** Held purchases by token; the purchase timer lists them from its own thread. */
	private final Map<String, Purchase> mPurchases = new LinkedHashMap<>();

	public void isBillingSupported(ItemType type, OnQueryBillingSupportedCallback callback) {
		callback.onSuccess(type);
	}

	public void getItemDetails(ItemType type, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) {
		final Map<String, Item> items = new LinkedHashMap<>();
		for (String itemId : itemIds) {
			items.put(itemId, new Item(itemId));
		}
		callback.onSuccess(type, items);
	}

	public void launchPurchaseFlow(Activity activity, String itemId, ItemType type, String developerPayload,
			OnPurchaseFinishedCallback callback) {
		if (!sPaid) {
			callback.onUserCanceled();
			return;
		}
		final Purchase purchase = new Purchase(UUID.randomUUID().toString(), itemId);
		synchronized (mPurchases) {
			mPurchases.put(purchase.getToken(), purchase);
		}
		callback.onSuccess(purchase);
	}

	public void getPurchases(ItemType type, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) {
		final Map<String, Purchase> purchases;
		synchronized (mPurchases) {
			purchases = new LinkedHashMap<>(mPurchases);
		}
		callback.onSuccess(type, purchases);
	}

	public void consumePurchase(String token, OnConsumeFinishedCallback callback) {
		final Purchase purchase;
		synchronized (mPurchases) {
			purchase = mPurchases.remove(token);
		}
		if (purchase == null) {
			callback.onError(new BillingError(BillingError.ResponseType.ITEM_NOT_OWNED, "No purchase holds token " + token));
		} else {
			callback.onSuccess();
		}
	}
}

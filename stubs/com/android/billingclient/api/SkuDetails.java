/*
 * Stand-in for Google Play Billing 3.x's product details, made from the product id.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

	private final JSONObject mJson = new JSONObject();

	SkuDetails(String sku, String type) {
		try {
			// Price and currency are fixed here; the library reads them from Play.
			mJson.put("productId", sku).put("type", type).put("price", "$0.99")
					.put("price_currency_code", "USD").put("description", "Product " + sku);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	String getSku() {
		return mJson.optString("productId");
	}

	public String getOriginalJson() {
		return mJson.toString();
	}

	public String getDescription() {
		return mJson.optString("description");
	}

	public String getPrice() {
		return mJson.optString("price");
	}

	public String getPriceCurrencyCode() {
		return mJson.optString("price_currency_code");
	}
}

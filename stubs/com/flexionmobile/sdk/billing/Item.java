/*
 * Stand-in for the Flexion SDK's item details, made from the item id.
 */
package com.flexionmobile.sdk.billing;

public class Item {

	private final String mId;

	Item(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return "Item " + mId;
	}

	public String getDescription() {
		return "Description of " + mId;
	}

	public String getPrice() {
		return "€0.99";
	}

	public Long getPriceAmountMicros() {
		return 990000L;
	}

	public String getPriceCurrencyCode() {
		return "EUR";
	}
}

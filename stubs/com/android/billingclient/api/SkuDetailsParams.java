/*
 * Stand-in for Google Play Billing 3.x's product details request.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

	private List<String> mSkusList;
	private String mType;

	public static Builder newBuilder() {
		return new Builder();
	}

	List<String> getSkusList() {
		return mSkusList;
	}

	String getType() {
		return mType;
	}

	public static final class Builder {
		private final SkuDetailsParams mParams = new SkuDetailsParams();

		public Builder setSkusList(List<String> skusList) {
			mParams.mSkusList = skusList;
			return this;
		}

		public Builder setType(String type) {
			mParams.mType = type;
			return this;
		}

		/**
		 * build lacks Play Billing's checks that type and SKUs are set.
		 */
		public SkuDetailsParams build() {
			return mParams;
		}
	}
}

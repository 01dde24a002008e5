/*
 * Stand-in for Google Play Billing 3.x's purchase request.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

	private SkuDetails mSkuDetails;
	private String mAccountId;
	private String mProfileId;

	public static Builder newBuilder() {
		return new Builder();
	}

	SkuDetails getSkuDetails() {
		return mSkuDetails;
	}

	AccountIdentifiers getAccountIdentifiers() {
		return new AccountIdentifiers(mAccountId, mProfileId);
	}

	public static final class Builder {
		private final BillingFlowParams mParams = new BillingFlowParams();

		public Builder setObfuscatedAccountId(String accountId) {
			mParams.mAccountId = accountId;
			return this;
		}

		public Builder setObfuscatedProfileId(String profileId) {
			mParams.mProfileId = profileId;
			return this;
		}

		public Builder setSkuDetails(SkuDetails skuDetails) {
			mParams.mSkuDetails = skuDetails;
			return this;
		}

		/**
		 * build does not check that SkuDetails were set, unlike Play Billing, which throws.
		 */
		public BillingFlowParams build() {
			return mParams;
		}
	}
}

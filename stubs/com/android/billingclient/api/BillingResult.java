/*
 * Stand-in for Google Play Billing 3.x's result of a call.
 */
package com.android.billingclient.api;

public class BillingResult {

	private final int mResponseCode;
	private final String mDebugMessage;

	BillingResult(int responseCode, String debugMessage) {
		mResponseCode = responseCode;
		mDebugMessage = debugMessage;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getDebugMessage() {
		return mDebugMessage;
	}

	@Override
	public String toString() {
		return "BillingResult{code=" + mResponseCode + ", message=" + mDebugMessage + "}";
	}
}

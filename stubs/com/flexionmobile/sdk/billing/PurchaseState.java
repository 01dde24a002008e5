/*
 * Stand-in for the Flexion SDK's PurchaseState.
 */
package com.flexionmobile.sdk.billing;

public enum PurchaseState {
	PURCHASED
}

/*
 * Stand-in for the Flexion SDK's ItemType.
 */
package com.flexionmobile.sdk.billing;

public enum ItemType {
	IN_APP
}

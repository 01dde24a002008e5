/*
 * Callbacks for the init, product-list and purchase results, each with a code and a message; init
 * gives a string, while list and buy results carry Flexion SDK Item and Purchase objects.
 */
package com.t4f.sdkpay.flexion;

import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.Purchase;

import java.util.List;

public interface FlexionListener {
    void onInitCallBack(int code, String message, String productList);

    void onGetProductListCallBack(int code, String message, List<Item> itemList);

    void onBuyItemCallBack(int code, String message, Purchase purchase);
}

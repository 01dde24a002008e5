/*
 * Callbacks for the initialization, product-list and purchase results, each given as a code, a
 * message and a data string.
 */
package com.minelor.tgs.android.gplay;

public interface TGSGPlayListener {
    void onInitCallBack(int code, String msg, String data);

    void onGetProductListCallBack(int code, String msg, String data);

    void onBuyItemCallBack(int code, String msg, String data);
}

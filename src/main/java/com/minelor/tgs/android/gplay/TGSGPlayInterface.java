/*
 * Wraps the Google Play Billing client behind static methods for selling in-app items, and reports
 * results through one listener. Initialize stores the activity and listener and opens the billing
 * connection. It then runs QueryPurchase, which feeds owned purchases through the same handler
 * that receives new purchases. GetProductList caches the product details that BuyItem later
 * searches, so it has to succeed before any purchase can start. Every purchase seen in the
 * purchased state is consumed, and all state lives in static fields shared by every caller.
 */
package com.minelor.tgs.android.gplay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchasesResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TGSGPlayInterface {
    /**
     * Set on the first Initialize call and never cleared, so later calls skip building a second
     * client.
     */
    private static boolean mIsInit;
    private static BillingClient billingClient;
    private static Activity mActivity;
    private static TGSGPlayListener mListener;
    private static String TAG = "library";
    /**
     * Replaced by each successful GetProductList response. It is null until then, which makes
     * BuyItem report the product as missing.
     */
    private static List<SkuDetails> mSkuDetailsList;
    /**
     * Preferences key holding only the latest purchase started, as product id and order id joined
     * by a pipe.
     */
    private static String TGS_PAY_LIST = "TGS_PAY_LIST";

    // IAS
    private static int IAS_ERROR_NO_ERROR =0;
    private static int IAS_ERROR_PAYMENT_IS_PAYING = 1;
    private static int IAS_ERROR_PAYMENT_IS_CANCEL = 2;
    private static int IAS_ERROR_JSON_ERROR = 6;
    private static int IAS_ERROR_CANCEL_ORDER_FAILURE = 7;
    private static int IAS_ERROR_CREATE_ORDER_FAILURE = 8;
    private static int IAS_ERROR_UNKNOWN_ERROR = -1;
    // IOS
    private static int IOS_ORDER_UNCONFIRMED = 30;
    private static int IOS_ORDER_NOT_FOUND = 31;
    //GPlay
    private static int GPLAY_ORDER_UNCONFIRMED = 32;
    private static int GPLAY_ORDER_NOT_FOUND = 33;
    //CP
    private static int PAY_CP_PRODUCT_NOT_EXIST = 10;
    private static int PAY_CP_CHANNEL_NOT_EXIST =11;

    /**
     * Receives the results of launched purchase flows, and is also called directly by
     * QueryPurchase with purchases the account already owns.
     */
    private static PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(TAG,"onPurchasesUpdated: "+ billingResult.toString());
            if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                for(Purchase purchase : purchases) {
                    String purchaseToken = purchase.getPurchaseToken();
                    String skudetails = purchase.getSku();
                    long purchaseTime = purchase.getPurchaseTime();
                    String orderID = purchase.getDeveloperPayload();
                    int purchaseState = purchase.getPurchaseState();
                    String receipt = purchase.getSignature();
                    String packageName = purchase.getSignature();
                    int orderState = purchase.getPurchaseState();
                    Log.e(TAG, "onPurchasesUpdated: 支付回调, 支付成功 getObfuscatedAccountId  = "+purchase.getAccountIdentifiers().getObfuscatedAccountId());
                    Log.e(TAG, "onPurchasesUpdated: 支付回调, 支付成功 getObfuscatedProfileId  = "+purchase.getAccountIdentifiers().getObfuscatedProfileId());

                    // Only purchases in the PURCHASED state are consumed; pending ones are left
                    // until they are reported again.
                    if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                        ConsumePurchase(purchaseToken);
                    }
                }

            }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.e(TAG, "onPurchasesUpdated: 支付回调, 用户取消");
            }else {
                Log.e(TAG, "onPurchasesUpdated: 支付回调, 支付失败");
            }
        }
    };

    /**
     * Only logs success. A failed consume is not passed to mListener, so the purchase stays owned
     * and is tried again the next time QueryPurchase runs.
     */
    private static ConsumeResponseListener mConsumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
               Log.e(TAG,"onConsumeResponse: 消耗订单成功 "+ purchaseToken);
            }
        }
    };

    /**
     * Only logs each history record; nothing is passed to mListener.
     */
    public static PurchaseHistoryResponseListener mHistoryListener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
            Log.d(TAG,"onPurchaseHistoryResponse: "+ billingResult.toString());
            for (PurchaseHistoryRecord record :list) {
                Log.d(TAG,"onPurchaseHistoryResponse: record = "+ record.toString());
                Log.d(TAG,"onPurchaseHistoryResponse: getDeveloperPayload = "+ record.getDeveloperPayload());
            }
        }
    };

    /**
     * Takes a product id and the caller's order id. If the cache is empty or has no match, it
     * reports PAY_CP_PRODUCT_NOT_EXIST through onBuyItemCallBack and does not open the purchase
     * screen. On success nothing is called back here; the outcome arrives later in
     * purchaseUpdateListener.
     */
    public static void BuyItem(String ProductId , String orderid) {
        // Check if mSkuDetailsList is empty, if yes, mListener.callback , don't open payment UI.
        if (mSkuDetailsList == null || mSkuDetailsList.size() == 0) {
            mListener.onBuyItemCallBack(PAY_CP_PRODUCT_NOT_EXIST, "mSkuDetailsList is empty!", "");
            return;
        }

        SkuDetails productObj = null;
        // Look up ProductId in mSkuDetailsList; if it is missing, mListener.callback and don't open payment UI.
        Log.e(TAG, "BuyItem: ProductId "+ ProductId);
        // Compares the productId field of each item's raw JSON. An item whose JSON fails to parse
        // is skipped, and if two items match, the later one wins.
        for (SkuDetails obj : mSkuDetailsList) {
            String str = obj.getOriginalJson();
            try {
                JSONObject jsonobj = new JSONObject(str);
                String productID =  jsonobj.getString("productId");
                Log.e(TAG, "currentProductId = "+productID);
                if (productID.equals(ProductId)) {
                    productObj = obj;
                }

            } catch (JSONException e) {

            }
        }

        if (productObj == null) {
            mListener.onBuyItemCallBack(PAY_CP_PRODUCT_NOT_EXIST, "ProductId :" + ProductId +" Not Exist!", "");
        } else {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setObfuscatedAccountId("test_account_1").setObfuscatedProfileId("setObfuscatedProfileId").setSkuDetails(productObj).build();

            // For example, ProductId gem_100 and orderid A1 are saved as gem_100|A1, overwriting
            // any earlier entry.
            String savedata = ProductId + "|" + orderid;
            SharedPreferences sharedPreferences = mActivity.getPreferences(Context.MODE_PRIVATE);
            // commit writes synchronously, so the entry is stored before the purchase screen
            // opens.
            sharedPreferences.edit().putString(TGS_PAY_LIST, savedata).commit();
            billingClient.launchBillingFlow(mActivity, billingFlowParams);
        }
    }

    /**
     * Consuming lets the same item be bought again, and the result arrives in mConsumeListener. It
     * needs billingClient, so Initialize must have run first.
     */
    public static void ConsumePurchase (String purchaseToken) {
        Log.d(TAG, "ConsumePurchase: 校验订单 == "+purchaseToken);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, mConsumeListener);
    }


    /**
     * A null or empty list fails at once with IAS_ERROR_UNKNOWN_ERROR. Otherwise the query for
     * in-app items answers asynchronously.
     */
    public static void GetProductList(List<String> productIDs) {
        if (productIDs == null || productIDs.size() == 0) {
            mListener.onGetProductListCallBack(IAS_ERROR_UNKNOWN_ERROR,"",null);
            return;
        }

        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(productIDs).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // On success the listener is called before mSkuDetailsList is replaced, so code
                // run inside that callback still sees the previous list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mListener.onGetProductListCallBack(IAS_ERROR_NO_ERROR, "Get Product List Success", null);
                    mSkuDetailsList = list;
                    for(SkuDetails obj : list){
                        Log.d(TAG,"onSkuDetailsResponse: "+ obj.getDescription());
                        Log.d(TAG,"onSkuDetailsResponse: "+ obj.getPriceCurrencyCode());
                        Log.d(TAG,"onSkuDetailsResponse: "+ obj.getPrice());
                    }
                } else {
                    mListener.onGetProductListCallBack(IAS_ERROR_UNKNOWN_ERROR, billingResult.getDebugMessage(), null);
                }
            }
        });
    }

    /**
     * Only the first non-null activity and listener are kept; values passed on later calls are
     * ignored.
     */
    public static void Initialize(final Activity activity, final TGSGPlayListener listener) {
        // listener already set , so do not set again.
        if (mListener == null && listener != null) {
            mListener = listener;
        }

        // mActivity already set , so do not set again.
        if (mActivity == null && activity != null) {
            mActivity = activity;
        }

        // A repeated call reports success right away and rechecks owned purchases instead of
        // reconnecting.
        if (mIsInit) {
            mListener.onInitCallBack(IAS_ERROR_NO_ERROR,"Native Already Initialized! Start QueryPurchase!","");
            QueryPurchase();
            return;
        }

        // The flag is set before the connection result is known, so a failed setup still counts as
        // initialized.
        mIsInit = true;
        // The billing library requires enablePendingPurchases before build, and
        // purchaseUpdateListener receives every purchase flow result.
        billingClient = BillingClient.newBuilder(mActivity).setListener(purchaseUpdateListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                mListener.onInitCallBack(IAS_ERROR_UNKNOWN_ERROR,"BillingServiceDisconnected","");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only the success callback is posted to the UI thread. The failure and
                    // disconnect callbacks run on whatever thread the billing library calls back
                    // on.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onInitCallBack(IAS_ERROR_NO_ERROR,"BillingClient Initialize Success!","");
                        }
                    });
                    // Runs once the connection is ready, so purchases left unconsumed by an
                    // earlier session are consumed now.
                    QueryPurchase();
                } else {
                    mListener.onInitCallBack(IAS_ERROR_UNKNOWN_ERROR,billingResult.getDebugMessage(),"");
                }
            }
        });
    }

    /**
     * Synchronously fetches the in-app purchases the account owns and passes them to
     * purchaseUpdateListener, which consumes those in the PURCHASED state. It then asks
     * asynchronously for the purchase history, which is only logged.
     */
    public static void QueryPurchase () {
        Log.d(TAG, "QueryPurchase: ");
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        purchaseUpdateListener.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, mHistoryListener);
    }

}

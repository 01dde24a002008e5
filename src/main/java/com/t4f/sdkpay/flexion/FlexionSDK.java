/*
 * Wraps the Flexion billing SDK in static state shared by every call, for a single activity and a
 * single listener. The expected order is initialize, which creates the billing service, checks
 * in-app support and then starts a 30-second purchase poll. Next, getProductList fills the item
 * cache, then buyItem runs, and consumePurchase is called for delivered purchases. Results go to
 * FlexionListener on the UI thread of the stored activity, and are dropped when either one is
 * missing. Purchases found by the poll arrive through the same buy callback as a live purchase.
 */
package com.t4f.sdkpay.flexion;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flexionmobile.sdk.Flexion;
import com.flexionmobile.sdk.billing.BillingError;
import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.ItemType;
import com.flexionmobile.sdk.billing.OnConsumeFinishedCallback;
import com.flexionmobile.sdk.billing.OnPurchaseFinishedCallback;
import com.flexionmobile.sdk.billing.OnQueryBillingSupportedCallback;
import com.flexionmobile.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.flexionmobile.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.flexionmobile.sdk.billing.Purchase;
import com.flexionmobile.sdk.billing.PurchaseState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FlexionSDK{
    private static final String TAG = "T4F.FlexionSDK";
    /**
     * Set to true before billing support is known, so it only records that a billing service was
     * created.
     */
    private static boolean isInit = false;
    /**
     * Last non-null activity given to initialize; it launches purchase flows, supplies manifest
     * meta-data and carries every listener callback onto the UI thread.
     */
    private static Activity mActivity = null;
    private static FlexionBillingServiceAsync billingService;
    private static FlexionListener flexionListener;

    /**
     * Cache that buyItem checks before buying. getProductList only appends to it and nothing
     * removes entries, so loading the same ids twice stores each item twice.
     */
    private static final List<Item> mSkuDetailsList = new ArrayList<>();

    private static Timer queryPurchaseTimer = null;
    /**
     * 30 * 1000 = 30000 ms between purchase polls.
     */
    private static final int PERIOD = 30 * 1000;

    /**
     * Codes sent as the first callback argument: 0 success, -1 general failure or pending, 2 user
     * cancel, 10 product not in the cache.
     */
    private static int IAS_ERROR_NO_ERROR = 0;
    private static int IAS_ERROR_UNKNOWN_ERROR = -1;
    private static int IAS_ERROR_PAYMENT_IS_PAYING = 1;
    private static int IAS_ERROR_PAYMENT_IS_CANCEL = 2;
    private static int IAS_ERROR_JSON_ERROR = 6;
    private static int IAS_ERROR_CANCEL_ORDER_FAILURE = 7;
    private static int IAS_ERROR_CREATE_ORDER_FAILURE = 8;
    private static int PAY_CP_PRODUCT_NOT_EXIST = 10;
    private static int PAY_CP_CHANNEL_NOT_EXIST = 11;

    public static void buyItem(String productId, String orderId)
    {
        Log.d(TAG,"buyItem");

        // Before a successful getProductList the cache is empty, so every purchase fails here with
        // code 10.
        if(mSkuDetailsList == null || mSkuDetailsList.size()==0)
        {
            buyItemListCallback(PAY_CP_PRODUCT_NOT_EXIST,"mSkuDetailsList is empty!",null);
            return;
        }

        // Without a billing service, meaning initialize never ran, the call returns with no
        // listener callback.
        if(billingService == null){
            return;
        }

        Log.d(TAG,"buyItem ProductId: " + productId);
        Item item = null;
        // The loop does not stop at a match, so with duplicate cache entries the last one with the
        // id is kept.
        for (Item temp : mSkuDetailsList) {
            String currentProductId = temp.getId();
            Log.d(TAG,"currentProductId: " + currentProductId);
            if (currentProductId.equals(productId)) {
                item = temp;
            }
        }

        if(item == null)
        {
            buyItemListCallback(PAY_CP_PRODUCT_NOT_EXIST,"productId: " + productId + " not exist!",null);
            return;
        }

        // The cached item only proves the id was listed; Flexion receives the raw productId and
        // the caller's orderId.
        billingService.launchPurchaseFlow(mActivity, productId, ItemType.IN_APP, orderId, new OnPurchaseFinishedCallback(){

            @Override
            public void onPending(Purchase purchase)
            {
                Log.d(TAG, "onPending: 支付回调, 支付进行中...");
                // Pending is reported as -1 with no purchase, the same code as a failure.
                buyItemListCallback(IAS_ERROR_UNKNOWN_ERROR,"Flexion launchPurchaseFlow pending",null);
            }

            @Override
            public void onSuccess(Purchase purchase) {
                PurchaseState state = purchase.getState();
                // Only a PURCHASED state passes the purchase object on; any other state reaches
                // the listener as -1 with null.
                if(state == PurchaseState.PURCHASED) {
                    buyItemListCallback(IAS_ERROR_NO_ERROR, "Flexion buyItem success", purchase);
                }
                else {
                    Log.d(TAG, "onUserCanceled: 支付回调, 支付失败");
                    buyItemListCallback(IAS_ERROR_UNKNOWN_ERROR, "Flexion purchase's state is not purchased", null);
                }
            }

            @Override
            public void onUserCanceled()
            {
                Log.d(TAG, "onUserCanceled: 支付回调, 用户取消");
                buyItemListCallback(IAS_ERROR_PAYMENT_IS_CANCEL,"Flexion launchPurchaseFlow cancel",null);
            }

            @Override
            public void onError(BillingError error){
                Log.e(TAG, "onError: 支付回调, 支付失败: " + error.getDescription());
                buyItemListCallback(IAS_ERROR_UNKNOWN_ERROR,error.getDescription(),null);
            }
        });
    }

    /**
     * Called from Flexion callbacks and the poll timer's thread, it posts onto the UI thread so
     * the listener always runs there.
     */
    private static void buyItemListCallback(final int code, final String message,final Purchase purchase)
    {
        Log.d(TAG,"code: "+code+",message: "+message);

        if(flexionListener == null) {
            Log.e(TAG,"Null FlexionListener");
            return;
        }

        if(mActivity == null) {
            Log.e(TAG,"Null Activity");
            return;
        }

        mActivity.runOnUiThread(() -> {
            flexionListener.onBuyItemCallBack(code,message,purchase);
        });
    }

    public static void consumePurchase(String purchaseToken)
    {
        Log.d(TAG,"consumePurchase");
        
        if(billingService == null) {
            return;
        }
        // The consume outcome is only logged; the listener hears nothing about success or failure.
        billingService.consumePurchase(purchaseToken, new OnConsumeFinishedCallback(){
            @Override
            public void onSuccess() {
                Log.d(TAG, "consumePurchase onSuccess");
            }

            @Override
            public void onError(BillingError error) {
                Log.d(TAG, "consumePurchase onError, responseType: " + error.getResponseType() + ",desc: " + error.getDescription());
            }
        });
    }
    
    public static String getPaymentChannel()
    {
        try{
            // Reads the "CHANNEL" meta-data of the app. Any exception, such as a null activity or
            // no meta-data bundle, gives "". An absent key gives null from Bundle.getString.
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);   
            return appInfo.metaData.getString("CHANNEL");
        }
        catch(Exception e){
            Log.d(TAG,"getPaymentChannel exception: "+e.getMessage());
            e.printStackTrace();
        }

        return "";
    }

    public static void getProductList(ArrayList<String> productIdList)
    {
        Log.d(TAG,"getProductList");

        if(productIdList == null || productIdList.size()==0)
        {
            // A null or empty id list is reported as -1 with an empty message, without calling
            // Flexion.
            getProductListCallback(IAS_ERROR_UNKNOWN_ERROR,"",null);
            return;
        }

        if(billingService == null){
            return;
        }

        billingService.getItemDetails(ItemType.IN_APP, productIdList, new OnQueryItemDetailsFinishedCallback(){
            @Override
            public void onSuccess(ItemType type, Map<String, Item> map) {
                Log.d(TAG, "getItemDetails map.size: " + map.size());

                Set<String> keys = map.keySet();
                String itemId;
                Item item;
                String title;
                String description;
                String price;
                Long priceAmountMicros;
                String priceCurrencyCode;
                for (String key : keys) {
                    itemId = key;
                    Log.d(TAG, "itemId: " + itemId);

                    item = map.get(itemId);
                    // Ids whose item is null are logged and skipped, so they never enter the
                    // cache.
                    if (item != null) {
                        Log.d(TAG, "item != null");

                        if (mSkuDetailsList != null)
                            mSkuDetailsList.add(item);

                        title = item.getTitle();
                        description = item.getDescription();
                        price = item.getPrice();
                        priceAmountMicros = item.getPriceAmountMicros();
                        priceCurrencyCode = item.getPriceCurrencyCode();

                        Log.d(TAG, title + "," + description + "," + price + "," + priceAmountMicros + "," + priceCurrencyCode);
                    } else {
                        Log.d(TAG, "item == null");
                    }
                }

                // The whole cache is passed, so items from earlier loads appear alongside this
                // query's results.
                getProductListCallback(IAS_ERROR_NO_ERROR,"Get Product List Success",mSkuDetailsList);
            }

            @Override
            public void onError(BillingError error) {
                getProductListCallback(IAS_ERROR_UNKNOWN_ERROR, "responseType: " + error.getResponseType()+",desc: " + error.getDescription(), null);
            }
        });
    }

    private static void getProductListCallback(final int code, final String message, final List<Item> itemList)
    {
        Log.d(TAG,"code: "+code+",message: "+message);

        if(flexionListener == null) {
            Log.e(TAG,"Null FlexionListener");
            return;
        }

        if(mActivity == null) {
            Log.e(TAG,"Null Activity");
            return;
        }

        mActivity.runOnUiThread(() -> {
            flexionListener.onGetProductListCallBack(code,message,itemList);
        });
    }

    /**
     * Every caller here passes "" as productList.
     */
    private static void initCallback(final int code, final String message, final String productList)
    {
        Log.d(TAG,"code: "+code+",message: "+message);

        if(flexionListener == null) {
            Log.e(TAG,"Null FlexionListener");
            return;
        }

        if(mActivity == null) {
            Log.e(TAG,"Null Activity");
            return;
        }

        mActivity.runOnUiThread(()->{
            flexionListener.onInitCallBack(code,message,productList);
        });
    }

    public static void initialize(final Activity activity, FlexionListener listener)
    {
        Log.d(TAG, "initialize");

        // Null arguments keep the earlier listener or activity, so a later call can swap one
        // without losing the other.
        if (listener != null)
            flexionListener = listener;

        if (activity != null)
            mActivity = activity;

        // Repeat calls report success at once and restart polling, without creating a service or
        // checking billing support again.
        if (isInit) {
            initCallback(IAS_ERROR_NO_ERROR, "Native Already Initialized! Start QueryPurchase!", "");
            startQueryPurchaseTimer();
            return;
        }

        isInit = true;
        
        // The service gets the application context, while the stored activity is passed separately
        // to each purchase flow.
        billingService = Flexion.createBillingService(activity.getApplicationContext());

        billingService.isBillingSupported(ItemType.IN_APP, new OnQueryBillingSupportedCallback() {
            @Override
            public void onSuccess(ItemType purchaseType) {
                initCallback(IAS_ERROR_NO_ERROR, "billing is supported", "");
                // Polling starts only after support is confirmed; the error path below leaves it
                // stopped.
                startQueryPurchaseTimer();
            }
            @Override
            public void onError(BillingError error) {
                BillingError.ResponseType responseType = error.getResponseType();
                if (responseType == BillingError.ResponseType.BILLING_UNAVAILABLE) {
                    initCallback(IAS_ERROR_UNKNOWN_ERROR, "purchasing is not supported", "");
                }
                else {
                    initCallback(IAS_ERROR_UNKNOWN_ERROR, "responseType: " + responseType + ",desc: " + error.getDescription(), "");
                }
            }
        });
    }

    /**
     * Stopping first ensures only one polling timer exists, even when initialize runs more than
     * once.
     */
    private static void startQueryPurchaseTimer()
    {
        try {
            Log.d(TAG, "startQueryPurchaseTimer");

            if(billingService == null){
                return;
            }

            stopQueryPurchaseTimer();

            queryPurchaseTimer = new Timer();
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.d(TAG, "queryPurchase");

                    // Runs on the Timer's background thread; the empty id list goes to Flexion as
                    // the query filter.
                    billingService.getPurchases(ItemType.IN_APP, Collections.emptyList(), new OnQueryGetPurchasesFinishedCallback()
                    {
                        @Override
                        public void onSuccess(ItemType purchaseType, Map<String, Purchase> map)
                        {
                            Log.d(TAG, "OnQueryGetPurchasesFinishedCallback...onSuccess, map.size: " + map.size());
                            Set<Map.Entry<String,Purchase>> set = map.entrySet();
                            Iterator<Map.Entry<String,Purchase>> it = set.iterator();
                            while (it.hasNext())
                            {
                                Map.Entry<String,Purchase> en = it.next();
                                Purchase purchase = en.getValue();
                                // Every PURCHASED entry reaches onBuyItemCallBack with code 0. It
                                // is reported again on each poll for as long as Flexion keeps
                                // returning it, so the listener must tolerate repeats, for example
                                // by calling consumePurchase.
                                if(purchase.getState() == PurchaseState.PURCHASED) {
                                    buyItemListCallback(IAS_ERROR_NO_ERROR, "Flexion queryUnConsumeItem success", purchase);
                                }
                            }
                        }
                        @Override
                        public void onError(BillingError error)
                        {
                            Log.e(TAG, "OnQueryGetPurchasesFinishedCallback...onError, code:" + error.getResponseType() + ",desc: " + error.getDescription());
                        }
                    });
                }
            };
            // Delay 0 means the first query runs immediately, then repeats every 30000 ms until
            // stopQueryPurchaseTimer cancels it.
            queryPurchaseTimer.schedule(timerTask,0, PERIOD);
        }catch (Exception e)
        {
            // A failure here is only logged; no timer may be running afterwards and the listener
            // is not told.
            Log.d(TAG, "startQueryPurchaseTimer...e: " + e.getMessage());
        }
    }

    private static void stopQueryPurchaseTimer()
    {
        Log.d(TAG, "stopQueryPurchaseTimer");

        if(queryPurchaseTimer != null){
            // A cancelled Timer cannot schedule new tasks, so the field is cleared and the next
            // start creates a fresh Timer.
            queryPurchaseTimer.cancel();
            queryPurchaseTimer = null;
        }
    }
}

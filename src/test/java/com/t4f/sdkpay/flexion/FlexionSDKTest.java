/*
 * Tests the Flexion billing plug-in, which keeps its state in statics and reports through
 * FlexionListener. Each test initializes it afresh and stops its purchase-query timer afterwards.
 * Results are recorded as strings that include product ids for list results, and the last purchase
 * is kept. The tests pin billing support and the "flexion" channel at init. They also pin -1 for
 * an empty product request, 10 for a buy before listing or of an unlisted id, and 2 for an unpaid
 * buy. A paid buy gets 0, and the timer keeps reporting an unconsumed purchase until it is
 * consumed.
 */
package com.t4f.sdkpay.flexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlexionSDKTest {

	private final List<String> heard = new ArrayList<>();
	private Purchase purchase;
	private final FlexionListener listener = new FlexionListener() {
		@Override
		public void onInitCallBack(int code, String message, String productList) {
			heard.add("init " + code + " " + message);
		}

		@Override
		public void onGetProductListCallBack(int code, String message, List<Item> itemList) {
			final List<String> ids = new ArrayList<>();
			// A null item list is recorded as an empty one, so a failed listing still records its
			// code.
			if (itemList != null) {
				itemList.forEach(item -> ids.add(item.getId()));
			}
			heard.add("list " + code + " " + ids);
		}

		@Override
		public void onBuyItemCallBack(int code, String message, Purchase bought) {
			heard.add("buy " + code + " " + message);
			purchase = bought;
		}
	};

	/** The plug-in keeps its state in statics, as for the one game that loads it: start afresh. */
	@Before
	public void setUp() {
		// Clears isInit and empties the listed items, so initialize and buyItem do not see the
		// previous test's state.
		ReflectionHelpers.setStaticField(FlexionSDK.class, "isInit", false);
		ReflectionHelpers.<List<Item>>getStaticField(FlexionSDK.class, "mSkuDetailsList").clear();
		FlexionSDK.initialize(Robolectric.buildActivity(Activity.class).setup().get(), listener);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopTimer() {
		// Stops the purchase-query timer so it cannot keep reporting into a later test.
		ReflectionHelpers.callStaticMethod(FlexionSDK.class, "stopQueryPurchaseTimer");
	}

	private String last() {
		return heard.get(heard.size() - 1);
	}

	/** Idles the main looper until the condition holds, for the purchase timer's own thread. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about 5 seconds, before the final assert fails.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void initializeFindsBillingAndTheChannelComesFromTheManifest() {
		assertEquals(List.of("init 0 billing is supported"), heard);
		assertEquals("flexion", FlexionSDK.getPaymentChannel());
	}

	@Test
	public void productsMustBeListedBeforeTheyAreBoughtAndUnpaidIsCancelled() {
		// An empty id list gets -1, and with nothing listed, a buy gets 10 with the message shown.
		FlexionSDK.getProductList(new ArrayList<>());
		assertEquals("list -1 []", last());
		FlexionSDK.buyItem("gem", "order-1");
		assertEquals("buy 10 mSkuDetailsList is empty!", last());

		FlexionSDK.getProductList(new ArrayList<>(List.of("gem", "coin")));
		assertEquals("list 0 [gem, coin]", last());
		FlexionSDK.buyItem("unknown", "order-1");
		assertEquals("buy 10 productId: unknown not exist!", last());
		// For a listed id with sPaid unset, the purchase flow ends as cancelled, code 2.
		FlexionSDK.buyItem("gem", "order-1");
		assertEquals("buy 2 Flexion launchPurchaseFlow cancel", last());
	}

	@Test
	public void aPaidPurchaseIsListedByTheTimerUntilItIsConsumed() throws InterruptedException {
		FlexionSDK.getProductList(new ArrayList<>(List.of("gem")));
		// The finally block resets sPaid, so a failing buy cannot leave later tests paying.
		ReflectionHelpers.setStaticField(FlexionBillingServiceAsync.class, "sPaid", true);
		try {
			FlexionSDK.buyItem("gem", "order-1");
		} finally {
			ReflectionHelpers.setStaticField(FlexionBillingServiceAsync.class, "sPaid", false);
		}
		assertEquals("buy 0 Flexion buyItem success", last());
		assertEquals("gem", purchase.getItemId());

		// Calling initialize again, even with nulls, leads to a timer report of the unconsumed
		// purchase through the listener set earlier; the report comes from the timer's thread,
		// hence the wait.
		FlexionSDK.initialize(null, null);
		waitFor(() -> last().equals("buy 0 Flexion queryUnConsumeItem success"));

		// After consuming by token, the log and the recordings are cleared, so the wait below sees
		// only the new query round.
		FlexionSDK.consumePurchase(purchase.getToken());
		ShadowLog.clear();
		heard.clear();
		FlexionSDK.initialize(null, null);
		// Waits for the query that finds zero purchases, then idles once more so that any posted
		// callback has arrived before checking that none reported the consumed purchase.
		waitFor(() -> ShadowLog.getLogsForTag("T4F.FlexionSDK").stream()
				.anyMatch(log -> log.msg.endsWith("onSuccess, map.size: 0")));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(heard.toString(), heard.contains("buy 0 Flexion queryUnConsumeItem success"));
	}
}

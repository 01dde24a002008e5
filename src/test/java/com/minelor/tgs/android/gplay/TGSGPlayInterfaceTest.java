/*
 * Checks the Google Play billing plug-in under Robolectric. Each test starts from a freshly
 * initialized plug-in, calls its static entry points, and reads results from a list of callback
 * strings or from the "library" log tag. The tests pin three rules. Initialization connects once,
 * and later calls only query purchases again. A buy is refused with code 10 until its product id
 * is in a listed set. A buy stores its product and order in the activity's preferences, and only a
 * paid purchase is consumed.
 */
package com.minelor.tgs.android.gplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TGSGPlayInterfaceTest {

	private final List<String> heard = new ArrayList<>();
	private final TGSGPlayListener listener = new TGSGPlayListener() {
		@Override
		public void onInitCallBack(int code, String msg, String data) {
			heard.add("init " + code + " " + msg);
		}

		@Override
		public void onGetProductListCallBack(int code, String msg, String data) {
			heard.add("list " + code);
		}

		@Override
		public void onBuyItemCallBack(int code, String msg, String data) {
			heard.add("buy " + code);
		}
	};
	private Activity activity;

	/** The plug-in keeps its state in statics, as for the one game that loads it: start afresh. */
	@Before
	public void setUp() {
		// mIsInit must also be cleared, or Initialize would take the already-initialized branch
		// that the first test checks for.
		for (String field : new String[]{"mListener", "mActivity", "mSkuDetailsList"}) {
			ReflectionHelpers.setStaticField(TGSGPlayInterface.class, field, null);
		}
		ReflectionHelpers.setStaticField(TGSGPlayInterface.class, "mIsInit", false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TGSGPlayInterface.Initialize(activity, listener);
		// Runs any tasks that Initialize posted to the main looper before a test reads the
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String last() {
		return heard.get(heard.size() - 1);
	}

	private boolean logged(String message) {
		// Matches by prefix, so a test has to name only the start of a message logged under
		// "library".
		return ShadowLog.getLogsForTag("library").stream().anyMatch(log -> log.msg.startsWith(message));
	}

	@Test
	public void initializeConnectsOnceThenQueriesAgain() {
		assertEquals(List.of("init 0 BillingClient Initialize Success!"), heard);
		TGSGPlayInterface.Initialize(activity, listener);
		assertEquals("init 0 Native Already Initialized! Start QueryPurchase!", last());
	}

	@Test
	public void productsMustBeListedBeforeTheyAreBought() {
		// A null product list is answered with -1, and while nothing is listed, any buy gets 10.
		TGSGPlayInterface.GetProductList(null);
		assertEquals("list -1", last());
		TGSGPlayInterface.BuyItem("gem", "order-1");
		assertEquals("buy 10", last());

		// Once gem and coin are listed, an id outside that set still gets 10.
		TGSGPlayInterface.GetProductList(List.of("gem", "coin"));
		assertEquals("list 0", last());
		TGSGPlayInterface.BuyItem("unknown", "order-1");
		assertEquals("buy 10", last());
	}

	@Test
	public void buyingSavesTheOrderAndOnlyAPaidPurchaseIsConsumed() {
		TGSGPlayInterface.GetProductList(List.of("gem"));
		TGSGPlayInterface.BuyItem("gem", "order-1");
		// The buy writes the product and the order, joined by a pipe, under TGS_PAY_LIST in the
		// activity's private preferences; for example, gem and order-1 give gem|order-1.
		assertEquals("gem|order-1", activity.getPreferences(Context.MODE_PRIVATE).getString("TGS_PAY_LIST", null));
		// With sPaid unset, the test expects the plug-in's purchase-update log line for this
		// outcome and no consume response.
		assertTrue(logged("onPurchasesUpdated: 支付回调, 用户取消"));
		assertFalse(logged("onConsumeResponse"));

		// The finally block puts sPaid back to false, so a failing buy cannot leave later tests
		// buying as paid.
		ReflectionHelpers.setStaticField(BillingClient.class, "sPaid", true);
		try {
			TGSGPlayInterface.BuyItem("gem", "order-2");
		} finally {
			ReflectionHelpers.setStaticField(BillingClient.class, "sPaid", false);
		}
		assertTrue(logged("onConsumeResponse"));
		// Reads the plug-in's own client to check that the consumed purchase no longer shows up in
		// an INAPP query.
		final BillingClient client = ReflectionHelpers.getStaticField(TGSGPlayInterface.class, "billingClient");
		assertEquals(List.of(), client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList());
	}
}

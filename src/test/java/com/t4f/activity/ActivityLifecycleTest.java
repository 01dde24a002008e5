/*
 * Tests ActivityLifecycle, which reports foreground and background changes to the listeners put
 * into it and tracks the current activity. The tests expect false on resume and true on stop. The
 * current activity is set while resumed and null once stopped. A two-argument put notifies only
 * the key, and remove stops notification. Listeners may remove themselves during a notification
 * without a later listener being skipped.
 */
package com.t4f.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {

	private final List<Boolean> heard = new ArrayList<>();
	private final OnForegroundChange listener = (isBackground, activity) -> heard.add(isBackground);

	@Test
	public void listenerHearsForegroundThenBackground() {
		final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		final ActivityLifecycle lifecycle = new ActivityLifecycle(controller.get());
		lifecycle.put(listener);

		controller.start().resume();
		assertEquals(List.of(false), heard);
		assertSame(controller.get(), lifecycle.getCurrentActivity());

		controller.pause().stop();
		assertEquals(List.of(false, true), heard);
		assertNull(lifecycle.getCurrentActivity());
	}

	@Test
	public void keyThatListensIsNotifiedOnceAndRemoveSilencesIt() {
		final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		final ActivityLifecycle lifecycle = new ActivityLifecycle(controller.get());
		final List<Boolean> heardByMapped = new ArrayList<>();
		// The mapped value is never called; only the key listener hears the change.
		lifecycle.put(listener, (OnForegroundChange) (isBackground, activity) -> heardByMapped.add(isBackground));

		controller.start().resume();
		assertEquals(List.of(false), heard);
		assertEquals(List.of(), heardByMapped);

		lifecycle.remove(listener);
		// If the listener were still kept, a full stop and resume after remove would add two more
		// entries.
		controller.pause().stop().start().resume();
		assertEquals(List.of(false), heard);
	}

	@Test
	public void listenersMayRemoveThemselvesWhileHearing() {
		final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		final ActivityLifecycle lifecycle = new ActivityLifecycle(controller.get());
		// Two listeners that each remove themselves; both must hear the first change, so a removal
		// during the notification must neither skip the other nor throw.
		for (int i = 0; i < 2; i++) {
			lifecycle.put(new OnForegroundChange() {
				@Override
				public void OnForegroundChanged(boolean isBackground, Activity activity) {
					heard.add(isBackground);
					lifecycle.remove(this);
				}
			});
		}

		controller.start().resume();
		assertEquals(List.of(false, false), heard);
	}
}

/*
 * Keeps a keyed map of listeners and, while the map holds at least one, registers a single
 * ActivityLifecycleCallbacks on the Application so that foreground and background changes reach
 * every listener that implements OnForegroundChange. put and remove change the map under its lock
 * and then call checkRegister, which adds or drops the callbacks to match. When the last listener
 * goes, the map is dropped and the callbacks are unregistered, so getCurrentActivity stops
 * following resumes.
 */
package com.t4f.activity;

import android.app.Activity;
import android.app.Application;

import com.t4f.unity.UnityPlayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivityLifecycle {

	private final ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
		// Forwards foreground/background changes to the registered listeners.
		@Override
		protected void onActivityBackgroundChange(boolean isBackground, Activity activity) {
			super.onActivityBackgroundChange(isBackground, activity);

			// A local copy keeps the loop on one map even if remove sets the field to null
			// meanwhile.
			final Map<Object, Listener> mListeners = ActivityLifecycle.this.mListeners;
			if (mListeners == null) {
				return;
			}
			synchronized (mListeners) {
				// A copy, so a listener may put or remove listeners from inside its callback.
				final Set<Object> objs = new HashSet<Object>(mListeners.keySet());
				for (Object obj : objs) {
					if (obj == null) {
						continue;
					}
					// A key that itself implements OnForegroundChange is notified and its value is
					// skipped, so a listener added through put(listener), which is keyed by
					// itself, is called once.
					if (obj instanceof OnForegroundChange) {
						((OnForegroundChange) obj).OnForegroundChanged(isBackground, activity);
						continue;
					}
					final Listener listener = mListeners.get(obj);
					if (listener == null || !(listener instanceof OnForegroundChange)) {
						continue;
					}
					((OnForegroundChange) listener).OnForegroundChanged(isBackground, activity);
				}
			}
		}
	};

	private Map<Object, Listener> mListeners;

	private final Application mApplication;

	public ActivityLifecycle() {
		// Takes the Application of the activity Unity reports as current; with none, checkRegister
		// returns false and no callbacks are ever registered.
		this(UnityPlayer.getCurrentActivity());
	}

	public ActivityLifecycle(final Activity activity) {
		this(activity == null ? null : activity.getApplication());
	}

	public ActivityLifecycle(final Application application) {
		mApplication = application;
	}

	public boolean checkRegister() {
		final Application app = mApplication;
		if (app == null) {
			return false;
		}
		// Unregistering first keeps repeated put calls from registering the callbacks twice; they
		// are added back only while listeners remain.
		app.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		final Map<Object, Listener> listeners = mListeners;
		if (listeners != null && listeners.size() > 0) {
			app.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		}
		return true;
	}

	public Activity getCurrentActivity() {
		return mActivityLifecycleCallbacks.getCurrentActivity();
	}

	public Object put(Listener listener) {
		return put(null, listener);
	}

	/**
	 * A null key makes the listener its own key, and putting an existing key replaces its
	 * listener. A null listener changes nothing, and the given key, possibly null, is returned.
	 */
	public Object put(Object obj, Listener listener) {
		if (listener != null) {
			Map<Object, Listener> mListeners = this.mListeners;
			if (mListeners == null) {
				mListeners = new HashMap<Object, Listener>();
				this.mListeners = mListeners;
			}
			synchronized (mListeners) {
				if (obj == null) {
					obj = listener;
				}
				mListeners.put(obj, listener);
				checkRegister();
			}
		}
		return obj;
	}

	public Listener remove(final Object obj) {
		Listener listener = null;
		// A null key removes nothing and returns null.
		Map<Object, Listener> mListeners = obj == null ? null : this.mListeners;
		if (mListeners != null) {
			synchronized (mListeners) {
				listener = mListeners.remove(obj);
				if (mListeners.size() <= 0) {
					// Clearing the field before checkRegister makes it see no listeners and leave
					// the callbacks unregistered; the next put creates a new map.
					this.mListeners = null;
					checkRegister();
				}
			}
		}
		return listener;
	}
}

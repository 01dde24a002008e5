package com.t4f.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the resumed activity weakly, so keeping these callbacks never keeps an activity alive.
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> mCurrentActivity;

    public final Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    // update activity after onResume.
    public void onActivityResumed(Activity activity) {
        WeakReference<Activity> old = mCurrentActivity;
        mCurrentActivity = activity == null ? null : new WeakReference<Activity>(activity);
        // Reports only when no activity was current before, that is the first resume after a stop
        // or destroy; the flag passed is false here (to the foreground) and true when leaving.
        if ((old == null ? null : old.get()) == null) {
            onActivityBackgroundChange(false, activity);
        }
    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	public void onActivityStarted(Activity activity) {

	}

	public void onActivityStopped(Activity activity) {
		backgroundCurrent(activity);
    }

    private boolean backgroundCurrent(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> tmpReference = mCurrentActivity;
            Activity tmp = tmpReference == null ? null : tmpReference.get();
            // Only the current activity counts; stopping one already replaced by another's resume
            // changes nothing.
            if (tmp != null && tmp == activity) {
                mCurrentActivity = null;
                tmpReference.clear();
                onActivityBackgroundChange(true, activity);
                return true;
            }
        }
        return false;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    // clear activity after onDestroy.
    public void onActivityDestroyed(Activity activity) {
        backgroundCurrent(activity);
    }

    protected void onActivityBackgroundChange(boolean toBackground, Activity activity) {

    }
}

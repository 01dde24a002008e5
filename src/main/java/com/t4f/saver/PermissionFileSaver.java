/*
 * A FileSaver that, before each save, asks for WRITE_EXTERNAL_STORAGE through the weakly held
 * activity when the permission is not yet granted. The request does not wait for the answer, so
 * the save goes ahead at once and may fail until the user allows it. checkSelfPermission needs API
 * 23, and BytesSaver builds this saver only from that level.
 */
package com.t4f.saver;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

class PermissionFileSaver extends FileSaver {

	private WeakReference<Activity> mActivity;

	private boolean mEnablePermissionCheck = true;

	public PermissionFileSaver(File folder, Activity activity) {
        super(folder);
		mActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

	private Activity getActivity() {
		WeakReference<Activity> reference = mActivity;
		return reference == null ? null : reference.get();
	}

	@Override
	public boolean save(String key, byte[] bytes) throws IOException {
		if (mEnablePermissionCheck) {
			final Activity activity = getActivity();
			if (activity != null && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Asks for the permission without waiting for the answer.
				activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3333);
			}
		}
		return super.save(key, bytes);
	}
}

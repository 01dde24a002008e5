/*
 * Gives key-to-bytes storage through one Saver, chosen by API level at construction. Below API 23
 * it is a plain file under external storage, up to API 28 a file saver that also asks for write
 * permission, and from API 29 MediaStore entries. The static activity must be set before
 * construction, because the last two savers keep it from then on. read and save log saver
 * exceptions and return the defaults or false instead.
 */
package com.t4f.saver;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.t4f.debug.Debug;

public class BytesSaver {

	public static Activity activity;

    private final Saver mSaver;

    public BytesSaver() {
    	mSaver = createSaver();
    }

    private Saver createSaver() {
		final int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt < Build.VERSION_CODES.M) {
			return new FileSaver(Environment.getExternalStorageDirectory());
		}
		if (sdkInt < Build.VERSION_CODES.Q) {
			Debug.D("SSSSSSSSSS sdkInt= " + sdkInt);
			return new PermissionFileSaver(Environment.getExternalStorageDirectory(), activity);
		}
		return new ContentSaver(activity);
	}

    /**
     * Deletes through the saver and gives back the bytes that were removed, or null when there
     * were none.
     */
    public byte[] delete(String key) {
		// Reading first lets the removed bytes be returned; a save with null bytes asks the saver
		// to delete.
		final byte[] bytes = read(key, null);
		return bytes != null && save(key, null) ? bytes : null;
	}

    public byte[] put(String key, byte[] bytes) {
		if (key == null || key.length() <= 0) {
			Debug.D("Fail put bytes while key invalid.");
			return null;
		}
		if (bytes == null) {
			// Null bytes mean delete, so the result is then the old bytes rather than null.
			return delete(key);
		}
		// Returns the given bytes on success, and null on failure or an invalid key.
		return save(key, bytes) ? bytes : null;
	}

	public byte[] read(String key, byte[] defaults) {
		if (key == null || key.length() <= 0) {
			Debug.D("Fail read bytes while key invalid.");
			return defaults;
		}
		Saver saver = mSaver;
		if (saver == null) {
			Debug.D("Fail read bytes while saver invalid.");
			return defaults;
		}
		try {
			return saver.read(key, defaults);
		} catch (Exception e) {
			Debug.D("Exception read bytes.e=" + e);
			e.printStackTrace();
			return defaults;
		}
	}

	public boolean save(String key, byte[] bytes) {
		if (key == null || key.length() <= 0) {
			Debug.D("Fail save bytes while key invalid.");
			return false;
		}
		Saver saver = mSaver;
		if (saver == null) {
			Debug.D("Fail save bytes while saver invalid.");
			return false;
		}
		try {
			return saver.save(key, bytes);
		} catch (Exception e) {
			Debug.D("Exception save bytes.e=" + e);
			e.printStackTrace();
			return false;
		}
	}
}

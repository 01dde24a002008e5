/*
 * Stores byte arrays as image rows in MediaStore, one row per key, found again by the key as
 * display name plus a prefix match on a path column. Before API 29 the column is DATA, holding the
 * full file path under external Pictures; from API 29 it is RELATIVE_PATH, starting with the
 * Pictures directory. Saving reuses the key's row or inserts a new one, then writes the bytes
 * through the resolver; null bytes delete the matching rows. The activity is held weakly, and once
 * it is gone, read returns the defaults and save returns false.
 */
package com.t4f.saver;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.t4f.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Stores byte arrays as image entries in MediaStore, found again by a prefix match on a path
 * column and the key as display name.
 */
class ContentSaver implements Saver {

	/**
	 * Used after a LIKE clause in both query and delete, so a row must match the path prefix and
	 * the exact display name.
	 */
	private static final String NAME_SELECTION = MediaStore.Images.ImageColumns.DISPLAY_NAME + " = ? ";

	private WeakReference<Activity> mReference;

	public ContentSaver(Activity activity) {
		super();
		mReference = activity == null ? null : new WeakReference<Activity>(activity);
	}

	@Override
	public byte[] read(String key, byte[] defaults) throws Exception {
		if (key == null) {
			Debug.D("Fail read content while name invalid.");
			return defaults;
		}
		String column = MediaStore.Images.ImageColumns.DATA;
		// Before API 29 the filter is the whole file path: external storage root, Pictures, then
		// the key.
		String value = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + key;
		// From API 29 the filter is RELATIVE_PATH starting with the pictures directory; the key is
		// matched by its display name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			column = MediaStore.Images.ImageColumns.RELATIVE_PATH; //"relative_path";
			value = Environment.DIRECTORY_PICTURES;
		}

		final Activity activity = getActivity();
		final ContentResolver contentResolver = activity == null ? null : activity.getContentResolver();
		final Uri uri = contentResolver == null ? null : query(contentResolver, column, value, key);
		if (uri == null) {
			return defaults;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// A failed copy returns null, not the defaults.
		return copyStream(contentResolver.openInputStream(uri), output) ? output.toByteArray() : null;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, skipping zero-length reads. Both streams
	 * are closed in every case, and any exception during the copy makes the result false.
	 */
	private boolean copyStream(final InputStream inputStream, final OutputStream outputStream) {
		if (inputStream == null) {
			Debug.D("Fail copy stream while inputStream invalid.");
			return false;
		}
		if (outputStream == null) {
			Debug.D("Fail copy stream while outputStream invalid.");
			return false;
		}
		try {
			// 将输入流转换成输出流
			byte[] buffer = new byte[1024];
			int readCount;
			long total = 0;
			do {
				readCount = inputStream.read(buffer);
				if(readCount > 0){
					outputStream.write(buffer, 0, readCount);
					outputStream.flush();
					total += readCount;
				}
			}while(readCount >= 0);
			Debug.D("Succeed copy stream." + total);
		} catch (Exception e) {
			Debug.D("Exception copy stream.e=" + e);
			e.printStackTrace();
			return false;
		} finally {
			try {
				outputStream.close();
			} catch (IOException e) {
				Debug.D("Exception close copy output stream.e=" + e);
				e.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (IOException e) {
				Debug.D("Exception close copy input stream.e=" + e);
				e.printStackTrace();
			}
		}
		return true;
	}

	private Activity getActivity() {
		WeakReference<Activity> reference = mReference;
		return reference == null ? null : reference.get();
	}

	/**
	 * Returns, as a content URI, the _ID of the first row whose column starts with value and whose
	 * display name equals name. With no cursor or no match, id stays -1 and the result is null. A
	 * null column or value drops the filter, so the first image row of any name would match.
	 */
	private Uri query(final ContentResolver contentResolver, final String column, final String value, final String name) {
		final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				column == null || value == null ? null : column + " LIKE ? AND " + NAME_SELECTION,
				column == null || value == null ? null : new String[]{value + "%", name}, null);
		long id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
			}
			cursor.close();
		}
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public boolean save(String key, byte[] bytes) throws Exception {
		final Activity activity = getActivity();
		// A collected activity gives a null resolver, which makes the save return false.
		return saveAsContentResolver(activity == null ? null : activity.getContentResolver(), key, bytes);
	}

	private boolean saveAsContentResolver(final ContentResolver resolver, final String name, final byte[] bytes) throws Exception {
		if (resolver == null) {
			Debug.D("Can't save as file while content resolver invalid.");
			return false;
		}
		if (name == null || name.length() <= 0) {
			Debug.D("Can't save as file while name invalid.");
			return false;
		}

		String column = MediaStore.Images.ImageColumns.DATA;
		// From API 29 the value is only the Pictures directory name; before that it becomes the
		// full path ending in the name, the same value read filters on.
		String value = Environment.DIRECTORY_PICTURES;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			column = MediaStore.Images.ImageColumns.RELATIVE_PATH; //"relative_path";
		} else {
			value = Environment.getExternalStorageDirectory() + File.separator + value + File.separator + name;
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
		// Every entry is typed image/jpeg, whatever the bytes hold.
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(column, value);

		// Null bytes delete the key's rows whose column starts with the value and report whether
		// any row was removed.
		if (bytes == null) {
			return resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					column + " LIKE ? AND " + NAME_SELECTION, new String[]{value + "%", name}) > 0;
		}

		// Reuses the key's row if there is one, otherwise inserts a new entry named by the key.
		Uri uri = query(resolver, column, value, name);
		if (uri == null) {
			// values are used only for a new row; an existing row keeps its fields and has only
			// its content rewritten.
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (uri == null) {
			Debug.D("Fail save content while uri invalid.");
			return false;
		}
		// "wt" truncates: with plain "w" a provider may keep the tail of longer bytes saved before.
		return copyStream(new ByteArrayInputStream(bytes), resolver.openOutputStream(uri, "wt"));
	}
}

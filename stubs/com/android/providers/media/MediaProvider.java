/*
 * Stand-in for Android's media store provider (authority "media"), which Robolectric lacks. The
 * example and the tests register it as a device would have it:
 * Robolectric.setupContentProvider(MediaProvider.class, "media"). Rows are kept in an in-memory
 * SQLite table with the image columns that its callers use; each row's bytes are a file.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {

	private static final String TABLE = "images";

	private SQLiteDatabase mDatabase;

	@Override
	public boolean onCreate() {
		mDatabase = SQLiteDatabase.create(null);
		mDatabase.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Images.ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MediaStore.Images.ImageColumns.DISPLAY_NAME + " TEXT, " + MediaStore.Images.ImageColumns.MIME_TYPE + " TEXT, "
				+ MediaStore.Images.ImageColumns.RELATIVE_PATH + " TEXT, " + MediaStore.Images.ImageColumns.DATA + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Here the uri is ignored, as in delete and update, so an item uri reaches the whole
		// table, where Android's provider narrows to that row.
		return mDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, where Android's provider gives the MIME type of the uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final long id = mDatabase.insert(TABLE, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try (Cursor cursor = query(uri, new String[]{MediaStore.Images.ImageColumns._ID}, selection, selectionArgs, null)) {
			while (cursor.moveToNext()) {
				file(cursor.getLong(0)).delete();
			}
		}
		return mDatabase.delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDatabase.update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		final File file = file(ContentUris.parseId(uri));
		file.getParentFile().mkdirs();
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	private File file(long id) {
		return new File(new File(getContext().getCacheDir(), "media"), Long.toString(id));
	}
}

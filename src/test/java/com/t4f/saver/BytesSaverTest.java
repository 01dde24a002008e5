/*
 * Tests three Saver implementations. BytesSaver keeps each key's bytes through the media content
 * provider, using a static activity. Its put returns the bytes now stored or, on a null put, the
 * bytes removed, and it refuses an empty key. FileSaver stores under a folder, which it creates on
 * the first save, overwrites on a repeat save, and returns false when deleting a key that is
 * absent. PermissionFileSaver asks its activity for write-storage permission and stores to a file
 * named by the key.
 */
package com.t4f.saver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BytesSaverTest {

	private static final byte[] DEFAULTS = bytes("defaults");

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void eachKeyKeepsItsOwnBytesInTheMediaStore() {
		// Registers the media provider under the "media" authority before BytesSaver uses it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// The activity is a static field, set before any saver call.
		BytesSaver.activity = Robolectric.buildActivity(Activity.class).setup().get();
		final BytesSaver saver = new BytesSaver();

		assertArrayEquals(bytes("a1"), saver.put("a", bytes("a1")));
		assertArrayEquals(bytes("b1"), saver.put("b", bytes("b1")));
		assertArrayEquals(bytes("a1"), saver.read("a", DEFAULTS));
		assertArrayEquals(bytes("b1"), saver.read("b", DEFAULTS));

		saver.put("a", bytes("a2"));
		assertArrayEquals(bytes("a2"), saver.read("a", DEFAULTS));
		assertArrayEquals(bytes("b1"), saver.read("b", DEFAULTS));

		// Putting null deletes b and returns its previous bytes; a read then falls back to the
		// defaults, and a further delete gives null.
		assertArrayEquals(bytes("b1"), saver.put("b", null));
		assertArrayEquals(DEFAULTS, saver.read("b", DEFAULTS));
		assertNull(saver.delete("b"));
		assertArrayEquals(bytes("a2"), saver.read("a", DEFAULTS));

		// An empty key is refused: put returns null and save returns false.
		assertNull(saver.put("", bytes("x")));
		assertFalse(saver.save("", bytes("x")));
	}

	@Test
	public void fileSaverWritesOverwritesAndDeletes() throws Exception {
		final FileSaver saver = new FileSaver(folder.newFolder());

		assertArrayEquals(DEFAULTS, saver.read("missing", DEFAULTS));
		assertTrue(saver.save("k", bytes("one")));
		assertTrue(saver.save("k", bytes("two")));
		assertArrayEquals(bytes("two"), saver.read("k", DEFAULTS));
		// Saving null deletes the key; deleting the same key again reports false.
		assertTrue(saver.save("k", null));
		assertArrayEquals(DEFAULTS, saver.read("k", DEFAULTS));
		assertFalse(saver.save("k", null));

		// The folder does not exist yet, so the first save must create it, and a fresh saver on
		// the same folder reads the bytes back.
		final File missing = new File(folder.getRoot(), "not-yet");
		assertTrue(new FileSaver(missing).save("k", bytes("first")));
		assertArrayEquals(bytes("first"), new FileSaver(missing).read("k", DEFAULTS));
	}

	@Test
	public void permissionFileSaverAsksForStorageAndWritesAllTheSame() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final File dir = folder.newFolder();
		final PermissionFileSaver saver = new PermissionFileSaver(dir, activity);

		assertTrue(saver.save("k", bytes("one")));
		final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(3333, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		assertArrayEquals(bytes("one"), saver.read("k", DEFAULTS));
		// The permission request does not hold up the write: the file named by the key exists
		// right after save.
		assertTrue(new File(dir, "k").isFile());
	}
}

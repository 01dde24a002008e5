/*
 * Tests the device identifiers from UniqueId. These are the Android id read from secure settings,
 * a pseudo id built from the lengths of Build fields, the IMEI when phone-state permission is
 * granted, and a unique id that is the MD5 of the pseudo id followed by the IMEI.
 */
package com.t4f.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UniqueIdTest {

	private static final String IMEI = "356938035643809";

	private final UniqueId uniqueId = new UniqueId();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void androidIdComesFromSecureSettings() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", uniqueId.getAndroidID(app));
		// A null context gives null rather than an exception.
		assertNull(uniqueId.getAndroidID(null));
	}

	@Test
	public void pseudoIdTakesOneDigitFromEachBuildFieldLength() {
		final String[] fields = {"BOARD", "BRAND", "CPU_ABI", "DEVICE", "DISPLAY", "HOST", "ID", "MANUFACTURER",
				"MODEL", "PRODUCT", "TAGS", "TYPE", "USER"};
		// Field i gets a string of i+1 characters, so BOARD has length 1 and USER length 13.
		for (int i = 0; i < fields.length; i++) {
			ReflectionHelpers.setStaticField(Build.class, fields[i], "x".repeat(i + 1));
		}
		// A null MODEL contributes the digit 0.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", null);
		// Expected: the prefix 35, then the last digit of each length. BOARD through MANUFACTURER
		// give 1 to 8, the null MODEL gives 0, and PRODUCT through USER, with lengths 10 to 13,
		// give 0123.
		assertEquals("35" + "12345678" + "0" + "0123", uniqueId.getPesudoUniqueID());
	}

	@Test
	public void uniqueIdIsTheMd5OfPseudoIdAndImeiWhereThePhoneStateIsGranted() throws Exception {
		final ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		telephony.setDeviceId(IMEI);
		telephony.setReadPhoneStatePermission(false);
		assertNull(uniqueId.getIMEI(app));
		// Without the permission the IMEI is null, and it is appended as the text null before
		// hashing.
		assertEquals(md5(uniqueId.getPesudoUniqueID() + "null"), uniqueId.getUniqueID(app));

		telephony.setReadPhoneStatePermission(true);
		assertEquals(IMEI, uniqueId.getIMEI(app));
		final String id = uniqueId.getUniqueID(app);
		// The id is 32 upper-case hex digits.
		assertTrue(id, id.matches("[0-9A-F]{32}"));
		assertEquals(md5(uniqueId.getPesudoUniqueID() + IMEI), id);
	}

	private static String md5(String text) throws Exception {
		final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// %032X pads to 32 upper-case hex digits and keeps the leading zeros that BigInteger would
		// drop.
		return String.format("%032X", new BigInteger(1, digest));
	}
}

/*
 * Builds device identifiers: the telephony device id, the ANDROID_ID setting, and a pseudo id made
 * from the lengths of Build fields. getUniqueID joins the pseudo id with the device id and hashes
 * the text with MD5 into uppercase hex. The hash therefore changes whenever the device id becomes
 * readable or unreadable.
 */
package com.t4f.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UniqueId {

	/**
	 * Null where the system refuses the device id: without READ_PHONE_STATE, and from Android 10
	 * for ordinary apps, getDeviceId throws a SecurityException.
	 */
	public String getIMEI(Context context) {
		try {
			final TelephonyManager telephonyManager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager == null ? null : telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getAndroidID(Context context) {
		return context == null ? null : Settings.Secure
				.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取Android设备的一个伪唯一ID。
	 */
	public String getPesudoUniqueID() {
		// The result is "35" followed by one digit per Build field, that field's length modulo 10,
		// so it is 15 characters long; for example, a BRAND of "google", six letters, adds the
		// digit 6. A null field counts as length 0.
		final StringBuilder builder = new StringBuilder("35");

		// We make this longer by adding on lots of digits that we could get
		// from the phone.

		builder.append(textLength(Build.BOARD) % 10);
		builder.append(textLength(Build.BRAND) % 10);
		builder.append(textLength(Build.CPU_ABI) % 10);
		builder.append(textLength(Build.DEVICE) % 10);
		builder.append(textLength(Build.DISPLAY) % 10);
		builder.append(textLength(Build.HOST) % 10);
		builder.append(textLength(Build.ID) % 10);
		builder.append(textLength(Build.MANUFACTURER) % 10);
		builder.append(textLength(Build.MODEL) % 10);
		builder.append(textLength(Build.PRODUCT) % 10);
		builder.append(textLength(Build.TAGS) % 10);
		builder.append(textLength(Build.TYPE) % 10);
		builder.append(textLength(Build.USER) % 10);
		return builder.toString();
	}

	private int textLength(String text) {
		return text == null ? 0 : text.length();
	}

	public String getUniqueID(Context context) {
		// 将产品的相关信息拼接起来，再进行MD5编码
		String str = getPesudoUniqueID() + getIMEI(context);

		MessageDigest digest = null;

		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		digest.update(str.getBytes(), 0, str.length());

		byte[] digestBytes = digest.digest();

		str = "";
		for (int i = 0; i < digestBytes.length; ++i) {
			// Masking turns the signed byte into 0 to 255, and values up to 0xF get a leading zero
			// so that each byte gives two digits. For example, 0x0A becomes "0a"; the 16-byte MD5
			// digest yields 32 characters, which are upper-cased at the end.
			int abyte = digestBytes[i] & 0xFF;
			if (abyte <= 0xF) {
				str += "0";
			}
			str += Integer.toHexString(abyte);
		}
		return str.toUpperCase();
	}
}

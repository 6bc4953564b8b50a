/*
 * Checks access keys in two forms. A key starting with "server" must match an MD5 hex digest built
 * from the local host name. Any other key must match a base-36 MD5 string built from the current
 * month, year and a fixed salt. main runs a single check.
 */
package org.talberio.studio.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class KeyVerifier {

	private static final String salt = "SALT_PLACEHOLDER";
	
	/**
	 * key must be non-null. A server key fails when it does not match or the host cannot be
	 * resolved, and a mismatch prints the host name to stderr.
	 */
	public static boolean isValid(String key) {
		if (key.startsWith("server")) {
			InetAddress addr;
			try {
				addr = InetAddress.getLocalHost();
				String host = addr.getHostName();
				if (key.equals("server" + getMD5_2("ga" + host)))
					return true;
				else {
					System.err.println("your host is " + host);
					return false;
				}
			} catch (UnknownHostException e) {
				return false;
			}
		} else {
			GregorianCalendar cal = new GregorianCalendar();
			// Calendar months start at 0, hence the +1. Month and year are added as ints before
			// the salt is appended, so March 2024 gives 2027 followed by the salt.
			int month = cal.get(Calendar.MONTH) + 1;
			int year = cal.get(Calendar.YEAR);
			if (key.equals(getMD5(month + year + salt))) {
				return true;
			}
		}
		return false;
	}

	private static String getMD5(String in) {
		MessageDigest digester = null;
		byte[] result = in.getBytes();
		try {
			digester = MessageDigest.getInstance("MD5");
			result = digester.digest(result);
		} catch (NoSuchAlgorithmException e) {
		}
		// Each signed byte is written in base 36 without padding, so -5 gives "-5" and 40 gives
		// "14".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			sb.append(Integer.toString(new Byte(result[i]).intValue(), 36));
		}
		return sb.toString();
	}

	private static String getMD5_2(String in) {
		String result = "";
		try {
			byte[] bytesOfMessage = in.getBytes("8859_1");
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytesOfMessage);
			byte[] digest = md.digest();
			for (byte b : digest) {
				// Hex digits are not zero-padded, so byte 0x0A adds just "a".
				result += Integer.toHexString(b & 0xFF);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void main(String[] args) {
		System.out.println(isValid(""));
		generateKeys();

	}

	private static void generateKeys() {
	}

}

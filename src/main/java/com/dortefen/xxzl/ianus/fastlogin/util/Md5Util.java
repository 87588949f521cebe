/*
 * Computes MD5 digests as lowercase hex, each byte zero-padded to two digits so a 16-byte digest
 * gives 32 characters; a digest failure is printed and returns an empty string.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import java.security.MessageDigest;

public class Md5Util {
	
	public static String md5(byte[] data){
		MessageDigest mDigest;
		try {
			mDigest = MessageDigest.getInstance("MD5");
			mDigest.reset();
			mDigest.update(data);
			return toHex(mDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (byte b : bytes) {
			int i = b & 0xFF;
			if (i < 0x10) {
				sb.append(0);
			}
			sb.append(Integer.toHexString(i));
		}
		return sb.toString();
	}
}

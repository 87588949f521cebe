/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the IV held in
 * initVector and a key supplied by the caller, and carries ciphertext as uppercase hex text.
 * getEncryptResult runs doAES on the UTF-8 bytes of the text and hex-encodes the result;
 * getDecryptResult hex-decodes its input inside doAES and turns the plain bytes back into a String
 * with the platform default charset.
 */
package com.dortefen.magicalinsurance.biz_common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	private static final String KEY_ALGORITHM ="AES";
	//偏移量（CBC中使用）
	static String initVector="kUs7PF3m8NfVDEOa";
	/**
	 * 加解密算法/工作模式/填充方式：AES加密算法，CBC工作模式，PKCS5Padding 填充方式
	 */
	private static final String ADLG_TRANSFORMATION="AES/CBC/PKCS5Padding";


	/**
	 * 开始AES加解密，mode:1表示加密，2表示解密；加密时源字符串按utf-8取字节，解密时源字符串按十六进制解析为字节数组
	 * */
	public static byte[] doAES(String src, String key, int mode, boolean utf8){
		try {
			// Cipher.ENCRYPT_MODE is 1; any other mode takes the hex path, so decrypt input must
			// be hex text such as parseByte2HexStr produces.
			byte[] buff = mode == Cipher.ENCRYPT_MODE ? src.getBytes("utf-8") : parseHexStr2Byte(src);  ;
			IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
			// The UTF-8 bytes of the key are the raw AES key, so they must be 16, 24 or 32 bytes
			// long or init fails; every failure here is rethrown unchecked.
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("utf-8"), KEY_ALGORITHM);
			Cipher cipher = Cipher.getInstance(ADLG_TRANSFORMATION);
			cipher.init(mode, skeySpec,iv);
			return cipher.doFinal(buff);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	/**
	 * 字节数组转化为十六进制字符串
	 * */
	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF keeps negative bytes positive: byte -1 gives 255, hex "ff",
			// appended as "FF"; byte 10 gives "a", padded to "0A".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转化为字节数组
	 * */
	public static byte[] parseHexStr2Byte(String hexStr) {
		try {
			if (hexStr.length() < 1)
				return null;
			byte[] result = new byte[hexStr.length() / 2];
			for (int i = 0; i < hexStr.length() / 2; i++) {
				int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1),
						16);
				int low = Integer.parseInt(
						hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
				result[i] = (byte) (high * 16 + low);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取加密后的字符串
	 * */
	public static String getEncryptResult(String src, String key) {
		byte[] buff = doAES(src, key, Cipher.ENCRYPT_MODE, false);
		return parseByte2HexStr(buff);
	}
	
	/**
	 * 获取解密后的源字符串
	 * */
	public static String getDecryptResult(String src, String key) {
		byte[] buff = doAES(src, key, Cipher.DECRYPT_MODE, false);
		return new String(buff);
	}
}

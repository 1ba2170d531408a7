/*
 * Produces uppercase hexadecimal digests: md5 hashes a string in memory, sha1 streams a file
 * through SHA-1 in 10 MiB chunks, and both format the raw bytes through toHexString. Failures are
 * printed and replaced by fixed placeholder strings instead of being thrown.
 */
package com.cyratia.stock.master.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String md5(String string) {
		String stringReturn = "000000000000";
		MessageDigest theMD5;
		try {
			theMD5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so that charset decides which bytes
			// are hashed.
			theMD5.update(string.getBytes());
			byte[] digestMD5 = theMD5.digest();
			stringReturn = toHexString(digestMD5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return stringReturn;
	}

	/**
	 * 大文件分片读取 SHA1哈希算法，文件打不开时返回 null
	 */
	public static String sha1(File file) {
		String ret;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fin != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("sha-1");
				int len;
				// 分片读取，每片10M
				int bufferSize = 10 * 1024 * 1024;
				byte[] buffer = new byte[bufferSize];
				// Stops when read returns -1 at end of file; only len bytes are hashed, because
				// the last chunk seldom fills the buffer.
				while ((len = fin.read(buffer)) > 0) {
					md.update(buffer, 0, len);
				}
				ret = toHexString(md.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				ret = "000000000000000000000000000000000000";
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ret = "000000000000000000000000000000000000";
			} catch (IOException e) {
				e.printStackTrace();
				ret = "000000000000000000000000000000000000";
			} finally {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			ret = null;
		}
		return ret;
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xf0 drops sign extension: byte 0xAB (-85) gives 'A' then 'B', so each
			// byte becomes exactly two characters.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
}

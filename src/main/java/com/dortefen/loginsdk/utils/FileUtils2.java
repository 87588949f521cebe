/*
 * Small file helpers that work on a directory path plus a file name: delete one file, append a
 * string to a file, and read a file back as UTF-8 text. Errors while writing or reading are logged
 * and reported as null. A missing file is reported as false by deleteFile and as the empty string
 * by readFile.
 */
package com.dortefen.loginsdk.utils;

import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件读写操作工具
 */
public class FileUtils2 {
	private static final String TAG = "d";

	/**
	 * Returns true only when the path names an existing regular file that delete removed; a
	 * missing file or a directory gives false.
	 */
	public static boolean deleteFile(String filePath, String fileName) {
		File f = new File(filePath, fileName);
		if (f.exists() && f.isFile()) {
			if (!f.delete()) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 写数据到本地磁盘
	 * 
	 * @param content
	 *            写入的内容
	 */
	public static String writeFile(String filePath, String fileName,
			String content) throws IOException {
		// Null or empty content writes nothing and returns null.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		FileWriter fw = null;
		StringBuffer sBuffer = new StringBuffer();
		File filedir = new File(filePath);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		File file = new File(filePath, fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		try {
			// The file is opened in append mode, so each call adds to its end. The returned buffer
			// is never filled, so success gives the empty string.
			fw = new FileWriter(file, true);
			fw.write(content);
			fw.flush();
			return sBuffer.toString();
		} catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
		} finally {
			IoUtils.closeQuietly(fw);
		}
		return null;
	}

	/**
	 * 读取本地磁盘的数据
	 */
	public static String readFile(String filePath, String fileName)
			throws IOException {
		BufferedReader br = null;
		StringBuffer sBuffer = new StringBuffer();
		// A missing file gives the empty string, while a read error after opening gives null.
		if (!new File(filePath, fileName).exists()) {
			return "";
		}
		FileInputStream fis = new FileInputStream(new File(filePath, fileName));
		String content = null;
		InputStreamReader isr = new InputStreamReader(fis, "utf-8");
		try {
			br = new BufferedReader(isr);
			// readLine drops line breaks, so a file holding a, a newline and b comes back as ab.
			while ((content = br.readLine()) != null) {
				sBuffer.append(content);
			}
			return sBuffer.toString();
		} catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
		} finally {
			// Closing the buffered reader also closes the stream reader and file stream beneath
			// it.
			IoUtils.closeQuietly(br);
		}
		return null;
	}
}

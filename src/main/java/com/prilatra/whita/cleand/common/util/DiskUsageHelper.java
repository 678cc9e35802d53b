/*
 * Measures a directory's size in bytes by running du and parsing its first field, and can also
 * read a whole file into a string. getInstance creates the instance lazily and reuses it.
 */
package com.prilatra.whita.cleand.common.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DiskUsageHelper {

	private static DiskUsageHelper instance;
	String key = "acmeutilkit";

	public static DiskUsageHelper getInstance() {
		if (instance == null) {
			instance = new DiskUsageHelper();
		}
		return instance;
	}

	String readFile(String path) {
		return readFileText(path);
	}

	/**
	 * Reads in 1024-byte chunks and decodes all the bytes with the platform default charset. On
	 * IOException it returns the fixed string "a" instead of null.
	 */
	private String readFileText(String path) {
		FileInputStream fileinputstream = null;
		String text = null;
		try {
			fileinputstream = new FileInputStream(new File(path));
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			do {
				int count = fileinputstream.read(buffer);
				if (count == -1) {
					break;
				}
				bytearrayoutputstream.write(buffer, 0, count);
			} while (true);
			bytearrayoutputstream.flush();
			bytearrayoutputstream.close();
			text = bytearrayoutputstream.toString();
		} catch (IOException e) {
			e.printStackTrace();
			text = "a";
		} finally {
			if (fileinputstream != null) {
				try {
					fileinputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return text;
	}

	// Returns the size in kilobytes reported by "du".
	private long runDuCommand(String path) {
		long size = 0l;
		Process process;
		try {
			// du -k -s prints one line such as "1234\t/data/x", and splitting on the tab gives
			// "1234" as the kilobyte count.
			process = Runtime.getRuntime().exec(new String[]{"du", "-k", "-s", path});
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			InputStream inputstream = process.getInputStream();
			int count;
			for (byte[] buffer = new byte[1024]; (count = inputstream.read(buffer)) != -1; bytearrayoutputstream.write(buffer, 0, count))
				;
			bytearrayoutputstream.flush();
			process.destroy();
			String output = new String(bytearrayoutputstream.toByteArray());
			// Empty output, like an IOException, leaves the result at 0.
			if (!TextUtils.isEmpty(output)) {
				String fields[] = output.split("\t");
				if (fields != null) {
					if (fields.length > 0) {
						return Long.parseLong(fields[0]);
					}
				}
			}
		} catch (IOException e) {

		}
		return size;

	}

	/**
	 * Converts du's kilobytes to bytes, so 1234 becomes 1,263,616. A NumberFormatException from
	 * parsing is caught here before size is assigned, so the result is 0. Being synchronized, it
	 * runs du for one caller at a time.
	 */
	public synchronized long getDirectorySize(String path) {
		long size = 0;
		try {
			 size = runDuCommand(path);
			 size*=1024;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return size;
	}

}

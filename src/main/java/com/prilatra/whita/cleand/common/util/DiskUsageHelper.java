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

	String readFile(String s) {
		return readFileText(s);
	}

	/**
	 * Decodes with the platform default charset and returns "a" when the file cannot be read.
	 */
	private String readFileText(String s) {
		FileInputStream fileinputstream = null;
		String s1 = null;
		try {
			fileinputstream = new FileInputStream(new File(s));
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			byte abyte0[] = new byte[1024];
			do {
				int i = fileinputstream.read(abyte0);
				if (i == -1) {
					break;
				}
				bytearrayoutputstream.write(abyte0, 0, i);
			} while (true);
			bytearrayoutputstream.flush();
			bytearrayoutputstream.close();
			s1 = bytearrayoutputstream.toString();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			s1 = "a";
		} finally {
			if (fileinputstream != null) {
				try {
					fileinputstream.close();
				} catch (IOException ioexception1) {
					ioexception1.printStackTrace();
				}
			}
		}
		return s1;
	}

	// Returns the size in kilobytes reported by "du".
	private long runDuCommand(String path) {
		long l = 0l;
		Process process;
		try {
			// Output looks like "20\t/some/path". Only the text before the first tab is parsed,
			// giving 20.
			process = Runtime.getRuntime().exec(new String[]{"du", "-k", "-s", path});
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			InputStream inputstream = process.getInputStream();
			int i;
			for (byte[] abyte = new byte[1024]; (i = inputstream.read(abyte)) != -1; bytearrayoutputstream.write(abyte, 0, i))
				;
			bytearrayoutputstream.flush();
			process.destroy();
			String s = new String(bytearrayoutputstream.toByteArray());
			if (!TextUtils.isEmpty(s)) {
				String as[] = s.split("\t");
				if (as != null) {
					if (as.length > 0) {
						// Output without a tab keeps its trailing newline and fails to parse. That
						// NumberFormatException reaches getDirectorySize, which returns 0.
						return Long.parseLong(as[0]);
					}
				}
			}
		} catch (IOException e) {

		}
		return l;

	}

	/**
	 * Synchronized, so only one du process runs at a time. Kilobytes become bytes: 20 becomes
	 * 20480.
	 */
	public synchronized long getDirectorySize(String s) {
		long size = 0;
		try {
			 size = runDuCommand(s);
			 size*=1024;

		} catch (Exception h) {

			h.printStackTrace();
		}
		return size;
	}

}

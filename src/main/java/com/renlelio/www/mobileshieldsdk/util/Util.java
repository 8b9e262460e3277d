/*
 * Reads a whole file into a byte array.
 */
package com.renlelio.www.mobileshieldsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class Util {
	/**
	 * Copies in 1024-byte chunks until read returns -1; the finally block closes the stream even
	 * when a read throws.
	 */
	public static byte[] File2Bytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

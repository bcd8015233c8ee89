/*
 * Reads an input stream to its end in 4 KB chunks, closes it, and decodes the bytes as UTF-8; an
 * empty stream gives an empty string.
 */
package com.ck.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {
	/**
	 * 将整个输入流读成UTF-8字符串
	 */
	public static String readStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}

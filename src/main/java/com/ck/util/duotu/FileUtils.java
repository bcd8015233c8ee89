/*
 * Saves bitmaps as JPEG files at quality 90 in the app's cache folder on external storage. SDPATH,
 * the folder path, is computed once when the class loads.
 */
package com.ck.util.duotu;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ck.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + Constant.CACHE_DIR + "/";

	/**
	 * 将图片保存为 SDPATH/picName.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		// Creates the folder if it is missing; a file with the same name is overwritten.
		new File(SDPATH).mkdirs();
		FileOutputStream out = new FileOutputStream(SDPATH + picName + ".JPEG");
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}

/*
 * Static, so the picked images outlive the screen that fills them; SelectPhotoPicActivity appends
 * to both lists at once to keep their indices matched.
 */
package com.ck.util.duotu;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时选中的图片：drr为保存后的路径，bmp为图片
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}

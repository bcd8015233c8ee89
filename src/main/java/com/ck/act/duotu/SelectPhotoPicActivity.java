/*
 * First step of a post. The user picks images one at a time from the system picker; each is saved
 * as a JPEG in the cache folder, shown as a 200×200 thumbnail, and its path and bitmap are
 * appended to Bimp's static lists. Because those lists are static, they are still filled when the
 * post or crowdfunding form opened from here runs.
 */
package com.ck.act.duotu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ck.R;
import com.ck.act.BaseCtl;
import com.ck.util.ActivityManager;
import com.ck.util.duotu.Bimp;
import com.ck.util.duotu.FileUtils;

import java.io.InputStream;

/**
 * 发帖：选择图片后发布活动或发起众筹
 */
public class SelectPhotoPicActivity extends BaseCtl implements View.OnClickListener {
	private static final int PICK = 1;
	private LinearLayout photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_selectphoto);
		ActivityManager.getInstance().pushActivity(this);
		// Clears what an earlier visit picked, so the selection starts empty each time this screen
		// is created.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		photos = (LinearLayout) findViewById(R.id.photos);
		int[] ids = { R.id.pick, R.id.fabu_note, R.id.fabu_zc, R.id.go_back };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK);
			break;
		case R.id.fabu_note:
			startActivity(new Intent(this, FabuNoteActivity.class));
			break;
		case R.id.fabu_zc:
			startActivity(new Intent(this, FabuZhongChouActivity.class));
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies to other requests, a cancelled picker, or a reply with no intent are ignored.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		Uri uri = data.getData();
		String name = uri.getLastPathSegment();
		// Drops only the last extension: "a.b.png" becomes "a.b", and a segment with no dot is
		// kept whole.
		if (name.contains(".")) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			FileUtils.saveBitmap(bitmap, name);
			// The path is built the same way saveBitmap names the file. It is added together with
			// the bitmap, so index i of drr and index i of bmp refer to the same image. If reading
			// or saving throws first, neither list changes.
			Bimp.drr.add(FileUtils.SDPATH + name + ".JPEG");
			Bimp.bmp.add(bitmap);
			ImageView image = new ImageView(this);
			image.setImageBitmap(bitmap);
			photos.addView(image, new LinearLayout.LayoutParams(200, 200));
		} catch (Exception e) {
			DisplayToast("图片读取失败");
			e.printStackTrace();
		}
	}
}

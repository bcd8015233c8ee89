/*
 * Hosts the home screen: a WebView page whose scripts call back through js to open an activity
 * detail, a category list, a user's note page or the article list, plus a row of image tabs routed
 * through onClick. On creation it pushes itself onto the shared ActivityManager and then passes
 * its own class to popOtherActivity. The back key needs two presses within two seconds before
 * popAllActivity is called.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ck.R;
import com.ck.util.ActivityManager;

// 首页
public class IndexViewActivity extends BaseCtl implements OnClickListener {
	public static final String PATH = "http://www.shop.example/index/index";
	private ActivityManager am;
	/**
	 * Time of the last back press that showed the exit hint. Because it starts at 0, the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_index);
		startWhiteDialog();
		am = ActivityManager.getInstance();
		am.pushActivity(this);
		am.popOtherActivity(this.getClass());
		ImageView index = (ImageView) findViewById(R.id.index);
		index.setOnClickListener(this);
		ImageView bbs = (ImageView) findViewById(R.id.bbs);
		bbs.setOnClickListener(this);
		ImageView photo = (ImageView) findViewById(R.id.photo);
		photo.setOnClickListener(this);
		ImageView note = (ImageView) findViewById(R.id.note);
		note.setOnClickListener(this);
		ImageView user = (ImageView) findViewById(R.id.user);
		user.setOnClickListener(this);
		ImageView search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		WebView wv = (WebView) findViewById(R.id.wv);
		String url = "http://www.shop.example/indexPage";
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.getSettings().setJavaScriptEnabled(true);
	}

	@JavascriptInterface
	public void tz(int id) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(IndexViewActivity.this, HdInfoActivity.class);
		IndexViewActivity.this.startActivity(intent);
	}

	@JavascriptInterface
	public void toType(int id, String name) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		// Passes both the category id and its display name as extras.
		intent.setClass(IndexViewActivity.this, CategoryListctivity.class);
		IndexViewActivity.this.startActivity(intent);
	}
	@JavascriptInterface
	public void toDianPuPage(int uid){
		Intent intent = new Intent();
		intent.putExtra("id", uid);
		intent.setClass(IndexViewActivity.this, UserNoteActivity.class);
		IndexViewActivity.this.startActivity(intent);
	}
	@JavascriptInterface
	public void toXiaoXi() {
		Intent intent = new Intent();
		intent.setClass(IndexViewActivity.this, ArticleListActivity.class);
		this.startActivity(intent);
	}

	// 退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at time t shows the hint and stores t. A second press at t+1500 ms
			// exits, while one at t+2500 ms shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				am.popAllActivity();
			}
			// Consumes the back key in both branches, so the default back handling never finishes
			// this screen by itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tab except search calls an inherited navigation helper; search opens
		// TFSearchActivity directly.
		case R.id.index:
			toIndexPage();
			break;
		case R.id.bbs:
			toInterestPage();
			break;
		case R.id.photo:
			toFaBuPage();
			break;
		case R.id.note:
			toNoteListPage();
			break;
		case R.id.user:
			toUserCenterPage();
			break;
		case R.id.search:
			Intent in = new Intent();
			in.setClass(IndexViewActivity.this, TFSearchActivity.class);
			this.startActivity(in);
			break;
		}
	}
}

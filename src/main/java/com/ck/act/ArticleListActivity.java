/*
 * Shows the server's article list (type=1) in a WebView with the bottom navigation bar, and
 * registers itself with the shared ActivityManager. The activity is exposed to page script as
 * "js", so besides BaseCtl's interface methods the page can call toAreticleEdit to open
 * ArticleEditActivity for a chosen article. Link handling matches the other WebView screens:
 * own-host http(s) links load in place, and all others go to an external viewer.
 */
package com.ck.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ck.R;
import com.ck.util.ActivityManager;

public class ArticleListActivity extends BaseCtl implements View.OnClickListener{

	private ActivityManager am;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_xiaoxi);
		am = ActivityManager.getInstance();
		// Pushed onto the ActivityManager on creation; nothing in this class removes it again.
		am.pushActivity(this);
		WebView wv = (WebView) findViewById(R.id.wv);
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
		String url = "http://www.shop.example/article/list?type=1";
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			// Always returns true, so every link is handled here rather than by the WebView's
			// default navigation.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (isOwnPage(uri)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}
		});
	}
	private boolean isOwnPage(Uri uri) {
		String scheme = uri.getScheme();
		return ("http".equals(scheme) || "https".equals(scheme))
				&& "www.shop.example".equals(uri.getHost());
	}
	/**
	 * Called from page script. The id string is passed through unchanged as the "id" extra, which
	 * ArticleEditActivity reads with getStringExtra, so it has to stay a String.
	 */
	@JavascriptInterface
	public void toAreticleEdit(String id){
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(this, ArticleEditActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index:
			this.toIndexPage();
			break;
		case R.id.bbs:
			this.toInterestPage();
			break;
		case R.id.photo:
			this.toFaBuPage();
			break;
		case R.id.note:
			this.toNoteListPage();
			break;
		case R.id.user:
			this.toUserCenterPage();
			break;
		default:
			break;
		}
	}
}

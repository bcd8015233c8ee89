/*
 * Shows the server's article edit page for one article in a WebView with a bottom navigation bar.
 * onCreate reads the "id" extra, wires the six image buttons to this activity's onClick, and loads
 * the edit URL with JavaScript enabled. The activity is exposed to the page as "js", so the page
 * can call the @JavascriptInterface methods inherited from BaseCtl. Link taps go through
 * shouldOverrideUrlLoading, which keeps pages on the own host inside the WebView and hands every
 * other URL to an external viewer.
 */
package com.ck.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ck.R;

public class ArticleEditActivity extends BaseCtl implements View.OnClickListener {
	private String aid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_articleedit);
		WebView wv = (WebView) findViewById(R.id.wv);
		// A null extra becomes "0", so the URL below always ends with an id value, e.g.
		// "...edit?id=0" when the caller passes none.
		aid = getIntent().getStringExtra("id");
		if(aid == null)
			aid = "0";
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
		
		ImageView go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		
		String url = "http://www.shop.example/article/edit?id="+aid;
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			// Returning true in every branch means the WebView never navigates on its own: the URL
			// is either loaded again here or sent out of the app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (isOwnPage(uri)) {
					view.loadUrl(url);
				} else {
					try {
						// If no app can handle the URI, the exception is swallowed and the tap
						// does nothing.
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
	@Override
	public void onClick(View v) {
		// Dispatches by view id; go_back finishes this activity, and the other buttons call the
		// BaseCtl navigation helpers.
		switch (v.getId()) {
		case R.id.go_back:
			this.goBack();
			break;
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

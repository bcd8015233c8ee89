/*
 * Shows a server category or search-results page in a WebView, chosen by the "id", "value" and
 * "name" intent extras. A positive id selects a category and titles the header with the given
 * name; otherwise the header shows a fixed search title. Page script reaches the activity as "js"
 * and can open the order screen through tojiesuan, which checks the stored login first and routes
 * to LoginActivity when it is absent. The white dialog shown at start stays up until page script
 * calls stopDialogByWhite.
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
import android.widget.TextView;

import com.ck.R;
import com.ck.util.ActivityManager;

public class CategoryListctivity extends BaseCtl implements View.OnClickListener {
	private ActivityManager am;
	private WebView wv;
	private int nid;
	private String search;
	private String typeName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_zhouchou);
		// Started before the layout is set; it is dismissed only through the inherited
		// stopDialogByWhite, called from page script.
		this.startWhiteDialog();
		Intent intent = getIntent();
		// A missing "id" extra gives 0, which selects the search branch below.
		nid = intent.getIntExtra("id", 0);
		search = intent.getStringExtra("value");
		typeName = intent.getStringExtra("name");
		am = ActivityManager.getInstance();
		am.pushActivity(this);
		wv = (WebView) findViewById(R.id.wv);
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
		
		ImageView searchbutton = (ImageView) findViewById(R.id.search);
		searchbutton.setOnClickListener(this);
		TextView order_type = (TextView) findViewById(R.id.order_type);
		// For example, id 5 shows the passed name, while id 0 or a negative id shows the search
		// title.
		if (nid > 0) {
			order_type.setText(this.typeName);
		} else {
			order_type.setText("搜索");
		}
		wv.getSettings().setJavaScriptEnabled(true);
		// Examples: id 5 with no value gives ".../typePage?type=5"; id 0 with value "tea" gives
		// ".../typePage?type=0&search=tea". The search text is appended as given.
		String url = "http://www.shop.example/" + "typePage?type=" + nid;
		if(search != null){
			url = url+"&search="+search;
		}
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			// Every link is claimed here; only own-host http(s) pages load in this WebView.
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

	@JavascriptInterface
	public void tojiesuan(int id) {
		if (this.verify()) {
			Intent intent = new Intent(this, OrderShowActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		} else {
			this.DisplayToast("请登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	@JavascriptInterface
	public void toLogin(){
		this.DisplayToast("请登录");
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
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
		// The search button opens TFSearchActivity without finishing this screen.
		case R.id.search:
			Intent intent = new Intent();
			intent.setClass(this, TFSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

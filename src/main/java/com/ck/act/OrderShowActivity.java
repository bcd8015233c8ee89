/*
 * Shows the settlement page for the "id" extra in a WebView and hands payment requests from the
 * page to ToPayActivity. As in onCreate, verify() runs before the URL is built so the inherited
 * tid can be appended. The activity is pushed to the ActivityManager singleton, and page script
 * reaches toPay through the "js" interface.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ck.R;
import com.ck.util.ActivityManager;
import com.ck.util.pay.ToPayActivity;

public class OrderShowActivity extends BaseCtl {

	private WebView wv;
	private ImageView go_back;

	private int hid;
	
	private ActivityManager am;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ck_ordershow);

		Intent intent = this.getIntent();
		verify();
		// With no "id" extra, hid is 0 and the page is still requested with hid=0.
		hid = intent.getIntExtra("id", 0);
		String url = "http://www.toyshop.example/jiesuan?hid=" + hid + "&tid="
				+ tid;
		am = ActivityManager.getInstance();
		am.pushActivity(this);
		wv = (WebView) this.findViewById(R.id.wv);
		go_back = (ImageView) this.findViewById(R.id.go_back);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The boolean from openOwnPage decides whether the WebView loads the link itself.
				return openOwnPage(view, url, "www.toyshop.example");
			}
		});
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderShowActivity.this.finish();
			}
		});
	}

	/**
	 * finish() runs first but takes effect later, so the extras are still filled and ToPayActivity
	 * opens in place of this screen.
	 */
	@JavascriptInterface
	public void toPay(double price, String ms, String hdname,
			int orderId) {

		Intent intent = new Intent();
		finish();
		intent.putExtra("price", price);
		intent.putExtra("ms", ms);
		intent.putExtra("hdname", hdname);
		intent.putExtra("orderId", orderId);
		intent.setClass(OrderShowActivity.this, ToPayActivity.class);
		startActivity(intent);
	}

}

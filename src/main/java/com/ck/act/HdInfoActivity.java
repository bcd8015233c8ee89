/*
 * Shows the detail page of one activity, chosen by the id intent extra, in a WebView, and bridges
 * that page to native actions. Page scripts call back through the js interface to set the share
 * title and picture, report the join state, open a user's note page, share, or close the screen.
 * These callbacks do not arrive on the UI thread, so setBuyType stores hd_state and posts a marker
 * message to mHandler, which then swaps the zc image. The zc button checks hd_state before opening
 * OrderShowActivity. The fabiao button posts the huifu text from a worker thread, and the reply
 * also lands in mHandler.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ck.R;
import com.ck.util.ActivityManager;
import com.ck.util.Constant;
import com.ck.util.InputStreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

//浏览活动详情页
public class HdInfoActivity extends BaseCtl {
	public static final String PATH = "http://www.shop.example/note/info";
	private ImageView fabiao, zc;
	private EditText huifu;
	/**
	 * Activity id taken from the launching intent's id extra, or 0 when that extra is absent; it
	 * goes into the page URL, the order intent, the comment post and the share link.
	 */
	private int nid;
	private ActivityManager am;
	/**
	 * Join state last reported by the page through setBuyType. It stays 0 until the page reports,
	 * and the zc click compares it against Constant.HD_STATE_ZZBM.
	 */
	private int hd_state = 0;
	/**
	 * Set by setShareParms from the page; toShare reads them, so sharing before the page calls
	 * setShareParms passes null title and picture.
	 */
	private String sharePic, shareTitle;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_hdinfo);
		verify();
		startWhiteDialog();
		fabiao = (ImageView) findViewById(R.id.fabiao);
		zc = (ImageView) findViewById(R.id.zc);
		huifu = (EditText) findViewById(R.id.huifu);
		am = ActivityManager.getInstance();
		am.pushActivity(this);
		Intent intent = getIntent();
		nid = intent.getIntExtra("id", 0);
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		// tid is an inherited field and is concatenated as-is, so with no login the query carries
		// tid=null or an empty tid.
		String url = "http://www.shop.example/HdInfo?id=" + nid + "&tid=" + tid;
		// Registers this activity under the name js, so page scripts can call the
		// @JavascriptInterface methods below.
		wv.addJavascriptInterface(this, "js");
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openOwnPage(view, url, "www.shop.example");
			}
		});
		zc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A null or empty tid counts as logged out and sends the user to LoginActivity
				// instead.
				if (tid != null && !tid.equals("")) {
					if (hd_state == Constant.HD_STATE_ZZBM) {
						Intent intent = new Intent(HdInfoActivity.this, OrderShowActivity.class);
						intent.putExtra("id", nid);
						startActivity(intent);
					} else {
						DisplayToast("你不能参加此活动！");
					}
				} else {
					DisplayToast("请登录");
					Intent intent = new Intent(HdInfoActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		fabiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tid == null || tid.equals("")) {
					DisplayToast("请登录后评论");
					Intent intent = new Intent(HdInfoActivity.this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				if ("".equals(huifu.getText().toString())) {
					DisplayToast("评论不能为空!");
					return;
				}
				// The post runs off the UI thread. Every outcome ends in exactly one message to
				// mHandler: a data bundle on a non-empty 200 reply, otherwise an empty message.
				new Thread() {
					public void run() {
						try {
							HttpClient client = new DefaultHttpClient();
							HttpPost httpPost = new HttpPost("http://www.shop.example/detailHuifu");
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();
							nvps.add(new BasicNameValuePair("tid", tid + ""));
							nvps.add(new BasicNameValuePair("nid", nid + ""));
							nvps.add(new BasicNameValuePair("content", huifu.getText().toString()));
							httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
							HttpResponse httpResponse = client.execute(httpPost);
							if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								InputStream is = httpResponse.getEntity().getContent();
								try {
									String result = InputStreamUtils.readStreamToString(is);
									if (result != null && !result.equals("")) {
										Message msg = mHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("result", result);
										msg.setData(b);
										mHandler.sendMessage(msg);
										// Returning here skips the fallback empty message below,
										// so the handler is not called twice for one post.
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached on a non-200 status, an empty body or any exception. The empty
						// message carries no result, so mHandler reads an empty string and shows
						// the system-error toast when JSON parsing fails.
						mHandler.sendEmptyMessage(0);
					};
				}.start();
			}
		});
	}

	@JavascriptInterface
	public void toShare() {
		String url = "http://www.shop.example/shareHdInfo?id=" + nid;
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(shareTitle);
		oks.setTitleUrl(url);
		oks.setText(this.getString(R.string.shareText));
		oks.setImageUrl(sharePic);
		oks.setUrl(url);
		oks.setComment(this.getString(R.string.shareText));
		oks.setSite(shareTitle);
		oks.setSiteUrl(url);
		oks.show(this);
	}

	@JavascriptInterface
	public void goback() {
		this.finish();
	}

	@JavascriptInterface
	public void setShareParms(String title, String pic) {
		shareTitle = title;
		// pic is joined directly onto Constant.IMG_PATH with no separator added.
		sharePic = Constant.IMG_PATH + pic;
	}

	@JavascriptInterface
	public void toDianPu(int id) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(HdInfoActivity.this, UserNoteActivity.class);
		this.startActivity(intent);
	}

	@JavascriptInterface
	public void setBuyType(int id) {
		// This runs on the page's script thread, so the image change is not done here; it is
		// posted to mHandler with the marker result hd_state.
		hd_state = id;
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("result", "hd_state");
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Built with the default constructor during activity creation, so it runs on the main looper
	 * and may touch views. A bundle holding the literal hd_state refreshes the zc image; any other
	 * result is parsed as the comment reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result", "");
			if (result.equals("hd_state")) {
				// A state that matches none of the four constants leaves the current image
				// unchanged.
				if (hd_state == Constant.HD_STATE_YYJS) {
					zc.setImageResource(R.drawable.end);
				} else if (hd_state == Constant.HD_STATE_ZZBM) {
					zc.setImageResource(R.drawable.chanjia);
				} else if (hd_state == Constant.HD_STATE_BMJZ) {
					zc.setImageResource(R.drawable.jiezhi);
				} else if (hd_state == Constant.HD_STATE_YCJ) {
					zc.setImageResource(R.drawable.yjc1);
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// A reply code of 3 relaunches this screen with its original intent, which
					// reloads the page; any other code shows nothing.
					if (code == 3) {
						Intent intent = getIntent();
						HdInfoActivity.this.finish();
						startActivity(intent);
					}
				} catch (JSONException e) {
					// The empty-result message from a failed post also ends here, because new
					// JSONObject of an empty string throws.
					DisplayToast("系统出错！");
					e.printStackTrace();
				}

			}

		};
	};
}

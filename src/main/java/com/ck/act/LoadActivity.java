/*
 * Splash screen that fetches a list from the server on a worker thread, caches it in
 * SharedPreferences, then moves on to IndexViewActivity. loadData sends exactly one message to
 * mHandler per attempt, either the reply body or the literal error. The handler finishes this
 * screen and opens the index in both cases, so a network failure shows only a toast and never
 * blocks startup.
 */
package com.ck.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ck.R;
import com.ck.util.ActivityManager;
import com.ck.util.InputStreamUtils;

import java.io.IOException;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends BaseCtl {
	public static final String PATH = "http://www.shop.example/ad/list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_load);
		ActivityManager am = ActivityManager.getInstance();
		am.pushActivity(this);
		loadData();
	}

	/**
	 * Posts an empty form with a 5 second connect timeout and a 5 second read timeout.
	 */
	public void loadData() {
		new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(PATH);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
					client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);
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
							} else {
								// Thrown inside the inner try so that its catch reports error; an
								// empty body is handled the same way as a failed request.
								throw new IOException("empty reply");
							}
						} catch (Exception e) {
							Message msg = mHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("result", "error");
							msg.setData(b);
							mHandler.sendMessage(msg);

							e.printStackTrace();
						}
					} else {
						// Thrown outside the inner try, so the outer catch sends the error
						// message. For any one request only one of the two catches runs.
						throw new IOException("HTTP " + httpResponse.getStatusLine().getStatusCode());
					}
				} catch (Exception e) {
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("result", "error");
					msg.setData(b);
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * The default constructor binds to the creating thread's looper, which is the UI thread here,
	 * so the navigation below runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			// loadData always sets result, so it is never null at this point.
			if (!result.equals("error")) {
				JSONArray list = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					list = jsonObject.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An unparsable reply or an empty list leaves any earlier adlist value untouched
				// instead of overwriting it.
				if (list != null && list.length() > 0) {
					SharedPreferences sp = getSharedPreferences("ck_ad", Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					// Stored as the array's JSON text under key adlist in the ck_ad file, so
					// readers must parse it back.
					editor.putString("adlist", list.toString());
					editor.commit();
				}
				try {
					// Waits 2000 ms on this handler's thread before navigating; the error branch
					// skips this wait.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				DisplayToast("请检查你的网络");
			}
			Intent intent = new Intent(LoadActivity.this, IndexViewActivity.class);
			// Finishing before starting the index keeps this screen out of the back stack.
			LoadActivity.this.finish();
			startActivity(intent);
		};
	};
}

/*
 * Edits one free-text profile field chosen by the caller and sends the new text to PATH. The
 * launching Intent supplies params, the form key to post under, title, the field label, and value,
 * the current text; onCreate fills the views from these. The button calls postData, which posts
 * tid plus params=content on a background thread. mHandler receives the single reply message and
 * shows a success or an error toast.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ck.R;
import com.ck.util.InputStreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑
 */
public class UserInfoEditActivity extends BaseCtl {
	public static final String PATH = "http://www.shop.example/updateUserInfo";
	private ImageView go_back;
	private TextView name;
	private TextView titleb;
	private TextView content;
	private Button button;
	private WebView wv;
	private int uid;
	private String value;
	private String title;
	private String params;
	
	/**
	 * Bound to the thread that builds the activity, so the toasts below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// The empty message from a failed request carries no result, so "" reaches the parser,
			// which throws and shows the parse-error toast.
			String result = b.getString("result", "");
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				// Only code 1 counts as success; every other code gets the same error toast, and
				// the screen stays open either way.
				if (code == 1) {
					DisplayToast("修改成功！");
				} else {
					DisplayToast("系统错误！");
				}
			} catch (JSONException e) {
				DisplayToast("系统出错！");
				e.printStackTrace();
			}
			stopWhiteDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ck_userinfoedit);
		if(!verify()){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		Intent intent=this.getIntent();
		title=intent.getStringExtra("title");
		params=intent.getStringExtra("params");
		value=intent.getStringExtra("value");
		titleb=(TextView)this.findViewById(R.id.title);
		// The header is the label with a fixed suffix appended; if the title extra is missing,
		// getStringExtra returns null and the header starts with the text "null".
		titleb.setText(title+"修改");
		
		content=(TextView)this.findViewById(R.id.content);
		content.setText(value);
		name=(TextView)this.findViewById(R.id.name);
		name.setText(title);
		button=(Button)this.findViewById(R.id.dooe);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postData();
			}
		});
		go_back=(ImageView)this.findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void postData() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(PATH);
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("tid", tid));
					// params is the key from the launching Intent, such as "netname" or "qianmin",
					// so this one screen updates whichever field the caller named.
					list.add(new BasicNameValuePair(params,content.getText().toString()));
					httpPost
							.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse httpResponse = client.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream is = httpResponse.getEntity().getContent();
						try {
							String result = InputStreamUtils
									.readStreamToString(is);
							// An empty body, a non-200 status or any exception falls through to
							// the empty message below, so handleMessage runs once per click.
							if (result != null && !result.equals("")) {
								Message msg = mHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("result", result);
								msg.setData(b);
								mHandler.sendMessage(msg);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}

/*
 * Login screen. It checks that both fields are filled, then doLogin runs login on a worker thread,
 * which posts the name and password as a form and hands the reply to mHandler. The handler parses
 * the JSON code. On success it stores the returned tid under key tid in the ck_user preferences,
 * held in the inherited sp field, and replaces this screen with UserCenterActivity. Any request
 * failure reaches the handler as a message with no result and shows a retry toast.
 */
package com.ck.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录view
 */
public class LoginActivity extends BaseCtl {
	public static final String PATH = "http://www.shop.example/login";
	private EditText login_name, login_password;
	private ImageView go_back;
	private Button button;// 登录按钮
	private TextView register;// 注册文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_login);
		ActivityManager am = ActivityManager.getInstance();
		am.pushActivity(this);
		// sp is an inherited field. It must be assigned here, before any login reply arrives,
		// because mHandler writes the tid through it.
		sp = getSharedPreferences("ck_user", Context.MODE_PRIVATE);
		button = (Button) findViewById(R.id.login);
		go_back = (ImageView) findViewById(R.id.go_back);
		login_name = (EditText) findViewById(R.id.name);
		login_password = (EditText) findViewById(R.id.password);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = login_name.getText().toString();
				String password = login_password.getText().toString();
				// The check only rejects an empty string; input made of spaces alone passes.
				if (name == null || name.equals("")) {
					DisplayToast("用户名不能为空");
					return;
				}
				if (password == null || password.equals("")) {
					DisplayToast("密码不能为空");
					return;
				}
				doLogin();
			}
		});
		go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			// A null result means the request failed: an empty message from doLogin or login, or a
			// body that could not be read.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 1) {
						// getString throws JSONException when tid is missing, which ends in the
						// system-error toast.
						String tid = jsonObject.getString("tid");
						if (tid != null && !"".equals(tid)) {
							Editor editor = sp.edit();
							editor.putString("tid", tid);
							// commit writes synchronously, so the tid is saved before
							// UserCenterActivity starts.
							editor.commit();
							Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
							LoginActivity.this.finish();
							startActivity(intent);
						} else {
							DisplayToast("用户名或者密码错误！");
						}
					} else if (code == -1) {
						DisplayToast("系统错误！");
					} else if (code == -2) {
						DisplayToast("用户名或者密码错误！");
					}
				} catch (JSONException e) {
					DisplayToast("系统出错！");
					e.printStackTrace();
				}
			} else {
				DisplayToast("稍后重试！");
			}

		};
	};

	/**
	 * Network calls cannot run on the UI thread, so login runs on a new thread; any exception it
	 * throws becomes an empty message.
	 */
	public void doLogin() {
		new Thread() {
			public void run() {
				try {
					login(login_name.getText().toString(), login_password.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * Uses 5 second connect and read timeouts. Exceptions from execute propagate to the catch in
	 * doLogin.
	 */
	public void login(String name, String password) throws JSONException, ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);
		HttpPost httpPost = new HttpPost(PATH);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", name));
		nvps.add(new BasicNameValuePair("password", password));
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		HttpResponse httpResponse = client.execute(httpPost);
		String result = null;
		Bundle b = new Bundle();
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream is = httpResponse.getEntity().getContent();
			try {
				// If reading fails, result stays null and is still sent, so the handler shows the
				// retry toast.
				result = InputStreamUtils.readStreamToString(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			b.putString("result", result);
			Message msg = mHandler.obtainMessage();
			msg.setData(b);
			mHandler.sendMessage(msg);
		} else {
			// A non-200 status takes the same null-result path as a read failure.
			mHandler.sendEmptyMessage(0);
		}
	}
}

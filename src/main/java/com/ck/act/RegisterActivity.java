/*
 * Registers a new account. The form is checked on the UI thread, the POST runs on a worker thread,
 * and the outcome comes back through mHandler on the main thread. The worker sends either a
 * message carrying the response body under "result" or an empty message on any failure, and the
 * handler tells them apart by whether "result" is null. On success the returned tid is written to
 * the "ck_user" preferences and the user center opens.
 */
package com.ck.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class RegisterActivity extends BaseCtl {
	/**
	 * Receives form-encoded name and password fields.
	 */
	public static final String PATH = "http://www.toyshop.example/user/register";

	private Button button;
	private EditText login_name;
	private EditText login_password;
	private EditText redps;
	private ImageView cha;

	private ImageView go_back;
	private TextView quxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager am = ActivityManager.getInstance();
		am.pushActivity(this);
		setContentView(R.layout.ck_register);

		// sp is set here, before any click can lead to the handler that writes tid through it.
		sp = getSharedPreferences("ck_user", MODE_PRIVATE);
		button = (Button) this.findViewById(R.id.login);
		login_name = (EditText) this.findViewById(R.id.name);
		login_password = (EditText) this.findViewById(R.id.password);
		redps = (EditText) this.findViewById(R.id.redps);
		go_back = (ImageView) this.findViewById(R.id.go_back);
		quxiao = (TextView) this.findViewById(R.id.quxiao);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = login_name.getText().toString();
				String password = login_password.getText().toString();
				String redpsstr = redps.getText().toString();
				// Checks run in order so only the first problem is shown: empty name, then empty
				// password, then a mismatch with the repeat field.
				if (name == null || name.equals("")) {
					DisplayToast("用户名不能为空");
				} else if (password == null || password.equals("")) {
					DisplayToast("密码不能为空");
				} else if (!redpsstr.equals(password)) {
					DisplayToast("密码不一致！");
				} else {
					doRegister();
				}
			}
		});
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

	}

	/**
	 * Networking runs off the main thread. Any exception from register, such as a timeout, becomes
	 * an empty message, so the handler shows the retry toast.
	 */
	public void doRegister() {
		new Thread() {
			public void run() {
				try {
					register(login_name.getText().toString(), login_password
							.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	public void register(String name, String password) throws JSONException,
			ClientProtocolException, IOException {
		// 创建一个Httpclient对象
		HttpClient client = new DefaultHttpClient();
		// Connect and read timeouts are both 5000 ms, so an unreachable server fails after about
		// five seconds and reaches the catch in doRegister.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				5000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

		// 创建一个HttpPost
		HttpPost httpPost = new HttpPost(PATH);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("name", name));
		list.add(new BasicNameValuePair("password", password));
		// UTF-8 form encoding keeps non-ASCII names intact in the request body.
		httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		HttpResponse httpResponse = client.execute(httpPost);
		String result = null;
		Bundle b = new Bundle();
		// Only HTTP 200 posts a "result" message. If reading the body fails, result stays null and
		// the handler treats it like any other failure.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream is = httpResponse.getEntity().getContent();
			try {
				result = InputStreamUtils.readStreamToString(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			b.putString("result", result);
			Message msg = mHandler.obtainMessage();
			msg.setData(b);
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread, where
	 * toasts and activity starts are allowed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					/* 注册成功之后存储tid */
					if (code == 1) {
						String tid = jsonObject.getString("tid");
						if (tid != null && !"".equals(tid)) {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("tid", tid);
							editor.commit();
							Intent intent = new Intent(RegisterActivity.this,
									UserCenterActivity.class);
							RegisterActivity.this.finish();
							startActivity(intent);
						} else {
							DisplayToast("用户名或者密码错误！");
						}
					}
					/* 通用异常 */
					else if (code == -1) {
						DisplayToast("系统错误！");
					}
					/* 注册失败 */
					else if (code == -2) {
						DisplayToast("注册失败!");
					} else if (code == 2) {
						DisplayToast("手机号码已被注册！");
					}

				} catch (JSONException e) {
					// Also reached when "code" is absent, or when code 1 arrives without "tid".
					DisplayToast("系统出错！");
					e.printStackTrace();
				}
			} else {
				// A null "result" covers network exceptions, non-200 statuses and unreadable
				// bodies alike.
				DisplayToast("稍后重试！");
			}
		}

	};

}

/*
 * Shows the signed-in user's profile and opens a separate editor for each field. onCreate checks
 * verify(), binds the views and calls loadData, which posts tid to PATH on a background thread and
 * passes the response body to mHandler. The handler parses the JSON on the thread that created it,
 * fills the text views, stores the address id in aid and calls stopWhiteDialog to pair with the
 * startWhiteDialog in onCreate. The public methods taking a View are click targets; each opens an
 * editor seeded with that field's current text, or with aid for the address.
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
 * 用户信息
 */
public class UserInfoActivity extends BaseCtl {
	public static final String PATH = "http://www.shop.example/userInfo";
	private ImageView go_back;
	private TextView netname;
	private TextView address;
	private TextView school;
	private TextView password;
	private TextView sex;
	private TextView qianmin;
	private WebView wv;
	private Button logout;
	private int uid;
	/**
	 * Address id from the profile response; it is 0 when the server answers with code 3, and the
	 * address editor then loads nothing.
	 */
	private int aid;
	/**
	 * Created with no explicit Looper, so it binds to the thread that constructs the activity and
	 * runs handleMessage there, where views may be updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// The empty message sent by loadData on failure has no bundle entries, so result is ""
			// and the JSON constructor throws, which ends in the parse-error toast.
			String result = b.getString("result", "");
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				// Code 1 carries both user and address objects; code 3 carries only user, so the
				// address view keeps its layout text and aid is reset to 0.
				if (code == 1 ||code==3) {
					JSONObject obj=jsonObject.getJSONObject("user");
					String netnamestr=obj.getString("netname");
					String schoolstr=obj.getString("school");
					if(code==3){
						aid=0;
					}else{
						JSONObject addressjson=jsonObject.getJSONObject("address");
						String addressstr=addressjson.getString("address");
						aid=addressjson.getInt("id");
						address.setText(addressstr);
					}
					String sexCode=obj.getString("sex");
					// A sex code of "1" selects the male label; any other value, including an
					// empty string, falls back to the female label.
					String sexstr="女";
					if(sexCode.equals("1")){
						sexstr="男";
					}
					String qianminstr=obj.getString("qianmin");
					netname.setText(netnamestr);
					school.setText(schoolstr);
					sex.setText(sexstr);
					qianmin.setText(qianminstr);
				} else if (code == -1) {
					DisplayToast("系统错误！");
				} else if (code == -2) {
					DisplayToast("账号密码错误！");
					Intent intent=new Intent(UserInfoActivity.this, LoginActivity.class);
					UserInfoActivity.this.finish();
					startActivity(intent);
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
		this.setContentView(R.layout.ck_userinfo);
		startWhiteDialog();
		// On a failed check the dialog is stopped here, because loadData, whose reply would stop
		// it, is never reached.
		if(!verify()){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			stopWhiteDialog();
			finish();
			return;
		}
		logout=(Button)this.findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		netname=(TextView)this.findViewById(R.id.netname);
		school=(TextView)this.findViewById(R.id.school);
		address=(TextView)this.findViewById(R.id.address);
		sex=(TextView)this.findViewById(R.id.sex);
		qianmin=(TextView)this.findViewById(R.id.qianmin);
		go_back=(ImageView)this.findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		password=(TextView)this.findViewById(R.id.password);
		loadData();
	}

	public void netname(View view){
		Intent intent=new Intent();
		intent.putExtra("params", "netname");
		intent.putExtra("title", "昵称");
		intent.putExtra("value", netname.getText().toString());
		// FLAG_ACTIVITY_CLEAR_TOP makes an already running UserInfoEditActivity in the task
		// receive this Intent, closing the activities above it instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, UserInfoEditActivity.class);
		startActivity(intent);
	}
	public void school(View view){
		Intent intent=new Intent();
		intent.putExtra("value",school.getText().toString());
		intent.setClass(this, UserInfoSchoolEditActivity.class);
		startActivity(intent);
	}
	public void address(View view){
		Intent intent=new Intent();
		// aid is still 0 before loadData replies or after a code 3 reply; the address editor then
		// starts with an empty form.
		intent.putExtra("aid",aid);
		intent.setClass(this, UserInfoEditAddActivity.class);
		startActivity(intent);
	}
	public void sex(View view){
		Intent intent=new Intent();
		intent.putExtra("value",sex.getText().toString());
		intent.setClass(this, UserInfoSexEditActivity.class);
		startActivity(intent);
	}
	public void qianmin(View view){
		Intent intent=new Intent();
		intent.putExtra("params", "qianmin");
		intent.putExtra("title", "签名");
		intent.putExtra("value", qianmin.getText().toString());
		intent.setClass(this, UserInfoEditActivity.class);
		startActivity(intent);
	}
	public void password(View view){
		Intent intent=new Intent();
		intent.setClass(this, UserInfoEditPWDActivity.class);
		startActivity(intent);
	}

	// 获取数据
	public void loadData() {
		// The request runs off the UI thread, and every outcome posts exactly one message to
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(PATH);
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("tid", tid));
					httpPost
							.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse httpResponse = client.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream is = httpResponse.getEntity().getContent();
						try {
							String result = InputStreamUtils
									.readStreamToString(is);
							// Only a non-empty body is forwarded; an empty body, a non-200 status
							// or any exception falls through to the empty message below.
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
	public void logout(){
		// Clears every entry in sp before opening IndexViewActivity; this activity is not finished
		// here.
		sp.edit().clear().commit();
		Intent intent=new Intent();
		intent.setClass(this, IndexViewActivity.class);
		startActivity(intent);
	}

}

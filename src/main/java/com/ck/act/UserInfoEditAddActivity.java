/*
 * Loads and saves one delivery address made of the address text, recipient name, ID card number
 * and mobile number. onCreate reads aid from the Intent into id; a positive id makes loadData
 * fetch the stored record from GET_PATH, otherwise the dialog is stopped at once and the form
 * starts empty. The save button checks the required fields and calls postData, which posts them
 * along with id to PATH. Both workers reply through the same mHandler, putting oType 1 in the
 * bundle for a fetch and 2 for a save, so one handler can tell the two replies apart.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * 地址编辑
 */
public class UserInfoEditAddActivity extends BaseCtl {
	public static final String PATH = "http://www.shop.example/updateUserAddress";
	public static final String GET_PATH = "http://www.shop.example/getAddress";
	private ImageView go_back;
	private TextView address;
	private TextView mobile;
	private TextView name;
	private TextView idcode;
	private Button button;
	/**
	 * Address id passed in by the profile screen; 0 means there is no stored record, and it is
	 * still sent as "0" when saving.
	 */
	private int id;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("result", "");
			// The empty failure message has no oType, so getInt returns 0 and it takes the save
			// branch, where parsing "" throws and shows the parse-error toast.
			int otype = b.getInt("oType");
			if(otype==1){
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Code 1 fills the form from obj, code 2 leaves the form untouched with no
					// toast, and any other code shows the error toast.
					if (code == 1) {
						JSONObject obj=jsonObject.getJSONObject("obj");
						address.setText(obj.getString("address"));
						name.setText(obj.getString("delivery_name"));
						idcode.setText(obj.getString("idcard_number"));
						mobile.setText(obj.getString("mobile"));
					} else if (code != 2) {
						DisplayToast("系统错误！");
					}
				} catch (JSONException e) {
					DisplayToast("系统出错！");
					e.printStackTrace();
				}
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Only code 1 is reported as success; code 2 and every other code show the
					// same error toast.
					if (code == 1) {
						DisplayToast("修改成功！");
					} else if (code == 2) {
						DisplayToast("系统错误！");
					}else{
						DisplayToast("系统错误！");
					}
				} catch (JSONException e) {
					DisplayToast("系统出错！");
					e.printStackTrace();
				}
			}
			// Runs after fetch replies, save replies and the empty failure message alike.
			stopWhiteDialog();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ck_userinfoeditadd);
		// Stopped either by mHandler once loadData replies or directly further down when id is not
		// positive.
		startWhiteDialog();
		if(!verify()){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		id=this.getIntent().getIntExtra("aid", 0);
		address=(TextView)this.findViewById(R.id.address);
		name=(TextView)this.findViewById(R.id.name);
		idcode=(TextView)this.findViewById(R.id.idcode);
		mobile=(TextView)this.findViewById(R.id.mobile);
		button=(Button)this.findViewById(R.id.dooe);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addressstr=address.getText().toString();
				String namestr=name.getText().toString();
				String idcodestr=idcode.getText().toString();
				String mobilestr=mobile.getText().toString();
				// Address, name and mobile must be non-empty, but the ID card number may be left
				// blank and is still posted.
				if(addressstr==null||addressstr.equals("")||namestr==null||
						namestr.equals("")||mobilestr==null||mobilestr.equals("")){
					DisplayToast("请填写内容！");
				}else{
					postData(addressstr,namestr,idcodestr,mobilestr);
				}
			}
		});
		go_back=(ImageView)this.findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only a positive id triggers a fetch; with 0 or a missing extra the dialog is stopped
		// right away and the form stays empty for a new entry.
		if(id>0){
			loadData();
		}else{
			stopWhiteDialog();
		}
	}
	//获取数据
		public void loadData() {
			new Thread() {
				@Override
				public void run() {
					try {
						HttpClient client = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(GET_PATH);
						ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("tid", tid));
						// id is sent as text, so 12 becomes "12", together with tid.
						list.add(new BasicNameValuePair("aid", id+""));
						httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
						HttpResponse httpResponse = client.execute(httpPost);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							InputStream is = httpResponse.getEntity().getContent();
							try {
								String result = InputStreamUtils
										.readStreamToString(is);
								if (result != null && !result.equals("")) {
									Message msg = mHandler.obtainMessage();
									Bundle b = new Bundle();
									// Tags this reply as a fetch result so handleMessage fills the
									// form instead of showing a save toast.
									b.putInt("oType", 1);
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
	/**
	 * Receives the field values already read on the UI thread by the click handler, so the worker
	 * thread never reads the views.
	 */
	public void postData(final String addressstr,final String namestr,final String idcodestr,final String mobilestr) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(PATH);
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("tid", tid));
					list.add(new BasicNameValuePair("address", addressstr));
					list.add(new BasicNameValuePair("delivery_name", namestr));
					list.add(new BasicNameValuePair("idcard_number", idcodestr));
					list.add(new BasicNameValuePair("mobile", mobilestr));
					// With id 0 the request still goes to PATH, carrying "0" as the id.
					list.add(new BasicNameValuePair("id", id+""));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse httpResponse = client.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream is = httpResponse.getEntity().getContent();
						try {
							String result = InputStreamUtils
									.readStreamToString(is);
							if (result != null && !result.equals("")) {
								Message msg = mHandler.obtainMessage();
								Bundle b = new Bundle();
								// Tags this reply as a save result, so handleMessage shows a toast
								// instead of filling the form.
								b.putInt("oType", 2);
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

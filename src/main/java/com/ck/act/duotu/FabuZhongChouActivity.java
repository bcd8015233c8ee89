/*
 * Publishes a crowdfunding post in a single form POST with all pictures inlined. A click on the
 * finish button checks the title and content, then runs save on a background thread. save turns
 * each path in Bimp.drr into full-quality JPEG, encodes it as Base64 and joins the pictures with
 * commas, then sends them with the text fields. The server reply, or an empty message on failure,
 * reaches mHandler on the main thread. There the JSON "code" decides between opening
 * SelectInterestActivity, showing an error, or going back to login.
 */
package com.ck.act.duotu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ck.R;
import com.ck.act.BaseCtl;
import com.ck.act.LoginActivity;
import com.ck.act.SelectInterestActivity;
import com.ck.util.ActivityManager;
import com.ck.util.InputStreamUtils;
import com.ck.util.duotu.Bimp;
import com.ck.util.duotu.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

//发表众筹
public class FabuZhongChouActivity extends BaseCtl {
	private ActivityManager am;
	private ImageView wancheng, cha;
	private EditText biaoti;
	private EditText content;
	private EditText price;
	private EditText zc_people;
	private EditText zc_info;
	private EditText yunfei;
	private LinearLayout lin1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cku_zhongchou);
		am=ActivityManager.getInstance();
		am.pushActivity(this);
		// 判断用户是否登陆
		verify();
		initView();
	}
	
	public void initView(){
		
		wancheng =  (ImageView)findViewById(R.id.wancheng);
		cha =  (ImageView)findViewById(R.id.cha);
		biaoti = (EditText)findViewById(R.id.biaoti);
		content = (EditText)findViewById(R.id.content);
		price = (EditText)findViewById(R.id.price);
		zc_people = (EditText) findViewById(R.id.zc_people);
		zc_info = (EditText)findViewById(R.id.zc_info);
		yunfei = (EditText)findViewById(R.id.yunfei);
		wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = biaoti.getText().toString();
				String contentStr = content.getText().toString();
				if(title == null || title.equals("")){
					DisplayToast("请填写标题！");
				}else if(contentStr == null || contentStr.equals("")){
					DisplayToast("请填写内容！");
				}else{
					// Closed in mHandler, whatever the outcome.
					startWhiteDialog();
					//保存众筹信息
					new Thread(){
						public void run() {
							try {
								save();
							} catch (Exception e) {
								e.printStackTrace();
								// An empty message carries no "result", so the handler parses ""
								// and shows the system-error toast.
								mHandler.sendEmptyMessage(0);
							}
						};
					}.start();
				}
			}
		});
		
		cha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}
	
	public void save() throws JSONException, ClientProtocolException, IOException{
		String title = biaoti.getText().toString();
		String contentStr = content.getText().toString();
		String priceStr = price.getText().toString();
		String zc_peopleStr = zc_people.getText().toString();
		String zc_infoStr = zc_info.getText().toString();
		String yunfeiStr = yunfei.getText().toString();
		
		// Stays null when Bimp.drr is empty, so the photo field is sent with no images.
		String imgstr = null;
		Bitmap bitmap;
	    for(int i=0;i<Bimp.drr.size();i++){
		    String picName = Bimp.drr.get(i).substring(
				Bimp.drr.get(i).lastIndexOf("/") + 1,
				Bimp.drr.get(i).lastIndexOf("."));
		    bitmap=BitmapFactory.decodeFile(FileUtils.SDPATH+picName+".JPEG");
		
		    ByteArrayOutputStream out = new ByteArrayOutputStream(); 
		    //压缩图片 100表示最高质量，0表示最低质量
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
		    out.flush();
		    out.close();
		    byte[] buffer = out.toByteArray();      
		    //将图片流以字符串形式存储下来  
	    	
	        byte[] encode = android.util.Base64.encode(buffer, android.util.Base64.DEFAULT);  
		    String photo = new String(encode);  
		    if(imgstr == null){
		    	imgstr = photo;
		    }else{
		    	imgstr = imgstr + "," + photo;
		    }
		}
		
		HttpClient client = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost("http://www.api-host.example/insertzhongchou");
		final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("tid", tid));
        list.add(new BasicNameValuePair("title",title));
        list.add(new BasicNameValuePair("content",contentStr));
        list.add(new BasicNameValuePair("photo",imgstr));
        list.add(new BasicNameValuePair("price",priceStr));
        list.add(new BasicNameValuePair("zc_people",zc_peopleStr));
        list.add(new BasicNameValuePair("zc_info", zc_infoStr));
        // The shipping-fee field is sent under the name "peisong".
        list.add(new BasicNameValuePair("peisong", yunfeiStr));
        
		httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		final HttpResponse httpResponse = client.execute(httpPost);
		int code = httpResponse.getStatusLine().getStatusCode();
		if(code == HttpStatus.SC_OK){
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			try {
				String result = InputStreamUtils.readStreamToString(inputStream);
				// An empty reply falls through to the empty message below, just like a status
				// other than 200.
				if(null != result && !result.equals("")){
					Message msg=mHandler.obtainMessage();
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
		mHandler.sendEmptyMessage(0);
	}
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Empty messages give "" here, which makes the JSONObject constructor throw and takes
			// the error branch.
			String result = msg.getData().getString("result", "");
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
            	// A code other than 1, -1 or -2 shows nothing, and the dialog is simply closed
            	// below.
            	if(code == 1){
            		Intent intent = new Intent(FabuZhongChouActivity.this, SelectInterestActivity.class);
            		startActivity(intent);
            	}else if(code == -1){
            		DisplayToast("系统错误！");	            		
            	}else if(code == -2){
            		DisplayToast("账号密码错误！");
            		//账号错误时，跳回登录界面，重新登录，生成用户标识
            		Intent intent = new Intent(FabuZhongChouActivity.this, LoginActivity.class);
            		// The screen is finished before login starts, so the user does not return to
            		// this form.
            		finish();
            		startActivity(intent);
            	}
			} catch (JSONException e) {
				DisplayToast("系统出错！");
				// On a parse failure the dialog is closed here and again below; the second close
				// runs on every path.
				stopWhiteDialog();
				e.printStackTrace();
			}
			stopWhiteDialog();
		};
	};
}

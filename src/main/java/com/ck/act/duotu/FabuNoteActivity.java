/*
 * Publishes an activity post in two stages: the form's text fields go to the server first, and the
 * id it returns is then used to upload each picked picture. A click on the finish button checks
 * the form and runs saveHdInfo on a background thread. Its JSON reply comes back through mHandler
 * on the main thread, which calls uploadHdPic when the code is 1. uploadHdPic starts one saveImg
 * thread per picture, and these threads add each server flag to the shared img_count. When that
 * total equals img_sum, one "success" message closes the dialog and opens IndexViewActivity.
 */
package com.ck.act.duotu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.R;
import com.ck.act.BaseCtl;
import com.ck.act.IndexViewActivity;
import com.ck.act.LoginActivity;
import com.ck.util.ActivityManager;
import com.ck.util.InputStreamUtils;
import com.ck.util.datepicker.SelectTime;
import com.ck.util.duotu.Bimp;
import com.ck.util.duotu.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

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

//发表活动
public class FabuNoteActivity extends BaseCtl {
	private ActivityManager am;
	private ImageView wancheng, cha;
	private EditText biaoti;
	private EditText content;
	private EditText hd_address;
	private EditText price;
	private EditText people;
	private TextView hd_time;
	private ArrayAdapter<String> arr_adapter;
	private Bitmap bitmap;
	/**
	 * Holds the activity time as epoch milliseconds in text form and is sent as hd_time; it
	 * defaults to the moment the screen was built until a time is picked.
	 */
	private String hd_timestr = new Date().getTime() + "";
	/**
	 * Shared by all upload threads, so it is atomic; each thread adds the flag the server returned
	 * for its picture.
	 */
	private AtomicInteger img_count = new AtomicInteger();//图片计数器
	/**
	 * Target for img_count; set from the size of Bimp.drr at the start of every upload round.
	 */
	private int img_sum;//图片总数
	private LinearLayout lin1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cku_fabunote);
		am=ActivityManager.getInstance();
		am.pushActivity(this);
		// 判断用户是否登陆
		Intent intent = new Intent();
		// When verify() fails a toast shows and LoginActivity is started, but initView still runs,
		// so this screen stays beneath the login page.
		boolean isLogin = verify();
		if (!isLogin) {
			DisplayToast("请登陆");
			intent.setClass(FabuNoteActivity.this, LoginActivity.class);
			startActivity(intent);
		}	
		initView();
	}
	
	public void initView(){
		
		wancheng =  (ImageView)findViewById(R.id.wancheng);
		cha =  (ImageView)findViewById(R.id.cha);
		biaoti = (EditText)findViewById(R.id.biaoti);
		content = (EditText)findViewById(R.id.content);
		price = (EditText)findViewById(R.id.price);
		people = (EditText) findViewById(R.id.people);
		hd_address = (EditText)findViewById(R.id.hd_address);
		hd_time = (TextView)findViewById(R.id.hd_time);
		wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = biaoti.getText().toString();
				String contentStr = content.getText().toString();
				String timeStr = hd_time.getText().toString();
				// The checks run in order and stop at the first one that fails, so only one toast
				// shows and nothing is sent.
				if(title == null || title.equals("")){
					DisplayToast("请填写标题！");
				}else if(contentStr == null || contentStr.equals("")){
					DisplayToast("请填写内容！");
				}else if(timeStr.equals("请选择时间")){
					DisplayToast("请选择时间！");
				}else{
					startProgressDialog();
					//保存活动基本信息
					new Thread(){
						public void run() {
							try {
								saveHdInfo();
							} catch (Exception e) {
								e.printStackTrace();
								sendResult("error");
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
		
		hd_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FabuNoteActivity.this, SelectTime.class);
				// Request code 1; onActivityResult reads only the result code, so the request code
				// is not used there.
				startActivityForResult(intent, 1);
			}
		});
	
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	{   
	    // RESULT_OK has no break of its own and falls into the default break; for any other
	    // result, data is never read.
	    switch(resultCode)  
	    {  
	        case RESULT_OK:  
	        {  
	        	String str = data.getExtras().getString("timestr");
	        	hd_time.setText(str);
	        	//将时间转换为毫秒值
	        	SimpleDateFormat formatter   =   new   SimpleDateFormat ("yyyy-MM-dd HH:mm");
	        	try {
					// The picked text must match "yyyy-MM-dd HH:mm"; if parsing fails the label
					// still shows the text, but hd_timestr keeps its previous milliseconds.
					Date date = formatter.parse(str);
					hd_timestr = date.getTime() + "";
				} catch (ParseException e) {
					e.printStackTrace();
				}
	        }  
	        default:  
	        	break;
	    }  
	}
		
	//上传活动照片
	public void uploadHdPic(final int hid) throws JSONException, ClientProtocolException, IOException{
		   img_sum = Bimp.drr.size();
		   img_count.set(0);
		   // With no pictures, success is sent right away and the loop below does nothing, so the
		   // post finishes without an upload.
		   if(img_sum == 0){
			   sendResult("success");
		   }
	       for(int i=0;i<Bimp.drr.size();i++){
	    	   // Keeps the file name between the last slash and the last dot, so ".../abc.jpg"
	    	   // becomes "abc", which is read from SDPATH as "abc.JPEG"; a path with no dot makes
	    	   // substring throw.
	    	   String picName = Bimp.drr.get(i).substring(
	    			   Bimp.drr.get(i).lastIndexOf("/") + 1,
	    			   Bimp.drr.get(i).lastIndexOf("."));
	    	   bitmap=BitmapFactory.decodeFile(FileUtils.SDPATH+picName+".JPEG");
	    	   ByteArrayOutputStream out = new ByteArrayOutputStream(); 
	    	   //压缩图片 100表示最高质量，0表示最低质量
	    	   bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out); 
	    	   out.flush();
	    	   out.close();
	    	   // Each picture gets its own thread, so uploads run at the same time and finish in
	    	   // any order; only the counter decides when all of them are done.
	    	   saveImg(hid,bitmap);
	       }
	}
	
	public void saveImg(final int hid,final Bitmap photo){
		new Thread(){
			public void run() {
	    		// The post is identified by tid and the hid from saveHdInfo in the query string,
	    		// so the multipart body carries only the image.
	    		String actionUrl = "http://www.api-host.example/uploadHdPic?tid="+tid+"&hid="+hid;
	    		
	    		try {
	    			  String end = "\r\n";
	    			  String Hyphens = "--";
	    			  String boundary = "*****";
	    			  String newName = "head.jpg" ;
	    			  URL url = new URL(actionUrl);
	    			  HttpURLConnection con=(HttpURLConnection)url.openConnection();
	    			  /* 允许Input、Output，不使用Cache */
	    			  con.setDoInput(true);
	    			  con.setDoOutput(true);
	    			  con.setUseCaches(false);
	    			  /* 设置传送的method=POST */
	    			  con.setRequestMethod("POST");
	    			  /* setRequestProperty */
	    			  con.setRequestProperty("Connection", "Keep-Alive");
	    			  con.setRequestProperty("Charset", "UTF-8");
	    			  // The body is built by hand: an opening "--*****" line, a part header naming
	    			  // field "photo", a blank line, the JPEG bytes, then CRLF and the closing
	    			  // "--*****--".
	    			  con.setRequestProperty("Content-Type","multipart/form-data;" + "boundary=" + boundary);
	    			  /* 设置DataOutputStream */
	    			  DataOutputStream ds = new DataOutputStream(con.getOutputStream());
	    			  ds.writeBytes(Hyphens + boundary + end);
	    			  ds.writeBytes("Content-Disposition: form-data; name=\"photo\";filename=" + "\"" + newName +"\"" + end);
	    		   	  ds.writeBytes(end);
	    			  /* 将图片压缩为JPEG字节 */
	    			  ByteArrayOutputStream out = new ByteArrayOutputStream();
	    			  photo.compress(Bitmap.CompressFormat.JPEG,100,out);		//压缩第二个参数是值该图片的品质	100指最高质量
	    			  byte[] buffer = out.toByteArray();
	    			  
	    			  /* 将文件数据写入DataOutputStream */
	    			  ds.write(buffer, 0, buffer.length);
	    			  /* 最后添加换行 */
	    			  ds.writeBytes(end);
	    			  ds.writeBytes(Hyphens + boundary + Hyphens + end);
	    			  /* 关闭streams */
	    			  out.flush();
	    			  out.close();
	    			  ds.flush();
	    			  // Reading the input stream sends the request and waits for the reply body,
	    			  // which must be JSON with an integer "flag".
	    			  InputStream is=con.getInputStream();
	    			  int serverResponseCode=con.getResponseCode();
	    			  try {
	    				  	//获取服务端返回信息
							String result = InputStreamUtils.readStreamToString(is);
							JSONObject jsonObject = new JSONObject(result);
							int flag = jsonObject.getInt("flag");
							// With three pictures that each return flag 1, the sum goes 1, 2, 3
							// and only the third thread sends success; if any flag is 0 the sum
							// never reaches 3 and no success is sent.
							if(img_count.addAndGet(flag) == img_sum){
								Message msg=mHandler.obtainMessage();
						    	Bundle b = new Bundle();
						    	b.putString("result", "success");
						    	b.putInt("oType", 2);
						    	msg.setData(b);
						    	mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							sendResult("error");
						}
	    			  ds.close();
	    			  } catch(Exception e){ 
	    			  System.out.println("e");
	    			  // A failed picture sends its own "error", so several failures produce
	    			  // several error toasts.
	    			  sendResult("error");
	    			 }
			};
		}.start();
	}
	
	//保存活动基本信息，成功后由服务端返回活动id
	public void saveHdInfo() throws JSONException, ClientProtocolException, IOException{
		String title = biaoti.getText().toString();
		String contentStr = content.getText().toString();
		String priceStr = price.getText().toString();
		String peoplestr = people.getText().toString();
		String hd_addressStr = hd_address.getText().toString();
		
		HttpClient client = new DefaultHttpClient();
		// school_id is always sent as 0 and hd_type is always "2".
		int selectSid = 0;
		final HttpPost httpPost = new HttpPost("http://www.api-host.example/insertNote");
		final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("tid", tid));
        list.add(new BasicNameValuePair("name",title));
        list.add(new BasicNameValuePair("hd_intro",contentStr));
        list.add(new BasicNameValuePair("price", priceStr));
        list.add(new BasicNameValuePair("people", peoplestr));
        list.add(new BasicNameValuePair("hd_address", hd_addressStr));
        list.add(new BasicNameValuePair("hd_time", hd_timestr));
        list.add(new BasicNameValuePair("school_id",selectSid+""));
        list.add(new BasicNameValuePair("hd_type","2"));
		httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		final HttpResponse httpResponse = client.execute(httpPost);
		int code = httpResponse.getStatusLine().getStatusCode();
		if(code == HttpStatus.SC_OK){
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			try {
				String result = InputStreamUtils.readStreamToString(inputStream);
				// The body is parsed before the empty check, so an empty or non-JSON reply throws,
				// is caught, and ends in the "error" message below.
				JSONObject jsonObject = new JSONObject(result);
				if(null != result && !result.equals("")){
					Message msg=mHandler.obtainMessage();
		        	Bundle b = new Bundle();
		        	b.putString("result", result);
		        	b.putInt("oType", 2);
		        	msg.setData(b);
		        	// The raw server JSON goes to the handler, which reads "code" and, when it is
		        	// 1, reads "hid".
		        	mHandler.sendMessage(msg);
		        	return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		sendResult("error");
	}

	//通知界面：活动与图片已全部保存（success），或保存失败
	private void sendResult(String result){
		Message msg=mHandler.obtainMessage();
		// getData creates an empty Bundle on first use, so putting values straight into it works
		// without setData.
		msg.getData().putString("result", result);
		msg.getData().putInt("oType", 2);
		mHandler.sendMessage(msg);
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there even though every
	 * message is sent from a worker thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			if(b.getInt("oType")==2){
				String result = b.getString("result");
				// "success" comes only from sendResult with no pictures or from the saveImg thread
				// that completes the count; any other string is parsed as JSON.
				if(result.equals("success")){
					//调用Bimp静态类中的，清除图片的方法
					Bimp.bmp.clear();
					stopProgressDialog();
					Intent intent = new Intent(FabuNoteActivity.this, IndexViewActivity.class);
			    	startActivity(intent);
				}else{
					try {
						// The literal "error" is not JSON, so it throws and lands in the catch,
						// which shows the system-error toast and closes the dialog.
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
		            	if(code == 1){
		            		int hid =  jsonObject.getInt("hid");
		            		//存图片
		            		uploadHdPic(hid);
		            	}else if(code == -1){
		            		DisplayToast("系统错误！");
		            		stopProgressDialog();
		            	}else if(code == -2){
		            		DisplayToast("账号密码错误！");
		            		stopProgressDialog();
		            		//账号错误时，跳回登录界面，重新登录，生成用户标识
		            		Intent intent = new Intent(FabuNoteActivity.this, LoginActivity.class);
		            		// The screen is finished before login starts, so returning from login
		            		// does not come back to this form.
		            		finish();
		            		startActivity(intent);
		            	}
					} catch (Exception e) {
						DisplayToast("系统出错！");
	            		stopProgressDialog();
						e.printStackTrace();
					}
				}
			}
		};
	};
}

/*
 * Background service that polls the server once a minute for a new article and shows a
 * notification that opens SelectInterestActivity with the article id. onCreate builds the shared
 * notification builder first, then starts the polling thread, because refresh can reach
 * showIntentActivityNotify. refresh posts tid and the saved add_time from the "ck_user"
 * preferences, and on status 1 it stores the returned last_update_time so the next poll sends it.
 * onDestroy interrupts the thread and starts the service again.
 */
package com.ck.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.ck.R;
import com.ck.act.SelectInterestActivity;
import com.ck.util.Constant;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PushInfoService extends Service {
	public static final String PATH = Constant.PATH + "android/merchantService.php";
	/**
	 * Every notification uses this id, so a new one replaces the one shown before.
	 */
	int notifyId = 100;
	NotificationCompat.Builder mBuilder;
	private Thread mThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Polling begins in onCreate, not here, so repeated startService calls, such as those from
		// Receiver, do not start extra threads.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initNotify();
		mThread = new Thread(mRunnable);
		mThread.start();
	}

	/**
	 * 每分钟轮询一次推送
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			while (true) {
				try {
					// The loop sleeps before polling, so the first request goes out a minute after
					// creation. An interrupt from onDestroy ends the loop; any other exception is
					// printed and the next minute retries.
					Thread.sleep(1 * 60 * 1000);
					refresh();
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// The interrupt wakes the sleep with InterruptedException, which makes the runnable
		// return.
		mThread.interrupt();
		Intent localIntent = new Intent();
		localIntent.setClass(this, PushInfoService.class); // 销毁时重新启动Service
		this.startService(localIntent);
	}

	//推送轮询检测
	public void refresh() throws JSONException, ClientProtocolException,
			IOException {
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(PATH);

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		SharedPreferences sp = this.getSharedPreferences(
				"ck_user", Context.MODE_PRIVATE);
		String tid = sp.getString("tid", "");
		// When no time has been saved yet, 1 is sent.
		long add_time = sp.getLong("add_time", 1);
		list.add(new BasicNameValuePair("tid", tid));
		list.add(new BasicNameValuePair("add_time", String.valueOf(add_time)));

		httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		HttpResponse httpResponse = client.execute(httpPost);
		int code = httpResponse.getStatusLine().getStatusCode();
		// Any other status leaves add_time unchanged, so the next poll sends the same value again.
		if (code == HttpStatus.SC_OK) {
			InputStream content = httpResponse.getEntity().getContent();
			try {
				String result = InputStreamUtils.readStreamToString(content);
				JSONObject jsonObject = new JSONObject(result);
				if (result != null && !"".equals(result)) {
					int status = jsonObject.getInt("status");
					if (status == 1) {
						int c_id = jsonObject.getInt("article_id");
						String title = jsonObject.getString("title");
						String articleContent = jsonObject.getString("content");
						long remote_add_time = jsonObject.getLong("last_update_time");
						// The new time is committed before the notification is shown, so a failure
						// while showing it still moves the next poll forward.
						SharedPreferences.Editor  editor =  sp.edit();
						editor.putLong("add_time", remote_add_time);
						editor.commit();
						showIntentActivityNotify(title,articleContent,c_id);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		client.getConnectionManager().shutdown();
	}
	
	/**
	 * 消息提示
	 */
	  public void showIntentActivityNotify(String title,String content,int c_id){
	
		      mBuilder.setAutoCancel(true);//点击后让通知将消失
		      
		      mBuilder.setContentTitle(title)
		      .setContentText(content).setTicker(title);
		      
		      Intent resultIntent = new Intent(this, SelectInterestActivity.class);
		      resultIntent.putExtra("c_id", c_id);
		      resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		      // extras, so a tap delivers the latest c_id.
		      PendingIntent pendingIntent =
		              PendingIntent.getActivity(this, 0, resultIntent,
		            		  PendingIntent.FLAG_UPDATE_CURRENT);
		      mBuilder.setContentIntent(pendingIntent);
		      NotificationManager mNotificationManager =
		          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		      mNotificationManager.notify(notifyId, mBuilder.build());
	}
	
	private void initNotify() {
		mBuilder = new NotificationCompat.Builder(this);
		// Starts with an empty Intent as the content intent; showIntentActivityNotify sets the
		// real one before each notify.
		mBuilder.setContentIntent(getDefaultIntent(0));
		mBuilder.setWhen(System.currentTimeMillis());
		//设置通知优先级
		mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
		mBuilder.setOngoing(false);//设置是否为不可删除的通知
		mBuilder.setDefaults(Notification.DEFAULT_ALL);//切换各种模式
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
	}

	public PendingIntent getDefaultIntent(int flags) {
		// Uses request code 1, so it stays apart from the code-0 PendingIntent used for articles.
		return PendingIntent.getActivity(this, 1,
				new Intent(), flags);
	}
	
	public void  DisplayToast(String message){
		Toast.makeText(PushInfoService.this, message, Toast.LENGTH_SHORT).show();
	}
	
	
}

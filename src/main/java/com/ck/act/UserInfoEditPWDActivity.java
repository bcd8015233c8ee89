/*
 * Lets a signed-in user change their password. The button handler checks the three fields locally,
 * then postData sends the old and new password with the current tid to the server on a worker
 * thread, and mHandler turns the JSON reply into a toast. The worker never acts on the reply
 * itself: it hands the response text to mHandler in a Bundle under "result", or sends an empty
 * message when anything fails, so every outcome ends in the handler. On success the tid returned
 * by the server replaces the one saved in the shared preferences.
 */
package com.ck.act;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * 修改密码
 */
public class UserInfoEditPWDActivity extends BaseCtl {
    private WebView wv;
    private int uid;
    private TextView oldpassword;
    private TextView newpassword;
    private TextView repwd;
    private ImageView go_back;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck_userinfoeditpwd);
        // When verify fails the login screen is started, but onCreate still goes on to set up this
        // screen.
        if (!verify()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            this.startActivity(intent);
        }

        oldpassword = (TextView) findViewById(R.id.oldpassword);
        newpassword = (TextView) findViewById(R.id.newpassword);
        repwd = (TextView) findViewById(R.id.repwd);
        button = (Button) findViewById(R.id.dooe);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String npd = newpassword.getText().toString();
                String opd = oldpassword.getText().toString();
                String rpd = repwd.getText().toString();
                // Any blank field lands here, and the inner check only picks which toast to show.
                // So new "a" with a blank repeat gives "密码不一致！", while a blank old password with
                // new and repeat both "a" gives "请填写内容！".
                if (npd == null || npd.equals("") || opd == null || opd.equals("") || rpd == null || rpd.equals("")) {
                    if (!newpassword.getText().toString().equals(repwd.getText().toString())) {
                        DisplayToast("密码不一致！");
                    } else {
                        DisplayToast("请填写内容！");
                    }
                } else if (!npd.equals(rpd)) {
                    DisplayToast("密码不一致！");
                } else {
                    postData();
                }

            }
        });

        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Built as the activity is constructed, so it runs on the main thread's looper where toasts
     * and dialogs may be touched. It expects a JSON object with an int "code".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The empty message sent on failure carries no "result", so the default "" reaches the
            // parser, which throws and leads to the "系统出错！" toast.
            String result = msg.getData().getString("result", "");
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // Code 1 means the password was changed, 2 means the old password was rejected,
                // and any other value gets a generic system error.
                if (code == 1) {
                    DisplayToast("修改成功！");
                    // The server returns a new tid with the change. Writing it with commit saves
                    // it synchronously, so the stored value stays in step with the server.
                    String newTid = jsonObject.getString("tid");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("tid", newTid);
                    editor.commit();
                } else if (code == 2) {
                    DisplayToast("原始密码错误！");
                } else {
                    DisplayToast("系统错误！");
                }

            } catch (JSONException e) {
                DisplayToast("系统出错！");
                e.printStackTrace();
            }
            // Runs after every branch, including parse failures, so the wait dialog is dismissed
            // whatever the reply was.
            stopWhiteDialog();
        }
    };
    public static final String PATH = "http://www.appserver.example/updateUserPswd";


    /**
     * Posts tid, newPassword and oldPassword as a UTF-8 form. Exactly one message reaches mHandler
     * per call: the response text for a non-empty 200 reply, otherwise an empty message.
     */
    public void postData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(PATH);
                    ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("tid", tid));
                    list.add(new BasicNameValuePair("newPassword", newpassword.getText().toString()));
                    list.add(new BasicNameValuePair("oldPassword", oldpassword.getText().toString()));
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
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
                                // Returning here skips the failure message at the end, so the
                                // handler sees only one message for this request.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-200 status, an empty body or any exception.
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }
}

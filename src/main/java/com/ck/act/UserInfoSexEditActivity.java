/*
 * Lets a user change the sex stored on their profile. onCreate preselects a radio button from the
 * "value" extra, the button runs postData on a worker thread, and mHandler shows the outcome.
 * postData sends the current tid together with 1 for male or 0 otherwise. The worker passes the
 * response text to mHandler under "result", or sends an empty message on any failure, so each
 * request yields exactly one handler call.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ck.R;
import com.ck.util.InputStreamUtils;
import com.ck.vo.School;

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
 * 修改性别
 */
public class UserInfoSexEditActivity extends BaseCtl {
    private Spinner selectSchool;
    private String value;
    private ImageView go_back;
    private Button button;
    private ArrayAdapter<String> arr_adapter;
    private ArrayList<School> slist;
    private RadioButton radioMale;
    private RadioButton radioFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck_userinfosexedit);
        // If verify fails the login screen is started, but setup of this screen continues.
        if (!verify()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            this.startActivity(intent);
        }

        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);


        Intent intent = getIntent();
        selectSchool = (Spinner) findViewById(R.id.selectSchool);
        value = intent.getStringExtra("value");

        button = (Button) findViewById(R.id.dooe);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });

        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the exact text "男" selects male; any other text selects female.
        if (value.equals("男")) {
            radioMale.setChecked(true);
        } else {
            radioFemale.setChecked(true);
        }
    }

    /**
     * Parses the reply on the main thread's looper. An int "code" of 1 means the change was saved;
     * anything else gets the generic error toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For the empty failure message the default "" is parsed, which throws and shows
            // "系统出错！".
            String result = msg.getData().getString("result", "");
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 1) {
                    DisplayToast("修改成功！");
                } else {
                    DisplayToast("系统错误！");
                }

            } catch (JSONException e) {
                DisplayToast("系统出错！");
                e.printStackTrace();
            }
            // Called after every branch, including parse failures.
            stopWhiteDialog();
        }
    };
    public static final String PATH = "http://www.appserver.example/updateUserSex";

    public void postData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(PATH);
                    ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("tid", tid));

                    // Male is sent as 1; female, or neither button checked, sends 0.
                    int sex = 0;
                    if (radioMale.isChecked()) {
                        sex = 1;
                    }
                    list.add(new BasicNameValuePair("sex", sex + ""));
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    HttpResponse httpResponse = client.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        InputStream is = httpResponse.getEntity().getContent();
                        try {
                            String result = InputStreamUtils.readStreamToString(is);
                            // Only a non-empty 200 body is forwarded, and the return skips the
                            // failure message below.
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
                // Reached on a non-200 status, an empty body or any exception.
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }
}

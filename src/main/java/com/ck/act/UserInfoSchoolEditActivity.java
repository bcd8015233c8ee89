/*
 * Lets a user pick their school from a list supplied by the server and save it. onCreate shows the
 * wait dialog and starts getSchoolList, whose worker thread fetches the list and posts it to
 * mHandler with oType 1. The handler fills the spinner and the parallel slist of School objects,
 * then preselects the school named in the "value" extra. Pressing the button runs postData, which
 * maps the chosen name back to its id through slist and posts it, with the reply coming back as
 * oType 2. Both workers send an empty message on failure, and every message ends with the dialog
 * dismissed.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ck.R;
import com.ck.util.InputStreamUtils;
import com.ck.vo.School;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改学校
 */
public class UserInfoSchoolEditActivity extends BaseCtl {
    private WebView wv;
    private int uid;
    private Spinner selectSchool;
    /**
     * School name passed in the "value" extra. It is used only to preselect the matching spinner
     * entry once the list has loaded.
     */
    private String value;
    private ImageView go_back;
    private Button button;
    private ArrayAdapter<String> arr_adapter;
    /**
     * Schools in the same order as the spinner entries. postData relies on this list to turn the
     * selected name into an id, so it must be filled before the button is used.
     */
    private ArrayList<School> slist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck_userinfoschooledit);
        // Dismissed by mHandler once the list reply or the failure message arrives.
        startWhiteDialog();
        if (!verify()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            this.startActivity(intent);
        }

        Intent intent = getIntent();
        selectSchool = (Spinner) findViewById(R.id.selectSchool);
        value = intent.getStringExtra("value");
        getSchoolList();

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
    }

    /**
     * Dispatches on the "oType" int in the message data: 1 is the school list, 2 is the save
     * reply, and anything else is treated as a failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            int otype = b.getInt("oType");
            if (otype == 1) {
                String result = b.getString("result");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray list = jsonObject.getJSONArray("list");
                    // An empty list leaves the spinner without an adapter, and no selection is
                    // made.
                    if (list.length() > 0) {
                        List<String> data_list = new ArrayList<String>();
                        slist = new ArrayList<School>();
                        // Each entry must have id, school_name and address. A missing key throws,
                        // so the spinner adapter is never set and the error toast shows instead.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = (JSONObject) list.get(i);
                            int id = obj.getInt("id");
                            String School_name = obj.getString("school_name");
                            String address = obj.getString("address");
                            School sobj = new School();
                            sobj.setAddress(address);
                            sobj.setSchool_name(School_name);
                            sobj.setId(id);
                            slist.add(sobj);
                            // data_list and slist grow together, so spinner position i matches
                            // slist entry i.
                            data_list.add(School_name);
                        }

                        arr_adapter = new ArrayAdapter<String>(UserInfoSchoolEditActivity.this, android.R.layout.simple_spinner_item, data_list);
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        selectSchool.setAdapter(arr_adapter);

                        //如果有的话

                        if (UserInfoSchoolEditActivity.this.value != null && !UserInfoSchoolEditActivity.this.value.equals("")) {
                            for (int i = 0; i < data_list.size(); i++) {
                                if (UserInfoSchoolEditActivity.this.value.equals(data_list.get(i))) {
                                    selectSchool.setSelection(i, true);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    DisplayToast("系统出错！");
                    e.printStackTrace();
                }
            } else if (otype == 2) {
                String result = b.getString("result");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only a code equal to "1" counts as success; every other value gets the
                    // generic error toast.
                    if (code.equals("1")) {
                        DisplayToast("修改成功！");
                    } else {
                        DisplayToast("系统出错！");
                    }

                } catch (JSONException e) {
                    DisplayToast("系统出错！");
                    e.printStackTrace();
                }
            } else {
                // This is also the path for the empty failure message, whose data has no "oType"
                // and so reads as 0.
                DisplayToast("系统出错！");
            }
            stopWhiteDialog();
        }
    };
    public static final String PATH = "http://www.appserver.example/updateUserInfo";


    /**
     * Sends tid and the id of the selected school. selectSid stays 0 when no slist entry has the
     * selected name.
     */
    public void postData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(PATH);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("tid", tid));

                    int selectSid = 0;
                    String type_value = selectSchool.getSelectedItem().toString();
                    // Matches by name, so when names are duplicated the id of the last match is
                    // sent.
                    for (School obj : slist) {
                        if (type_value.equals(obj.getSchool_name())) {
                            selectSid = obj.getId();
                        }
                    }
                    // The id is sent as decimal text, so 12 becomes "12".
                    list.add(new BasicNameValuePair("schoolid", selectSid + ""));

                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    HttpResponse httpResponse = client.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        InputStream is = httpResponse.getEntity().getContent();
                        try {
                            String result = InputStreamUtils.readStreamToString(is);
                            // Only a non-empty 200 body is forwarded; anything else falls through
                            // to the failure message.
                            if (result != null && !result.equals("")) {
                                Message msg = mHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("result", result);
                                b.putInt("oType", 2);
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
     * Fetches the school list with a GET on a worker thread and forwards the body with oType 1.
     * Unlike postData, it forwards an empty body as well, which then fails to parse in the handler
     * and shows the error toast.
     */
    public void getSchoolList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    String path = "http://www.appserver.example/schoolList/";
                    HttpGet httpGet = new HttpGet(path);
                    HttpResponse httpResponse = client.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        InputStream is = httpResponse.getEntity().getContent();
                        try {
                            String result = InputStreamUtils.readStreamToString(is);
                            Message msg = mHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("result", result);
                            b.putInt("oType", 1);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-200 status or any exception ends here, so the handler still closes the
                // wait dialog.
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }
}

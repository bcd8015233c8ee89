/*
 * Shows the user's created activities as a server page in a WebView. The page can open native
 * screens through methods exposed to JavaScript as "js": an activity detail, an order detail, or
 * the login screen. Links the page follows are handed to openOwnPage along with the app server's
 * host.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ck.R;
import com.ck.util.ActivityManager;

/**
 * 我创建的活动
 *
 */
public class WcjdActivity extends BaseCtl {
    private ActivityManager am;
    private WebView wv;
    private int nid;
    private ImageView go_back;
    private TextView order_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck_wcjd);
        // Defaults to 0 when no "id" extra was passed.
        nid = getIntent().getIntExtra("id", 0);
        startWhiteDialog();
        am = ActivityManager.getInstance();
        // Registers this screen with the shared ActivityManager instance.
        am.pushActivity(this);
        wv = (WebView) findViewById(R.id.wv);
        go_back = (ImageView) findViewById(R.id.go_back);
        wv.getSettings().setJavaScriptEnabled(true);
        String url = "http://www.appserver.example/wcjhdPage";
        // JavaScript is enabled above so the page can reach the methods below through the "js"
        // object.
        wv.addJavascriptInterface(this, "js");
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOwnPage(view, url, "www.appserver.example");
            }
        });

        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the detail screen for the given id, keeping this list on the back stack.
     */
    @Override
    @JavascriptInterface
    public void toHdInfo(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(WcjdActivity.this, HdInfoActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toOrderInfo(int id) {
        Intent intent = new Intent(this, OrderInfoWjActivity.class);
        finish();
        intent.putExtra("oid", id);
        startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void toLoginActivity() {
        Intent intent = new Intent();
        finish();
        intent.setClass(this,LoginActivity.class);
        startActivity(intent);
    }
}

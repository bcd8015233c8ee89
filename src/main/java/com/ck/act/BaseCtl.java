/*
 * Base activity shared by the WebView screens: it reads login and school state from private
 * SharedPreferences, owns the two loading dialogs, and supplies the navigation helpers that
 * subclass click handlers and page scripts call. Methods marked @JavascriptInterface are reachable
 * from a page only after a subclass registers the activity with addJavascriptInterface. Navigation
 * to the user center and the publish page checks the stored tid first, and sends the user to
 * LoginActivity when it is missing.
 */
package com.ck.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ck.act.duotu.SelectPhotoPicActivity;
import com.ck.util.loadView.CustomProgressDialog;
import com.ck.util.loadView.WhiteDialog;

public class BaseCtl extends ActionBarActivity {
	/**
	 * Created lazily by startProgressDialog and set back to null on stop, so the next start builds
	 * a new dialog.
	 */
	public CustomProgressDialog progressDialog = null;
	public WhiteDialog whiteDialog = null;
	/**
	 * Holds the last preferences file read; verify and verifySchoolId each replace it, so which
	 * file it points to depends on which one ran last.
	 */
	public SharedPreferences sp;
	public String tid;
	public String schoolId;
	/**
	 * Treats the user as logged in when "ck_user" holds a non-empty "tid"; the "" default makes a
	 * missing key count as logged out. The value is also cached in tid.
	 */
	public boolean verify() {
		sp = this.getSharedPreferences("ck_user", MODE_PRIVATE);
		tid = sp.getString("tid", "");
		if (tid == null || tid.equals("")) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Same check against "schoolId" in the "ck_school" file, caching the value in schoolId.
	 */
	public boolean verifySchoolId(){
		sp = this.getSharedPreferences("ck_school", MODE_PRIVATE);
		schoolId = sp.getString("schoolId", "");
		if (schoolId == null || schoolId.equals("")) {
			return false;
		}
		else {
			return true;
		}
	}

	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Repeated starts reuse the same dialog while it exists; stopWhiteDialog drops it, so the next
	 * start creates a new one.
	 */
	public void startWhiteDialog(){
		if(whiteDialog == null){
			whiteDialog = WhiteDialog.createDialog(this);
		}
		whiteDialog.show();
	}
	
	public void stopWhiteDialog(){
		if(whiteDialog != null){
			whiteDialog.dismiss();
			whiteDialog = null;
		}
	}
	
	// 正常的toast
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Lets page script hide the white dialog that screens such as CategoryListctivity show in
	 * onCreate.
	 */
	@JavascriptInterface
	public void stopDialogByWhite() {
		this.stopWhiteDialog();
	}

	@JavascriptInterface
	public void startDialogByWhite() {
		this.startWhiteDialog();
	}
	
	@JavascriptInterface
	public void showError(String msg) {
		this.DisplayToast(msg);
	}
	/**
	 * 获得用户信息
	 * @return String tid
	 */
	@JavascriptInterface
	public String getTid() {
		SharedPreferences sp = this.getSharedPreferences("ck_user", MODE_PRIVATE);
		tid = sp.getString("tid", "");
		return this.tid;
	}
	@JavascriptInterface
	public String getSchoolId() {
		SharedPreferences sp = this.getSharedPreferences("ck_school", MODE_PRIVATE);
		schoolId = sp.getString("schoolId", "");
		return schoolId;
	}
	/**
	 * 前往首页
	 */
	public void toIndexPage() {
		Intent intent = new Intent();
		this.finish();
		intent.setClass(this, IndexViewActivity.class);
		startActivity(intent);
	}
	public void goBack() {
		this.finish();
	}
	/**
	 * 本站(host)的网页在带js接口的WebView中打开，其它网址交给浏览器
	 */
	public boolean openOwnPage(WebView view, String url, String host) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (("http".equals(scheme) || "https".equals(scheme)) && host.equals(uri.getHost())) {
			view.loadUrl(url);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
			}
		}
		return true;
	}
	/**
	 * 前往个人中心
	 */
	public void toUserCenterPage() {
		Intent intent = new Intent();
		if(this.verify())
			intent.setClass(this, UserCenterActivity.class);
		else
			intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * 前往发帖页面
	 */
	public void toFaBuPage() {
		Intent intent = new Intent();
		if(this.verify())
			intent.setClass(this, SelectPhotoPicActivity.class);
		else
			intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * 前往兴趣页面
	 */
	public void toInterestPage() {
		Intent intent = new Intent();
		intent.setClass(this, SelectInterestActivity.class);
		startActivity(intent);
	}
	/**
	 * 前往文章列表页面
	 */
	public void toNoteListPage() {
		Intent intent = new Intent();
		this.finish();
		intent.setClass(this, ArticleListActivity.class);
		startActivity(intent);
	}
	/**
	 * 前往活动详情页面
	 */
	@JavascriptInterface
	public void toHdInfo(int id) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(this, HdInfoActivity.class);
		startActivity(intent);
	}
	@JavascriptInterface
	public void toGeRenPage(int uid) {
		Intent intent = new Intent();
		intent.putExtra("id", uid);
		intent.setClass(this, UserNoteActivity.class);
		startActivity(intent);
	}
	@JavascriptInterface
	public void toDaRenListPage(){
		Intent intent = new Intent();
		intent.setClass(this, DaRenListctivity.class);
		startActivity(intent);
	}
	@JavascriptInterface
	public void toLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
}

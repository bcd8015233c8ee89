/*
 * Personal center screen. It registers itself with ActivityManager so it can be closed together
 * with the other screens, then routes taps on nine views through one onClick. The first four ids
 * start their screens directly; the bottom-bar ids go to navigation helpers inherited from
 * BaseCtl.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ck.R;
import com.ck.util.ActivityManager;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseCtl implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_usercenter);
		ActivityManager.getInstance().pushActivity(this);
		// Every id here must exist in ck_usercenter, or findViewById returns null and setting the
		// listener throws.
		int[] ids = { R.id.userinfo, R.id.collection, R.id.wcjd, R.id.ngz, R.id.index, R.id.bbs, R.id.photo, R.id.note, R.id.user };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.collection:
			startActivity(new Intent(this, CollectionActivity.class));
			break;
		case R.id.wcjd:
			startActivity(new Intent(this, WcjdActivity.class));
			break;
		case R.id.ngz:
			startActivity(new Intent(this, NGZActivity.class));
			break;
		case R.id.index:
			this.toIndexPage();
			break;
		case R.id.bbs:
			this.toInterestPage();
			break;
		case R.id.photo:
			this.toFaBuPage();
			break;
		case R.id.note:
			this.toNoteListPage();
			break;
		case R.id.user:
			this.toUserCenterPage();
			break;
		default:
			break;
		}
	}
}

/*
 * Lists the shop's interest categories in a pull-to-refresh list and opens a category's items on
 * tap. The bottom bar links to the index, articles, photo upload and user center, and the last two
 * fall back to login when verify() fails. Each load follows the same path: updateActivity starts a
 * thread, listUpdate fetches the category JSON and posts it to mHandler, and the handler rebuilds
 * schoolList and a new MyAdapter on the UI thread. verifySchoolId() runs first in onCreate, and
 * getView later compares each row's id with the inherited schoolId.
 */
package com.ck.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ck.R;
import com.ck.act.duotu.SelectPhotoPicActivity;
import com.ck.util.InputStreamUtils;
import com.ck.vo.School;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣分类选择界面
 * 
 */
public class SelectInterestActivity extends BaseCtl{

	/** listview下拉刷新view */
	private PullToRefreshListView mExpandList;

	/**
	 * Replaced on each parse and read directly by the adapter, so rows reflect the latest parse.
	 */
	private ArrayList<School> schoolList;

	/**
	 * Holds the row most recently bound in getView. Click handlers don't use it; they rely on each
	 * row's own tag.
	 */
	private School school;

	private int pageNo = 0;

	private int order_status;

	private ImageView index, bbs, photo, note, user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_shool_list);
		verifySchoolId();

		index = (ImageView) findViewById(R.id.index);
		bbs = (ImageView) findViewById(R.id.bbs);
		photo = (ImageView) findViewById(R.id.photo);
		note = (ImageView) findViewById(R.id.note);
		user = (ImageView) findViewById(R.id.user);

		mExpandList = (PullToRefreshListView) this.findViewById(R.id.expand_list);
		// BOTH enables pulling from the top and from the bottom, and the listener tells the two
		// apart by current mode.
		mExpandList.setMode(PullToRefreshBase.Mode.BOTH);

		mExpandList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Either direction refetches the whole category list and stamps the label with the
				// current date and time.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 首次加载
					pageNo = 0;
					// 更新时间
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// 更新显示的label
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					updateActivity();
				} else {
					pageNo++;
					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					updateActivity();
				}

			}
		});

		index.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectInterestActivity.this,
						IndexViewActivity.class);
				startActivity(intent);
			}
		});

		note.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectInterestActivity.this,
						ArticleListActivity.class);
				startActivity(intent);
			}
		});

		user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// verify() decides between the user center and the login screen.
				if (verify()) {
					intent.setClass(SelectInterestActivity.this,
							UserCenterActivity.class);
				} else {
					intent.setClass(SelectInterestActivity.this,
							LoginActivity.class);
				}
				startActivity(intent);
			}
		});

		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (verify()) {
					intent.setClass(SelectInterestActivity.this,
							SelectPhotoPicActivity.class);
				} else {
					intent.setClass(SelectInterestActivity.this,
							LoginActivity.class);
				}
				startActivity(intent);

			}
		});
		
		// The handler closes this dialog on every path, both success and parse failure.
		startWhiteDialog();
		updateActivity();
	}

	public void updateActivity() {
		new Thread() {
			public void run() {
				try {
					listUpdate();
				} catch (Exception e) {
					e.printStackTrace();
					// The empty message carries no "result", so the handler's parse fails and the
					// dialog still closes.
					mHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	public void listUpdate() throws JSONException, ClientProtocolException,
			IOException {
		HttpClient client = new DefaultHttpClient();
		String path = "http://www.toyshop.example/categoryList/";
		HttpGet httpGet = new HttpGet(path);
		HttpResponse httpResponse = client.execute(httpGet);
		String result = null;
		// Only a 200 whose body reads without error posts the data and returns early. Any other
		// status, or a read failure, falls through to the empty message.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream is = httpResponse.getEntity().getContent();
			try {
				result = InputStreamUtils.readStreamToString(is);
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				mHandler.sendMessage(msg);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mHandler.sendEmptyMessage(0);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The "" default sends failures into the JSONException branch: new JSONObject("")
			// throws, a parse-error toast appears, and schoolList keeps its previous contents.
			String result = msg.getData().getString("result", "");
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray list = jsonObject.getJSONArray("list");
				// Assigned before the loop. If the third of five entries lacks "note", the first
				// two are kept and still displayed.
				schoolList = new ArrayList<School>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = (JSONObject) list.get(i);
					int id = obj.getInt("id");
					String School_name = obj.getString("name");
					String address = obj.getString("note");
					School sobj = new School();
					sobj.setAddress(address);
					sobj.setSchool_name(School_name);
					sobj.setId(id);
					schoolList.add(sobj);
				}
			} catch (JSONException e) {
				DisplayToast("数据解析错误");
				stopWhiteDialog();
				e.printStackTrace();
			}
			// An empty or never-loaded list leaves the current adapter untouched.
			// onRefreshComplete and stopWhiteDialog run regardless, so the spinner always stops.
			if (schoolList != null && schoolList.size() > 0) {
				MyAdapter adapter = new MyAdapter(SelectInterestActivity.this);
				mExpandList.requestLayout();
				adapter.notifyDataSetChanged();
				mExpandList.setAdapter(adapter);
			}
			mExpandList.onRefreshComplete();
			stopWhiteDialog();
		}

	};

	/**
	 * Binds schoolList rows. getItem and getItemId return placeholders, so taps depend on the tag
	 * set on each row's layout.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// An adapter is only created when schoolList is non-empty, so size() here runs on a
			// non-null list.
			return schoolList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the view's tag, which skips inflation and
			// the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.schoollist, null);
				holder.schoolname = (TextView) convertView
						.findViewById(R.id.schoolname);
				holder.linel = (LinearLayout) convertView
						.findViewById(R.id.linel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			school = schoolList.get(position);
			holder.schoolname.setText(school.getSchool_name());
			
			// The id is compared as text, so id 12 matches schoolId "12" and gets the red border.
			// Other rows reset to 0 so a recycled view doesn't keep an old border.
			if(schoolId.equals(""+school.getId())){
				holder.linel.setBackgroundResource(R.drawable.redboder);
			} else {
				holder.linel.setBackgroundResource(0);
			}
			
			// The tag packs id and name as "id,name" so the shared listener can recover both.
			holder.linel.setTag(school.getId() + ","
					+ school.getSchool_name());
			holder.linel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A limit of 2 splits only at the first comma: "7,Lego, Duplo" gives "7" and
					// "Lego, Duplo", so names keep their commas.
					String[] strs = v.getTag().toString().split(",", 2);
					Intent intent = new Intent();
					intent.putExtra("id", Integer.valueOf(strs[0]));
					intent.putExtra("name", strs[1]);
					intent.setClass(SelectInterestActivity.this,
							CategoryListctivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Static, so holders keep no reference to the activity. getView never sets img.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView schoolname;
		private LinearLayout linel;
	}
}

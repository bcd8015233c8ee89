/*
 * Search screen that reads the typed query, refuses a blank one with a toast, and otherwise starts
 * the screen returned by resultPage with the query in the "value" extra. Subclasses change only
 * that target screen; the input, check and back button stay here.
 */
package com.ck.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ck.R;

/**
 * 搜索活动，结果在 CategoryListctivity 中显示
 */
public class TFSearchActivity extends BaseCtl {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_search);
		final EditText value = (EditText) findViewById(R.id.value);
		findViewById(R.id.dooe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming comes first, so a query of only spaces becomes empty and is refused; "
				// abc " is sent as "abc".
				String text = value.getText().toString().trim();
				if (text.equals("")) {
					DisplayToast("请输入搜索内容");
					return;
				}
				Intent intent = new Intent(TFSearchActivity.this, resultPage());
				intent.putExtra("value", text);
				startActivity(intent);
			}
		});
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Hook for subclasses; DaRenSearchActivity overrides it to send the query to its own list
	 * screen.
	 */
	protected Class<?> resultPage() {
		return CategoryListctivity.class;
	}
}

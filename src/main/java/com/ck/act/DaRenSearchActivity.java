/*
 * Reuses the search screen but sends the trimmed query to DaRenListctivity.
 */
package com.ck.act;

/**
 * 搜索达人，结果在 DaRenListctivity 中显示
 */
public class DaRenSearchActivity extends TFSearchActivity {

	@Override
	protected Class<?> resultPage() {
		return DaRenListctivity.class;
	}
}

/*
 * Home screen tests. Each bar and search link must start its screen; posting and the user center
 * send a logged-out visitor to LoginActivity until login. The page-call methods must pass their id
 * or name on. One back press only shows a toast; a second one finishes both the home screen and
 * another open screen.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ck.AppFixture;
import com.ck.R;

import org.junit.Test;

public class IndexViewActivityTest extends AppFixture {

	@Test
	public void barSearchAndPageLinksOpenTheirScreens() {
		IndexViewActivity home = start(IndexViewActivity.class);
		assertEquals("http://www.shop.example/indexPage", loadedUrl(home));
		int[] ids = { R.id.bbs, R.id.photo, R.id.note, R.id.user, R.id.search, R.id.index };
		String[] screens = { ".act.SelectInterestActivity", ".act.LoginActivity", ".act.ArticleListActivity",
				".act.LoginActivity", ".act.TFSearchActivity", ".act.IndexViewActivity" };
		// opened removes each intent it reads, so every assertion sees only the intent from its
		// own click.
		for (int i = 0; i < ids.length; i++) {
			click(home, ids[i]);
			assertEquals(screens[i], opened(home));
		}
		login("home1");
		click(home, R.id.photo);
		assertEquals(".act.duotu.SelectPhotoPicActivity", opened(home));
		click(home, R.id.user);
		assertEquals(".act.UserCenterActivity", opened(home));

		home.tz(5);
		assertEquals(5, next(home).getIntExtra("id", 0));
		home.toType(3, "运动");
		assertEquals("运动", next(home).getStringExtra("name"));
		home.toDianPuPage(8);
		assertEquals(".act.UserNoteActivity", next(home).getComponent().getShortClassName());
		home.toXiaoXi();
		assertEquals(".act.ArticleListActivity", opened(home));
	}

	@Test
	public void backTwiceClosesEveryScreen() throws Exception {
		IndexViewActivity home = start(IndexViewActivity.class);
		// The list screen is started on its own rather than from home, so its finishing on the
		// second back shows that home closes screens it did not start.
		CategoryListctivity list = start(CategoryListctivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		awaitToast("再按一次后退键退出程序");
		assertFalse(list.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing() && list.isFinishing());
	}
}

/*
 * Tests the load screen. With AppServer up, it stores the fetched ads under adlist in the ck_ad
 * preferences, finishes and opens home. With the server offline, it shows a network toast and
 * still opens home.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ck.AppFixture;

import org.junit.Test;

public class LoadActivityTest extends AppFixture {

	@Test
	public void fetchesTheAdsThenOpensHome() throws Exception {
		LoadActivity load = start(LoadActivity.class);
		await(() -> load.isFinishing());
		String ads = load.getSharedPreferences("ck_ad", Context.MODE_PRIVATE).getString("adlist", "");
		assertTrue(ads, ads.contains("新人活动"));
		assertEquals(".act.IndexViewActivity", opened(load));
	}

	@Test
	public void withNoServerToastsAndStillOpensHome() throws Exception {
		offline(() -> {
			LoadActivity load = start(LoadActivity.class);
			// The toast is awaited first, so the failed request has been handled before the
			// started screen is read.
			awaitToast("请检查你的网络");
			assertEquals(".act.IndexViewActivity", opened(load));
		});
	}
}

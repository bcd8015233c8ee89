/*
 * Checks that each of the user centre's four rows opens its screen; rows and screens are parallel
 * arrays, so entry i of each must match and both must keep the same length.
 */
package com.ck.act;

import static org.junit.Assert.assertEquals;

import com.ck.AppFixture;
import com.ck.R;

import org.junit.Test;

public class UserCenterActivityTest extends AppFixture {

	@Test
	public void rowsOpenProfileCollectionsEventsAndFollowing() {
		UserCenterActivity center = start(UserCenterActivity.class);
		int[] rows = { R.id.userinfo, R.id.collection, R.id.wcjd, R.id.ngz };
		String[] screens = { ".act.UserInfoActivity", ".act.CollectionActivity", ".act.WcjdActivity", ".act.NGZActivity" };
		for (int i = 0; i < rows.length; i++) {
			click(center, rows[i]);
			assertEquals(screens[i], opened(center));
		}
	}
}

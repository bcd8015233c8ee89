/*
 * Runs CarDao against the Robolectric application's database as one sequence, so each assertion
 * depends on the rows the earlier calls left behind.
 */
package com.ck.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ck.vo.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarDaoTest {

	@Test
	public void addsFindsCountsUpdatesAndDeletes() {
		CarDao dao = new CarDao(RuntimeEnvironment.getApplication());
		// The arguments are name, quantity, goods id, price and pid, so apples get quantity 2,
		// goods id 11 and pid 1.
		dao.add("苹果", 2, 11, 3.5, 1);
		dao.add("梨", 3, 12, 2.0, 2);
		assertTrue(dao.findByPid("1"));
		assertFalse(dao.findByPid("9"));
		Car pear = dao.findBynid("12");
		assertEquals("梨", pear.getName());
		assertEquals(2, pear.getPid());
		assertEquals(2.0, pear.getPrice(), 0);
		assertNull(dao.findBynid("99"));
		assertEquals(2, dao.getCarNumBypid("1"));
		assertEquals(1, dao.update("苹果", 5, 11, 3.5, 1));
		assertEquals(5, dao.getCarNumBypid("1"));
		// listSize sums quantities, not rows: 5 apples after the update plus 3 pears gives 8.
		assertEquals(8, dao.listSize());
		assertEquals(1, dao.deleteByPid("1"));
		assertEquals(1, dao.findAll().size());
		assertEquals(1, dao.deleteByGoodsId("12"));
		dao.add("桃", 1, 13, 1.0, 3);
		assertEquals(1, dao.deleteAll());
		assertEquals(0, dao.listSize());
	}
}

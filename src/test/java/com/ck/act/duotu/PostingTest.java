/*
 * Tests the posting flow. Each image pick round-trips a real PNG through the content-picking
 * intent, and the test expects it in Bimp's lists and as a JPEG copy under FileUtils.SDPATH. The
 * test also drives the wheel time picker and both publish forms. The forms validate their fields
 * in a fixed order, then store the post on the server with the images picked earlier. For events,
 * the test expects one counted photo upload per picked image under the hid the note was saved
 * with.
 */
package com.ck.act.duotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import appserver.AppServer;

import com.ck.AppFixture;
import com.ck.R;
import com.ck.util.datepicker.SelectTime;
import com.ck.util.datepicker.wheelview.WheelView;
import com.ck.util.duotu.Bimp;
import com.ck.util.duotu.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PostingTest extends AppFixture {
	/**
	 * TemporaryFolder gives each test fresh image files and removes them afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SelectPhotoPicActivity pickTwoImages() throws Exception {
		SelectPhotoPicActivity post = start(SelectPhotoPicActivity.class);
		for (String name : new String[] { "a1.png", "a2.png" }) {
			File file = folder.newFile(name);
			FileOutputStream out = new FileOutputStream(file);
			// An 8x8 PNG gives the screen a real image to read; the stream is closed before the
			// pick result points at the file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			click(post, R.id.pick);
			Intent pick = next(post);
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// Hands the file's Uri back to the screen as the result of the pick intent it just
			// started.
			shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		return post;
	}

	private static void touch(WheelView wheel, int action, float y) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void pickedImagesAreSavedAndEitherPublishScreenOpens() throws Exception {
		SelectPhotoPicActivity post = pickTwoImages();
		assertEquals(2, Bimp.drr.size());
		assertEquals(2, Bimp.bmp.size());
		assertTrue(new File(FileUtils.SDPATH + "a1.JPEG").exists() && new File(FileUtils.SDPATH + "a2.JPEG").exists());
		click(post, R.id.fabu_note);
		assertEquals(".act.duotu.FabuNoteActivity", opened(post));
		click(post, R.id.fabu_zc);
		assertEquals(".act.duotu.FabuZhongChouActivity", opened(post));
	}

	@Test
	public void timePickerReturnsTheChosenTimeToTheEventForm() {
		login("time1");
		FabuNoteActivity form = start(FabuNoteActivity.class);
		click(form, R.id.hd_time);
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		// The picker is opened with the form's own request intent. On the wheels below, year index
		// 1 must mean next year, as computed at the end, and month index 3 must show as 04.
		SelectTime picker = start(SelectTime.class, request.intent);
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(3);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(30);
		WheelView hour = (WheelView) picker.findViewById(R.id.hour);
		hour.setCurrentItem(5);
		// The drag assumes the wheel shows five rows, so one row is a fifth of its height.
		// Dragging up two rows from the centre must move hour 5 to 7. Tapping one row below the
		// centre must then advance it to 8, which the form shows as 08.
		float center = hour.getHeight() / 2f, item = hour.getHeight() / 5f;
		touch(hour, MotionEvent.ACTION_DOWN, center);
		touch(hour, MotionEvent.ACTION_MOVE, center - item);
		touch(hour, MotionEvent.ACTION_MOVE, center - 2 * item);
		touch(hour, MotionEvent.ACTION_UP, center - 2 * item);
		assertEquals(7, hour.getCurrentItem());
		touch(hour, MotionEvent.ACTION_DOWN, center + item);
		touch(hour, MotionEvent.ACTION_UP, center + item);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(5);
		click(picker, R.id.ok);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertEquals(year + "-04-30 08:05", text(form, R.id.hd_time));
	}

	@Test
	public void eventNeedsTitleContentAndTimeThenIsStoredWithItsPhotosAndOpensHome() throws Exception {
		login("poster1");
		pickTwoImages();
		FabuNoteActivity form = start(FabuNoteActivity.class);
		click(form, R.id.wancheng);
		awaitToast("请填写标题！");
		type(form, R.id.biaoti, "周末爬山");
		click(form, R.id.wancheng);
		awaitToast("请填写内容！");
		type(form, R.id.content, "香山");
		click(form, R.id.wancheng);
		awaitToast("请选择时间！");
		type(form, R.id.hd_time, "2027-05-01 09:00");
		click(form, R.id.wancheng);
		assertEquals(".act.IndexViewActivity", awaitOpened(form));
		// Notes are keyed by the hid the server assigned, so the test finds its own by the name
		// field and expects two photo uploads counted for that hid.
		for (Map.Entry<Integer, Map<String, String>> note : AppServer.notes.entrySet()) {
			if (note.getValue().get("name").equals("周末爬山")) {
				assertEquals(Integer.valueOf(2), AppServer.photos.get(note.getKey()));
				return;
			}
		}
		throw new AssertionError("note not stored");
	}

	private static FabuNoteActivity event(String title) {
		FabuNoteActivity form = start(FabuNoteActivity.class);
		type(form, R.id.biaoti, title);
		type(form, R.id.content, "香山");
		type(form, R.id.hd_time, "2027-05-01 09:00");
		click(form, R.id.wancheng);
		return form;
	}

	@Test
	public void eventWithoutPhotosIsStoredAndOpensHome() throws Exception {
		login("poster2");
		start(SelectPhotoPicActivity.class);
		// The helper fills every required field; with no images picked, the form must still save
		// and open the home screen.
		assertEquals(".act.IndexViewActivity", awaitOpened(event("无图活动")));
	}

	@Test
	public void aFailedSaveOrUploadIsShownAndTheDialogCloses() throws Exception {
		login("poster3");
		pickTwoImages();
		offline(() -> {
			FabuNoteActivity form = event("断网活动");
			awaitToast("系统出错！");
			assertNull(form.progressDialog);
			ShadowToast.reset();
			// Runs the photo upload step on its own, with the progress dialog restarted as a save
			// would leave it, so that its failure path must also report and clear the dialog.
			form.startProgressDialog();
			form.uploadHdPic(1);
			// both uploads report their failure before the next screen starts
			await(() -> ShadowToast.shownToastCount() == 2);
			awaitToast("系统出错！");
			assertNull(form.progressDialog);
			ShadowToast.reset();
			FabuZhongChouActivity funding = start(FabuZhongChouActivity.class);
			type(funding, R.id.biaoti, "断网众筹");
			type(funding, R.id.content, "帐篷");
			click(funding, R.id.wancheng);
			awaitToast("系统出错！");
			assertNull(funding.whiteDialog);
		});
	}

	@Test
	public void crowdfundingNeedsTitleAndContentThenIsStoredWithItsImages() throws Exception {
		login("funder1");
		pickTwoImages();
		FabuZhongChouActivity form = start(FabuZhongChouActivity.class);
		click(form, R.id.wancheng);
		awaitToast("请填写标题！");
		type(form, R.id.biaoti, "众筹帐篷");
		click(form, R.id.wancheng);
		awaitToast("请填写内容！");
		type(form, R.id.content, "四人帐篷");
		click(form, R.id.wancheng);
		assertEquals(".act.SelectInterestActivity", awaitOpened(form));
		// The newest crowdfunding is the last one added; its photo field is split on commas, and
		// the two picked images must give two parts.
		Map<String, String> stored = AppServer.zhongchou.get(AppServer.zhongchou.size() - 1);
		assertEquals("众筹帐篷", stored.get("title"));
		assertEquals(2, stored.get("photo").split(",").length);
	}
}

/*
 * Process-wide registry of screens. Screens add themselves with pushActivity, and the two pop
 * methods finish them in bulk, either to leave only one kind of screen or to quit.
 */
package com.ck.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，用于关闭其它界面或退出程序
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭除该类以外的所有界面
	 */
	public void popOtherActivity(Class<?> cls) {
		List<Activity> kept = new ArrayList<Activity>();
		for (Activity activity : activities) {
			// Compares the exact class, so instances of a subclass of cls are finished too.
			if (activity.getClass().equals(cls)) {
				kept.add(activity);
			} else {
				activity.finish();
			}
		}
		activities = kept;
	}

	public void popAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing drops the finished screens, so later pushes start from an empty list.
		activities.clear();
	}
}

/*
 * Singleton holding a list of activities, so that finishAllActivity can close them all at once.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK界面管理
 */
public class ActivtyManager {
	private static ActivtyManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivtyManager getInstance() {
		// The instance is created on the first call and kept in a static field.
		if (instance == null) {
			instance = new ActivtyManager();
		}
		return instance;
	}

	/**
	 * Finishes each listed activity, then clears the list, so a second call finishes nothing.
	 */
	public void finishAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}

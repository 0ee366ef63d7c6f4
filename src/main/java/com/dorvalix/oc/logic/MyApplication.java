/*
 * Stores the Application in static fields for global access, prepares storage, creates the shared
 * relogin and update windows on HomeMain, and sets up the global image loader at startup. It also
 * holds an activity manager set by callers and can report whether this app owns the foreground
 * task.
 */
package com.dorvalix.oc.logic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorvalix.oc.activity.MyActivityManager;
import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.app.widget.ReloginWindows;
import com.dorvalix.oc.app.widget.UpdateWindows;
import com.dorvalix.oc.util.Util_File;

import java.util.List;

public class MyApplication extends Application {
	private MyActivityManager activityManager = null;
	public static MyApplication instance;
	public static Context context;
	public static boolean isApplication;

	// 单例模式中获取唯一的MyApplication实例
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// These are set before anything else, so static code such as Config's path fields can read
		// context.
		instance = this;
		context = this;
		Util_File.checkFileOperationInSDCard();
		HomeMain.reloginWindows = new ReloginWindows();
		HomeMain.updateWindows = new UpdateWindows();
		// Images load from the memory cache and then the disk cache, with R.drawable.sss shown
		// while loading and for empty URIs. Three loader threads below normal priority share a
		// memory cache of 1500000.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageForEmptyUri(R.drawable.sss).showStubImage(R.drawable.sss).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	public MyActivityManager getActivityManager() {
		return activityManager;
	}

	public boolean getisApplication() {
		String packageName = this.getPackageName();
		ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// Only the topmost task is requested. The result is true when its top activity belongs to
		// this package, and false when the list is empty or another app is on top.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void setActivityManager(MyActivityManager activityManager) {
		this.activityManager = activityManager;
	}
}

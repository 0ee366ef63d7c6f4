/*
 * On each broadcast, refreshes badge counts, reloads whichever open detail screen or work list the
 * push concerns, then alerts the user by queued audio or a popup, followed by a ring or vibration
 * chosen by SOUND. State is shared through static fields of HomeMain, PushService and the screen
 * classes. vibrate is created lazily on the first receive and reused by the static helpers, so
 * soundMode and audioPlayer rely on onReceive having run once.
 */
package com.dorvalix.oc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalix.oc.app.ArrangeWork;
import com.dorvalix.oc.app.ArrangeWorkDetails;
import com.dorvalix.oc.app.EventsDetails;
import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.More;
import com.dorvalix.oc.app.MoreGroup;
import com.dorvalix.oc.app.MyWork;
import com.dorvalix.oc.app.MyWorkDetails;
import com.dorvalix.oc.app.widget.MessagePopup;
import com.dorvalix.oc.app.widget.RingAndVibrate;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.push.PushService;

/**
 * 消息广播类定义
 */
public class MessageReceiver extends BroadcastReceiver {

	/* 广播消息标识定义 */
	public static final String TOKEN_MESSAGE = "com.dorvalix.broadcast.MESSAGE";
	/* 广播消息类型定义 */
	public static final String TYPE_COUNT = "count";
	public static final String TYPE_LOGIN = "login";

	public static RingAndVibrate vibrate;
	public static int SOUND = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// soundMode and audioPlayer use vibrate without a null check, so this lazy creation must
		// come first.
		if (vibrate == null) {
			vibrate = new RingAndVibrate();
		}
		/* 刷新角标 */
		HomeMain.instance.refreshInfomation();
		if (HomeMain.instance.tag_more) {
			More.instance.refreshInfomation();
		}
		// Only the first set TAG_PUSH in this chain is handled; the check order decides precedence
		// if several are set.
		if (ArrangeWorkDetails.TAG_PUSH) {
			ArrangeWorkDetails.instance.barCustom.refreshInfomation();
			// A detail screen reloads only when the pushed user matches the user it shows.
			if (HomeMain.userId.equals(ArrangeWorkDetails.instance.userId)) {
				ArrangeWorkDetails.instance.myAsyncThread.execute();
			}
		} else if (MyWorkDetails.TAG_PUSH) {
			MyWorkDetails.instance.barCustom.refreshInfomation();
			if (HomeMain.userId.equals(MyWorkDetails.instance.userId)) {
				MyWorkDetails.instance.myAsyncThread.execute();
			}
		} else if (MoreGroup.TAG_PUSH) {
			MoreGroup.instance.barCustom.refreshInfomation();
		} else if (EventsDetails.TAG_PUSH) {
			if (HomeMain.taskId.equals(EventsDetails.instance.taskId)) {
				EventsDetails.instance.asyncThread.execute();
			}
		}

		/** 前台更新工作列表 */
		if (MyApplication.isApplication) {
			// Pages 0 and 1 reload their list directly; pages 30 and 31 reload only if that list
			// is current and then set the other list's flag.
			switch (HomeMain.page) {
			case 0:
				ArrangeWork.instance.myAsyncThread.execute();
				break;
			case 1:
				MyWork.instance.myAsyncThread.execute();
				break;

			case 30:
				if (HomeMain.TAG_ARRANGEWORK_CURRENT) {
					ArrangeWork.instance.myAsyncThread.execute();
					HomeMain.TAG_MYWORK = true;
				}
				break;

			case 31:
				if (HomeMain.TAG_MYWORK_CURRENT) {
					MyWork.instance.myAsyncThread.execute();
					HomeMain.TAG_ARRANGEWORK = true;
				}
				break;

			default:
				break;
			}
		}

		/* 播放提示音 */
		if (PushService.TAG_ALERT) {
			audioPlayer();
		} else {
			new MessagePopup().showWindows(intent.getStringExtra("alert"));
		}
		// Runs in both branches, after the audio or popup.
		soundMode();
	}

	/* 提示音模式 */
	public static void soundMode() {
		// Acts only when recordFile is "0": SOUND 0 plays the default notification, 1 rings unless
		// PushService is executing or a ring is already running, other values do nothing.
		if (HomeMain.recordFile.equals("0")) {
			switch (SOUND) {
			case 0:
				vibrate.alertNotifyDefault();
				break;
			case 1:
				if (!PushService.TAG_EXECUTING) {
					if (!vibrate.isExecute()) {
						vibrate.alertRing();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/* 音频播放 */
	public static void audioPlayer() {
		// Any running ring is stopped first; then the head of PushService.arrayList is shown as a
		// window in the foreground or played in the background, and nothing happens when the list
		// is empty or TAG_EXECUTING is set.
		vibrate.stop();
		if (!PushService.TAG_EXECUTING) {
			if (PushService.arrayList.size() > 0) {
				if (MyApplication.isApplication) {
					PushService.arrayList.get(0).showWindows();
				} else {
					PushService.arrayList.get(0).alertPlaying();
				}
			}
		}
	}
}

/*
 * Holds five unread counters and copies them as decimal strings into HomeMain's static fields;
 * nothing appears there until setNewsMessageCount is called.
 */
package com.dorvalix.oc.app.model;

import com.dorvalix.oc.app.HomeMain;

public class NewsMessageCount {

	int workListAdminCount, workListUserCount, friendListCount, noticeListCount, download;

	public void setNewsMessageCount() {
		// Concatenating with "" turns 3 into "3"; a counter that was never set stays 0 and becomes
		// "0".
		HomeMain.workListAdminCount = workListAdminCount + "";
		HomeMain.workListUserCount = workListUserCount + "";
		HomeMain.friendListCount = friendListCount + "";
		HomeMain.noticeListCount = noticeListCount + "";
		HomeMain.download = download + "";
	}

	@Override
	public String toString() {
		return "NewsMessageCount [workListAdminCount=" + workListAdminCount
				+ ", workListUserCount=" + workListUserCount
				+ ", friendListCount=" + friendListCount + ", noticeListCount="
				+ noticeListCount + ", download=" + download + "]";
	}
}

/*
 * Plain holder for one notice's ID, name, time and status, all as unparsed strings; the fields are
 * public and mirrored by getters and setters that read and write the same values.
 */
package com.dorvalix.oc.adapterinfo;

public class NotificationInfo {
	public String NoticeID;
	public String NoticeName;
	public String NoticeTime;
	public String Status;

	public String getNoticeID() {
		return NoticeID;
	}
	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}
	public String getNoticeName() {
		return NoticeName;
	}
	public void setNoticeName(String noticeName) {
		NoticeName = noticeName;
	}
	public String getNoticeTime() {
		return NoticeTime;
	}
	public void setNoticeTime(String noticeTime) {
		NoticeTime = noticeTime;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
}

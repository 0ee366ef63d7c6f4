/*
 * Plain record for one task entry, all of whose values, the IsChecked mark included, are kept as
 * strings. Fields are public and each accessor only reads or writes its own field.
 */
package com.dorvalix.oc.adapterinfo;

public class EventsInfo {
	public String TaskID;
	public String pTaskID;
	public String TaskName;
	public String TaskTime;
	public String RemindTime;
	/**
	 * Status and Status2 are independent strings; setting one leaves the other as it was.
	 */
	public String Status;
	public String Status2;
	public String OtherFile;
	public String IsChecked;

	public String getTaskID() {
		return TaskID;
	}
	public void setTaskID(String taskID) {
		TaskID = taskID;
	}
	public String getpTaskID() {
		return pTaskID;
	}
	public void setpTaskID(String pTaskID) {
		this.pTaskID = pTaskID;
	}
	public String getTaskName() {
		return TaskName;
	}
	public void setTaskName(String taskName) {
		TaskName = taskName;
	}
	public String getTaskTime() {
		return TaskTime;
	}
	public void setTaskTime(String taskTime) {
		TaskTime = taskTime;
	}
	/**
	 * RemindTime has a setter but no getter, so it is read only through the public field.
	 */
	public void setRemindTime(String remindTime) {
		RemindTime = remindTime;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getStatus2() {
		return Status2;
	}
	public void setStatus2(String status2) {
		Status2 = status2;
	}
	public String getOtherFile() {
		return OtherFile;
	}
	public void setOtherFile(String otherFile) {
		OtherFile = otherFile;
	}
	public String getIsChecked() {
		return IsChecked;
	}
	public void setIsChecked(String isChecked) {
		IsChecked = isChecked;
	}
}

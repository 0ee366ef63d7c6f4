/*
 * Holds the details of one task as plain strings, a list of picture strings and a list of
 * PeopleInfo, with no logic beyond storage. Every field is public and also has a getter and
 * setter, so callers may read or write either way and both reach the same value. Nothing is
 * validated or converted: fields stay null until set, and values that look numeric or like times,
 * such as counts, rows and times, are kept as the text supplied.
 */
package com.dorvalix.oc.adapterinfo;

import java.util.ArrayList;

public class EventsDetailsInfo {
	/**
	 * The capitalised fields and the camel-case ones below are independent; for example RemindTime
	 * and selfRemindTime, or TaskSound and remindSound, are separate values, and setting one never
	 * changes the other.
	 */
	public String TaskID;
	public String TaskName;
	public String TaskContent;
	public String Status;
	public String TaskTime;
	public String RemindTime;
	/**
	 * Stored by reference: setPicture keeps the caller's list and getPicture hands back that same
	 * list, so changes made through either are seen by both.
	 */
	public ArrayList<String> Picture;
	public String TaskSound;
	public String TaskAddr;
	public String AdminID;		//管理员ID
	public String UserID;
	public String UserName;

	/**
	 * Kept as strings; any arithmetic on nowRow or countTask needs the caller to parse them first.
	 */
	public String frontTaskID;
	public String nextTaskID;
	public String nowRow;
	public String countTask;
	public String Account;
	
	public String adminUserName;	//管理员姓名
	public String executionUserName;	//执行人姓名
	public String timeInterval;
	/**
	 * Like Picture, this list is shared with whoever set it, not copied.
	 */
	public ArrayList<PeopleInfo> userNameList;

	/**
	 * eventsType is free text here; no set of allowed values is enforced.
	 */
	public String eventsType;
	public String selfRemindTime;//自定义提醒时间
	public String remindSound;//提醒声音
	public String remark;//备注


	public String getTaskID() {
		return TaskID;
	}
	public void setTaskID(String taskID) {
		TaskID = taskID;
	}
	public String getTaskName() {
		return TaskName;
	}
	public void setTaskName(String taskName) {
		TaskName = taskName;
	}
	public String getTaskContent() {
		return TaskContent;
	}
	public void setTaskContent(String taskContent) {
		TaskContent = taskContent;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getTaskTime() {
		return TaskTime;
	}
	public void setTaskTime(String taskTime) {
		TaskTime = taskTime;
	}
	public String getRemindTime() {
		return RemindTime;
	}
	public void setRemindTime(String remindTime) {
		RemindTime = remindTime;
	}
	public ArrayList<String> getPicture() {
		return Picture;
	}
	/**
	 * Replaces the reference only; a null argument leaves the field null.
	 */
	public void setPicture(ArrayList<String> picture) {
		Picture = picture;
	}
	public String getTaskSound() {
		return TaskSound;
	}
	public void setTaskSound(String taskSound) {
		TaskSound = taskSound;
	}
	public String getTaskAddr() {
		return TaskAddr;
	}
	public void setTaskAddr(String taskAddr) {
		TaskAddr = taskAddr;
	}
	public String getAdminID() {
		return AdminID;
	}
	public void setAdminID(String adminID) {
		AdminID = adminID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getFrontTaskID() {
		return frontTaskID;
	}
	public void setFrontTaskID(String frontTaskID) {
		this.frontTaskID = frontTaskID;
	}
	public String getNextTaskID() {
		return nextTaskID;
	}
	public void setNextTaskID(String nextTaskID) {
		this.nextTaskID = nextTaskID;
	}
	public String getNowRow() {
		return nowRow;
	}
	public void setNowRow(String nowRow) {
		this.nowRow = nowRow;
	}
	public String getCountTask() {
		return countTask;
	}
	public void setCountTask(String countTask) {
		this.countTask = countTask;
	}
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getAdminUserName() {
		return adminUserName;
	}
	public void setAdminUserName(String adminUserName) {
		this.adminUserName = adminUserName;
	}
	public String getExecutionUserName() {
		return executionUserName;
	}
	public void setExecutionUserName(String executionUserName) {
		this.executionUserName = executionUserName;
	}
	public String getTimeInterval() {
		return timeInterval;
	}
	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}
	public ArrayList<PeopleInfo> getUserNameList() {
		return userNameList;
	}
	/**
	 * Keeps the given list itself, so later edits to it by the caller show up through
	 * getUserNameList.
	 */
	public void setUserNameList(ArrayList<PeopleInfo> userNameList) {
		this.userNameList = userNameList;
	}
	public String getEventsType() {
		return eventsType;
	}
	public void setEventsType(String eventsType) {
		this.eventsType = eventsType;
	}
	public String getSelfRemindTime() {
		return selfRemindTime;
	}
	public void setSelfRemindTime(String selfRemindTime) {
		this.selfRemindTime = selfRemindTime;
	}
	public String getRemindSound() {
		return remindSound;
	}
	public void setRemindSound(String remindSound) {
		this.remindSound = remindSound;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}

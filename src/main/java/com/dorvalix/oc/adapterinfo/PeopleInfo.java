/*
 * Plain record for one person entry: identity, contact, counters and status values kept as
 * strings, plus one boolean check flag. Fields are public and each getter or setter only reads or
 * writes its own field, with no checks.
 */
package com.dorvalix.oc.adapterinfo;

public class PeopleInfo {
	public String UserName;
	public String UserID;
	public String Account;
	/**
	 * This counter and WorkResultCount are stored as text, so any sum or comparison needs them
	 * parsed first, and a non-numeric value is kept just as given.
	 */
	public String WorkNewsCount;
	public String UserIcon;
	public String Status;
	public String WorkResultCount;
	public String IsChecked;
	public String TwoWay;
	public String Email;
	public String UpdateTime;
	public String FriendsStatus;
	/**
	 * The boolean check and the string IsChecked are separate fields; setting one never changes
	 * the other, so code must read the one it wrote.
	 */
	public boolean check;

	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getWorkNewsCount() {
		return WorkNewsCount;
	}
	public void setWorkNewsCount(String workNewsCount) {
		WorkNewsCount = workNewsCount;
	}
	public String getUserIcon() {
		return UserIcon;
	}
	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getWorkResultCount() {
		return WorkResultCount;
	}
	public void setWorkResultCount(String workResultCount) {
		WorkResultCount = workResultCount;
	}
	public String getIsChecked() {
		return IsChecked;
	}
	public void setIsChecked(String isChecked) {
		IsChecked = isChecked;
	}
	public String getTwoWay() {
		return TwoWay;
	}
	public void setTwoWay(String twoWay) {
		TwoWay = twoWay;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getFriendsStatus() {
		return FriendsStatus;
	}
	public void setFriendsStatus(String friendsStatus) {
		FriendsStatus = friendsStatus;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}

/*
 * Plain record for one audio item: six text fields, a status string and three boolean flags,
 * check, play and pause. Every field is public and also has a getter and setter that only read or
 * write it, with no checks, so both ways of access always see the same value.
 */
package com.dorvalix.oc.adapterinfo;

public class AudioInfo {
	public String FileName;
	public String Time;
	public String Date;
	public String RecordData;
	public String DateName;
	public String SoundID;
	/**
	 * "1" (heard, no badge in AudioMiniView) unless a parser sets it; task sounds never carry a
	 * status, and AudioMiniView reads it with Integer.valueOf.
	 */
	public String Status = "1";
	public boolean check;
	public boolean play;
	public boolean pause;

	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getRecordData() {
		return RecordData;
	}
	public void setRecordData(String recordData) {
		RecordData = recordData;
	}
	public String getDateName() {
		return DateName;
	}
	public void setDateName(String dateName) {
		DateName = dateName;
	}
	public String getSoundID() {
		return SoundID;
	}
	public void setSoundID(String soundID) {
		SoundID = soundID;
	}
	public String getStatus() {
		return Status;
	}
	/**
	 * Whatever is set here must still parse as an integer, since AudioMiniView reads it with
	 * Integer.valueOf; null or other text would fail there.
	 */
	public void setStatus(String status) {
		Status = status;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public boolean isPlay() {
		return play;
	}
	public void setPlay(boolean play) {
		this.play = play;
	}
	public boolean isPause() {
		return pause;
	}
	public void setPause(boolean pause) {
		this.pause = pause;
	}
}

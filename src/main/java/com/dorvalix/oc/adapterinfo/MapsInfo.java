/*
 * Plain record for one map place, with name, address, remark and both coordinates kept as strings;
 * Name can be set but is read only through its public field.
 */
package com.dorvalix.oc.adapterinfo;

public class MapsInfo {
	public String Name;
	public String Address;
	public String Remark;
	public String Latitude;
	public String Longitude;

	public void setName(String name) {
		Name = name;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
}

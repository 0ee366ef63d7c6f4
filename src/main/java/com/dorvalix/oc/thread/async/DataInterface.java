/*
 * Two-step callback: loaders call setData in background, getData on UI thread afterward.
 */
package com.dorvalix.oc.thread.async;

public interface DataInterface {
	
	/**
	 * 获取数据
	 */
	public void getData();
	
	/**
	 * 设置数据
	 */
	public void setData();
	
	public static final int ITEM = 1;
}

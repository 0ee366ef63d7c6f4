/*
 * Adds a second set/get round; ITEM hides the parent's 1 with 2.
 */
package com.dorvalix.oc.thread.async;

public interface SubDataInterface extends DataInterface {
	
	
	/**
	 * 第二次 设置数据
	 */
	public void setDataSecond();
	
	/**
	 * 第二次获取数据
	 */
	public void getDataSecond();
	
	public static final int ITEM = 2;
}

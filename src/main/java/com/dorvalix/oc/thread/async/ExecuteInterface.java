/*
 * Declares an execution-condition check and two constants; MyAsyncThread accepts an optional
 * implementation.
 */
package com.dorvalix.oc.thread.async;

public interface ExecuteInterface {
	public static final int RESPONDING_RELOGIN=0;
	public static final String NULL = "null";
	/**
	 * 获取执行异步线程的 条件
	 * @return true -- 有条件执行异步线程  false--无条件不执行异步线程，否则（"null"）可以执行异步线程
	 */
	public boolean isExecute();
	
}

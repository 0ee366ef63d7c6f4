/*
 * Keeps the signed-in user's details in static fields shared by the whole process, together with
 * the file name and key constants used to store them; nothing here reads or writes that file.
 */
package com.dorvalix.oc.adapterinfo;

public class UserInfo {
	
	public final static String FILE_NAME = "user";	//用户数据文件名
	//键值存储
	public final static String TAG_UserID = "userId";
	public final static String TAG_UserName = "userName";
	public final static String TAG_Account = "account";
	public final static String TAG_OauthToken = "oauthToken";
	public final static String TAG_CheckOauthToken = "checkOauthToken";
	
	public static String userID = "";	//用户ID
	public static String account = "";	//用户电话
	public static String userName = "";	//用户姓名
	public static String userIcon = "";	//用户头像
	public static String email = "";	//用户邮箱
	public static String status = "";
	public static String oauthToken = "";		//用户登陆令牌
	public static boolean CheckOauthToken = false;	//验证用户是否有效
}

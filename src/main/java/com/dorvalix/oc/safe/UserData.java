/*
 * Saves and restores the current user's state, held in UserInfo's static fields, as files under
 * the app's private files directory. saveUserData builds the whole XML document in memory and
 * passes the text to saveData, which overwrites user.xml. setUserData parses user.xml back into
 * UserInfo. The password, a header line and the login account history go to separate files:
 * pwd.bak, head.bak, and accounts.bak through Util_File.
 */
package com.dorvalix.oc.safe;

import android.content.Context;
import android.util.Xml;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.util.Util_File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * UserData 类本地数据处理
 */
public class UserData {
	/**
	 * Computed once when the class loads, so MyApplication.context must already be set when any
	 * UserData member is first used.
	 */
	public static final String USER_PATH = MyApplication.context.getFilesDir().toString();

	/**
	 * 保存本地用户数据 文件
	 */
	public static void saveUserData() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "persons");
			serializer.startTag(null, "person");
			// setUserData reads this attribute by position 0, so UserID must stay the first
			// attribute of person.
			serializer.attribute(null, "UserID", UserInfo.userID);
				serializer.startTag(null, "Account");
				serializer.text(UserInfo.account);
				serializer.endTag(null, "Account");
				serializer.startTag(null, "UserName");
				serializer.text(UserInfo.userName);
				serializer.endTag(null, "UserName");
				serializer.startTag(null, "UserIcon");
				serializer.text(UserInfo.userIcon);
				serializer.endTag(null, "UserIcon");
				serializer.startTag(null, "Email");
				serializer.text(UserInfo.email);
				serializer.endTag(null, "Email");
				serializer.startTag(null, "Status");
				serializer.text(UserInfo.status);
				serializer.endTag(null, "Status");
			serializer.endTag(null, "person");
			serializer.endTag(null, "persons");
			serializer.endDocument();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			// A document that failed partway is not saved over the last one.
			return;
		}
		
		// Reached only after the document closed without error; saveData prints write errors and
		// does not rethrow them.
		saveData(writer.toString());
	}
	
	/**
	 * 从本地 user.xml 读取用户数据
	 */
	public static void setUserData(){
		
		try {
			FileInputStream inputStream = new FileInputStream(USER_PATH + "/user.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			// Only START_TAG events are handled, and each known tag's text is copied into the
			// matching UserInfo field. A field whose element is absent keeps its current value.
			int type = parser.getEventType();
			String name = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					
					if ("person".equals(name)) {
						UserInfo.userID = parser.getAttributeValue(0);
					}
						if ("Account".equals(name))
							UserInfo.account = parser.nextText();
						if ("UserName".equals(name))
							UserInfo.userName = parser.nextText();
						if("UserIcon".equals(name))
							UserInfo.userIcon = parser.nextText();
						if("Email".equals(name))
							UserInfo.email = parser.nextText();
						if ("Status".equals(name))
							UserInfo.status = parser.nextText();
					break;
				}
				type = parser.next();
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存密码到本地
	 * @param pwd 用户密码
	 */
	public static void saveUserPassword(String pwd){
		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(USER_PATH + "/pwd.bak");
			// Encoded with the platform default charset, which getUserPassword also uses to
			// decode. A null pwd throws NullPointerException, which is not caught here.
			outputStream.write(pwd.getBytes());
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getUserPassword(){
		String str = null;
		// One read of at most 1024 bytes, so longer content comes back truncated. Math.max turns
		// the -1 returned for an empty file into length 0, giving "". A missing file returns null.
		byte[] buf = new byte[1024];
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(USER_PATH + "/pwd.bak");
			int len  = inputStream.read(buf);
			str = new String(buf, 0, Math.max(len, 0));
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	
	
	/**
	 * 删除保存的 用户密码
	 */
	public static void deleteUserPwd(){
		File file = new File(USER_PATH+"/pwd.bak");
		if (file.exists()) {
			// The boolean result of delete is ignored.
			file.delete();
		}
	}
	
	/**
	 * 保存头信息到本地
	 */
	public static void saveHeadInfo()throws IOException{
		// Joins five values with "<~>": a, b, c, d, e become "a<~>b<~>c<~>d<~>e". A null value is
		// appended as the text "null". Open and write errors propagate to the caller.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(UserInfo.userID);
		sBuffer.append("<~>");
		sBuffer.append(DeviceInformation.SCREEN);
		sBuffer.append("<~>");
		sBuffer.append(DeviceInformation.APP_VERSION);
		sBuffer.append("<~>");
		sBuffer.append(DeviceInformation.LOCALE);
		sBuffer.append("<~>");
		sBuffer.append(DeviceInformation.TOKEN);
		
		FileOutputStream outputStream = new FileOutputStream(USER_PATH + "/head.bak");
		outputStream.write(sBuffer.toString().getBytes());
		outputStream.close();
	}
	
	/**
	 * 保存用户登陆 帐号记录
	 * @param accounts 用户帐号
	 */
	public static void saveAccountHistory(String accounts){
		// Each account is stored with a "<`>" terminator.
		String account = accounts+"<`>";
		File fileName = new File(Config.accountsHistoryPath);
		// The existence check uses Config.accountsHistoryPath, while reads and writes go through
		// Util_File under the name accounts.bak.
		if(fileName.exists()){
			String acts = Util_File.readFile2String("accounts.bak");
			// A substring test: "bob" is not written if "bobby<`>" is already stored.
			if(!acts.contains(accounts))
				Util_File.writeFile(account, "accounts.bak", Context.MODE_APPEND); 
		}else{
			Util_File.writeFile(account, "accounts.bak", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 获取用户登陆帐号记录
	 * @return 返回用户登陆的帐号
	 */
	public static String[] getAccountHistory(){
		String acts = null;
		File fileName = new File(Config.accountsHistoryPath);
		if(fileName.exists()){
			acts = Util_File.readFile2String("accounts.bak");
			// split drops the trailing empty string, so "a<`>b<`>" gives ["a","b"]. Returns null
			// when there is no history file.
			return acts.split("<`>");
		}else{
			return null;
		}
	}
	
	/**
	 * 保存信息到本地
	 * @param str 需要保存到本地的数据
	 */
	public static void saveData(String str){
		FileOutputStream fileOutputStream;
		try {
			
			// The false flag truncates any existing user.xml instead of appending to it.
			fileOutputStream = new FileOutputStream(USER_PATH + "/user.xml", false);
			fileOutputStream.write(str.getBytes());
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

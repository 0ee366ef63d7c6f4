/*
 * Maps the numeric status codes returned by the server to a yes/no result for each operation, and
 * shows a short message for the failure codes each operation knows. Every public static method
 * takes the code as a string, parses it into the shared status field, and switches on it. 200 is
 * the success code for every method, and member also accepts 802. Message text comes from the
 * app's string resources through MyApplication.context and is shown with Util_G.DisplayToast, so
 * that context must be set before any method runs. A code a method does not list returns false
 * with no message, except in userInformation, where every non-200 code shows one.
 */
package com.dorvalix.oc.feedback;

import android.widget.Toast;

import com.dorvalix.oc.app.R;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.util.Util_G;

/**
 * <p>
 * 全局处理服务器返回状态代码
 * </p>
 */
public class FeedbackStatus {
	
	/**
	 * Holds the code parsed by whichever method ran last. Every method overwrites it before its
	 * switch, and the field is private, so its value never carries meaning from one call to the
	 * next.
	 */
	private static int status = 0;

	/**
	 * <p>
	 * 更新
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean update(String responseStatus) {
		// Integer.valueOf accepts only a plain decimal integer string. Null, an empty string, or
		// padded text such as " 200" throws NumberFormatException before the switch runs, and
		// every method here parses the same way.
		status = Integer.valueOf(responseStatus);
		switch (status) {
		// Codes 100 to 102 each show a short message and return false, so callers do not treat
		// them as success.
		case 100:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array01), Toast.LENGTH_SHORT);
			return false; 
				//为组织者提示检测新数据，新联系人，新事件
		case 101:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array02), Toast.LENGTH_SHORT);
			return false;
			//为事件参与者提示检测新数据，新事件
		case 102:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array03), Toast.LENGTH_SHORT);
			return false;
			//为未接受之间邀请的人提示检测新数据，广播登陆提示	
		case 200://信息格式验证通过
			// Only 200 returns true here, and it does so silently. For example, update("200")
			// shows nothing and yields true, while update("101") shows response_array02 and yields
			// false.
			return true;
		// Any other numeric code, such as 404, returns false without a message, so the user gets
		// no visible feedback for it.
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 登录
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean login(String responseStatus) {
		// Login has four distinct failure messages, for codes 201 to 204, and it also announces
		// success.
		status = Integer.valueOf(responseStatus);
		switch (status) {
		// A successful login shows response_array04 with LENGTH_LONG, while every failure below
		// uses LENGTH_SHORT.
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array04), Toast.LENGTH_LONG);
			return true;
		case 201:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array05), Toast.LENGTH_SHORT);
			return false;
		case 202:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array06), Toast.LENGTH_SHORT);
			return false;
		case 203:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array07), Toast.LENGTH_SHORT);
			return false;
		case 204:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array08), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 注销
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean logout(String responseStatus){
		// Logout knows only the success code: 200 shows response_array09 for the long duration and
		// returns true. Any other code returns false with no message.
		status = Integer.valueOf(responseStatus);
		switch (status) {
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array09), Toast.LENGTH_LONG);
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 注册
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean register(String responseStatus) {
		// Registration failures use codes 301 to 305, each with its own message. A code such as
		// 306 falls to default and gives false without a toast.
		status = Integer.valueOf(responseStatus);
		switch (status) {
		// Success is announced with the long duration, as in login and logout.
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array10), Toast.LENGTH_LONG);
			return true;
		case 301://该邮箱已被注册
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array11), Toast.LENGTH_SHORT);
			return false;
		case 302://邮箱存在但无法发送确定邮箱
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array12), Toast.LENGTH_SHORT);
			return false;
		case 303://邮箱不可达
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array13), Toast.LENGTH_SHORT);
			return false;
		case 304://邮箱不存在
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array14), Toast.LENGTH_SHORT);
			return false;
		case 305://系统错误，备份操作
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array15), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 好友查询
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean friendSearch(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// A 200 returns true silently, leaving the caller to show the results. 401 and 403 show
		// response_array16 and response_array18, and any other code, 402 included, returns false
		// without a message.
		switch (status) {
		case 200://信息格式验证通过
			return true;
		case 401://通过邮箱没有搜索到任何好友
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array16), Toast.LENGTH_SHORT);
			return false;
		case 403://查询语法错误，备份操作
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array18), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 好友添加
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean friendAdd(String responseStatus) {
		status = Integer.valueOf(responseStatus);

		// Unlike friendSearch, a successful add is announced with response_array19. Codes 501 to
		// 503 each show their own message and return false.
		switch (status) {
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array19), Toast.LENGTH_SHORT);
			return true;
		case 501://添加好友被说服，未添加
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array20), Toast.LENGTH_SHORT);
			return false;
		case 502://添加好友失败，重新提交
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array21), Toast.LENGTH_SHORT);
			return false;
		case 503://添加相同好友
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array22), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 查看好友
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean friendView(String responseStatus) {
		status = Integer.valueOf(responseStatus);

		// Only 200 counts. Every other code returns false and shows nothing, so any failure
		// message is left to the caller.
		switch (status) {
		case 200:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 账号
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean member(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Two codes count as success here: 200 and 802 share one return true and show nothing.
		switch (status) {
		case 200:
		case 802:
			return true;
		// This case has no return. After showing response_array23, control drops into default and
		// returns false, so adding a case between 801 and default would change what 801 returns.
		case 801:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array23), Toast.LENGTH_SHORT);
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 事件
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean memberEvents(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// 901 and 903 show their messages and return false. 200 returns true silently, and any
		// other code, 902 included, returns false with no message.
		switch (status) {
		case 200:
			return true;
		case 901://查询的事件不属于用户
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array24), Toast.LENGTH_SHORT);
			return false;
		case 903://查询的事件不存在
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array25), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 创建事件
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean eventsCreate(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// A created event is announced with response_array26 before returning true. 701 and 702
		// show their own messages and return false.
		switch (status) {
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array26), Toast.LENGTH_SHORT);
			return true;
		case 701://创建事件被拒绝
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array27), Toast.LENGTH_SHORT);
			return false;
		case 702://创建事件失败
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array28), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 事件详细信息
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean eventsDetails(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Failure codes here have four digits, 1001 to 1004, mapped in order to response_array29
		// through response_array32. 200 returns true with no message.
		switch (status) {
		case 200:
			return true;
		case 1001:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array29), Toast.LENGTH_SHORT);
			return false;
		case 1002:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array30), Toast.LENGTH_SHORT);
			return false;
		case 1003:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array31), Toast.LENGTH_SHORT);
			return false;
		case 1004://参与着列表
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array32), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 个人空间
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean personal(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// 200 is silent success. 1101 and 1102 show response_array33 and response_array34 and
		// return false.
		switch (status) {
		case 200:
			return true;
		case 1101://用户动态
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array33), Toast.LENGTH_SHORT);
			return false;
		case 1102://用户日志
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array34), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 个人空间事件
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean personalEvents(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Codes 1201 to 1203 carry three distinct failure messages. Anything unlisted, such as
		// 1204, returns false silently.
		switch (status) {
		case 200:
			return true;
		case 1201://用户创建事件
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array35), Toast.LENGTH_SHORT);
			return false;
		case 1202://用户参与事件
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array36), Toast.LENGTH_SHORT);
			return false;
		case 1203://用户事件评论
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array37), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 用户信息
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean userInformation(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// This is the only method whose default shows a message. Any code other than 200, for
		// example 500, shows response_array38 and returns false, so every failure here is visible
		// to the user.
		switch (status) {
		case 200:
			return true;
		default:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array38), Toast.LENGTH_SHORT);
			return false;
		}
	}
	
	/**
	 * <p>
	 * 更新用户信息
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean userInformationChange(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Success shows response_array39. Codes 1301 to 1304 show short messages, and 1305 is the
		// only failure here that uses LENGTH_LONG.
		switch (status) {
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array39), Toast.LENGTH_SHORT);
			return true;
		case 1301://普通用户信息更新，所有人
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array40), Toast.LENGTH_SHORT);
			return false;
		case 1302://普通用户电话号码更新，好友
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array41), Toast.LENGTH_SHORT);
			return false;
		case 1303://组织者电话号码更新，事件参与着
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array42), Toast.LENGTH_SHORT);
			return false;
		case 1304:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array43), Toast.LENGTH_SHORT);
			return false;
		case 1305://更新用户信息被拒绝
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array44), Toast.LENGTH_LONG);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 所有用户
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean allPeople(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// 601 and 602 show response_array45 and response_array46 and return false. 200 returns
		// true with no message.
		switch (status) {
		case 200:
			return true;
		case 601:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array45), Toast.LENGTH_SHORT);
			return false;
		case 602:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array46), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 通知
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean notifyInformation(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Follows the same pattern with codes 1701 and 1702, which show response_array47 and
		// response_array48. 200 is silent success.
		switch (status) {
		case 200:
			return true;
		case 1701:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array47), Toast.LENGTH_SHORT);
			return false;
		case 1702:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array48), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 联系人查询
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean friendsUpdate(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Success and the 1401 and 1402 failures all show a message, so every listed code here
		// gives the user feedback.
		switch (status) {
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array49), Toast.LENGTH_SHORT);
			return true;
		case 1401:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array50), Toast.LENGTH_SHORT);
			return false;
		case 1402:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array51), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 事件评论
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean eventsUpdate(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// 200 is announced with response_array52. Codes 1501 to 1503 map in order to
		// response_array53 through response_array55.
		switch (status) {
		case 200:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array52), Toast.LENGTH_SHORT);
			return true;
		case 1501: 
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array53), Toast.LENGTH_SHORT);
			return false;
		case 1502:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array54), Toast.LENGTH_SHORT);
			return false;
		case 1503:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array55), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 提醒
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean eventsRemind(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Codes 2101 to 2105 cover five failures, mapped in order to response_array57 through
		// response_array61. Success shows response_array56 before returning true.
		switch (status) {
		case 200: 
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array56), Toast.LENGTH_SHORT);
			return true;
		case 2101:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array57), Toast.LENGTH_SHORT);
			return false;
		case 2102:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array58), Toast.LENGTH_SHORT);
			return false;
		case 2103:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array59), Toast.LENGTH_SHORT);
			return false;
		case 2104:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array60), Toast.LENGTH_SHORT);
			return false;
		case 2105:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array61), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 自定义提醒设置
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean remindCustomSetup(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Same pattern for codes 2301 to 2304: success shows response_array62, and the failures
		// map in order to response_array63 through response_array66.
		switch (status) {
		case 200: 
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array62), Toast.LENGTH_SHORT);
			return true;
		case 2301:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array63), Toast.LENGTH_SHORT);
			return false;
		case 2302:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array64), Toast.LENGTH_SHORT);
			return false;
		case 2303:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array65), Toast.LENGTH_SHORT);
			return false;
		case 2304:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array66), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 重复提醒设置
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean remindRepeatSetup(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// Unlike remindCustomSetup, success here is silent. Codes 2501 to 2504 map in order to
		// response_array67 through response_array70.
		switch (status) {
		case 200: 
			return true;
		case 2501:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array67), Toast.LENGTH_SHORT);
			return false;
		case 2502:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array68), Toast.LENGTH_SHORT);
			return false;
		case 2503:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array69), Toast.LENGTH_SHORT);
			return false;
		case 2504:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array70), Toast.LENGTH_SHORT);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 统一返回ListView状态
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean listSort(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// One failure code, 2601, shows response_array71. Other non-200 codes return false
		// silently.
		switch (status) {
		case 200: 
			return true;
		case 2601:
			Util_G.DisplayToast(MyApplication.context.getResources().getString(R.string.response_array71), Toast.LENGTH_SHORT);
			return false;

		default:
			return false;
		}
	}
	
	/**
	 * <p>
	 * 关于和说明
	 * </p>
	 * @param responseStatus
	 * @return boolean 返回状态
	 */
	public static boolean aboutAndInstructions(String responseStatus) {
		status = Integer.valueOf(responseStatus);
		
		// No message is ever shown. The result is true for 200 and false for every other code,
		// though a non-numeric string still throws during parsing.
		switch (status) {
		case 200: 
			return true;

		default:
			return false;
		}
	}
}

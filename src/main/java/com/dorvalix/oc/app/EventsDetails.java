/*
 * Shows one task's details fetched from a server and lets the user act on it: change repeat and
 * custom reminders, abolish or finish it with a remark, call or text the counterpart, record or
 * send a reminder, and step to the previous or next task. onCreate binds the views, then hands
 * this activity to MyAsyncThread as both DataInterface and ExecuteInterface. setData posts the
 * taskId and parses the reply into detailsInfo and the audio and map lists. isExecute checks the
 * static MyAsyncThread.RESPONDING string. getData fills the views, builds the role's popup menu
 * and starts AudioThread, which downloads audio and posts to handler to build the players. The
 * inner *AsyncThread classes repeat the same setData/isExecute/getData pattern against their own
 * endpoints and write the same static RESPONDING, so each getData reads whatever reply was stored
 * last.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvalix.oc.adapterinfo.AudioInfo;
import com.dorvalix.oc.adapterinfo.EventsDetailsInfo;
import com.dorvalix.oc.adapterinfo.MapsInfo;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.app.widget.GridViewAdapter;
import com.dorvalix.oc.app.widget.MenuItemData;
import com.dorvalix.oc.custom.view.AudioMiniView;
import com.dorvalix.oc.custom.view.CustomDialog;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.maps.GoogleMaps;
import com.dorvalix.oc.resolver.JsonListResolver;
import com.dorvalix.oc.resolver.JsonParse_audio;
import com.dorvalix.oc.resolver.JsonParse_audioRemind;
import com.dorvalix.oc.resolver.JsonParse_maps;
import com.dorvalix.oc.thread.async.AsyncImageLoader;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_File;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;
import com.dorvalix.oc.util.Util_Time;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//"任务详情"页面
public class EventsDetails extends Activity implements DataInterface, ExecuteInterface, OnClickListener {
	/**
	 * Request code for the AudioRecorderRemind screen; onActivityResult reloads the task only for
	 * this code together with RESULT_OK.
	 */
	public static final int REQUEST=1;
	/**
	 * The three role values match the server's EventsType field 0, 1 and 2, which getData maps
	 * onto EVENTS_TYPE.
	 */
	public static final int EVENTS_TYPE_SENDER=0;
	public static final int EVENTS_TYPE_EXECUTOR=1;
	public static final int EVENTS_TYPE_CC=2;
	/**
	 * Labels passed to showDialogs to pick which picker or chooser to open.
	 */
	public static final int DIALOG_REPEAT_TIME=1;
	public static final int DIALOG_DATE=2;
	public static final int DIALOG_TIME=3;
	/**
	 * True between onStart and onStop, false otherwise.
	 */
	public static boolean TAG_PUSH=false;
	/**
	 * Built in two steps: the date picker stores the date part, then the time picker appends a
	 * space and the time. It is sent as remindTime and shown on btn_customTime after a successful
	 * save.
	 */
	public static String date_custom="";
	/**
	 * Static, so it keeps the last loaded task's role; getData overwrites it only when EventsType
	 * is 0, 1 or 2.
	 */
	public static int EVENTS_TYPE=EVENTS_TYPE_SENDER;
	/**
	 * Gates showMenuWindow: true for sender and executor, false for a CC viewer, who gets toast
	 * alert_19 instead of a menu.
	 */
	public static boolean EVENTS_MENUS_SHOW=false;
	/**
	 * Set in onCreate and used as the Context and finish target by listeners and the inner request
	 * classes.
	 */
	public static EventsDetails instance=null;
	/**
	 * Target size for picture thumbnails made with ThumbnailUtils.extractThumbnail in getData.
	 */
	public static final int ATTACH_PICTURE_WIDTH=380;
	public static final int ATTACH_PICTURE_HEIGHT=270;
	/**
	 * The sender's record-reminder item opens the recorder only while arrayList holds fewer than 5
	 * audio entries.
	 */
	public static final int AUDIO_REMIND_MAX=5;
	/**
	 * Reset to false at the start of every onClick and set true only by btn_customTime, so
	 * SetupCustomRemindAsyncThread.setData can tell a time change from a switch toggle.
	 */
	public static boolean isCustomRemind=false;
	/**
	 * Sent as remindType by RemindAsyncThread: set to 1 before opening the recorder and to 0
	 * before sending a reminder from the menu.
	 */
	public static int remindType=0;
	
	/**
	 * Debounce flag for the previous/next buttons: cleared on each tap and set back to true 2000
	 * ms later by coolTime.
	 */
	public boolean BUTTON_SWITCH=true;
	
	//存储服务端取得信息的类
	public EventsDetailsInfo detailsInfo;
	
	//菜单条目数据
	MenuItemData mMenuItemData1;
	
	//声明popupWindow的菜单栏
	private PopupWindow mPopupWindow;
	
	//声明l放置菜单条目的网格 
	private GridView mMenuGrid;
	/**
	 * Rebuilt by each initPopMenu0x together with mMenuView, mMenuGrid and mPopupWindow, so
	 * showMenuWindow always uses the menu built last.
	 */
	private GridViewAdapter mGridViewAdapter;
	//声明一个菜单
	private View mMenuView; 

	//提醒开关状态
	public boolean SWITCH_REMIND_REPEAT=false;
	/**
	 * Sent as status by SetupRepeatRemindAsyncThread: 1 when the repeat reminder is on, 0 when
	 * off; its getData picks the toast from it.
	 */
	public int remind_repeat_status=1;
	/**
	 * Seconds chosen in the repeat dialog, read from repeat_remind_time_seconds_array at the same
	 * index as the chosen label; stays 0 until a choice is confirmed.
	 */
	public int repeat_seconds=0;
	public boolean SWITCH_REMIND_CUSTOM=false;
	/**
	 * Sent as status by SetupCustomRemindAsyncThread. getData sets 0 when the server already has a
	 * custom time, so the next toggle turns it off, and 1 when it has none; a successful save
	 * flips it.
	 */
	public int remind_custom_status=1;
	
	//声明控件
	private TitleCustom titleCustom;
	//Id
	public String taskId;
	//任务名称, 发件人, 执行人, 抄送人, 任务状态, 任务内容
	private TextView text_header, text_sender, text_executor, text_cc, text_status, text_content;
	//计划时间, 提醒时间, 当前位置/总数
	private TextView text_eventsTime, text_remindTime, text_info;

	/**
	 * Containers for picture thumbnails, map entries, audio players and the audio download
	 * progress view.
	 */
	private LinearLayout picLayout, mapLayout, audioLayout, audioLoad;
	private LinearLayout layout_remindTime, layout_customTime;
	private RelativeLayout layout_setUp_remindTime, layout_setUp_customTime;
	/**
	 * All six buttons use this activity's onClick, which switches on the view id.
	 */
	private Button btn_previous, btn_next, btn_switch_remindTime, btn_remind, btn_switch_customTime, btn_customTime;
	
	//声明一个选择提醒时间对话框监听器
	private ChoiceOnClickListener choiceListener=new ChoiceOnClickListener();
	/**
	 * Remembers the last index picked in the repeat-time chooser. The single instance is reused,
	 * so the chooser reopens with the previous pick selected and the confirm button reads the same
	 * index.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener{
		private int which=0;
		
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which=which;
		}
		
		public int getWhich(){
			return this.which;
		}
	}
	
	/**
	 * Shown only when there are pictures; getData decides from the picture list alone.
	 */
	private LinearLayout attachLayout;
	/**
	 * Both defaults are replaced in onCreate by resources alert_44 and alert_45; strCC is later
	 * overwritten with the CC names.
	 */
	public String strCC="暂无抄送人员!";
	public String strContent="暂无内容";
	private TextView tv_remark;
	private LinearLayout remarkLayout;
	public AsyncImageLoader asyncImage;
	/**
	 * Thumbnails in display order; cleared and refilled on every task load, and read by
	 * refreshAttach and by the picture click handlers.
	 */
	public ArrayList<Bitmap> bitmaps;
	/**
	 * One player per entry of arrayList. It starts as an empty array, so the loops in onStop and
	 * onDestroy are no-ops before any audio is loaded.
	 */
	private AudioMiniView[] miniViews;
	public int audio_counts=0;
	public ArrayList<AudioInfo> audioList;
	public ArrayList<AudioInfo> audioRemindList;
	/**
	 * Combined reminder-plus-task audio list that AudioThread hands over on the UI thread;
	 * refreshAudioAttach and the recorder limit read it.
	 */
	ArrayList<AudioInfo> arrayList;
	public ArrayList<MapsInfo> mapsList;

	//异步任务
	public MyAsyncThread asyncThread;
	/**
	 * Created once in onCreate and reused: each action wraps the same helper in a new
	 * MyAsyncThread, and its fields such as status and remark carry over between uses.
	 */
	public RequestAsyncThread requestAsyncThread;
	public RemindAsyncThread remindAsyncThread;
	public SetupRepeatRemindAsyncThread repeatRemindAsyncThread;
	public SetupCustomRemindAsyncThread customRemindAsyncThread;
	
	private PopupWindow picPopupWindow;
	
	/**
	 * Order matters: instance and the strings are set first, getWidget then binds views and
	 * creates the lists, and only then is the load started, since setData and getData use taskId,
	 * the lists and the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.events_details_layout);
		
		instance=this;
		strCC=getResources().getString(R.string.alert_44);
		strContent=getResources().getString(R.string.alert_45);
		
		getWidget();
		
		// The activity is passed as context, DataInterface and ExecuteInterface. currentsEvents
		// and onActivityResult call execute again on this same object.
		asyncThread=new MyAsyncThread(this, this, this);
		requestAsyncThread=new RequestAsyncThread();
		remindAsyncThread=new RemindAsyncThread();
		repeatRemindAsyncThread=new SetupRepeatRemindAsyncThread();
		customRemindAsyncThread=new SetupCustomRemindAsyncThread();
		asyncThread.execute();
	}

	@Override
	protected void onStart() {
		TAG_PUSH=true;
		super.onStart();
	}
	
	/**
	 * Stops every audio player so playback ends when the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		TAG_PUSH=false;
		if(miniViews.length>0){
			for (int i = 0; i < miniViews.length; i++) {
				miniViews[i].stop();
			}
		}
		super.onStop();
	}
	
	/**
	 * Releases each player, then drops the array.
	 */
	@Override
	protected void onDestroy() {
		if(miniViews.length>0){
			for (int i = 0; i < miniViews.length; i++) {
				miniViews[i].release();
			}
		}
		miniViews=null;
		super.onDestroy();
	}

	/**
	 * Back finishes the activity. Home starts the launcher intent built above and clears
	 * MyApplication.isApplication. The method always returns false, reporting the key as
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//获取HOME键的Intent 
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			finish();
		}else if (keyCode==KeyEvent.KEYCODE_HOME&&event.getRepeatCount()==0) {
			startActivity(intent);
			MyApplication.isApplication=false;
		}
		return false;
	}
	
	@Override
	public void onAttachedToWindow() {
		//设置窗口类型为TYPE_KEYGUARD: only up to Android 3.2, later ones refuse it once the window is added
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}
	
	//界面控件调用并初始化
	public void getWidget(){
		//附件集
		this.picLayout=(LinearLayout) this.findViewById(R.id.events_details_picLayout);
		this.mapLayout=(LinearLayout) this.findViewById(R.id.events_details_mapLayout);
		this.audioLayout=(LinearLayout) this.findViewById(R.id.events_details_audioLayout);
		this.audioLoad=(LinearLayout) this.findViewById(R.id.events_details_progressBar);
		this.attachLayout=(LinearLayout) this.findViewById(R.id.events_details_attachLayout);
		
		//重复提醒时间
		this.layout_remindTime=(LinearLayout) this.findViewById(R.id.events_details_setup_layout);
		this.layout_setUp_remindTime=(RelativeLayout) this.findViewById(R.id.events_details_relative_setUp);
		
		//自定义提醒时间
		this.layout_customTime=(LinearLayout) this.findViewById(R.id.events_details_customTime);
		this.layout_setUp_customTime=(RelativeLayout) this.findViewById(R.id.events_details_customTime_setUp);
		
		//原始备注
		this.remarkLayout=(LinearLayout) this.findViewById(R.id.events_details_remark_layout);
		//Textview
		this.text_info=(TextView) this.findViewById(R.id.events_details_text_info);
		this.text_header=(TextView) this.findViewById(R.id.events_details_text_head);
		this.text_sender=(TextView) this.findViewById(R.id.events_details_text_sender);
		this.text_executor=(TextView) this.findViewById(R.id.events_details_text_executor);
		this.text_cc=(TextView) this.findViewById(R.id.events_details_text_cc);
		this.text_status=(TextView) this.findViewById(R.id.events_details_text_status);
		this.text_content=(TextView) this.findViewById(R.id.events_details_text_content);
		this.text_eventsTime=(TextView) this.findViewById(R.id.events_details_text_eventsTime);
		this.text_remindTime=(TextView) this.findViewById(R.id.events_details_text_remindTime);
		
		this.tv_remark=(TextView) this.findViewById(R.id.events_details_tv_remark);
		
		//Button
		this.titleCustom=(TitleCustom) this.findViewById(R.id.events_details_titleBar);
		this.btn_previous=(Button) this.findViewById(R.id.events_details_btn_previous);
		this.btn_next=(Button) this.findViewById(R.id.events_details_btn_next);
		this.btn_switch_remindTime=(Button) this.findViewById(R.id.events_details_switch_remindTime);
		this.btn_remind=(Button) this.findViewById(R.id.events_details_btn_remindTime);
		this.btn_switch_customTime=(Button) this.findViewById(R.id.events_details_switch_customTime);
		this.btn_customTime=(Button) this.findViewById(R.id.events_details_btn_customTime);
		//设置监听器
		this.btn_previous.setOnClickListener(this);
		this.btn_next.setOnClickListener(this);
		this.btn_switch_remindTime.setOnClickListener(this);
		this.btn_switch_customTime.setOnClickListener(this);
		this.btn_remind.setOnClickListener(this);
		this.btn_customTime.setOnClickListener(this);
		this.text_cc.setOnClickListener(this);
		
		//设置标题栏监听器
		this.titleCustom.setTitle(R.string.titlebar_eventsDetails);
		this.titleCustom.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		this.titleCustom.setBackground(R.drawable.custom_btn_more, titleCustom.btn_right);
		// The left title button closes the screen; the right one toggles the popup menu for the
		// current role.
		this.titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		this.titleCustom.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				showMenuWindow();
			}
		});
		
		// Task to load, taken from the launching Intent; currentsEvents replaces it when stepping
		// through tasks.
		this.taskId=getIntent().getStringExtra("taskId");
		this.bitmaps=new ArrayList<Bitmap>();
		this.audioList=new ArrayList<AudioInfo>();
		this.audioRemindList=new ArrayList<AudioInfo>();
		this.arrayList=new ArrayList<AudioInfo>();
		this.mapsList=new ArrayList<MapsInfo>();
		this.miniViews=new AudioMiniView[0];
		
		this.SWITCH_REMIND_CUSTOM=false;
		this.remind_custom_status=1;
	}
	
	//显示服务器返回的数据
	@Override
	public void getData() {
		try {
			// A responseStatus of 1004 shows toast alert_25 and finishes the screen.
			if(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus").equals("1004")){
				Util_G.DisplayToast(R.string.alert_25, Toast.LENGTH_LONG);
				this.finish();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// EventsType arrives as a numeric string; Integer.valueOf throws NumberFormatException on
		// a non-numeric value.
		switch(Integer.valueOf(this.detailsInfo.getEventsType())) {
			case 0: EVENTS_TYPE=EVENTS_TYPE_SENDER; break;
			case 1: EVENTS_TYPE=EVENTS_TYPE_EXECUTOR; break;
			case 2: EVENTS_TYPE=EVENTS_TYPE_CC; break;
		}
		// Sender gets menu 01 and executor menu 02; CC gets no menu. getStatus may replace the
		// menu later for finished or abolished tasks.
		switch (EVENTS_TYPE) {
			case EVENTS_TYPE_SENDER:
				EVENTS_MENUS_SHOW=true;
				initPopMenu01();
			break;
			case EVENTS_TYPE_EXECUTOR:
				EVENTS_MENUS_SHOW=true;
				initPopMenu02();
			break;
			case EVENTS_TYPE_CC:
				EVENTS_MENUS_SHOW=false;
			break;
		}
		
		try {
			if(FeedbackStatus.eventsDetails(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))){
				this.text_header.setText(this.detailsInfo.getTaskName());
				this.text_sender.setText(detailsInfo.getAdminUserName());
				
				if(this.detailsInfo.getExecutionUserName().equals(UserInfo.userName)){
					this.text_executor.setText(detailsInfo.getExecutionUserName());
				}else{
					this.text_executor.setText(detailsInfo.getExecutionUserName());
				}
				// Names are joined with a trailing comma, e.g. Li and Wang give "Li,Wang,". An
				// empty list leaves strCC as it was, which on the first load is the alert_44 text.
				ArrayList<PeopleInfo> userList=this.detailsInfo.getUserNameList();
				if(userList.size()>0){
					this.strCC="";
					for (int i = 0; i < userList.size(); i++) {
						this.strCC+=userList.get(i).getUserName()+",";
					}
				}

				this.text_cc.setText(strCC);
				// Content of one character or less falls back to the strContent placeholder.
				if(this.detailsInfo.getTaskContent().length()>1){
					this.text_content.setText(this.detailsInfo.getTaskContent());
				}else{
					this.text_content.setText(strContent);
				}

				this.text_eventsTime.setText(this.detailsInfo.getTaskTime());
				this.text_remindTime.setText(detailsInfo.RemindTime);
				// Position in the task list, e.g. nowRow 3 and countTask 10 show "3/10".
				this.text_info.setText(this.detailsInfo.getNowRow()+"/"+this.detailsInfo.getCountTask());
				
				if(!this.detailsInfo.getRemark().equals("")&&this.detailsInfo.getRemark().length()>0){
					this.tv_remark.setText(this.detailsInfo.getRemark()); this.remarkLayout.setVisibility(View.VISIBLE);
				}else{
					this.remarkLayout.setVisibility(View.GONE);
				}
				
				// The repeat-reminder section is offered only to the sender of a task whose status
				// is 4, the code getStatus labels already_timeout.
				if(this.detailsInfo.getStatus().equals("4")&&EVENTS_TYPE==EVENTS_TYPE_SENDER){
					this.layout_remindTime.setVisibility(View.VISIBLE); 
				}else{
					this.layout_remindTime.setVisibility(View.GONE);
				}
				
				// A TimeInterval other than "0" means a repeat reminder is on. getRepeatTime turns
				// the seconds back into a label, e.g. if the seconds array holds 3600 at index 2,
				// the button shows label 2.
				if(!this.detailsInfo.getTimeInterval().equals("0")){
					this.layout_setUp_remindTime.setBackgroundResource(R.drawable.bg_frame_top_s);
					this.btn_switch_remindTime.setBackgroundResource(R.drawable.btn_switch_select);
					this.btn_remind.setVisibility(View.VISIBLE);
					this.remind_repeat_status=1;
					this.SWITCH_REMIND_REPEAT=true;
					this.btn_remind.setText(getRepeatTime(Integer.valueOf(this.detailsInfo.getTimeInterval())));
				}else{
					this.layout_setUp_remindTime.setBackgroundResource(R.drawable.bg_frame_single_s);
					this.btn_switch_remindTime.setBackgroundResource(R.drawable.btn_switch_normal);
					this.btn_remind.setVisibility(View.GONE);
					this.remind_repeat_status=0;
					this.SWITCH_REMIND_REPEAT=false;
				}
				
				// Only the executor can set a custom reminder time.
				if (EVENTS_TYPE==EVENTS_TYPE_EXECUTOR) {
					this.layout_customTime.setVisibility(View.VISIBLE);
				}else{
					this.layout_customTime.setVisibility(View.GONE);
				}
				
				// A selfRemindTime other than "0" is shown on the button with the switch on and
				// status 0. Toggling then sends 0; on success status becomes 1 and checkCustomTime
				// turns the switch off.
				if(!this.detailsInfo.getSelfRemindTime().equals("0")){
					this.layout_setUp_customTime.setBackgroundResource(R.drawable.bg_frame_top_s);
					this.btn_switch_customTime.setBackgroundResource(R.drawable.btn_switch_select);
					this.btn_customTime.setVisibility(View.VISIBLE);
					this.btn_customTime.setText(this.detailsInfo.getSelfRemindTime());
					this.SWITCH_REMIND_CUSTOM=true;
					this.remind_custom_status=0;
				}else{
					this.layout_setUp_customTime.setBackgroundResource(R.drawable.bg_frame_single_s);
					this.btn_switch_customTime.setBackgroundResource(R.drawable.btn_switch_normal);
					this.btn_customTime.setVisibility(View.GONE);
					this.SWITCH_REMIND_CUSTOM=false;
					this.remind_custom_status=1;
				}
				
				// Runs after the reminder blocks because for status 1 or 5 getStatus hides the
				// custom-time views and swaps in the reduced menu; calling it earlier would let
				// the block above make btn_customTime visible again.
				this.text_status.setText(getStatus(this.detailsInfo.getStatus()));
				
				// Only pictures set attachTag; map entries do not affect attachLayout's
				// visibility.
				boolean attachTag=false;
				if(this.detailsInfo.getPicture().size()>0){
					attachTag=true;
					// Clearing and redrawing first removes the previous task's thumbnails before
					// new ones arrive.
					this.bitmaps.clear();
					refreshAttach();
					for (int i = 0; i < this.detailsInfo.getPicture().size(); i++) {
						final String uri=this.detailsInfo.getPicture().get(i);
						final String[] arrays=uri.split("/");
						// The cache name is the last URL segment minus its last four characters,
						// e.g. ".../pic01.jpg" gives pic01 and the path ImageCachePath + "pic01" +
						// Config.format.
						final String name=arrays[arrays.length-1].substring(0, arrays[arrays.length-1].length()-4);
						final String path=Config.ImageCachePath+name+Config.format;
						
						// Cached files are decoded and thumbnailed right here; the others arrive
						// through the loader callback, which appends and redraws, so mixed loads
						// can come out in a different order than the server list.
						if(Util_File.isFileExists(path)){
							this.bitmaps.add(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), ATTACH_PICTURE_WIDTH, ATTACH_PICTURE_HEIGHT, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
						}else{
							this.asyncImage=new AsyncImageLoader();
							this.asyncImage.loadDrawable(name,uri,new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bitmap,String imageUrl) {
									bitmaps.add(ThumbnailUtils.extractThumbnail(bitmap, ATTACH_PICTURE_WIDTH, ATTACH_PICTURE_HEIGHT, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
									refreshAttach();
								}
							});
						}
					}
				}else{
					this.bitmaps.clear();
				}
				
				if(this.mapsList.size()<=0){
					this.mapsList.clear();
				}
				
				if(attachTag){
					this.attachLayout.setVisibility(View.VISIBLE);
				}else{
					this.attachLayout.setVisibility(View.GONE);
				}
				
				refreshAttach();
				
				// Audio is assembled and downloaded off this thread after every load; AudioThread
				// reports back through handler.
				new Thread(new AudioThread()).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取响应数据并填充指定数据类对象
	 */
	@Override
	public void setData() {
		try {
			this.detailsInfo=new EventsDetailsInfo();
			
			Util_HttpClient http=new Util_HttpClient();
			JSONObject postJson=new JSONObject();
			postJson.put("taskId", taskId);
			
			MyAsyncThread.RESPONDING=
					http.getPostResult("http://server.example/1.3/task_view.php", postJson);
			
			// The task object is nested twice: data holds taskObj, and each level is read as a
			// string and reparsed.
			JSONObject data=new JSONObject(Util_JsonParse.getSingleObj(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,"data"),"taskObj"));
			this.detailsInfo.setTaskID(data.getString("TaskID"));
			this.detailsInfo.setTaskName(data.getString("TaskName"));
			this.detailsInfo.setTaskContent(data.getString("TaskContent"));
			this.detailsInfo.setStatus(data.getString("Status"));
			this.detailsInfo.setTaskTime(data.getString("TaskTime"));
			this.detailsInfo.setRemindTime(data.getString("RemindTime"));
			
			// Picture and UserNameList are JSON arrays that the server sends as strings, so they
			// are parsed again here.
			JSONArray pictureArray=new JSONArray(data.getString("Picture"));
			ArrayList<String> picture=new ArrayList<String>();
			for (int i = 0; i < pictureArray.length(); i++) {
				picture.add(pictureArray.getString(i));
			}
			this.detailsInfo.setPicture(picture);
			
			this.detailsInfo.setTaskSound(data.getString("TaskSound"));
			// The task audio, reminder audio and address strings are each parsed by their own
			// parser through JsonListResolver into the lists used by AudioThread and
			// refreshAttach.
			this.audioList=(ArrayList<AudioInfo>) new JsonListResolver(new JsonParse_audio(this.detailsInfo.getTaskSound())).getLists();
			this.detailsInfo.setRemindSound(data.getString("RemindSound"));
			this.audioRemindList=(ArrayList<AudioInfo>) new JsonListResolver(new JsonParse_audioRemind(this.detailsInfo.getRemindSound())).getLists();
			this.detailsInfo.setTaskAddr(data.getString("TaskAddr"));
			this.mapsList=(ArrayList<MapsInfo>) new JsonListResolver(new JsonParse_maps(this.detailsInfo.getTaskAddr())).getLists();
			this.detailsInfo.setTaskAddr(data.getString("TaskAddr"));
			this.detailsInfo.setAdminID(data.getString("AdminID"));
			this.detailsInfo.setUserID(data.getString("UserID"));
			this.detailsInfo.setUserName(data.getString("UserName"));
			this.detailsInfo.setAccount(data.getString("Account"));
			this.detailsInfo.setFrontTaskID(data.getString("frontTaskID"));
			this.detailsInfo.setNextTaskID(data.getString("nextTaskID"));
			this.detailsInfo.setNowRow(data.getString("nowRow"));
			this.detailsInfo.setCountTask(data.getString("countTask"));
			this.detailsInfo.setRemark(data.getString("TaskRemarks"));
			
			//抄送人数据
			JSONArray userArray=new JSONArray(data.getString("UserNameList"));
			ArrayList<PeopleInfo> userList=new ArrayList<PeopleInfo>();
			for (int i = 0; i < userArray.length(); i++) {
				PeopleInfo info=new PeopleInfo();
				JSONObject json=userArray.getJSONObject(i);
				info.setUserID(json.getString("UserID"));
				info.setUserName(json.getString("UserName"));
				info.setUserIcon(json.getString("UserIcon"));
				userList.add(info);
			}
			this.detailsInfo.setUserNameList(userList);
			this.detailsInfo.setAdminUserName(data.getString("AdminUserName"));
			this.detailsInfo.setExecutionUserName(data.getString("ExecutionUserName"));
			this.detailsInfo.setSelfRemindTime(data.getString("selfRemindTime"));
			this.detailsInfo.setTimeInterval(data.getString("TimeInterval"));
			this.detailsInfo.setEventsType(data.getString("EventsType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//检查是否已从服务器获取数据
	@Override
	public boolean isExecute() {
		return !MyAsyncThread.RESPONDING.equals("null");
	}
	
	//根据状态值返回状态描述
	public String getStatus(String status){
		String strStatus=null;
		
		switch(Integer.valueOf(status)){
			case 0:
				strStatus=getResources().getString(R.string.unRead);
			break;
			case 1:
				strStatus=getResources().getString(R.string.already_finish);
				switch (EVENTS_TYPE) {
					case EVENTS_TYPE_SENDER:
						initPopMenu03(); break;
					case EVENTS_TYPE_EXECUTOR:
						initPopMenu04(); break;
				}
				this.layout_setUp_customTime.setVisibility(View.GONE);
				this.btn_customTime.setVisibility(View.GONE);
			break;
			case 2:
				strStatus=getResources().getString(R.string.already_read);
			break;
			case 3:
				strStatus=getResources().getString(R.string.already_remind);
			break;
			case 4:
				strStatus=getResources().getString(R.string.already_timeout);
			break;
			case 5:
				strStatus=getResources().getString(R.string.already_abolish);
				switch (EVENTS_TYPE) {
					case EVENTS_TYPE_SENDER:
						initPopMenu03(); break;
					case EVENTS_TYPE_EXECUTOR:
						initPopMenu04(); break;
				}
				this.layout_setUp_customTime.setVisibility(View.GONE);
				this.btn_customTime.setVisibility(View.GONE);
			break;
		}
		
		return strStatus;
	}
	
	//刷新附件布局
	public void refreshAttach(){
		//图片附件
		this.picLayout.removeAllViews();
		for (int j = 0; j < this.bitmaps.size(); j++) {
			final int position=j;
			View view=null;
			LinearLayout lLayout=null;
			
			// Reached only when there is exactly one bitmap, since the loop runs with j = 0; that
			// picture gets its own row with a top padding.
			if(this.bitmaps.size()<=1){
				for (int i = 0; i < this.bitmaps.size(); i++) {
					view=LayoutInflater.from(this).inflate(R.layout.z_custom_attach_photo, null);
					view.setPadding(20, 5, 0, 0);
					
					final Button btnPhoto=(Button)view.findViewById(R.id.custom_attach_photo_btn);
					btnPhoto.setVisibility(View.GONE);
					
					final ImageView iv=(ImageView) view.findViewById(R.id.custom_attach_photo_img);
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(instance,ImageViewActivity.class);
							intent.putExtra("bmp", bitmaps.get(position));
							startActivity(intent);
						}
					});
					iv.setImageBitmap(this.bitmaps.get(i));
					this.picLayout.addView(view);
				}
			}else{
				//每行放置两张图片
				if(j%2==0){
					lLayout=new LinearLayout(this);
					lLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));//线性
					lLayout.setOrientation(LinearLayout.HORIZONTAL);//水平排列
					lLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					
					for (final int i : new int[]{j,j+1}) {
						if(i<this.bitmaps.size()){
							view=LayoutInflater.from(this).inflate(R.layout.z_custom_attach_photo, null);
							final Button btnPhoto=(Button)view.findViewById(R.id.custom_attach_photo_btn);
							btnPhoto.setVisibility(View.GONE);
							
							final ImageView iv=(ImageView) view.findViewById(R.id.custom_attach_photo_img);
							iv.setImageBitmap(this.bitmaps.get(i));
							iv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(instance,ImageViewActivity.class);
									// The thumbnail Bitmap itself is passed to ImageViewActivity
									// as the "bmp" extra.
									intent.putExtra("bmp", bitmaps.get(i));
									startActivity(intent);
								}
							});
							view.setPadding(20, 0, 0, 0);
							
							lLayout.addView(view);
						}
					}
					this.picLayout.addView(lLayout);
				}
			}
		}
		
		//删除地图附件
		this.mapLayout.removeAllViews();
		//地址附件
		if (this.mapsList.size()>0) {
			for (int i = 0; i < this.mapsList.size(); i++) {
				final int position=i;
				final MapsInfo info=this.mapsList.get(i);
				View mapsView=LayoutInflater.from(this).inflate(R.layout.z_custom_attach_map, null);
				mapsView.setPadding(0, 5, 0, 0);
				final Button btnMap=(Button) mapsView.findViewById(R.id.custom_attach_map_btn);
				final TextView tv=(TextView) mapsView.findViewById(R.id.custom_attach_map_remark);
				
				Button btnClose=(Button) mapsView.findViewById(R.id.custom_attach_map_btn_close);
				btnClose.setVisibility(View.GONE);
				
				// An address containing "null" is replaced by longitude and latitude; an empty
				// remark shows "  无".
				if (info.getAddress().contains("null")) {
					btnMap.setText("  "+info.getLongitude()+" , "+info.getLatitude());
				}else{
					btnMap.setText(info.getAddress());
				}
				
				if(info.getRemark().equals("")){
					tv.setText("  无");
				}else{
					tv.setText(info.getRemark());
				}
				
				// The listener reads mapsList by position when tapped and sends remark, float
				// latitude and longitude, and type 1 to GoogleMaps.
				btnMap.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(instance,GoogleMaps.class);
						intent.putExtra("remark", mapsList.get(position).getRemark());
						intent.putExtra("latitude", Float.valueOf(mapsList.get(position).getLatitude()));
						intent.putExtra("longitude", Float.valueOf(mapsList.get(position).getLongitude()));
						intent.putExtra("type", 1);
						startActivity(intent);
					}
				});
				this.mapLayout.addView(mapsView);
			}
		}
	}
	
	//重置附件集
	public void refreshAudioAttach(){
		this.audioLayout.removeAllViews();
		
		if(this.arrayList.size()>0){
			this.miniViews=new AudioMiniView[this.arrayList.size()];
			
			for (int j = 0; j < this.arrayList.size(); j++) {
				AudioMiniView audioMiniView=new AudioMiniView(this, j);
				audioMiniView.setFilePath(Util_Time.convertToDate_s(this.arrayList.get(j).getDate())+Config.AUDIO_SUFFIX,this.arrayList.get(j).getDateName());
				audioMiniView.setAudioInfo(this.arrayList.get(j));

				audioMiniView.setDelVisibility(View.GONE);
				this.audioLayout.addView(audioMiniView);
				this.miniViews[j]=audioMiniView;
			}
			
			for (int i = 0; i < this.miniViews.length; i++) {
				// A check in any player broadcasts its index to every player through checkStatus,
				// so all of them can update together.
				this.miniViews[i].setOnCheckClickListener(new AudioMiniView.OnCheckClickListener() {
					@Override
					public void onCheck(int item) {
						for (int j = 0; j < miniViews.length; j++) {
							miniViews[j].checkStatus(item);
						}
					}
				});
			}
		}
	}
	
	//实现View.OnClickListener接口
	@Override
	public void onClick(View view) {
		this.isCustomRemind=false;
		
		switch (view.getId()) {
			// Tapping the CC line shows the full strCC in a dialog.
			case R.id.events_details_text_cc:
				final Dialog dialog=new Dialog(this, R.style.AliDialog);
				CustomDialog cd=new CustomDialog(this);
				cd.setTitle(R.string.dialog_title05);
				cd.setIcon(R.drawable.ic_cc);
				cd.setMessage(this.strCC);
				cd.setPositiveButton(R.string.confirm, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.setContentView(cd);
				dialog.show();
			break;
			
			// Off: the date then time pickers choose a time, and the request enables it. On: a
			// confirmation sends the current status 0 to turn it off.
			case R.id.events_details_switch_customTime:
				if (!this.SWITCH_REMIND_CUSTOM) {
					this.showDialogs(DIALOG_DATE);
				}else{
					final Dialog dialog3=new Dialog(this, R.style.AliDialog);
					CustomDialog customDialog2=new CustomDialog(this);
					customDialog2.setTitle(R.string.alert_07);
					customDialog2.setIcon(R.drawable.ic_warning);
					customDialog2.setMessage(getResources().getString(R.string.dialog_title08));
					customDialog2.setPositiveButton(R.string.confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog3.cancel();
							new MyAsyncThread(instance, customRemindAsyncThread, customRemindAsyncThread).execute();
						}
					});
					customDialog2.setNegativeButton(R.string.cancel, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog3.cancel();
						}
					});
					dialog3.setContentView(customDialog2);
					dialog3.show();
				}
			break;
			
			// Changing the time sets isCustomRemind, so setData sends status 1 with the switch
			// off. On success getData's case 1 sets status 0, and checkCustomTime flips the switch
			// back on with the button visible.
			case R.id.events_details_btn_customTime:
				this.isCustomRemind=true;
				this.showDialogs(DIALOG_DATE);
			break;
			
			// On: checkRepeatTime turns it off with status 0 before the request. Off: the chooser
			// opens without blocking, checkRepeatTime switches the UI on with status 1 at once,
			// and the request goes out only when the chooser is confirmed.
			case R.id.events_details_switch_remindTime:
				if (this.SWITCH_REMIND_REPEAT) {
					this.checkRepeatTime();
					new MyAsyncThread(instance, this.repeatRemindAsyncThread, this.repeatRemindAsyncThread).execute();
				}else{
					this.showDialogs(DIALOG_REPEAT_TIME);
					this.checkRepeatTime();
				}
			break;
			
			case R.id.events_details_btn_remindTime:
				this.showDialogs(DIALOG_REPEAT_TIME);
			break;
			
			// While BUTTON_SWITCH is false the tap is ignored; every tap still clears the flag and
			// starts another 2000 ms timer.
			case R.id.events_details_btn_previous:
				if(this.BUTTON_SWITCH) currentsEvents(true);
				this.BUTTON_SWITCH=false;
				coolTime();
			break;
			
			case R.id.events_details_btn_next:
				if(this.BUTTON_SWITCH) currentsEvents(false);
				this.BUTTON_SWITCH=false;
				coolTime();
			break;
		}
	}
	
	/**
	 * A new Timer per call sets BUTTON_SWITCH back to true 2000 ms later on the timer's own
	 * thread.
	 */
	public void coolTime(){
		Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				BUTTON_SWITCH=true;
			}
		}, 2000);
	}
	
	//获取当前日期、时间
	public String getCurDate(){
		Calendar c=Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
		int mHour = c.get(Calendar.HOUR_OF_DAY);//获取当前小时
		int mMinute = c.get(Calendar.MINUTE);//获取当前分钟
		
		return mYear+"-"+mMonth+"-"+mDay+" "+mHour+":"+mMinute+":00";
	}
	
	/**
	 * Flips the repeat switch and its views; remind_repeat_status follows the new state, 1 for on
	 * and 0 for off.
	 */
	public void checkRepeatTime(){
		if(this.SWITCH_REMIND_REPEAT){
			this.layout_setUp_remindTime.setBackgroundResource(R.drawable.bg_frame_single_s);
			this.btn_switch_remindTime.setBackgroundResource(R.drawable.btn_switch_normal);
			this.btn_remind.setVisibility(View.GONE);
			this.remind_repeat_status=0;
		}else{
			this.layout_setUp_remindTime.setBackgroundResource(R.drawable.bg_frame_top_s);
			this.btn_switch_remindTime.setBackgroundResource(R.drawable.btn_switch_select);
			this.btn_remind.setVisibility(View.VISIBLE);
			this.remind_repeat_status=1;
		}
		
		this.SWITCH_REMIND_REPEAT=(!this.SWITCH_REMIND_REPEAT)?true:false;
	}
	
	/**
	 * Reverse lookup from seconds to label using the two parallel resource arrays indexed
	 * together. A duplicate seconds value keeps the later label, and an unknown key returns null.
	 */
	public String getRepeatTime(int key){
		Map<Integer, String> map=new HashMap<Integer, String>();
		
		String[] arrays=getResources().getStringArray(R.array.repeat_remind_time_array);
		int[] times=getResources().getIntArray(R.array.repeat_remind_time_seconds_array);
		
		for (int i = 0; i < arrays.length; i++) {
			map.put(times[i], arrays[i]);
		}
		
		return map.get(key);
	}
	
	
	
	/**
	 * Flips the custom switch and its views; unlike checkRepeatTime it leaves remind_custom_status
	 * to the caller.
	 */
	public void checkCustomTime(){
		if(this.SWITCH_REMIND_CUSTOM){
			this.layout_setUp_customTime.setBackgroundResource(R.drawable.bg_frame_single_s);
			this.btn_switch_customTime.setBackgroundResource(R.drawable.btn_switch_normal);
			this.btn_customTime.setVisibility(View.GONE);
		}else{
			this.layout_setUp_customTime.setBackgroundResource(R.drawable.bg_frame_top_s);
			this.btn_switch_customTime.setBackgroundResource(R.drawable.btn_switch_select);
			this.btn_customTime.setVisibility(View.VISIBLE);
		}

		this.SWITCH_REMIND_CUSTOM=(!this.SWITCH_REMIND_CUSTOM)?true:false;
	}
	
	//显示对话框
	public void showDialogs(int label){
		int mYear,mMonth,mDay,mHour,mMinute;
		Calendar c=Calendar.getInstance();
	   	mYear = c.get(Calendar.YEAR); // 获取当前年份
	    mMonth = c.get(Calendar.MONTH);// 获取当前月份
	    mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
	    mHour=c.get(Calendar.HOUR_OF_DAY);//获取当前小时
	    mMinute=c.get(Calendar.MINUTE);//获取当前分钟	
	    
		switch (label) {
			//重复提醒时间选择
			case DIALOG_REPEAT_TIME:
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				
				builder.setTitle(R.string.dialog_title04);
				// Preselects the last confirmed index, which is 0 the first time.
				builder.setSingleChoiceItems(R.array.repeat_remind_time_array, choiceListener.getWhich(), choiceListener);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						String[] arrays=getResources().getStringArray(R.array.repeat_remind_time_array);
						int[] times=getResources().getIntArray(R.array.repeat_remind_time_seconds_array);
						// The label and the seconds are taken from the same index, so the button
						// text and the value sent stay paired.
						repeat_seconds=times[choiceListener.getWhich()];
						btn_remind.setText(arrays[choiceListener.getWhich()]);
						
						new MyAsyncThread(instance, repeatRemindAsyncThread, repeatRemindAsyncThread).execute();
					}
				});
				// Not cancelable and with only a confirm button, so the chooser closes only by
				// confirming, which always sends the request.
				builder.setCancelable(false);
				builder.show();
			break;
			
			//自定义提醒时间
			case DIALOG_DATE:
				OnDateSetListener dateListener=new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,int monthOfYear, int dayOfMonth) {
						int m=monthOfYear+1;
						date_custom=Util_Time.getDate(year, m, dayOfMonth);
						showDialogs(DIALOG_TIME);
					}
				};
				
				Dialog dialog1=new DatePickerDialog(this, dateListener, mYear, mMonth, mDay);
		     	dialog1.show();
	     	break;
	     	
	     case DIALOG_TIME:
	    	 OnTimeSetListener timeListener=new OnTimeSetListener() {
	    		 @Override
	    		 public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
	    			 // First check compares the chosen moment with now and shows alert_34 when it
	    			 // fails. Second compares the planned time text with the chosen moment:
	    			 // passing sends at once; otherwise a timed-out task also sends at once, and
	    			 // any other task asks for confirmation with alert_35.
	    			 date_custom+=" "+Util_Time.getTime(hourOfDay, minute);   							 
		    			try {
		    				if(Util_Time.TimeResolver(date_custom, getCurDate())){
		    					if(Util_Time.TimeResolver(text_eventsTime.getText().toString(), date_custom)){
		    						new MyAsyncThread(instance, customRemindAsyncThread, customRemindAsyncThread).execute();
		    					}else{
		    						if (text_status.getText().toString().contains(getResources().getString(R.string.already_timeout))) {
		    							new MyAsyncThread(instance, customRemindAsyncThread, customRemindAsyncThread).execute();
		    						}else{
			    						final Dialog dialog2=new Dialog(instance, R.style.AliDialog);
			    						CustomDialog customDialog2=new CustomDialog(instance);
			    						customDialog2.setTitle("自定义提醒时间设置");
			    						customDialog2.setIcon(R.drawable.ic_warning);
			    						customDialog2.setMessage(R.string.alert_35);
			    						customDialog2.setPositiveButton(R.string.confirm, new OnClickListener() {
			    							@Override
			    							public void onClick(View v) {
			    								dialog2.cancel();
			    								new MyAsyncThread(instance, customRemindAsyncThread, customRemindAsyncThread).execute();
			    							}
			    						});
			    						customDialog2.setNegativeButton(R.string.cancel, new OnClickListener() {
			    							@Override
			    							public void onClick(View v) {
			    								dialog2.cancel();
			    							}
			    						});
			    						dialog2.setContentView(customDialog2);
			    						dialog2.show();
		    						}
		    					}
		    				}else{
		    					Util_G.DisplayToast(R.string.alert_34, Toast.LENGTH_LONG);
		    				}
		    				
						} catch (ParseException e) {
							e.printStackTrace();
						}	    					    			
	    		 }
	    	 };
	    	 // The final false makes the time picker use 12-hour display.
	    	 new TimePickerDialog(this, timeListener, mHour, mMinute, false).show();
	    	break;
		}
	}
	
	
	/**
	 * 查询前后条事件
	 */
	public void currentsEvents(boolean previous){
		if (previous) {
			if (Integer.valueOf(this.detailsInfo.getNowRow())<=1) {
				Util_G.DisplayToast(R.string.alert_10, Toast.LENGTH_SHORT);
			}else{
				this.taskId=this.detailsInfo.getFrontTaskID();
				this.asyncThread.execute();
			}
		}else{
			if(Integer.valueOf(this.detailsInfo.getNowRow())>=Integer.valueOf(detailsInfo.getCountTask())){
				Util_G.DisplayToast(R.string.alert_11, Toast.LENGTH_SHORT);
			}else{
				this.taskId=this.detailsInfo.getNextTaskID();
				this.asyncThread.execute();
			}
		}
	}
	
	/******************************* "发件人"的菜单 *******************************/
	//初始化POPMENU
	private void initPopMenu01() {
		String [] menu_name_array = getResources().getStringArray(R.array.menu_item_eventsDetails_array01);
		LevelListDrawable levelList1= (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list2);
		mMenuItemData1 = new MenuItemData(levelList1, menu_name_array, menu_name_array.length);
		
		//得到popupmenu布局 
		LayoutInflater mMenuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mMenuInflater.inflate(R.layout.popup_menu, null);
		mMenuGrid = (GridView) mMenuView.findViewById(R.id.menuGridChange);
		mMenuGrid.setNumColumns(3);
		//Adapter实例化
		mGridViewAdapter = new GridViewAdapter(this, mMenuItemData1);
		//绑定长适配器
		mMenuGrid.setAdapter(mGridViewAdapter);
		
		//设置菜单条目点击事件
		mMenuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				switch (position) {
					case 0:
						// status is set on the shared helper before the remark dialog, so it is
						// already in place when the confirmed request runs.
						requestAsyncThread.status=5;
						
						final EditText et=new EditText(instance);
						// Edit box width is the screen width minus 100 pixels.
						et.setLayoutParams(new LinearLayout.LayoutParams(DeviceInformation.WIDTHPIXELS-100, 100));
						et.setLines(6);
						et.setHint(getResources().getString(R.string.edit_hint_add_remark));
						final Dialog dialog=new Dialog(instance, R.style.AliDialog);
						CustomDialog builder = new CustomDialog(instance);
						builder.setTitle(R.string.dialog_title06);
						builder.setView(et);
						builder.setPositiveButton(R.string.confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								requestAsyncThread.setRemark(et.getText().toString());
								new MyAsyncThread(instance, requestAsyncThread, requestAsyncThread).execute();
							}
						});
						builder.setNegativeButton(R.string.cancel, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
						dialog.setContentView(builder);
						dialog.show();
					break;
					
					case 1:
						startActivity(new Intent(
								Intent.ACTION_DIAL,Uri.parse("tel:"+
										detailsInfo.getAccount())));break;
					case 2:	
						startActivity(new Intent(
								Intent.ACTION_SENDTO,Uri.parse("smsto:"+
										detailsInfo.getAccount())));break;
					case 3:
						// Capped at AUDIO_REMIND_MAX existing audio entries; remindType 1 is set
						// before the recorder opens.
						if (arrayList.size()<AUDIO_REMIND_MAX) {
							remindType=1;
							startActivityForResult(new Intent(instance, AudioRecorderRemind.class), REQUEST);
						}else{
							Util_G.DisplayToast(R.string.alert_39, Toast.LENGTH_LONG);
						}
					break;
					case 4:						
						remindType=0;
						new MyAsyncThread(instance, remindAsyncThread, remindAsyncThread).execute();
					break;
				}
				//更新GridView
				mMenuGrid.invalidate(); //取消选项窗口 
				// The popup closes after any item, including positions with no case.
				mPopupWindow.dismiss();
			}
		});
		
		//关闭事件 
		mMenuGrid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						showMenuWindow();break;
				}
				return false;
			} 
		});
		
		// 实例化PopUpWindow
		mPopupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);// 设置popupwindow可获得焦点
		ColorDrawable dw1 = new ColorDrawable(0xB0000000); // 实例化一个ColorDrawable颜色为半透明
		
		mPopupWindow.setBackgroundDrawable(dw1);//设置背景
		mPopupWindow.setOutsideTouchable(true);// 设置popupwindow外部可触摸，如果是false，则popupwindow外部无法触摸。
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast); // 设置popupwindow的样式
		
		mMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenuWindow();
			}
		});
	}
	
	/*************************** "执行人"的菜单 **************************/
	//初始化POPMENU
	private void initPopMenu02() {
		String [] menu_name_array = getResources().getStringArray(R.array.menu_item_eventsDetails_array02);
		LevelListDrawable levelList1= (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list3);
		mMenuItemData1 = new MenuItemData(levelList1, menu_name_array, menu_name_array.length);
		
		//得到popupmenu布局 
		LayoutInflater mMenuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mMenuInflater.inflate(R.layout.popup_menu, null);
		mMenuGrid = (GridView) mMenuView.findViewById(R.id.menuGridChange);
		mMenuGrid.setNumColumns(3);
		//Adapter实例化
		mGridViewAdapter = new GridViewAdapter(this, mMenuItemData1);
		//绑定长适配器
		mMenuGrid.setAdapter(mGridViewAdapter);
		
		//设置菜单条目点击事件 
		mMenuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				switch (position) {
					case 0:
						requestAsyncThread.status=1;
						
						final EditText et=new EditText(instance);
						et.setLayoutParams(new LinearLayout.LayoutParams(DeviceInformation.WIDTHPIXELS-100, 100));
						et.setLines(6);
						et.setHint(getResources().getString(R.string.edit_hint_add_remark));
						final Dialog dialog=new Dialog(instance, R.style.AliDialog);
						CustomDialog builder = new CustomDialog(instance);
						builder.setTitle(R.string.dialog_title07);
						builder.setView(et);
						builder.setPositiveButton(R.string.confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								requestAsyncThread.setRemark(et.getText().toString());
								new MyAsyncThread(instance, requestAsyncThread, requestAsyncThread).execute();
							}
						});
						builder.setNegativeButton(R.string.cancel, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
						dialog.setContentView(builder);
						dialog.show();
					break;
					
					case 1: startActivity(new Intent(
							Intent.ACTION_DIAL,Uri.parse("tel:"+
									detailsInfo.getAccount())));break;
					case 2:	startActivity(new Intent(
							Intent.ACTION_SENDTO,Uri.parse("smsto:"+
									detailsInfo.getAccount())));break;
				}
				//更新GridView
				mMenuGrid.invalidate(); //取消选项窗口 
				mPopupWindow.dismiss();
			}
		});
		
		//关闭事件
		mMenuGrid.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						showMenuWindow();break;
				} return false;
			}
		});
		
		// 实例化PopUpWindow
		mPopupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// 设置popupwindow可获得焦点
		mPopupWindow.setFocusable(true);
		ColorDrawable dw1 = new ColorDrawable(0xB0000000); // 实例化一个ColorDrawable颜色为半透明
		
		mPopupWindow.setBackgroundDrawable(dw1);//设置背景
		mPopupWindow.setOutsideTouchable(true);// 设置popupwindow外部可触摸，如果是false，则popupwindow外部无法触摸。
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast); // 设置popupwindow的样式
		
		mMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenuWindow();
			}
		});
	}
	
	/*************************** "发件人"在任务完成或取消后的菜单 **************************/
	//初始化POPMENU
	private void initPopMenu03() {
		String [] menu_name_array = getResources().getStringArray(R.array.menu_item_eventsDetails_array03);
		LevelListDrawable levelList1= (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list4);
		mMenuItemData1 = new MenuItemData(levelList1, menu_name_array, menu_name_array.length);
		
		//得到popupmenu布局 
		LayoutInflater mMenuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mMenuInflater.inflate(R.layout.popup_menu, null);
		mMenuGrid = (GridView) mMenuView.findViewById(R.id.menuGridChange);
		mMenuGrid.setNumColumns(3);
		//Adapter实例化
		mGridViewAdapter = new GridViewAdapter(this, mMenuItemData1);
		//绑定长适配器 
		mMenuGrid.setAdapter(mGridViewAdapter);
		
		//设置菜单条目点击事件 
		mMenuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				switch (position) {
					case 0:
						startActivity(new Intent(
								Intent.ACTION_DIAL,Uri.parse("tel:"+
										detailsInfo.getAccount())));break;
					case 1:	
						startActivity(new Intent(
								Intent.ACTION_SENDTO,Uri.parse("smsto:"+
										detailsInfo.getAccount())));break;
				}
				//更新GridView
				mMenuGrid.invalidate(); //取消选项窗口 
				mPopupWindow.dismiss();
			}
		});
		
		//关闭事件
		mMenuGrid.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						showMenuWindow();break;
				} return false;
			}
		});
		
		// 实例化PopUpWindow
		mPopupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置popupwindow可获得焦点
		mPopupWindow.setFocusable(true);
		ColorDrawable dw1 = new ColorDrawable(0xB0000000); //实例化一个ColorDrawable颜色为半透明
		
		mPopupWindow.setBackgroundDrawable(dw1);//设置背景
		mPopupWindow.setOutsideTouchable(true);// 设置popupwindow外部可触摸，如果是false，则popupwindow外部无法触摸。
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast); // 设置popupwindow的样式
		
		mMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenuWindow();
			}
		});
	}
	
	/*************************** "执行人"在任务完成或取消后的菜单 **************************/
	//初始化POPMENU
	private void initPopMenu04() {
		String [] menu_name_array = getResources().getStringArray(R.array.menu_item_eventsDetails_array04);
		LevelListDrawable levelList1= (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list5);
		mMenuItemData1 = new MenuItemData(levelList1, menu_name_array, menu_name_array.length);
		
		//得到popupmenu布局 
		LayoutInflater mMenuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mMenuInflater.inflate(R.layout.popup_menu, null);
		mMenuGrid = (GridView) mMenuView.findViewById(R.id.menuGridChange);
		mMenuGrid.setNumColumns(3);
		//Adapter实例化
		mGridViewAdapter = new GridViewAdapter(this, mMenuItemData1);
		//绑定长适配器 
		mMenuGrid.setAdapter(mGridViewAdapter);
		
		//设置菜单条目点击事件 
		mMenuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				switch (position) {
					case 0:
						startActivity(new Intent(
								Intent.ACTION_DIAL,Uri.parse("tel:"+
										detailsInfo.getAccount())));break;
					case 1:	
						startActivity(new Intent(
								Intent.ACTION_SENDTO,Uri.parse("smsto:"+
										detailsInfo.getAccount())));break;
				}
				//更新GridView
				mMenuGrid.invalidate(); //取消选项窗口 
				mPopupWindow.dismiss();
			}
		});
		
		//关闭事件
		mMenuGrid.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						showMenuWindow();break;
				} return false;
			}
		});
		
		// 实例化PopUpWindow
		mPopupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// 设置popupwindow可获得焦点
		mPopupWindow.setFocusable(true);
		ColorDrawable dw1 = new ColorDrawable(0xB0000000); // 实例化一个ColorDrawable颜色为半透明
		
		mPopupWindow.setBackgroundDrawable(dw1);//设置背景
		mPopupWindow.setOutsideTouchable(true);// 设置popupwindow外部可触摸，如果是false，则popupwindow外部无法触摸。
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast); // 设置popupwindow的样式
		
		mMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenuWindow();
			}
		});
	}
	
	/**
	 * 显示或隐藏菜单
	 */
	private void showMenuWindow(){
		if(EVENTS_MENUS_SHOW){
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {// 否则将popwindow显示出来。
				//适配器动态更新 
				mGridViewAdapter.refreshData(mMenuItemData1);
				//显示mPopupWindow，mRelativeLayout作为mPopupWindow在容器中的位置参考
				mPopupWindow.showAtLocation((View) findViewById(R.id.events_details_relativeLayout), Gravity.TOP, 0, 0);
			}
		}else{
			Util_G.DisplayToast(R.string.alert_19, Toast.LENGTH_LONG);
		}
	}
	
	//打开菜单时调用showMenuWindow() 
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenuWindow();
		return false;
	}
	
	/**
	 * A single placeholder item gives the options menu something to open, so onMenuOpened is
	 * reached.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * A saved recording (RESULT_OK) reloads the task so the new reminder audio is listed.
	 */
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {

		if(requestCode==REQUEST){
			if(resultCode==RESULT_OK){
				//重新刷新界面
				asyncThread.execute();
			}			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	//UPDATE
	public class RequestAsyncThread implements DataInterface, ExecuteInterface{
		public String remark="";
		public int status;
		public void setRemark(String remark){
			this.remark=remark;
		}
		
		@Override
		public void getData() {
			try {
				if(FeedbackStatus.eventsUpdate(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))){
					int position=getIntent().getIntExtra("position", 0);
					switch (this.status) {
						case 1:
							MyWorkDetails.instance.adapter.changeEventsStatus(position, "1");
							Util_G.DisplayToast(getResources().getString(R.string.alert_46), Toast.LENGTH_SHORT);
						break;
						case 5:
							ArrangeWorkDetails.instance.adapter.changeEventsStatus(position, "5");
							Util_G.DisplayToast(getResources().getString(R.string.alert_47), Toast.LENGTH_SHORT);
						break;
					}
					
					instance.finish();
				}else{
					Util_G.DisplayToast(getResources().getString(R.string.alert_51), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			try {
				Util_HttpClient http=new Util_HttpClient();
				JSONObject postJson=new JSONObject();
				postJson.put("taskId", taskId);
				postJson.put("taskRemarks", this.remark);
				postJson.put("status", this.status);
				
				MyAsyncThread.RESPONDING=
						http.getPostResult("http://server.example/1.3/task_update.php", postJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isExecute() {
			return !MyAsyncThread.RESPONDING.equals("null");
		}
		
	}
	
	//REQUEST
	public class RemindAsyncThread implements DataInterface, ExecuteInterface{
		@Override
		public void getData() {
			try {
				FeedbackStatus.eventsRemind(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			try {
				Util_HttpClient http=new Util_HttpClient();
				JSONObject postJson=new JSONObject();
				postJson.put("taskId", taskId);
				postJson.put("remindType", remindType);
				
				MyAsyncThread.RESPONDING=
						http.getPostResult("http://server.example/1.3/send_message.php", postJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isExecute() {
			return !MyAsyncThread.RESPONDING.equals("null");
		}
	}
	
	//SETUP
	public class SetupRepeatRemindAsyncThread implements DataInterface, ExecuteInterface{

		@Override
		public void getData() {
			try {
				if(FeedbackStatus.remindRepeatSetup(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))){
					switch (remind_repeat_status) {
						case 0: Util_G.DisplayToast(R.string.alert_17, Toast.LENGTH_SHORT); break;
						case 1: Util_G.DisplayToast(R.string.alert_18, Toast.LENGTH_SHORT); break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			try {
				Util_HttpClient http=new Util_HttpClient();
				JSONObject postJson=new JSONObject();
				
				postJson.put("taskId", detailsInfo.getTaskID());
				postJson.put("timeInterval", repeat_seconds);
				postJson.put("status", remind_repeat_status);
				
				MyAsyncThread.RESPONDING=
						http.getPostResult("http://server.example/1.3/task_remind_time_to_user.php", postJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isExecute() {
			return !MyAsyncThread.RESPONDING.equals("null");
		}
	}
	
	/**
	 * Posts the task id, a fixed taskAdmin of 1, date_custom and remind_custom_status. On success
	 * the button shows date_custom, status flips and checkCustomTime toggles the switch.
	 */
	public class SetupCustomRemindAsyncThread implements DataInterface, ExecuteInterface{

		@Override
		public void getData() {
			try {
				if(FeedbackStatus.remindCustomSetup(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))){
					btn_customTime.setText(date_custom);
					switch (remind_custom_status) {
						case 0: Util_G.DisplayToast(R.string.alert_21, Toast.LENGTH_SHORT);  remind_custom_status=1;  break;
						case 1: Util_G.DisplayToast(R.string.alert_18, Toast.LENGTH_SHORT);  remind_custom_status=0;  break;
					}
					
					checkCustomTime();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			// A time change always enables: forcing status 1 and switch off here makes getData
			// flip them to 0 and on.
			if(isCustomRemind){
				remind_custom_status=1;
				SWITCH_REMIND_CUSTOM=false;
			}
			
			try {
				Util_HttpClient http=new Util_HttpClient();
				JSONObject postJson=new JSONObject();
				
				postJson.put("taskId", detailsInfo.getTaskID());
				postJson.put("taskAdmin", 1);
				postJson.put("remindTime", date_custom);
				postJson.put("status", remind_custom_status);
				
				MyAsyncThread.RESPONDING=
						http.getPostResult("http://server.example/1.3/task_remind_time.php", postJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isExecute() {
			return !MyAsyncThread.RESPONDING.equals("null");
		}
	}
	
	
	/**
	 * Labels and merges the audio: reminder clips first, then task clips. The merged list goes to
	 * arrayList on the UI thread, then the progress view is shown, missing files are downloaded
	 * one by one, and the players are rebuilt. An empty list sends no message, leaving the audio
	 * layout as it was.
	 */
	public class AudioThread implements Runnable{
		@Override
		public void run() {
			String str_alert=getResources().getString(R.string.attach_info03);
			String str_record=getResources().getString(R.string.attach_info01);
			
			//每个任务的线程用自己的列表，在 UI 线程中交给界面
			final ArrayList<AudioInfo> list=new ArrayList<AudioInfo>();
			// setDateName changes the AudioInfo objects held in audioRemindList and audioList
			// themselves.
			for (AudioInfo audioInfo : audioRemindList) {
				audioInfo.setDateName(str_alert);
				list.add(audioInfo);
			}
			
			for (AudioInfo audioInfo : audioList) {
				audioInfo.setDateName(str_record);
				list.add(audioInfo);
			}
			// Posted before the handler messages on the same main queue, so arrayList is already
			// replaced when message 0 runs refreshAudioAttach.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					arrayList=list;
				}
			});
			
			if(list.size()>0){		
				handler.sendMessage(handler.obtainMessage(1, true));
				
				for (int i = 0; i < list.size(); i++) {
					String path = Config.audioDownloadPath+Util_Time.convertToDate_s(list.get(i).getDate())+Config.AUDIO_SUFFIX;
					// Files already on disk are not downloaded again, so reopening a task reuses
					// earlier downloads.
					if (!Util_File.isFiles(path)) {
						Util_HttpClient.downloadFile(list.get(i).getRecordData(),new File(path));
					}
				}
				
				handler.sendMessage(handler.obtainMessage(1, false));
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	
	/**
	 * what 1 shows or hides the audio progress view according to the Boolean in obj; what 0
	 * rebuilds the audio players from arrayList.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:	refreshAudioAttach();break;
				
				case 1:
					if ((Boolean) msg.obj) {
						audioLoad.setVisibility(View.VISIBLE);
					}else{
						audioLoad.setVisibility(View.GONE);
					}
				break;
			}
		}
	};
	
}

/*
 * Screen for composing a task for the user whose id arrives in the "userId" intent extra. It
 * collects a title, optional content, a task time and a reminder time (each picked through a date
 * dialog chained to a time dialog), an optional CC list, and attachments: pictures, map pins and
 * audio recordings. Each attachment kind lives in index-aligned lists that refreshAttach redraws
 * from scratch after every change. The confirm button checks the task time against the current
 * time, then runs MyAsyncThread with this activity as both DataInterface and ExecuteInterface.
 * setData builds and posts the JSON and stores the reply in MyAsyncThread.RESPONDING, which
 * isExecute and getData then read.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvalix.oc.adapterinfo.MapsInfo;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.widget.GridViewAdapter;
import com.dorvalix.oc.app.widget.MenuItemData;
import com.dorvalix.oc.custom.view.AudioMiniView;
import com.dorvalix.oc.custom.view.AudioMiniView.OnCheckClickListener;
import com.dorvalix.oc.custom.view.AudioMiniView.OnDelClickListener;
import com.dorvalix.oc.custom.view.CustomDialog;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.maps.GoogleMaps;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_Convert;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;
import com.dorvalix.oc.util.Util_Time;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataInterface and ExecuteInterface so the same object can be handed to MyAsyncThread
 * for both request building and reply handling, and OnClickListener so the form's buttons share
 * one onClick switch.
 */
public class EventsCreate extends Activity implements DataInterface,ExecuteInterface,OnClickListener{

	/**
	 * Assigned in onCreate; dialog button listeners and intents created inside anonymous classes
	 * reach the activity through this field.
	 */
	public static EventsCreate instance;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts on each one only when the
	 * result is RESULT_OK.
	 */
	public static final int PICTURE_TAKE = 1001;
	public static final int PICTURE_GET = 1002;
	public static final int AUDIO_CUSTOM = 1003;
	public static final int COORDINATE = 1004;
	
	/**
	 * Created lazily on the first setData call and reused for later submissions from the same
	 * activity.
	 */
	Util_HttpClient httpClient;
	/**
	 * Holds the body text only while the content switch is on; otherwise null, and JSONObject.put
	 * with a null value leaves the "content" key out of the request.
	 */
	public String content;

	/**
	 * Attachment menu: a grid of items inside a full-screen popup, built once in initPopMenu and
	 * toggled by showMenuWindow.
	 */
	private View mMenuView;
	private GridView mMenuGrid;
	private PopupWindow mPopupWindow;
	private GridViewAdapter mGridViewAdapter;
	MenuItemData mMenuItemData1;
	private PopupWindow picPopupWindow;

	/**
	 * Flipped by the content switch button; decides whether edit_content is visible and whether
	 * its text is sent.
	 */
	public boolean TAG_SWITCH_CONTENT = false;
	/**
	 * Flipped by setCcSwitch; decides whether "userIdList" is added to the request.
	 */
	public boolean TAG_SWITCH_CC = false;
	private EditText edit_header,edit_content;
	private LinearLayout mapLayout,picLayout,audioLayout;
	
	/**
	 * Computed once when the class loads; MenuPicker may rewrite it in place, and because it is
	 * static the rewritten path stays for the rest of the process.
	 */
	public static String localTempImgDir = StorageUtils.getIndividualCacheDirectory(MyApplication.getInstance()).getAbsolutePath()+"/imageCache/";
	/**
	 * Written just before the camera is launched and read back in onActivityResult to decode the
	 * photo the camera saved there.
	 */
	public static String imagePath = "";
	private Button btn_attachAdd , btn_remindTime ,btn_eventsTime, btn_switch_content,btn_switch_cc ,btn_cc; 
	private RelativeLayout layout_content, layout_cc;
	private String reminderTime;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private final int DIALOG_DATE = 1;
	private final int DIALOG_TIME = 2;
	private final int DIALOG_CC   = 3;

	/**
	 * Checked in MenuPicker before the gallery is opened.
	 */
	public static final int ALLOW_PICTURE_MAX = 5;
	public static final int AUDIO_MAX = 4;
	
	/**
	 * bitList holds the thumbnails shown on screen; the entry at index i matches base64_picture at
	 * index i, and every add or remove keeps the two in step.
	 */
	public ArrayList<Bitmap> bitList;			// 内存中的位图
	/**
	 * File names relative to Config.audioCachePath; index-aligned with base64_audio and with
	 * audioTime, which refreshAttach rebuilds.
	 */
	public ArrayList<String> audioList; 		//  录音的列表
	public ArrayList<Integer> audioTime;		// 音频的时间
	public ArrayList<String> peopleName,peopleId;//抄送人
	/**
	 * Base64 payloads sent in the request: full-size picture bytes and raw audio file bytes.
	 */
	public ArrayList<String> base64_picture,base64_audio;
	public ArrayList<MapsInfo> mapsList;
	public ArrayList<PeopleInfo> peopleInfos;
	
	/**
	 * Set to audioList.size() at the end of each refreshAttach.
	 */
	public int audio_counts = 0;

	/**
	 * Target size for on-screen thumbnails only; the uploaded picture is encoded from the full
	 * bitmap before it is shrunk.
	 */
	public static final int ATTACH_PICTURE_WIDTH = 380;
	public static final int ATTACH_PICTURE_HEIGHT = 270;
	/**
	 * Set by onClick before the date dialog opens: true when the task-time button was pressed,
	 * false for the reminder button. The time listener reads it to decide which value it is
	 * setting.
	 */
	private static boolean TAGS_TIME;
	/**
	 * Starts as an empty array so the loops in onStop and onDestroy run zero times before any
	 * recording is attached.
	 */
	public AudioMiniView []miniViews;
	private TitleCustom titleCustom;
	public String executorId = null;
	/**
	 * The kk pattern prints hours 1 to 24; used only to build the 14-digit camera file name
	 * followed by ".jpg".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
	/**
	 * Mirrors the task-time button text. It is validated against the current time before the form
	 * is submitted.
	 */
	private String taskTime = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.events_create_layout);
		// Must be set before any listener runs, because the title-bar and dialog listeners look
		// the activity up through instance.
		instance = EventsCreate.this;
		executorId = getIntent().getStringExtra("userId");
		// getWidget needs the layout from setContentView, because every field it fills comes from
		// findViewById.
		getWidget();
		initPopMenu();
	}

	@Override
	protected void onStart() {
		// Re-applied on every start; the DIALOG_CC dismiss listener sets FLAG_FULLSCREEN, and this
		// puts the window back to non-fullscreen.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Stops playback in every recording view when the screen is hidden.
		if(miniViews.length > 0)
		{
			for(int i = 0 ; i < miniViews.length ; i++)
			{
				miniViews[i].stop();
			}
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Releases each view's player before the array is dropped with the activity.
		if(miniViews.length > 0)
		{
			for(int i = 0 ; i < miniViews.length; i++)
			{
				miniViews[i].release();
			}
		}
		miniViews = null;
	
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Home starts the launcher and clears MyApplication.isApplication. Back opens the same
		// leave-without-saving prompt as the title bar's left button. The method returns false for
		// every key and never calls super.
		if(keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
		{
			startActivity(intent);
			MyApplication.isApplication = false;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// The dialog uses the AliDialog style and takes a CustomDialog as its whole content;
			// confirm finishes the activity through instance, and cancel only closes the prompt.
			final Dialog dialog = new Dialog(this,R.style.AliDialog);
			CustomDialog customDialog = new CustomDialog(this);
			customDialog.setIcon(R.drawable.ic_warning);
			customDialog.setTitle(R.string.alert_07);
			customDialog.setMessage(R.string.dialog_message04);
			customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventsCreate.instance.finish();
					dialog.cancel();
				}
			});
			customDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setContentView(customDialog);
			dialog.show();
		}
		return false;
	}
	
	@Override
	public void onAttachedToWindow() {
		// the keyguard window type can be set only before the window is added: up to Android 3.2
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	/**
	 * Binds the layout views, wires the title bar and buttons, fills both time buttons with
	 * defaults and creates the empty attachment and CC lists. It must run before any click or
	 * result handler touches these fields.
	 */
	public void getWidget()
	{
		titleCustom = (TitleCustom)findViewById(R.id.events_create_titleBar);
		titleCustom.setTitle(R.string.titlebar_newTasks);
		titleCustom.setText(R.string.confirm, titleCustom.btn_right);
		titleCustom.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_confirm, titleCustom.btn_right);
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				final Dialog dialog = new Dialog(instance,R.style.AliDialog);
				CustomDialog customDialog = new CustomDialog(instance);
				customDialog.setIcon(R.drawable.ic_warning);
				customDialog.setTitle(R.string.alert_07);
				customDialog.setMessage(R.string.dialog_message04);
				customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
					@Override
					public void onClick(View v) {
						EventsCreate.instance.finish();
						dialog.cancel();
					}
				});
				customDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.setContentView(customDialog);
				dialog.show();
			}
		});

		titleCustom.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				try {
					// The request starts only when Util_Time.TimeResolver accepts taskTime against
					// the current time. Otherwise toast alert_32 is shown; a ParseException is
					// only printed and nothing is sent.
					if(Util_Time.TimeResolver(taskTime, getCurDate()))
					{
						// The activity is passed three times: as context, as the DataInterface
						// that builds and reads the request, and as the ExecuteInterface that
						// gates it.
						new  MyAsyncThread(EventsCreate.this ,EventsCreate.this,EventsCreate.this).execute();
					}
					else
					{
						Util_G.DisplayToast(R.string.alert_32, Toast.LENGTH_LONG);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});


		layout_content 	= (RelativeLayout) findViewById(R.id.events_create_relative_content);
		layout_cc 		= (RelativeLayout) findViewById(R.id.events_create_relative_cc);

		picLayout		= (LinearLayout) findViewById(R.id.events_create_picLayout);
		audioLayout		= (LinearLayout) findViewById(R.id.events_create_audioLayout);
		mapLayout		= (LinearLayout) findViewById(R.id.events_create_mapLayout);

		edit_header		= (EditText) findViewById(R.id.events_create_edit_head);
		edit_content 	= (EditText) findViewById(R.id.events_create_edit_content);

		btn_attachAdd 	= (Button) findViewById(R.id.events_create_btn_attachAdd);
		btn_eventsTime 	= (Button) findViewById(R.id.events_create_btn_eventsTime);
		btn_remindTime 	= (Button) findViewById(R.id.events_create_btn_remindTime);
		btn_switch_content = (Button) findViewById(R.id.events_create_btn_switch);
		btn_switch_cc 	= (Button) findViewById(R.id.events_create_btn_switch_cc);
		btn_cc			= (Button) findViewById(R.id.events_create_btn_cc);

		btn_attachAdd.setOnClickListener(this);
		btn_eventsTime.setOnClickListener(this);
		btn_remindTime.setOnClickListener(this);
		btn_switch_content.setOnClickListener(this);
		btn_switch_cc.setOnClickListener(this);
		btn_cc.setOnClickListener(this);

		// Defaults are the task one hour ahead and the reminder 30 minutes ahead; taskTime copies
		// the button text so the confirm check works even if no picker was opened.
		btn_eventsTime.setText(getDefaultDate(false));
		btn_remindTime.setText(getDefaultDate(true));
		taskTime = btn_eventsTime.getText().toString();
		
	
		peopleInfos		= new ArrayList<PeopleInfo>();
		peopleName		= new ArrayList<String>();
		peopleId		= new ArrayList<String>();
		
		// Clears the check flag on every item of ArrangeWork.instance.arrayList; this requires
		// ArrangeWork.instance and its list to exist when this screen opens.
		for(int i = 0 ; i < ArrangeWork.instance.arrayList.size() ; i++)
			ArrangeWork.instance.arrayList.get(i).setCheck(false);
		
		bitList 		    = new ArrayList<Bitmap>();
		audioList 		    = new ArrayList<String>();
		base64_picture 		= new ArrayList<String>();
		base64_audio		= new ArrayList<String>();
		mapsList 			= new ArrayList<MapsInfo>();
		audioTime			= new ArrayList<Integer>();
		// Zero-length rather than null, so onStop and onDestroy can loop over it safely before
		// refreshAttach creates real views.
		miniViews			= new AudioMiniView[0];
	}

	@Override
	public void getData() {
		try {
			// Success means RESPONDING is non-empty and FeedbackStatus.eventsCreate accepts its
			// "responseStatus" value. The activity then returns RESULT_OK and closes; any other
			// reply shows alert_51, and a JSONException is only printed.
			if(!TextUtils.isEmpty(MyAsyncThread.RESPONDING)
					&& FeedbackStatus.eventsCreate(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus")))
			{
				setResult(RESULT_OK);
				finish();
			}
			else
				Util_G.DisplayToast(getResources().getString(R.string.alert_51), Toast.LENGTH_SHORT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setData() {
		// The content is read only while the content switch is on, so text left in a hidden editor
		// is not sent.
		if(TAG_SWITCH_CONTENT)
			content = edit_content.getText().toString();
		else
			content = null;
		try {
			if(httpClient == null)
				httpClient = new Util_HttpClient();
   
			JSONObject jsonObject = new JSONObject();
			// friendId is read again from the intent rather than from executorId; both come from
			// the same "userId" extra.
			jsonObject.put("friendId", getIntent().getStringExtra("userId"));
			jsonObject.put("title", edit_header.getText().toString());
			jsonObject.put("content", content);
			// Each array element is one full-size picture, already Base64-encoded when it was
			// attached.
			jsonObject.put("picture", new JSONArray(base64_picture));
			jsonObject.put("taskSound", getTaskSound());
			jsonObject.put("taskTime", btn_eventsTime.getText().toString());
			jsonObject.put("remindTime", btn_remindTime.getText().toString());
			jsonObject.put("taskAddr", getMapsInfo());
			// CC ids are sent only while the CC switch is on; peopleId is rebuilt by setCC.
			if(TAG_SWITCH_CC)
				jsonObject.put("userIdList", new JSONArray(peopleId));
			// The server reply is stored in the static MyAsyncThread.RESPONDING, which isExecute
			// and getData read afterwards.
			MyAsyncThread.RESPONDING = httpClient.getPostResult("http://mobile.tasks.example/1.3/tasks_add.php", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e)
		{
			e.printStackTrace();
			Util_G.DisplayToast("创建失败,或者是您上传的文件太大!", Toast.LENGTH_LONG);
		}
	}
	@Override
	public boolean isExecute() {
		// Gives false only when the reply is the literal text "null"; RESPONDING must be non-null
		// here, or equals throws.
		return !MyAsyncThread.RESPONDING.equals("null") ;
	}

	/**
	 *	获取录音的JSONArray
	 */
		public JSONArray getTaskSound()
		{
			// Builds one object per base64_audio entry and reads audioTime and audioList at the
			// same index, so all three lists must have equal length. Its creation date comes from
			// Util_Time.convertToDate_S applied to the stored file name. On a JSONException the
			// objects built so far are still returned.
			JSONArray jsonArray = new JSONArray();
			if(base64_audio.size() > 0)
			{
				try {
					for(int i = 0 ; i < base64_audio.size() ; i++)
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("recordData", base64_audio.get(i));
						jsonObject.put("recordLength", audioTime.get(i));
						jsonObject.put("recordCreatedDate", Util_Time.convertToDate_S(audioList.get(i)));
						jsonArray.put(jsonObject);
					}
					return jsonArray;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonArray;
		}
	/**
	 *	获取锚点的JSONArray
	 */
		public JSONArray getMapsInfo()
		{
			// Turns each MapsInfo into an object with the pin's address, latitude, longitude and
			// remark. An empty list gives an empty array, and a JSONException returns the pins
			// added before it.
			JSONArray jsonArray = new JSONArray();
			if(mapsList.size() > 0)
			{
				try {
					for(int i = 0 ; i < mapsList.size() ; i++)
					{
						MapsInfo info = mapsList.get(i);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("pinName", info.getAddress());
						jsonObject.put("pinLatitude", info.getLatitude());
						jsonObject.put("pinLongitude", info.getLongitude());
						jsonObject.put("pinRemark", info.getRemark());
						jsonArray.put(jsonObject);
						
					}
					return jsonArray;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonArray;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.events_create_btn_switch:
					// Toggles the content section: the frame switches between its single and
					// top-half background, and the editor is hidden or shown together with the
					// flag.
					if(TAG_SWITCH_CONTENT)
					{
						layout_content.setBackgroundResource(R.drawable.bg_frame_single_s);
						btn_switch_content.setBackgroundResource(R.drawable.btn_switch_normal);
						edit_content.setVisibility(View.GONE);
						TAG_SWITCH_CONTENT = false;
					}
					else
					{
						layout_content.setBackgroundResource(R.drawable.bg_frame_top_s);
						btn_switch_content.setBackgroundResource(R.drawable.btn_switch_select);
						edit_content.setVisibility(View.VISIBLE);
						TAG_SWITCH_CONTENT = true;
					}
					break;
				case R.id.events_create_btn_switch_cc:
					setCcSwitch();
					break;
				case R.id.events_create_btn_cc:
					// Opens the CC picker directly; the switch state is not changed here.
					startActivity(new Intent(this, EventsCC.class));
					break;
				case R.id.events_create_btn_eventsTime:
					// Both time buttons share the date dialog; TAGS_TIME tells the later time
					// listener which field the pick belongs to.
					TAGS_TIME = true;
					showDialog(DIALOG_DATE);
					break;
				case R.id.events_create_btn_remindTime:
					TAGS_TIME = false;
					showDialog(DIALOG_DATE);
					break;
				case R.id.events_create_btn_attachAdd:
					showMenuWindow();
					break;
			}
		}

		/**
		 * Shows the given bitmap centred over the form in a focusable popup with a translucent
		 * black backdrop. The window is freshly built, so isShowing is false and the show branch
		 * runs; the progress bar is hidden because the image is already available.
		 */
		private void showPopPicture(Bitmap bitmap)
		{
			LayoutInflater layoutInflater   = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View picView                    = layoutInflater.inflate(R.layout.popup_picture, null);
			ProgressBar progressBar			= (ProgressBar) picView.findViewById(R.id.popup_pic_progressBar);
			ImageView img_pic				= (ImageView) picView.findViewById(R.id.popup_pic_img);
			
			picPopupWindow          		= new PopupWindow(this);
			picPopupWindow          		= new PopupWindow(picView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			picPopupWindow.setFocusable(true);
			ColorDrawable dw 				= new ColorDrawable(0xb0000000);
			picPopupWindow.setBackgroundDrawable(dw);
			picPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			if(picPopupWindow.isShowing())
				picPopupWindow.dismiss();
			else
				picPopupWindow.showAtLocation((View) findViewById(R.id.events_create_relativeLayout),Gravity.CENTER|Gravity.CENTER, 0, 0);
			progressBar.setVisibility(View.GONE);
			img_pic.setImageBitmap(bitmap);
			
		}
		// 初始化附件弹出菜单
		private void initPopMenu(){
			// Menu labels come from menu_item_name_array2 and icons from a level-list drawable, so
			// each grid position matches a case in MenuPicker.
			String[] menu_name_array    = getResources().getStringArray(R.array.menu_item_name_array2);
			LevelListDrawable levelListDrawable1 = (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list1);
			mMenuItemData1              = new MenuItemData(levelListDrawable1,menu_name_array, menu_name_array.length);
			LayoutInflater mLayoutInflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView                   = mLayoutInflater.inflate(R.layout.popup_menu, null);
			mMenuGrid                   = (GridView) mMenuView.findViewById(R.id.menuGridChange);
			mGridViewAdapter            = new GridViewAdapter(this,mMenuItemData1);
			mMenuGrid.setAdapter(mGridViewAdapter);
			mMenuGrid.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The tapped grid position is passed straight to MenuPicker, and the popup is
					// closed after the action starts.
					MenuPicker(position);
					mMenuGrid.invalidate();
					mPopupWindow.dismiss();
				}
			});

			// The MENU key inside the grid and a tap on the popup's backdrop both call
			// showMenuWindow, which closes the open menu.
			mMenuGrid.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_MENU:
						showMenuWindow();
						break;
					}
					return false;
				}
			});
			mPopupWindow                = new PopupWindow(mMenuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mPopupWindow.setFocusable(true);
			ColorDrawable dw            = new ColorDrawable(0xb0000000);
			mPopupWindow.setBackgroundDrawable(dw);
			mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			mMenuView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuWindow();
				}
			});
		}

	private void showMenuWindow(){
		// Toggles the menu; the adapter is refreshed with the same item data each time before the
		// popup is shown at the top of the form.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mGridViewAdapter.refreshData(mMenuItemData1);
				mPopupWindow.showAtLocation((View) findViewById(R.id.events_create_relativeLayout),Gravity.TOP, 0, 0);
		}
	}
	/**
	 * @param position
	 * 菜单栏
	 */
	public void MenuPicker(int position)
	{switch(position){
		// Positions map to actions: 0 takes a photo, 1 picks from the gallery, 2 adds a map pin
		// and 3 records audio; any other position does nothing.
		case 0:
			// The camera path is offered only when external storage is mounted; otherwise toast
			// alert_52 is shown.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            	  try
            	  {
						  // Maps an internal cache path onto the same path under external storage,
						  // for example /data/data/pkg/cache/imageCache/ becomes
						  // /sdcard/Android/data/pkg/cache/imageCache/.
						  if(localTempImgDir.contains("/data/data"))
							  localTempImgDir = localTempImgDir.replace("/data/data", "/sdcard/Android/data");
          		  File dir = new File(localTempImgDir);
					if (!dir.exists())
					{
						dir.mkdirs();
					}
            		  Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String fileName = sdf.format(new Date())+".jpg";
					// Saved before launching so onActivityResult can decode the file, because the
					// camera writes to EXTRA_OUTPUT instead of returning the image.
					imagePath = dir+"/"+fileName;
            		  File f=new File(dir, fileName);
            		  Uri u=Uri.fromFile(f);	            		  
            		  intent.putExtra("orientation", 0);
            		  intent.putExtra(MediaStore.EXTRA_OUTPUT,u);
            		  startActivityForResult(intent,PICTURE_TAKE);
            	  }
           	   catch(ActivityNotFoundException  e)
            	  {
            		// Reached when no activity can handle ACTION_IMAGE_CAPTURE.
            		Toast.makeText(instance, R.string.str_no_dir, Toast.LENGTH_LONG).show();
            	  }
            }
            else
            	Toast.makeText(instance, R.string.alert_52, Toast.LENGTH_LONG).show();
			break;
			case 1:
				// With five thumbnails already attached (ALLOW_PICTURE_MAX), the gallery is not
				// opened and toast text_group05_array10 is shown instead.
				if(bitList != null && (bitList.size() < ALLOW_PICTURE_MAX))
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, PICTURE_GET);
				}
				else
				{
					Util_G.DisplayToast(R.string.text_group05_array10, Toast.LENGTH_SHORT);
				}
                break;
			case 2:
				// Launched without extras to add a new pin; refreshAttach reopens the same screen
				// with a pin's data to edit it.
				Intent intent = new Intent(this,GoogleMaps.class);
				startActivityForResult(intent, COORDINATE);
				break;	
			case 3:
				Intent intent1 = new Intent(this,AudioRecorder.class);
				startActivityForResult(intent1, AUDIO_CUSTOM);
				break;
			default:
				break;
		}
	}

	public void setCC()
	{
		// Rebuilds the name and id lists from peopleInfos so both stay index-aligned and free of
		// earlier picks.
		peopleName.clear();
		peopleId.clear();
		for(int i = 0 ; i < peopleInfos.size() ; i++)
		{
			peopleName.add(peopleInfos.get(i).getUserName());
			peopleId.add(peopleInfos.get(i).getUserID());
		}
		// With picks, the button shows the ArrayList text, for example "[Ann, Bo]". With none,
		// setCcSwitch toggles: it turns the switch off if it was on, or turns it on and reopens
		// the picker if it was off.
		if(peopleId.size() > 0)
			btn_cc.setText(peopleName.toString());
		else
			setCcSwitch();
	}
	public void setCcSwitch()
	{
		// Turning the switch on also starts EventsCC right away, so the user picks recipients in
		// the same step.
		if(TAG_SWITCH_CC)
		{
			layout_cc.setBackgroundResource(R.drawable.bg_frame_single_s);
			btn_switch_cc.setBackgroundResource(R.drawable.btn_switch_normal);
			btn_cc.setVisibility(View.GONE);
			TAG_SWITCH_CC = false;
		}
		else
		{
			layout_cc.setBackgroundResource(R.drawable.bg_frame_top_s);
			btn_switch_cc.setBackgroundResource(R.drawable.btn_switch_select);
			btn_cc.setVisibility(View.VISIBLE);
			TAG_SWITCH_CC = true;
			startActivity(new Intent(this, EventsCC.class));
		}
	}

	public String getCurDate() {
		String currentDate = "";
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		// Fields are not zero-padded: minute 5 prints as 5 and month index 2 prints as 3, giving
		// for example "…-3-7 9:5:00". Util_Time.TimeResolver has to accept this form.
		currentDate = mYear+"-"+mMonth+"-"+mDay+" "+mHour+":"+mMinute+":00";
		return currentDate;
	}

	public String getDefaultDate(boolean isRemind)
	{
		Calendar c = Calendar.getInstance();
		String curhour, curMinutes, currentDate = "";
		if(isRemind)
		{
			// Reminder default is now plus 30 minutes: at 10:45, 45+30=75 is at least 60, so the
			// hour becomes 11 and the minute 15. The task default is now plus one hour with the
			// same minute.
			if(c.get(Calendar.MINUTE)+30 >=60)
			{
				curhour = (c.get(Calendar.HOUR_OF_DAY)+1)+"";
				curMinutes = (c.get(Calendar.MINUTE)+30-60)+"";
			}
			else
			{
				curhour = (c.get(Calendar.HOUR_OF_DAY))+"";
				curMinutes = (c.get(Calendar.MINUTE)+30)+"";
			}
		}
		else
		{
			curhour = (c.get(Calendar.HOUR_OF_DAY)+1)+"";
			curMinutes = c.get(Calendar.MINUTE)+"";
		}
		// An hour of 24 arises from 23:xx plus one hour, or from 23:30 or later plus 30 minutes;
		// it is written as 00 on the next day. Minutes are not padded, so 10:35 plus 30 gives
		// 11:5:00.
		if(Integer.valueOf(curhour) == 24)
		{
			curhour = "00";
			// roll over to the next day, including month and year ends
			c.add(Calendar.DAY_OF_MONTH, 1);
			currentDate = c.get(Calendar.YEAR) + "-"
					+ (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DAY_OF_MONTH) + " "
					+ curhour + ":"
					+ curMinutes + ":00";
		}
		else
		{
			currentDate =
						+ c.get(Calendar.YEAR) + "-"
					+ (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DAY_OF_MONTH) + " "
					+ curhour + ":"
					+ curMinutes + ":00";
		}
		
		return currentDate;
	}

	public String getRemindTime(String dateStr)
	{
		String str = "";
		// Parsing is lenient about digit count, so unpadded text from getDate and getTime still
		// parses. On a ParseException the method returns an empty string.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			str = getBeforeDate(format.parse(dateStr), 30);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String getBeforeDate(Date date,int minute){
		SimpleDateFormat df=new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        // Setting MINUTE below zero is normalised by the lenient Calendar: 10:15 minus 30 gives
        // MINUTE -15, which becomes 9:45, with day rollover when needed. The output is
        // zero-padded.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE)-minute);
        return df.format(calendar.getTime());
    }

	// 获取日期
	public String getDate(int year, int month, int dayOfMonth)
	{
		// The month must already be 1-based; no part is padded.
		return year+"-"+month+"-"+dayOfMonth;
	}
	// 获取时间
	public String getTime(int hourOfDay, int minute)
	{
		String time = "";
		// Only the minute is padded: hour 9 and minute 5 give "9:05:00", and hour 14 and minute 30
		// give "14:30:00".
		if(minute < 10)
			time = hourOfDay + ":0" + minute + ":" + "00";
		else
			time = hourOfDay + ":" + minute + ":" + "00";
		return time;

	}

	/**
	 * Carry the date picked in the first dialog over to the time listener, which joins them.
	 */
	private String date = null,time = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches what this returns per id, so each picker opens at the date or time
		// current when it was first created, not when it is reopened.
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = null;
		switch(id){
			case DIALOG_DATE:
				OnDateSetListener dateListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						// DatePicker months are 0-based, hence the +1; the time dialog then opens
						// to finish the pick.
						date = getDate(year, month + 1, dayOfMonth);
						showDialog(DIALOG_TIME);
					}
				};
				dialog = new DatePickerDialog(this, dateListener,
														calendar.get(Calendar.YEAR),
														calendar.get(Calendar.MONTH),
														calendar.get(Calendar.DAY_OF_MONTH));
				break;

			case DIALOG_TIME:
				OnTimeSetListener timeListener = new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
						time = getTime(hourOfDay, minute);
						if(TAGS_TIME)
                        {
                            taskTime = date + " " + time;
                            try {
                                // The new task time is shown only if TimeResolver accepts it
                                // against now. The reminder then becomes the task time minus 30
                                // minutes when that value also passes; otherwise
                                // Util_Time.getMiddleDate works out a time between now and the
                                // task.
                                if(Util_Time.TimeResolver(taskTime, getCurDate()))
                                {
                                	btn_eventsTime.setText(taskTime);
                                	if(Util_Time.TimeResolver(getRemindTime(date + " " + time), getCurDate()))
                                	{
                                	btn_remindTime.setText(getRemindTime(date + " " + time));
                                	}
                                	else
                                	{
                                		btn_remindTime.setText(Util_Time.getMiddleDate(getCurDate(),taskTime));
                                	}
                                }
                                else
                                {
                                	Util_G.DisplayToast(R.string.alert_32, Toast.LENGTH_LONG);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try {
                                // A picked reminder must pass TimeResolver against now, or
                                // alert_43 is shown. taskTime must then pass against the reminder,
                                // or alert_08 is shown. Only when both pass does the button
                                // change.
                                reminderTime = date+" "+time;
                                if(Util_Time.TimeResolver(reminderTime, getCurDate()))
                                {
                                    if(Util_Time.TimeResolver(taskTime, reminderTime))
                                        btn_remindTime.setText(reminderTime);
                                    else
                                    	Util_G.DisplayToast(R.string.alert_08,Toast.LENGTH_LONG);
                                }
                                else
                                {
                                	Util_G.DisplayToast(R.string.alert_43, Toast.LENGTH_LONG);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
					}
				};
				dialog = new TimePickerDialog(this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				break;
				
			case DIALOG_CC:
				// Built and shown here directly; when it closes, the window is switched to
				// fullscreen, the opposite of what onStart sets.
				dialog = new Dialog(this, R.style.Theme_pfDialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				});
		}
		return dialog;
	}

	public void refreshAttach()
	{
		// Every attachment view is rebuilt from the lists, so each delete listener's captured
		// index matches the current list order.
		picLayout.removeAllViews();
      		for(int i = 0 ; i < bitList.size() ; i++)
      		{
				// With two or more pictures they go in rows of two. On an even i, {i, ++i} fills a
				// row and the ++i makes the loop skip the odd index. Three pictures give rows
				// {0,1} and {2,3}, and index 3 is dropped by the size check.
				if(bitList.size() > 1)
				{
					if(i%2 == 0)
					{
						LinearLayout layout = new LinearLayout(this);
						layout.setLayoutParams(new  LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						layout.setOrientation(LinearLayout.HORIZONTAL);
						layout.setGravity(Gravity.CENTER_HORIZONTAL);
						int[] arrays = new int[]{i,++i};
						for(int j = 0 ; j < arrays.length ; j++)
						{
							final int position = arrays[j];
							if(position < bitList.size())
							{
								View view = LayoutInflater.from(this).inflate(R.layout.z_custom_attach_photo, null);
								Button btn = (Button)view.findViewById(R.id.custom_attach_photo_btn);
								ImageView img = (ImageView)view.findViewById(R.id.custom_attach_photo_img);
								img.setImageBitmap(bitList.get(position));
								view.setPadding(15, 5, 0, 0);
								// Deletes from bitList and base64_picture at the same index so the
								// on-screen thumbnails and the uploaded payload stay aligned, then
								// redraws.
								btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										bitList.remove(position);
										base64_picture.remove(position);
										refreshAttach();
									}
								});

								img.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(instance,ImageViewActivity.class);
										// Passes the thumbnail Bitmap, which is Parcelable, as the
										// "bmp" extra for the full-screen viewer.
										intent.putExtra("bmp", bitList.get(position));
										startActivity(intent);
									}
								});
								layout.addView(view);
							}
						}
						picLayout.addView(layout);
					}
				}
				else
				{
					// A single picture is added directly, without a row wrapper.
					final int index = i;
					View view = LayoutInflater.from(this).inflate(R.layout.z_custom_attach_photo, null);
					view.setPadding(15, 5, 0, 0);
					Button btn = (Button)view.findViewById(R.id.custom_attach_photo_btn);
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							bitList.remove(index);
							base64_picture.remove(index);
							refreshAttach();
						}
					});
					ImageView img = (ImageView)view.findViewById(R.id.custom_attach_photo_img);
					img.setImageBitmap(bitList.get(i));
					img.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(instance,ImageViewActivity.class);
							intent.putExtra("bmp", bitList.get(index));
							startActivity(intent);
						}
					});
					picLayout.addView(view);
       			}
       		}
			
			mapLayout.removeAllViews();
			for(int i = 0 ; i < mapsList.size() ; i++)
			{
				final MapsInfo info = mapsList.get(i);
				final int position = i;
				View view = LayoutInflater.from(this).inflate(R.layout.z_custom_attach_map, null);
				view.setPadding(0, 5, 0, 0);
				Button btnMap = (Button)view.findViewById(R.id.custom_attach_map_btn);
				TextView tv = (TextView)view.findViewById(R.id.custom_attach_map_remark);
				Button btn = (Button)view.findViewById(R.id.custom_attach_map_btn_close);
				// An address that is empty or contains "null" falls back to the coordinates,
				// longitude first; an empty remark shows the maps_info03 placeholder.
				if(info.getAddress().contains("null") || info.getAddress().equals(""))
					btnMap.setText("  "+info.getLongitude()+" , "+info.getLatitude());
				else
					btnMap.setText(info.getAddress());
				if(info.getRemark().equals(""))
					tv.setText("  :"+getResources().getString(R.string.maps_info03));
				else
					tv.setText(info.getRemark());
				btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mapsList.remove(position);
						refreshAttach();
					}
				});
				// Reopens the map screen with the pin's remark, coordinates converted with
				// Float.valueOf, and its list position, so the returned pin can be matched to this
				// entry.
				btnMap.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(instance,GoogleMaps.class);
						intent.putExtra("remark", mapsList.get(position).getRemark());
						intent.putExtra("latitude", Float.valueOf(mapsList.get(position).getLatitude()));
						intent.putExtra("longitude",Float.valueOf(mapsList.get(position).getLongitude()));
						intent.putExtra("position", position);
						startActivityForResult(intent, COORDINATE);
					}
				});
				mapLayout.addView(view);
			}
			
			audioLayout.removeAllViews();
			// durations are rebuilt so they stay aligned with audioList
			audioTime.clear();
			if(audioList.size() > 0)
			{
				// A new view array sized to the list replaces the old one, and each view gets its
				// list index.
				miniViews = new AudioMiniView[audioList.size()];
				for(int i = 0 ; i < audioList.size() ; i++)
				{
					final int position = i;
					AudioMiniView audioMiniView = new AudioMiniView(this, i);
					audioMiniView.setFilePath(audioList.get(i));
					// Removes the recording from audioList and base64_audio together; audioTime is
					// rebuilt by the redraw that follows.
					audioMiniView.setOnDelClickListener(new OnDelClickListener() {

						@Override
						public void onDelClick() {
							audioList.remove(position);
							base64_audio.remove(position);
							refreshAttach();
						}
					});
					audioLayout.
								addView(audioMiniView
						);
					// Durations are read in list order, so audioTime at index i matches audioList
					// at index i, as getTaskSound expects.
					audioTime.add(audioMiniView.getDuration());
					miniViews[i] = audioMiniView;
				}
				// When any view is checked, its item index goes to every view's checkStatus, so
				// all the views update together.
				for(int i = 0 ; i < miniViews.length ; i++)
				{
					miniViews[i].setOnCheckClickListener(new OnCheckClickListener() {
						@Override
						public void onCheck(int item) {
							for(int j = 0 ; j < miniViews.length ; j++)
							{
								miniViews[j].checkStatus(item);
							}
						}
					});
				}
			}
			audio_counts = audioList.size();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == PICTURE_GET  
				&& resultCode == Activity.RESULT_OK)
		{
			// The full-size bitmap is turned into bytes for the upload before extractThumbnail,
			// because OPTIONS_RECYCLE_INPUT recycles the source bitmap once the thumbnail is made.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				Bitmap bitmap    = BitmapFactory.decodeStream(cr.openInputStream(uri));
				byte[]b = Util_Convert.Bitmap2Bytes(bitmap);
				Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, ATTACH_PICTURE_WIDTH, ATTACH_PICTURE_HEIGHT,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				// Base64.DEFAULT wraps lines, so the stored string contains line breaks; the
				// Base64 text and the thumbnail are appended in the same order.
				base64_picture.add(Base64.encodeToString(b, 0, b.length, Base64.DEFAULT));
				bitList.add(bmp);
				refreshAttach();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(requestCode == PICTURE_TAKE  
				&& resultCode  == Activity.RESULT_OK)
		{
			try {
				// Reads the photo the camera wrote to imagePath; any failure, such as a missing
				// file, shows a toast, and nothing is added.
				Bitmap bitmap  =  BitmapFactory.decodeFile(imagePath);
				byte[]b = Util_Convert.Bitmap2Bytes(bitmap);
				Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, ATTACH_PICTURE_WIDTH, ATTACH_PICTURE_HEIGHT,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				base64_picture.add(Base64.encodeToString(b, 0, b.length, Base64.DEFAULT));
				bitList.add(bmp);
				refreshAttach(); 
			} catch (Exception e) {
				Util_G.DisplayToast("图片获取异常!", Toast.LENGTH_SHORT);
			}
		}
        if(requestCode == AUDIO_CUSTOM
				&& resultCode == Activity.RESULT_OK)
		{	
			// The recorder returns file names relative to Config.audioCachePath; each file's raw
			// bytes are encoded and its name appended in the same order, keeping base64_audio and
			// audioList aligned.
			String[] strings = data.getStringArrayExtra("audio");
			for(int i = 0 ; i < strings.length ; i++)
			{
				String path = Config.audioCachePath+strings[i];
				byte[]b = Util_Convert.getBytesFromFile(new File(path));
				base64_audio.add(Base64.encodeToString(b, 0, b.length, Base64.DEFAULT));
				audioList.add(strings[i]);
			}
			refreshAttach();
		}
		if(requestCode == COORDINATE
				&& resultCode == Activity.RESULT_OK)
		{
			// A map result adds no data here; the pin list is only redrawn.
			refreshAttach();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
}

/*
 * Shows one person's details, passed in through intent extras, and lets the user agree to or
 * ignore a pending request. getWidget binds the views, fills them through initialize, loads the
 * avatar from the local image cache and calls checkRefresh to flag HomeMain lists. Pressing agree
 * or ignore sets status to 1 or 2 and starts a MyAsyncThread with this activity as its callbacks.
 * setData posts friendId and status and stores the reply in the shared MyAsyncThread.RESPONDING;
 * on success getData updates the PeopleInformation adapter at the given position and closes the
 * screen, so PeopleInformation.instance must hold a live adapter.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleInformationDetails extends Activity implements DataInterface,ExecuteInterface,View.OnClickListener {
	private TitleCustom titleCustom;
	private Button btn_ignore,btn_agree;
	private ImageView img_badge;
	private TextView text_phone,text_name,text_email,text_content;
	private RelativeLayout layout_buttons,layout_content;
	/**
	 * Read from the acceptWay extra, with -1 when the extra is absent.
	 */
	int acceptWay = -1;
	/**
	 * Set to 1 by agree or 2 by ignore before the task starts; setData sends it and getData
	 * switches on it.
	 */
	public int status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_allpeople_details_layout);
		acceptWay = getIntent().getIntExtra("acceptWay", -1);
		getWidget();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Built up front but started only for the HOME key.
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			PeopleInformationDetails.this.finish();
		}else if(keyCode == KeyEvent.KEYCODE_HOME&&event.getRepeatCount() == 0){
			startActivity(intent);
			// Clears the application-wide flag when leaving for the home screen.
			MyApplication.isApplication = false;
		}
		// Returns false for every key, reporting it as not consumed.
		return false;
	}

	@Override
	public void onAttachedToWindow() {
		// window type 2004 (keyguard), used to receive the HOME key; releases from 4.0 on throw
		// once the window is added, so only before them
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	public void getWidget() {
		titleCustom = (TitleCustom) findViewById(R.id.more_allpeople_details_titleBar);
		titleCustom.setTitle(R.string.titlebar_people_information);
		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		titleCustom
				.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

					@Override
					public void onClick() {
						PeopleInformationDetails.this.finish();

					}
				});
		layout_buttons = (RelativeLayout)findViewById(R.id.more_allpeople_details_layout);
		layout_content = (RelativeLayout)findViewById(R.id.more_allpeople_details_relativeContent);
		img_badge = (ImageView)findViewById(R.id.more_allpeople_details_img_badge);
		btn_ignore = (Button)findViewById(R.id.more_allpeople_details_btn_ignore);
		btn_agree = (Button)findViewById(R.id.more_allpeople_details_btn_agree);
		
		// The activity's own onClick handles these three views by id; a badge tap matches neither
		// case and does nothing.
		img_badge.setOnClickListener(this);
		btn_ignore.setOnClickListener(this);
		btn_agree.setOnClickListener(this);
		
		text_phone = (TextView)findViewById(R.id.more_allpeople_details_text_phone);
		text_name = (TextView)findViewById(R.id.more_allpeople_details_text_name);
		text_email = (TextView)findViewById(R.id.more_allpeople_details_text_email);
		text_content = (TextView)findViewById(R.id.more_allpeople_details_text_content);
		
		text_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the dialer prefilled with the shown phone text; the dial action does not
				// place the call itself.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+text_phone.getText().toString())); 
			    startActivity(phoneIntent); 
			}
		});
		
		text_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
            	      Intent emailIntent = new Intent();
            	      emailIntent.setType("plain/text");
            	      emailIntent.setAction(Intent.ACTION_SEND);
            	      // Addresses the mail to both UserInfo.email and the shown address; any
            	      // exception while building or starting the chooser shows a toast instead.
            	      emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{UserInfo.email,text_email.getText().toString()});
            	      startActivity(Intent.createChooser(emailIntent, "sending email..."));
            	 }
            	 
            	 catch(Exception e){
            	      Util_G.DisplayToast("不支持该邮件或者邮件格式有误!", Toast.LENGTH_SHORT);
            	 }
			}
		});
		
		initialize();
		
		// Keeps only the part after the last slash of the userIcon extra and looks it up under
		// Config.ImageCachePath; for example "a/b/42.png" becomes ImageCachePath + "42.png". The
		// userIcon extra must be present.
		String[] icon = getIntent().getStringExtra("userIcon").split("/");
		String m_icon = Config.ImageCachePath+icon[icon.length-1];
		ImageLoader.getInstance().displayImage(m_icon, img_badge, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Shows a placeholder drawable while the load runs.
				img_badge.setImageResource(R.drawable.sss);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason arg0) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap arg0) {
				// Fades the image in once it has loaded.
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				img_badge.setAnimation(animation);
				animation.start();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
		// The status extra arrives as a string and must parse as an integer, as in initialize.
		checkRefresh(Integer.valueOf(getIntent().getStringExtra("status")));
	}
	
	/**
	 * With status 0, layout_buttons is shown and layout_content uses the top frame. Otherwise
	 * layout_buttons is hidden, and layout_content appears with the single frame only when
	 * isChecked is 0.
	 */
	public void initialize()
	{
		text_phone.setText(getIntent().getStringExtra("account"));
		text_name.setText(getIntent().getStringExtra("userName"));
		text_email.setText(getIntent().getStringExtra("email"));
		text_content.setText(getIntent().getStringExtra("content"));
		// The isChecked and status extras are strings parsed here; a missing or non-numeric one
		// throws NumberFormatException.
		int checkStatus = Integer.valueOf(getIntent().getStringExtra("isChecked"));
		
		if(Integer.valueOf(getIntent().getStringExtra("status"))==0){
			layout_buttons.setVisibility(View.VISIBLE);
			layout_content.setBackgroundResource(R.drawable.bg_frame_top_l);
		}else{
			layout_buttons.setVisibility(View.GONE);
			if(checkStatus==0){
			    layout_content.setBackgroundResource(R.drawable.bg_frame_single_l);
			    layout_content.setVisibility(View.VISIBLE);
			}else{
			    layout_content.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void getData() {
		try {
			// Reads the reply setData stored in the shared RESPONDING field.
			String responseStatus = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");
			if (FeedbackStatus.friendsUpdate(responseStatus)) {
				// Row index of this person in the PeopleInformation list, defaulting to 0 when not
				// passed.
				int position = getIntent().getIntExtra("position", 0);
				layout_buttons.setVisibility(View.GONE);
				layout_content.setBackgroundResource(R.drawable.bg_frame_single_l);
				// Marks the row as checked in the list screen; ignore (status 2) then also removes
				// the row, while agree (status 1) flags HomeMain's work lists for refresh.
				PeopleInformation.instance.adapter.changeCheck(position);
				switch(status){
				case 1:
					HomeMain.TAG_MYWORK = true;
				    HomeMain.TAG_ARRANGEWORK = true;
					break;
				case 2:
					PeopleInformation.instance.adapter.remove(position);
				    break;
				}
				
				// Finishes only on success; otherwise the buttons stay visible and can be pressed
				// again.
				PeopleInformationDetails.this.finish();
				
			} 
	}catch (JSONException e) {
		e.printStackTrace();
	}

  }

	@Override
	public void setData() {
		try {
			Util_HttpClient httpClient = new Util_HttpClient();
			JSONObject json_data = new JSONObject();
			// Request body, for example {"friendId": <userId extra>, "status": 1} after agree.
			json_data.put("friendId", getIntent().getStringExtra("userId"));
			json_data.put("status", status);
			MyAsyncThread.RESPONDING = httpClient.getPostResult("http://mobile.api.example/1.3/friend_update.php", json_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isExecute() {
		// Only the literal reply text "null" returns false.
		if (!MyAsyncThread.RESPONDING.equals("null")) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each branch sets status before starting a new MyAsyncThread, because setData reads
		// status when it builds the request.
		switch(v.getId()){
			case R.id.more_allpeople_details_btn_ignore:
				 status = 2;
				 new MyAsyncThread(PeopleInformationDetails.this, PeopleInformationDetails.this, PeopleInformationDetails.this).execute();
				 break;
			case R.id.more_allpeople_details_btn_agree:
				 status = 1;
				 new MyAsyncThread(PeopleInformationDetails.this, PeopleInformationDetails.this, PeopleInformationDetails.this).execute();
				 break;
		}
		
	}
	
	public void checkRefresh(int status){
		// Statuses 4, 11, 14 and 24 each set both HomeMain work flags; any other value changes
		// nothing.
		switch(status){
		case 4:
			HomeMain.TAG_MYWORK = true;
		    HomeMain.TAG_ARRANGEWORK = true;
		    break;
	    case 11:
	    	HomeMain.TAG_MYWORK = true;
		    HomeMain.TAG_ARRANGEWORK = true;
	        break;
	    case 14:
	    	HomeMain.TAG_MYWORK = true;
		    HomeMain.TAG_ARRANGEWORK = true;
	        break;
	    case 24:
	    	HomeMain.TAG_MYWORK = true;
		    HomeMain.TAG_ARRANGEWORK = true;
	        break;
		}
	}
}

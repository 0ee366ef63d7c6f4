/*
 * Records voice notes into Config.audioCachePath while a button is held, lists the stored
 * recordings with their length and date, and sends checked ones to the server. The activity is
 * both the data side and the execute side of a MyAsyncThread: setData lists the files and getData
 * rebuilds the adapter from them. This reload runs on start, after each recording and after
 * deletion. While the adapter plays a clip, a MyTime thread and a Handler move the seek bar,
 * sharing progress and the static flags. RemindAsyncThread posts the checked recordings and
 * renames each sent file, so later sends name the server file instead of uploading bytes.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.oc.adapter.AudiosAdapter;
import com.dorvalix.oc.adapter.PickerAdapter;
import com.dorvalix.oc.adapterinfo.AudioInfo;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.custom.view.TitleCustom.OnButtomClickListener;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.resolver.JsonListResolver;
import com.dorvalix.oc.resolver.JsonParse_audioRemind;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_Convert;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;
import com.dorvalix.oc.util.Util_Time;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音记事
 * @filename AudioRecorderRemind.java
 */
public class AudioRecorderRemind extends Activity implements  DataInterface ,ExecuteInterface {

	private ListView listView;
	private AudiosAdapter audiosAdapter;//列表
	private TitleCustom titleCustom;
	private ArrayList<AudioInfo>  arrayList;
	/**
	 * File names from the last directory listing; filled by setData and read by getData.
	 */
	private String[] list;
	private View recording;
	private MediaRecorder recorder;  
	// volatile: MyTime's spinning loop must see the UI thread's writes
	public static volatile boolean myTimeStatus=false;
	public static volatile boolean stop=false;
	private ImageView img_recorder;
	private TextView text_recorder_status;//录音状态
	private Chronometer chronometer;//计时器
	private PopupWindow menuWindow=null;
	private SeekBar seekBar;
	public MyTime myTime;
	/**
	 * Playback counter, raised by one after each 1 ms sleep in MyTime, shown on the seek bar by
	 * the handler and set back to 0 when a clip starts.
	 */
	private int progress;
	/**
	 * Set to this activity in onCreate so the anonymous listeners and RemindAsyncThread can reach
	 * it.
	 */
	public AudioRecorderRemind instance;
	private MyAsyncThread asyncThread;//与服务器交互
	private RemindAsyncThread remindAsyncThread;
	/**
	 * Most recordings that may be sent at once; the send button refuses when more are checked.
	 */
	public static final int AUDIO_MAX=1;
	/**
	 * Items of the adapter as last copied by the check listener. The send list, the JSON body and
	 * deletion all read the checked flags from here, so it stays the empty list from getWidget
	 * until a check event happens.
	 */
	private ArrayList<AudioInfo> audioInfoList;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_recorder_layout);
		instance=this;
		getWidget();
		checkDirectory();
		// The activity serves as both the data side and the execute side of this loader.
		asyncThread=new MyAsyncThread(this,this,this);
		asyncThread.setDialogContent("读取中...");
		myTime=new MyTime();
		myTime.start();
	}
	protected void onStart() {
		// Reloads the recording list each time the screen starts.
		asyncThread.execute();
		stop=false;
		super.onStart();
	}
	protected void onStop() {	
		// MyTime leaves its outer loop once it sees this and no clip is being tracked.
		stop=true;
		if (audiosAdapter!=null) {//列表首次加载前没有
			audiosAdapter.release();
		}
		// The screen closes whenever it leaves view, so it is never resumed later.
		finish();
		super.onStop();
	}
	protected void onDestroy() {
		// recorder is created in getWidget, which onCreate calls, so it is set by now.
		recorder.release();
		super.onDestroy();
	}
	
	public void getWidget(){

		listView=(ListView) findViewById(R.id.recorder_listView);
		titleCustom=(TitleCustom) findViewById(R.id.recorder_titleBar);
		
		titleCustom.setTitle(R.string.titlebar_recorder);
		titleCustom.setText(R.string.send, titleCustom.btn_right);
		titleCustom.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_confirm, titleCustom.btn_right);
		// Send stays hidden until the check listener sees at least one checked item.
		titleCustom.setVisibility(View.GONE,titleCustom.btn_right);
		
		titleCustom.setLeftBtnOnClickListener(new OnButtomClickListener() {	
			public void onClick() {
				finish();
			}
		});
		
		titleCustom.setRightBtnOnClickListener(new OnButtomClickListener() {
			public void onClick() {
				// Zero or one checked recording passes, since AUDIO_MAX is 1; two or more show a
				// toast. RemindAsyncThread supplies both sides of a fresh loader.
				if (getSoundList().size()<=AUDIO_MAX) {
					new MyAsyncThread(instance,remindAsyncThread,remindAsyncThread).execute();
				}else {
					Util_G.DisplayToast(R.string.alert_37, Toast.LENGTH_SHORT);
				}
			}
		});
		
		recording=findViewById(R.id.recorder_recording);
		img_recorder=(ImageView) findViewById(R.id.recorder_img);
		text_recorder_status=(TextView) findViewById(R.id.recorder_text_status);

		recording.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				int action=event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.btn_recorder_select);
					img_recorder.setImageResource(R.drawable.ic_recording);
					ViewGroup group=(ViewGroup) findViewById(R.id.recorder_root);
					View view=LayoutInflater.from(instance).inflate(R.layout.audio_recorder_ring, null);
					// A 180 by 180 pixel popup with the talk image is centred over the root view
					// for as long as the button is held.
					menuWindow =new PopupWindow(view,180,180);
					view.findViewById(R.id.recorder_ring).setVisibility(View.VISIBLE);
					view.setBackgroundResource(R.drawable.pls_talk);
					menuWindow.showAtLocation(group, Gravity.CENTER,0, 0);
					try {
						startRecord (); 
					} catch (IOException e) {
						// Nothing records, so the timer stays still and the reason is shown.
						Util_G.DisplayToast(e.getMessage(), Toast.LENGTH_SHORT);
						break;
					}
					chronometer.setBase(SystemClock.elapsedRealtime());
					chronometer.start();
					text_recorder_status.setText(getResources().getString(R.string.stop_record));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.btn_recorder_normal);
					img_recorder.setImageResource(R.drawable.ic_recorder);
					if (menuWindow!=null) {
						menuWindow.dismiss();
					}
					// Releasing always stops, even after a failed start; stopRecord copes with
					// that and then reloads the list so the new file appears.
					stopRecord ();
					text_recorder_status.setText(getResources().getString(R.string.press_record));
					break;
			}
				return true;
			}
		});
		seekBar=(SeekBar) findViewById(R.id.recorder_seekBar);
		chronometer=(Chronometer) findViewById(R.id.recorder_chronometer);
		chronometer.setFormat("%s");
		// Starts empty; the check listener later replaces it with the adapter's list.
		audioInfoList=new ArrayList<AudioInfo>();
		remindAsyncThread=new RemindAsyncThread();
		// One recorder is reused for every press; it is reset or stopped between uses and released
		// in onDestroy.
		recorder=new MediaRecorder ();
	}

	/**
	 * Builds list items from the names setData found, so setData must have run first. Each name
	 * gives a date through Util_Time.convertToDate, and only names whose date text is longer than
	 * one character are kept. The length comes from a prepared MediaPlayer, and the display name
	 * joins the date with that length.
	 */
	public void getData() {
		arrayList=new ArrayList<AudioInfo>();
		for(int i=0;i<list.length;i++){
			MediaPlayer player=new MediaPlayer();
			AudioInfo info=new AudioInfo();
			String date=Util_Time.convertToDate(list[i]);
			if (date.length()>1) {
				MediaPlayer media=new MediaPlayer();
				try {
					media.reset();
					media.setDataSource(Config.audioCachePath+list[i]);
					media.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Whole seconds, truncated: 7800 ms gives 7 and shows as 07", while 42000 ms shows
				// as 42".
				int max=media.getDuration()/1000;
				if (max<10) {//判断秒数
					info.setTime("0"+max+"\"");
				}else {
					info.setTime(max+"\"");
				}
				info.setFileName(list[i]);
				// A name holding AUDIO_REGULAR was renamed after sending, and its date is the text
				// before that marker.
				if (list[i].contains(Config.AUDIO_REGULAR)) {
					String Date[]=list[i].split(Config.AUDIO_REGULAR);
					date=Util_Time.covertToDate_China(Date[0]);
					info.setDateName(date+"\n"+info.getTime());
				}else {
					// An unsent name ends with the four characters .m4a given in startRecord,
					// which are cut off before converting.
					info.setDateName(Util_Time.covertToDate_China(list[i].substring(0,list[i].length()-4))+"\n"+info.getTime());
				}
				info.setPlay(false);
				info.setPause(false);
				
				arrayList.add(info);
				media.release();
			}
		}
		audiosAdapter=new AudiosAdapter(this, arrayList);
		audiosAdapter.setOnSeekBarListener(new AudiosAdapter.OnSeekBarListener() {
			public void onSeek(int duration) {
				progress=0;
				// progress restarts at zero and MyTime counts it up; the bar's maximum is duration
				// less 1000, so a duration of 5000 gives 4000.
				seekBar.setMax(duration-1000);	
				// Starts MyTime's inner loop; onEnd clears the flag again.
				myTimeStatus=true;
			}
			public void onEnd() {
				myTimeStatus=false;
			}
		});
		audiosAdapter.setOnCheckListener(new PickerAdapter.OnCheckListener() {
			public boolean onCheck() {
				boolean status=false;
				// Copies the adapter's items so getSoundList, getTaskSound and deletion see the
				// current checks; Send is shown if any item is checked.
				audioInfoList=audiosAdapter.getItemList();
				 for (int i = 0; i < audioInfoList.size(); i++) {
					if (audioInfoList.get(i).isCheck()) {
						status=true;
						
					}
				}
				 if (status) {
					 titleCustom.setVisibility(View.VISIBLE,titleCustom.btn_right);
				}else {
					titleCustom.setVisibility(View.GONE,titleCustom.btn_right);
				}
				
				return false;
			}
		});
		listView.setAdapter(audiosAdapter);
		// Send is hidden again after each reload.
		titleCustom.setVisibility(View.GONE,titleCustom.btn_right);
	}

	public void setData() {
		File file=new File(Config.audioCachePath);
		// Only names accepted by JavaFilter are kept; checkDirectory in onCreate makes sure the
		// directory exists.
		list=file.list(new JavaFilter());
	}
	private class MyTime extends Thread{
		@Override
		public void run() {
			// The outer loop idles while no clip is tracked. The inner loop only looks at
			// myTimeStatus, so stop takes effect only after onEnd.
			while(!stop){
				while (myTimeStatus) {
					try {
						sleep(1);
						progress+=1;
						// The seek bar may only be changed on the UI thread, so each tick is
						// passed to the handler.
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						this.currentThread().interrupt();
						e.printStackTrace();
					}
				}
			}
			super.run();
		}
	}
	/**
	 * Created on the UI thread together with the activity, so its messages update the seek bar
	 * there; only what 0 is ever sent.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				seekBar.setProgress(progress);
				break;

			}
		};
	};
	public boolean isExecute() {
		// MyAsyncThread.RESPONDING is shared static text; this returns false only when it holds
		// the text "null".
		if (MyAsyncThread.RESPONDING.equals("null")) {
			return false;
		}
		return true;
	}
	//判断如果没有对于文件夹则创建
	public void checkDirectory(){
		File file=new File(Config.audioCachePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	public void startRecord () throws IOException {
		try {
			// Each recording is named by the current system time plus .m4a, which getData and the
			// send code later parse.
			String path=Config.audioCachePath+Util_Time.getSysCurrentsTime()+".m4a";
            String state = Environment.getExternalStorageState();  
            // Recording needs mounted external storage; otherwise the storage state is reported
            // through the IOException.
            if(!state.equals(Environment.MEDIA_MOUNTED))  {  
                throw new IOException("SD Card is not mounted.  It is " + state + ".");  
            }  
            // MediaRecorder requires this order: source, then output format, then encoder and
            // file, then prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//从麦克风采集音频数据 
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//输出MPEG_4格式 
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(path);//创建录音文件
            recorder.prepare();       
            recorder.start();//开始录音
        } catch (Exception e) {  
            // The recorder goes back to its first state for the next press; the caller tells the user.
            recorder.reset();
            throw new IOException(e.getMessage());
        }
		
		// Both this method and the touch handler set the chronometer base, so the count begins at
		// the press.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
    }  
    
	   //停止录音
	public void stopRecord () {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Nothing was recorded: a very short press, or a start that failed.
				recorder.reset();
			}
			chronometer.stop(); 
			// After a successful stop the recorder is back in its initial state for the next
			// press; the reload picks up the new file.
			asyncThread.execute();
	    }  
	/**
	 * Builds one JSON object per checked recording, holding the length in whole seconds, the
	 * creation date from the file name, and either the file content as Base64 or, for a file
	 * already sent, the server file name.
	 */
	public JSONArray getTaskSound(){
		ArrayList<String> soundList=getSoundList();
		MediaPlayer media = null;
		byte[] data = null;
		JSONArray jsonArray=new JSONArray();
		if (soundList.size()>0) {
			try{
				for (int i = 0; i < soundList.size(); i++) {
					JSONObject object=new JSONObject();
						String path=Config.audioCachePath+soundList.get(i);
						data=Util_Convert.getBytesFromFile(new File(path));
						media =new MediaPlayer();
						try {
							media.setDataSource(path);
							media.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
					int maxTime=media.getDuration()/1000;
					object.put("recordLength", maxTime); 
					object.put("recordCreatedDate", Util_Time.convertToDate_Default(soundList.get(i)));
					// A renamed file carries the server name after the last AUDIO_REGULAR, so only
					// that name is sent and no bytes.
					if (soundList.get(i).contains(Config.AUDIO_REGULAR)) {
						// With org.json, putting null removes the key, so recordData is left out
						// rather than sent as null; the same holds for recordFile below.
						object.put("recordData",null);
						String[] s=soundList.get(i).split(Config.AUDIO_REGULAR);
						object.put("recordFile", s[s.length-1]);
					}else {
						// Unsent recordings are uploaded whole, encoded with Base64.DEFAULT.
						object.put("recordData",Base64.encodeToString(data, 0, data.length, Base64.DEFAULT));
						object.put("recordFile",null);
					}
					jsonArray.put(object);
					object=null;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		if (media!=null) {
			media.release();
		}
		media=null;
		data=null;
		return jsonArray;
	} 
	
	/**
	 * File names of the checked items in audioInfoList, in list order; the result is empty before
	 * any check event.
	 */
	public ArrayList<String> getSoundList(){
		ArrayList<String> list=new ArrayList<String>();
		for (int i = 0; i < audioInfoList.size(); i++) {
			if (audioInfoList.get(i).isCheck()) {
				list.add(audioInfoList.get(i).getFileName());
			}
		}
		return list;
	}
	
    public class JavaFilter implements FilenameFilter{ 
	       public boolean containsSuffix(String file){
	        	// Matches the suffix anywhere in the name, not just at its end.
	        	return file.contains(Config.AUDIO_SUFFIX);
	        }
	        
            public boolean accept(File dir, String name) {  
            	return containsSuffix(name);
            } 
	}
    public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 deletes and id 3 checks all; the order values 5 and 2 place select-all first.
		menu.add(Menu.NONE,2, 5, getResources().getString(R.string.delete)).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(Menu.NONE,3, 2, getResources().getString(R.string.choice_all)).setIcon(android.R.drawable.ic_menu_edit);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// Checked files are removed from the cache directory and the list is reloaded from
			// disk; an empty audioInfoList gives the toast instead.
			if (audioInfoList.size()>0) {
				for (int i = 0; i < audioInfoList.size(); i++) {
					if (audioInfoList.get(i).isCheck()) {
						File file =new File(Config.audioCachePath+audioInfoList.get(i).getFileName());
						if (file.exists()) {
							file.delete();
						}
					}
				}
				asyncThread.execute();
			}else {
				Util_G.DisplayToast(R.string.alert_24, Toast.LENGTH_SHORT);
			}
			break;
		case 3:
			// Checks every item and shows Send; audioInfoList is refreshed only when the check
			// listener runs.
			if (arrayList.size()>0) {
				audiosAdapter.checkAll();
				titleCustom.setVisibility(View.VISIBLE,titleCustom.btn_right);
			}
			break;
		}
		return false;
	}

	//向服务器发送选中的录音提醒，并按返回的文件名重命名本地录音
	public class RemindAsyncThread implements DataInterface, ExecuteInterface{
		public void getData() {
			try {
				// Runs after setData. A response status accepted by FeedbackStatus.eventsRemind
				// returns RESULT_OK to the caller and closes the screen.
				if (FeedbackStatus.eventsRemind(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
					AudioRecorderRemind.this.setResult(RESULT_OK);
					instance.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@SuppressWarnings("unchecked")
		public void setData() {
			Util_HttpClient httpClient=new Util_HttpClient();
			JSONObject object=null;
			try {
				object=new JSONObject();
				// The task id and remind type come from the static state of the EventsDetails
				// screen.
				object.put("taskId", EventsDetails.instance.taskId);
				object.put("taskSound", getTaskSound());
				object.put("remindType", EventsDetails.remindType);
				// The reply is stored in the shared RESPONDING, which isExecute and getData read
				// afterwards.
				MyAsyncThread.RESPONDING=httpClient.getPostResult("http://api.example/1.3/send_message.php", object);
				JSONObject dataObject=new JSONObject(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data"));
				// The RemindSound list in the reply's data object describes what the server stored
				// for each recording.
				JsonListResolver listResolver=new JsonListResolver(new JsonParse_audioRemind(dataObject.getString("RemindSound")));
				ArrayList<AudioInfo> infos=(ArrayList<AudioInfo>) listResolver.getLists();
				
				ArrayList<String> sounds=getSoundList();
				
				for (int i = 0; i < sounds.size(); i++) {
					for (int j = 0; j < infos.size(); j++) {
						// A checked file and a returned entry match when the date taken from the
						// file name equals the entry's date.
						if (Util_Time.convertToDate_Default(sounds.get(i)).equals(infos.get(j).getDate())) {
							String[] array=infos.get(j).getRecordData().split("/");
							String front=sounds.get(i).substring(0,sounds.get(i).length()-4);
							// Files already renamed are left alone, so the marker is never added
							// twice.
							if (!sounds.get(i).contains(Config.AUDIO_REGULAR)) {
								// Example: recordData x/y/z gives rear z, and file T.m4a is
								// renamed to T followed by AUDIO_REGULAR and z, which getData and
								// getTaskSound then treat as sent.
								String rear=array[array.length-1];
								File file=new File(Config.audioCachePath+sounds.get(i));
								if (file.exists()){
									file.renameTo(new File(Config.audioCachePath+front+Config.AUDIO_REGULAR+rear));
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public boolean isExecute() {
			if (MyAsyncThread.RESPONDING.equals("null")) {
				return false;
			}
			return true;
		}
		
	}
	
}

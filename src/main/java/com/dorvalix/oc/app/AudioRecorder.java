/*
 * Records microphone clips into the audio cache directory while a button is held, lists the saved
 * clips with their lengths, and returns the names of the checked clips to EventsCreate. onCreate
 * builds the widgets, makes sure the directory exists and runs MyAsyncThread, which is handed this
 * activity as both its DataInterface and ExecuteInterface. setData must run before getData,
 * because getData builds the adapter from the file names setData stores in list. The MyTime thread
 * counts playback progress while a clip plays, and the handler copies that count into the seek bar
 * on the UI thread; the static stop and myTimeStatus flags pass state between the two threads.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_Time;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class AudioRecorder extends Activity implements DataInterface,ExecuteInterface{
	private TitleCustom titleCustom;
	private ListView listView;
	// volatile: MyTime's spinning loop must see the UI thread's writes
	public 	static volatile boolean stop = false;
	public static volatile boolean myTimeStatus = false;
	public AudioRecorder instance;
	public MyAsyncThread asyncThread;
	private String[] list;
	private View recording;
	private SeekBar seekBar;
	private int progress;
	private ImageView img_recorder;
	private TextView text_recorder_status;
	private PopupWindow menuWindow = null;
	private Chronometer chronometer;
	private MediaRecorder recorder;
	/**
	 * arrayList holds every clip getData loaded. audioInfoList is replaced by the adapter's item
	 * list on each check, so it starts empty and confirm and delete find nothing until a box is
	 * ticked.
	 */
	private ArrayList<AudioInfo>arrayList;
	private AudiosAdapter audiosAdapter;
	private ArrayList<AudioInfo> audioInfoList;
	public MyTime myTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_recorder_layout);
		instance = this;
		getWidget();
		checkDirectory();
		asyncThread = new MyAsyncThread(this, instance, instance);
		asyncThread.execute();
		myTime = new MyTime();
		myTime.start();
	}
	@Override
	protected void onStart() {
		stop = false;
		super.onStart();
	}
	@Override
	protected void onStop() {
		// Setting stop ends MyTime's outer loop, but only after any playback counting in its inner
		// loop has stopped; finish closes the screen whenever it leaves view.
		stop = true;
		if (audiosAdapter != null) // none before the list's first load
			audiosAdapter.release();
		finish();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		recorder.release();
		super.onDestroy();
	}
	public void getWidget(){
		listView = (ListView)findViewById(R.id.recorder_listView);
		titleCustom = (TitleCustom) findViewById(R.id.recorder_titleBar);
		titleCustom.setTitle(R.string.titlebar_recorder);
		titleCustom.setText(R.string.confirm, titleCustom.btn_right);
		titleCustom.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_confirm, titleCustom.btn_right);
		titleCustom.setVisibility(View.GONE,titleCustom.btn_right);
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			
			@Override
			public void onClick() {
				finish();
			}
		});
		titleCustom.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			
			@Override
			public void onClick() {
				ArrayList<String>list = new ArrayList<String>();
				// Only checked entries are returned; their file names are names without the
				// directory.
				for(int i =0 ; i < audioInfoList.size(); i++){
					if(audioInfoList.get(i).isCheck()){
						list.add(audioInfoList.get(i).getFileName());
					}
				}
				// The picked clips plus those EventsCreate already holds may not exceed AUDIO_MAX;
				// with a limit of 3 and 2 already held, picking 2 shows the alert instead of
				// returning.
				if((list.size() + EventsCreate.instance.audio_counts ) <= EventsCreate.AUDIO_MAX){
					String[] file = new String[list.size()];
					for(int i = 0; i< file.length; i++){
						file[i] = list.get(i);
					}
					// The names go back as a String array under the "audio" key of the result
					// intent.
					Intent intent = new Intent(instance, EventsCreate.class);
					intent.putExtra("audio", file);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Util_G.DisplayToast(R.string.alert_42, Toast.LENGTH_SHORT);
				}
			}
		});
		recording = findViewById(R.id.recorder_recording);
		img_recorder = (ImageView)findViewById(R.id.recorder_img);
		text_recorder_status = (TextView)findViewById(R.id.recorder_text_status);
		recording.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// A press swaps in the recording images, shows a centred 180 by 180 popup and
					// then starts recording.
					v.setBackgroundResource(R.drawable.btn_recorder_select);
					img_recorder.setImageResource(R.drawable.ic_recording);
					ViewGroup group =(ViewGroup)findViewById(R.id.recorder_root); 
					View popView = LayoutInflater.from(instance).inflate(R.layout.audio_recorder_ring, null);
					menuWindow = new PopupWindow(popView, 180, 180);
					popView.findViewById(R.id.recorder_ring).setVisibility(View.VISIBLE);
					popView.setBackgroundResource(R.drawable.pls_talk);
					menuWindow.showAtLocation(group,Gravity.CENTER,0,0);
					
					try {
						startRecord();
					} catch (IOException e) {
						// Nothing records, so the timer stays still and the reason is shown.
						Util_G.DisplayToast(e.getMessage(), Toast.LENGTH_SHORT);
						break;
					}
					chronometer.setBase(SystemClock.elapsedRealtime());
					chronometer.start();
					text_recorder_status.setText(getResources().getString(R.string.stop_record));
					break;
				// Release always dismisses the popup and calls stopRecord, even after a failed
				// start, since stopRecord copes with a recorder that never started.
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.btn_recorder_normal);
					img_recorder.setImageResource(R.drawable.ic_recorder);
					if(menuWindow !=null){
						menuWindow.dismiss();
					}
					stopRecord();
					text_recorder_status.setText(getResources().getString(R.string.press_record));
					break;
				}
				// Returning true claims the gesture, so the ACTION_UP that stops recording is
				// delivered to this listener.
				return true;
			}
		});
		seekBar = (SeekBar)findViewById(R.id.recorder_seekBar);
		chronometer = (Chronometer)findViewById(R.id.recorder_chronometer);
		chronometer.setFormat("%s");
		audioInfoList = new ArrayList<AudioInfo>();
		// One recorder is reused for every press; after stop or reset it is back in its initial
		// state, so startRecord can configure it again.
		recorder = new MediaRecorder(); 
		arrayList = new ArrayList<AudioInfo>();
	}
	@Override
	public void getData() {
		MediaPlayer mediaPlayer = null;
		// Clearing first means each reload replaces the list instead of appending duplicates.
		arrayList.clear();
		for(int i =0 ; i <list.length ; i++){
			mediaPlayer = new MediaPlayer();
			AudioInfo item = new AudioInfo();
			// A file is listed only when Util_Time.convertToDate turns its name into more than one
			// character; other files are skipped.
			if(Util_Time.convertToDate(list[i]).length() > 1){
				try {
					mediaPlayer.setDataSource(Config.audioCachePath + list[i]);
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Duration comes in milliseconds and is shown as whole seconds, padded to two
				// digits: 7300 ms gives "07\"" and 12500 ms gives "12\"".
				int itemTime = mediaPlayer.getDuration()/1000;
				if(itemTime < 10){
					item.setTime("0" + itemTime + "\"");
				}else{
					item.setTime(itemTime + "\"");
				}
				item.setFileName(list[i]);
				// The date label comes from the text before AUDIO_REGULAR when present, otherwise
				// from the name minus its last four characters, so an 18-character name keeps its
				// first 14.
				if(list[i].contains(Config.AUDIO_REGULAR)){
					String[] str = list[i].split(Config.AUDIO_REGULAR);
					item.setDateName(Util_Time.covertToDate_China(str[0]) + "\n" + item.getTime());
				}else{
					int lead = list[i].length()-4;
					item.setDateName(Util_Time.covertToDate_China(list[i].substring(0,lead)) + "\n" + item.getTime());
				}
				item.setPlay(false);
				item.setPause(false);
				arrayList.add(item);
				mediaPlayer.release();
			}
		}
		// A new adapter is built on every load, so any listeners set on an earlier one are not
		// carried over.
		audiosAdapter = new AudiosAdapter(this, arrayList);
		audiosAdapter.setOnSeekBarListener(new AudiosAdapter.OnSeekBarListener() {
			
			@Override
			public void onSeek(int duration) {
				// Starting a clip resets the count and turns on MyTime's counting; a 5000 ms clip
				// gives a seek bar maximum of 4000.
				progress = 0;
				seekBar.setMax(duration-1000);
				myTimeStatus = true;
			}
			@Override
			public void onEnd() {
				myTimeStatus = false;
			}
		});
		audiosAdapter.setOnCheckListener(new PickerAdapter.OnCheckListener(){

			@Override
			public boolean onCheck() {
				boolean yes = false;
				// The confirm button is shown only while at least one clip is checked.
				audioInfoList = audiosAdapter.getItemList();
					for(int i =0 ; i< audioInfoList.size(); i++){
						if(audioInfoList.get(i).isCheck()){
							yes =true;
						}
					}
				if(yes){
					titleCustom.setVisibility(View.VISIBLE,titleCustom.btn_right);
				}else{
					titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
				}
				return false;
			}
			
		});
		listView.setAdapter(audiosAdapter);
		// The confirm button is hidden again after every load.
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
	}

	@Override
	public void setData() {
		File file = new File(Config.audioCachePath);
		// list holds bare names; getData and delete prefix them with audioCachePath.
		list = file.list(new JavaFilter());
	}

	@Override
	public boolean isExecute() {
		// Loading is skipped only when RESPONDING equals the text "null".
		return MyAsyncThread.RESPONDING.equals("null") ? false : true;
	}
	public void checkDirectory(){
		File file = new File(Config.audioCachePath);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	public void startRecord() throws IOException{
		try{
			// The file is named from the current time plus AUDIO_SUFFIX, and getData later reads
			// that name back as a date.
			String path = Config.audioCachePath + Util_Time.getSysCurrentsTime()+Config.AUDIO_SUFFIX;
			String state = Environment.getExternalStorageState();
			// Recording goes ahead only when external storage is mounted.
			if(!state.equals(Environment.MEDIA_MOUNTED)){
	            throw new IOException("SD Card is not mounted.  It is " + state + ".");
			}
			// MediaRecorder needs this order: source, then output format, then encoder and output
			// file, then prepare before start.
			recorder.setAudioSource( MediaRecorder.AudioSource.MIC );
			recorder.setOutputFormat( MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder( MediaRecorder.AudioEncoder.AAC );
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();  
		}catch (Exception e) {
			// The recorder goes back to its first state for the next press; the caller tells the user.
			recorder.reset();
			// The cause is rethrown as an IOException with the same message, which the touch
			// handler shows in a toast.
			throw new IOException(e.getMessage());
		}
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}
	
	public void stopRecord(){
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Nothing was recorded: a very short press, or a start that failed.
			recorder.reset();
		}
		chronometer.stop();
		// Running the load again makes the new clip appear in the list.
		asyncThread.execute();
	}
	public class JavaFilter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String filename) {
			return containsSuffix(filename);
		}
		
		public boolean containsSuffix(String str){
			// The check uses contains, not endsWith, so a name with the suffix anywhere in it
			// passes.
			return str.contains(Config.AUDIO_SUFFIX) ? true : false;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 deletes and id 3 checks everything; their order values of 5 and 2 put
		// check-all first.
		menu.add(Menu.NONE, 2, 5, getResources().getString(R.string.delete)).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(Menu.NONE, 3, 2, getResources().getString(R.string.choice_all)).setIcon(android.R.drawable.ic_menu_edit);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		File file;
		switch (item.getItemId()) {
		case 2:
			// Deleting works from audioInfoList, so before any box has been ticked it stays empty
			// and the alert is shown.
			if(audioInfoList.size() > 0){
				for(int i = 0; i< audioInfoList.size(); i++){
					if(audioInfoList.get(i).isCheck()){
						file = new File(Config.audioCachePath + audioInfoList.get(i).getFileName());
						if(file.exists()){
							file.delete();
						}
					}
				}
				// The list is reloaded after deleting so the removed files disappear.
				asyncThread.execute();
			}else{
				Util_G.DisplayToast(R.string.alert_24, Toast.LENGTH_SHORT);
			}
			break;
		case 3:
			if(arrayList.size() > 0){
				audiosAdapter.checkAll();
				titleCustom.setVisibility(View.VISIBLE,titleCustom.btn_right);
			}
			break;
		}
		return false;
	}
	/**
	 * The handler is created with the activity on the UI thread, so seek bar updates posted from
	 * MyTime run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				seekBar.setProgress(progress);
				break;
			}
		}
	};
	private class MyTime extends Thread{
		@Override
		public void run() {
			// The outer loop keeps checking until stop is set; while a clip plays, the inner loop
			// adds one to progress about every millisecond, matching the seek bar's millisecond
			// scale, and posts message 0 for each step.
			while(!stop){
				while(myTimeStatus){
					try {
						sleep(1);
						progress ++;
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						e.printStackTrace();
					}
				}
			}
			super.run();
		}
	}
}

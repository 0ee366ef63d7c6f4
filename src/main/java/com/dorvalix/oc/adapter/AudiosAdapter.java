/*
 * A list adapter for AudioInfo rows that share one MediaPlayer. Each row's button either toggles
 * play and pause of the file already loaded, or loads and starts another file from
 * Config.audioCachePath. The loaded file and the play state are tracked in the static fields mName
 * and isPause, and the per-item play and pause flags choose each row's status icon. Check boxes
 * write each item's check flag and report through PickerAdapter.OnCheckListener. Both
 * setOnCheckListener and setOnSeekBarListener must be called before the user interacts, because
 * those listeners are called without a null check.
 */
package com.dorvalix.oc.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.AudioInfo;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.thread.async.AsyncImageLoader;

import java.util.ArrayList;

public class AudiosAdapter extends BaseAdapter {
	private PickerAdapter.OnCheckListener checkListener;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	private ArrayList<AudioInfo> itemList;
	private MediaPlayer mediaPlayer;
	/**
	 * Static, so it is shared by every instance; an empty value means no file is loaded, and the
	 * next click prepares a file.
	 */
	public static String mName = "";
	/**
	 * True after start() and after playback completes, false after pause(); in the click handler,
	 * true therefore leads to pausing.
	 */
	public static boolean isPause = true;
	private OnSeekBarListener seekBarListener;

	public AudiosAdapter(Context context, ArrayList<AudioInfo> itemList) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;// 取得上下文
		this.activity = (Activity) context;
		this.itemList = itemList;
		mediaPlayer = new MediaPlayer();
		
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	public ArrayList<AudioInfo> getItemList(){
		return itemList;
	}
	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_audio, null);
			holder.btn_sub = (Button) convertView.findViewById(R.id.list_audio_btn);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_audio_check);
			holder.text_name = (TextView) convertView.findViewById(R.id.list_audio_name);
			holder.img_status = (ImageView) convertView.findViewById(R.id.list_audio_img_status);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AudioInfo info = itemList.get(position);
		holder.text_name.setText(info.getDateName());
		// Play flag shows the playing icon, pause flag shows the paused icon, and neither hides
		// the icon.
		if (info.isPlay()) {
			holder.img_status.setImageResource(R.drawable.ic_music_player);
			holder.img_status.setVisibility(View.VISIBLE);
		}else if(info.isPause()){
			holder.img_status.setImageResource(R.drawable.ic_music_pause);
			holder.img_status.setVisibility(View.VISIBLE);
		}else {
			holder.img_status.setVisibility(View.GONE);
		}
		holder.btn_sub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, the first click on row A loads A, starts it and sets mName to A,
				// leaving isPause true. A second click pauses it and shows the pause icon. A third
				// click resumes it.
				if (mName.equals(info.getFileName())) {
					if (isPause) {
						pause();
						// Clearing every item before setting this one means at most one row shows
						// a play or pause icon.
						initialize();
						info.setPlay(false);
						info.setPause(true);
						notifyDataSetChanged();
					}else {
						start();
						initialize();
						info.setPlay(true);
						info.setPause(false);
						notifyDataSetChanged();
					}
				}else {
					initialize();
					// prepare() inside is synchronous, so start() can follow at once. A file that
					// does not prepare is not played.
					if (mediaPlayer(Config.audioCachePath+info.getFileName())) {
						info.setPlay(true);
						start();
						mName = info.getFileName();
					}
					notifyDataSetChanged();
				}
			}
		});
		
		// The listener is replaced before setChecked below, so restoring this row's state writes
		// to this row's item rather than the one the recycled view showed before; that restore may
		// also call onCheck.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) 
					itemList.get(position).setCheck(true);
				else
					itemList.get(position).setCheck(false);
				
				checkListener.onCheck();
				
			}
		});
		
		holder.checkBox.setChecked(itemList.get(position).isCheck());
		
		return convertView;
	}
	/**
	 * Clears the play and pause flags on every item without touching the player.
	 */
	private void initialize(){
		for (int i = 0; i < itemList.size(); i++) {
			itemList.get(i).setPlay(false);
			itemList.get(i).setPause(false);
		}
	}

	private class ViewHolder {
		Button btn_sub;//播放
		CheckBox checkBox;//选择框
		ImageView img_status;//状态图标
		TextView text_name;//名字
		TextView text_time;//时间
	}
	public void setOnCheckListener(PickerAdapter.OnCheckListener checklistener) {
        checkListener = checklistener;
    }
	
	/**
	 * Marks every item checked and redraws; unlike a box click, it does not call checkListener.
	 */
	public void checkAll(){
		for (int j = 0; j < itemList.size(); j++) {
			itemList.get(j).setCheck(true);
			
		}
		notifyDataSetChanged();
	}
	public void start()
    {
		mediaPlayer.start();
		
		isPause = true;
    }
    public void pause()
    {
        mediaPlayer.pause();
        isPause = false;
    }
    /**
     * Stops the player without changing mName, isPause or the item flags.
     */
    public void stop()
    {
        mediaPlayer.stop();
    }
    /**
     * After release the shared player cannot be used again by this adapter.
     */
    public void release(){
    	mediaPlayer.release();
    }
    
	/**
	 * Clears mName first, so a file that fails to load leaves no file current. reset() lets the
	 * one player take a new source. On success, onSeek receives the duration in milliseconds.
	 */
	public boolean mediaPlayer(String url) {
		mName = "";
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();//准备同步
	    }
	     catch (Exception e)
	     {
	    	 e.printStackTrace();
	    	 return false;
	     }
		seekBarListener.onSeek(mediaPlayer.getDuration());
		// On completion every icon is cleared and mName is emptied, so clicking the same row again
		// reloads the file from the start.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				seekBarListener.onEnd();
				initialize();
				notifyDataSetChanged();
				isPause = true;
				mName = "";
			}
		});
		// Returning false makes MediaPlayer call the completion listener after an error, which
		// resets the same state.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				mp.getDuration();
			}
		});
		return true;
	}
    public void setOnSeekBarListener(OnSeekBarListener listener){
    	this.seekBarListener = listener;
    }
    /**
     * onSeek gets the loaded file's duration in milliseconds; onEnd is called when playback
     * completes.
     */
    public static interface OnSeekBarListener{
    	public void onSeek(int max);
    	public void onEnd();
    }
}

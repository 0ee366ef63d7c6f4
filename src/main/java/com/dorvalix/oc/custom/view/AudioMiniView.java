/*
 * A compact audio attachment row plays a local or downloaded file with MediaPlayer, shows a
 * per-second countdown through an inner CountDownTimer, and toggles play, pause and resume from
 * one button. setFilePath must be called before start, since start reuses filePath. setAudioInfo
 * supplies the sound id; status 0 arms a single server report that the next start sends. The
 * delete and check listeners must be set before their buttons are clicked, because onClick calls
 * them without null checks. item identifies this view so checkStatus can stop each view except the
 * chosen one.
 */
package com.dorvalix.oc.custom.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.AudioInfo;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_HttpClient;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioMiniView extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private Context context;
	private Button btn_press;
	private Button btn_delete;
	private ImageView iv_status;
	private ImageView iv_playing;
	private TextView tv_info;
	private TextView tv_time;
	private TextView tv_check;
	private TextView tv_countDown;
	private OnDelClickListener onDelClickListener;
	private OnCheckClickListener onCheckClickListener;
	private FrequencyJumpView jumpView;
	private boolean TAG_STAUTS;
	/**
	 * True between pause and the next resume, stop or completion; onClick reads it to choose
	 * resume over a fresh start.
	 */
	private boolean TAG_PAUSE;
	/**
	 * Set by status 0 and cleared once the report is scheduled.
	 */
	private boolean TAG_CHECK;
	private Timer timer;

	/**
	 * The delegated constructor runs the field initializers, so downTimer is built while item is
	 * still 0; item is set only afterwards.
	 */
	public AudioMiniView(Context context, int id) {
		this(context, null);
		item = id;
	}

	public AudioMiniView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		this.context = context;
		info = context.getResources().getString(R.string.attach_info01);
		LayoutInflater.from(context).inflate(R.layout.z_custom_attach_audio, this, true);
		btn_press = (Button) findViewById(R.id.custom_attach_audio_btn);
		btn_delete = (Button) findViewById(R.id.custom_attach_audio_btn_del);
		iv_status = (ImageView) findViewById(R.id.custom_attach_audio_status);
		iv_playing = (ImageView) findViewById(R.id.custom_attach_audio_playing);
		tv_info = (TextView) findViewById(R.id.custom_attach_audio_info);
		tv_time = (TextView) findViewById(R.id.custom_attach_audio_time);
		tv_check = (TextView) findViewById(R.id.custom_attach_audio_check);
		tv_countDown = (TextView) findViewById(R.id.custom_attach_audio_ct);
		jumpView = (FrequencyJumpView) findViewById(R.id.custom_attach_audio_jump);
		btn_press.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

		TAG_STAUTS = false;
		TAG_PAUSE = false;
		TAG_CHECK = false;

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});
		// Resets the display to the info text and clears TAG_PAUSE, so the next click restarts
		// from the beginning.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				tv_info.setVisibility(View.VISIBLE);
				tv_countDown.setVisibility(View.GONE);
				tv_time.setVisibility(View.GONE);
				jumpView.setVisibility(View.GONE);
				iv_status.setVisibility(View.GONE);
				TAG_PAUSE = false;
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false lets MediaPlayer call the completion listener after an error,
				// which resets the display.
				return false;
			}
		});
	}

	/* 播放器操作-> 播放本地 */
	public void setFilePath(String path) {
		// Local files resolve under audioCachePath; the label uses whole seconds, e.g. 7500 ms
		// gives 7.
		filePath = Config.audioCachePath + path;
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
		} catch (Exception e) {
		}
		duration = mediaPlayer.getDuration();
		if (duration / 1000 < 10) {
			tv_info.setText(context.getResources().getString(R.string.attach_info02) + duration / 1000 + "\"");
		} else {
			tv_info.setText(context.getResources().getString(R.string.attach_info02) + duration / 1000 + "\"");
		}
		// info returns to the default string, and the countdown text in onTick uses it.
		info = context.getResources().getString(R.string.attach_info01);
	}

	/* 播放器操作-> 播放服务器 */
	public void setFilePath(String path, String infos) {
		info = infos;
		filePath = Config.audioDownloadPath + path;
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
		} catch (Exception e) {
		}
		duration = mediaPlayer.getDuration();
		// Seconds under ten get a leading zero: 7500 ms shows "07\"", 12000 ms shows "12\"".
		if (duration / 1000 < 10) {
			tv_info.setText("  " + info + "   0" + duration / 1000 + "\"");
		} else {
			tv_info.setText("  " + info + "   " + duration / 1000 + "\"");
		}
	}

	public void setAudioInfo(AudioInfo info) {
		audioInfo = info;
		// The status string is parsed with Integer.valueOf, which throws NumberFormatException for
		// non-numeric text.
		setStatus(Integer.valueOf(audioInfo.getStatus()));
	}

	/**
	 * Status 0 shows the check label and arms the report; 1 hides the label but leaves TAG_CHECK
	 * as it is; other values change nothing.
	 */
	public void setStatus(int status) {
		switch (status) {
		case 0:
			tv_check.setVisibility(View.VISIBLE);
			TAG_CHECK = true;
			break;
		case 1:
			tv_check.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/* 播放器操作-> 播放 */
	public void start() {
		// Each start re-prepares the file and builds a countdown for the full duration, so
		// playback restarts from the beginning.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
			downTimer = new CountDown(duration, 1000);
		} catch (Exception e) {
		}

		mediaPlayer.start();
		downTimer.start();

		tv_info.setVisibility(View.GONE);
		tv_time.setVisibility(View.VISIBLE);
		tv_countDown.setVisibility(View.VISIBLE);
		jumpView.setVisibility(View.VISIBLE);
		iv_status.setImageResource(R.drawable.ic_start);
		iv_status.setVisibility(View.VISIBLE);
		tv_check.setVisibility(View.GONE);

		// The report is sent once per check status: TAG_CHECK is cleared right after scheduling.
		// Each report gets its own Timer; the task runs 100 ms later on its thread and cancels
		// the timer after posting.
		if (TAG_CHECK) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Util_HttpClient httpClient = new Util_HttpClient();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("soundId", audioInfo.getSoundID());
						MyAsyncThread.RESPONDING = httpClient.getPostResult(
								"http://mobile.service.example/1.3/remind_sound_update.php", jsonObject);
						timer.cancel();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 100);
			TAG_CHECK = false;
		}
	}

	/* 播放器操作-> 暂停 */
	public void pause() {
		// duration keeps the value decremented by onTick, so a later resume counts down from the
		// remaining time.
		mediaPlayer.pause();
		downTimer.cancel();

		iv_status.setImageResource(R.drawable.ic_pause);
		jumpView.setVisibility(View.GONE);
		TAG_PAUSE = true;
	}

	/* 播放器操作-> 关闭 */
	public void stop() {
		// duration is not restored here; start re-reads it from the player.
		mediaPlayer.stop();
		downTimer.cancel();

		tv_info.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.GONE);
		tv_countDown.setVisibility(View.GONE);
		jumpView.setVisibility(View.GONE);
		iv_status.setVisibility(View.GONE);

		TAG_PAUSE = false;
	}

	/**
	 * After release the player cannot be used, so this view cannot play again. A report's
	 * timer still running is cancelled.
	 */
	public void release() {
		mediaPlayer.release();
		jumpView.destory();
		if (timer != null) {
			timer.cancel();
		}
	}

	/* 播放器操作 */
	public void checkStatus(int item) {
		// Every view whose item differs stops; e.g. with views 1, 2 and 3, checkStatus(2) stops 1
		// and 3.
		if (item != this.item) {
			stop();
		}
	}

	/* 音频头 */
	private MediaPlayer mediaPlayer;
	private String filePath;
	private String info;
	private AudioInfo audioInfo;

	/* 媒体时长 */
	private int duration;

	/* 内部计时器 */
	public class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Whole seconds left, zero-padded under ten: 7400 ms shows "07\"".
			if (millisUntilFinished / 1000 < 10) {
				tv_countDown.setText("  " + info + "   " + 0 + millisUntilFinished / 1000 + "\"");
			} else {
				tv_countDown.setText("  " + info + "   " + millisUntilFinished / 1000 + "\"");
			}
			// Tracks the remaining time in the outer duration, which resume and getDuration read.
			duration -= 1000;
		}

	}

	private int item;

	/* 初始计时器，不做任何显示 */
	private CountDown downTimer = new CountDown(item, item) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
		}
	};

	/** 接口定义->完成控件实用性 */
	public int getDuration() {
		// Truncated seconds; once playback has ticked, this is the remaining time, not the clip
		// length.
		return duration / 1000;
	}

	public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
		this.onDelClickListener = onDelClickListener;
	}

	public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
		this.onCheckClickListener = onCheckClickListener;
	}

	public interface OnDelClickListener {
		public void onDelClick();
	}

	public interface OnCheckClickListener {
		public void onCheck(int item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_attach_audio_btn:
			// Playing means pause; paused means resume from the remaining time; otherwise start
			// fresh. onCheck then receives item after every branch.
			if (mediaPlayer.isPlaying()) {
				pause();
			} else {
				if (!TAG_PAUSE) {
					start();
				} else {
					mediaPlayer.start();
					// Built from duration as decremented by ticks; e.g. a 20 s clip paused after
					// eight ticks resumes with 12000 ms.
					downTimer = new CountDown(duration, 1000);
					downTimer.start();
					tv_time.setVisibility(View.VISIBLE);
					jumpView.setVisibility(View.VISIBLE);
					iv_status.setImageResource(R.drawable.ic_start);
					iv_status.setVisibility(View.VISIBLE);
				}
			}
			onCheckClickListener.onCheck(item);
			break;

		case R.id.custom_attach_audio_btn_del:
			onDelClickListener.onDelClick();
			break;

		default:
			break;
		}

	}

	/**
	 * Only VISIBLE and GONE are applied; any other value, such as INVISIBLE, leaves the button
	 * unchanged.
	 */
	public void setDelVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			btn_delete.setVisibility(View.VISIBLE);
			break;

		case View.GONE:
			btn_delete.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}

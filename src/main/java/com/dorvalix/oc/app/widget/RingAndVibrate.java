/*
 * Plays alert sounds and vibrates through one MediaPlayer and the system vibrator. There are
 * variants for an asset sound with a long vibration, the default notification sound with a short
 * vibration, or either one alone. isExecute records whether a long alert is running so callers can
 * stop it, and a player error replaces MessageReceiver's shared instance with a new one.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.dorvalix.oc.broadcast.MessageReceiver;
import com.dorvalix.oc.logic.MyApplication;

import java.io.IOException;

public class RingAndVibrate {

	public Vibrator vibrator;
	public MediaPlayer mediaPlayer;
	public AudioManager audioManager;

	private Uri alert;

	private Context context = MyApplication.context;

	/**
	 * Vibration length in milliseconds for start and alertRing.
	 */
	private static final int TIME_SPACE = 20000;

	private boolean isExecute;

	public RingAndVibrate() {
		initialize();
		isExecute = false;
	}

	public void start() {
		try {
			vibrator.vibrate(TIME_SPACE);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		isExecute = true;
	}

	public void stop() {
		vibrator.cancel();
		mediaPlayer.stop();
		isExecute = false;
	}

	public boolean isExecute() {
		return isExecute;
	}

	public void initialize() {
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		audioManager = (AudioManager) MyApplication.context
				.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// A released player cannot be used again, so a new instance with its own player
				// takes its place in MessageReceiver.vibrate.
				mediaPlayer.release();
				MessageReceiver.vibrate = new RingAndVibrate();
				return false;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only the end of the sound clears the flag; a 20000 ms vibration may still be
				// running.
				isExecute = false;
			}
		});
	}

	public void alertRing() {

		AssetFileDescriptor afd;
		try {
			afd = MyApplication.context.getAssets().openFd("alert.amr");
			// reset returns the player to idle so a new data source can be set even after earlier
			// playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			mediaPlayer.setLooping(false);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer.start();

		vibrator.vibrate(TIME_SPACE);
		isExecute = true;
	}

	public void alertNotifyDefault() {
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(MyApplication.context, alert);
			// The sound is prepared and played only when notification volume is above zero; the
			// vibration below runs either way.
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		vibrator.vibrate(2000);
	}

	public void onlyVivrator() {
		vibrator.vibrate(2000);
	}

	public void onlyRing() {
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(MyApplication.context, alert);
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

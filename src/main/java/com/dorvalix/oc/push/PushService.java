/*
 * Splits the push work between two threads: connect runs on its own worker, opening the socket,
 * sending the device ID and parsing each line, while every effect on the app runs on the main
 * thread through handler. The volatile running flag and the socket field are the only state the
 * two sides share for stopping: onDestroy clears running, closes the socket to break a blocked
 * read and interrupts the retry sleep. The static queue and flags are shared with MessageReceiver,
 * which plays the queued voices.
 */
package com.dorvalix.oc.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.model.NewsMessageCount;
import com.dorvalix.oc.app.widget.MessageAudioPopup;
import com.dorvalix.oc.app.widget.SysNotifyWindows;
import com.dorvalix.oc.broadcast.MessageReceiver;
import com.dorvalix.oc.logic.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push service. While it runs it keeps one TCP connection to the server's push channel on a
 * background thread. After connecting it sends one line {"deviceID":"<id>"}; the server then
 * writes one JSON line per message:
 * {"alert":..,"userId":..,"taskId":..,"recordFile":<URL or "0">,"newsMessageCount":{..}}.
 * Each message fills HomeMain's fields on the main thread, queues a MessageAudioPopup when it
 * carries a voice, and is broadcast to MessageReceiver; with no HomeMain in the process (started on
 * boot) it is shown in SysNotifyWindows instead. A dropped connection is tried again after
 * a few seconds until the service is stopped.
 */
public class PushService extends Service {

	private static final String HOST = "server.example";
	private static final int PORT = 1883;
	/**
	 * Milliseconds between a dropped or closed connection and the next attempt.
	 */
	private static final int RETRY_DELAY = 5000;

	/** True when the last message carries a voice, so MessageReceiver plays it. */
	public static boolean TAG_ALERT = false;
	/** True while a queued voice is shown or playing. */
	public static boolean TAG_EXECUTING = false;
	/** Voices waiting to be played, the current one first. */
	public static ArrayList<MessageAudioPopup> arrayList = new ArrayList<MessageAudioPopup>();

	/**
	 * Written on the main thread and read by the worker, hence volatile.
	 */
	private volatile boolean running;
	private volatile Socket socket;
	private Thread thread;
	private String deviceID;
	private SysNotifyWindows sysNotifyWindows;
	/**
	 * Bound to the main looper, so messages are applied on the main thread in the order they
	 * arrived.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	public static void actionStop(Context ctx) {
		ctx.stopService(new Intent(ctx, PushService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored the same way as AutoStartReceiver does, when it has not run yet.
		SharedPreferences prefs = getSharedPreferences("DemoPushService", Context.MODE_PRIVATE);
		deviceID = prefs.getString("deviceID", null);
		if (deviceID == null) {
			deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("deviceID", deviceID);
			editor.commit();
		}
		// Set before the thread starts, so connect enters its loop.
		running = true;
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				connect();
			}
		});
		thread.start();
	}

	@Override
	public void onDestroy() {
		// running goes false first so the loop ends and the exception from the closed socket is
		// not printed; close breaks a blocked connect or read, and interrupt ends the retry sleep.
		running = false;
		close();
		thread.interrupt();
		super.onDestroy();
	}

	private void connect() {
		while (running) {
			try {
				socket = new Socket();
				// If onDestroy ran between the loop check and the line above, its close missed
				// this new socket; this check keeps it from connecting.
				if (!running) {
					break;
				}
				socket.connect(new InetSocketAddress(HOST, PORT), Config.CONNECT_TIMEOUT);
				Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				out.write(new JSONObject().put("deviceID", deviceID).toString() + "\n");
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						socket.getInputStream(), "UTF-8"));
				String line;
				// null means the server closed the stream; the loop then sleeps and reconnects.
				// Blank lines are skipped.
				while ((line = in.readLine()) != null) {
					if (line.trim().length() > 0) {
						// A line that is not valid JSON throws here, which drops the connection
						// and starts a new one after the delay.
						onMessage(line);
					}
				}
			} catch (Exception e) {
				if (running) {
					e.printStackTrace();
				}
			} finally {
				close();
			}
			try {
				Thread.sleep(RETRY_DELAY);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private void close() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	/** Parses one line here, then applies it on the main thread. */
	private void onMessage(String line) throws JSONException {
		JSONObject json = new JSONObject(line);
		final String alert = json.optString("alert");
		// Missing ids and file default to "0", which for recordFile means no voice; a missing
		// alert becomes an empty string.
		final String userId = json.optString("userId", "0");
		final String taskId = json.optString("taskId", "0");
		final String recordFile = json.optString("recordFile", "0");
		final NewsMessageCount count = json.has("newsMessageCount") ? new Gson().fromJson(
				json.getJSONObject("newsMessageCount").toString(), NewsMessageCount.class) : null;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A message posted just before the service stopped is dropped.
				if (!running) {
					return;
				}
				HomeMain.userId = userId;
				HomeMain.taskId = taskId;
				HomeMain.recordFile = recordFile;
				if (count != null) {
					count.setNewsMessageCount();
				}
				if (!recordFile.equals("0")) {
					TAG_ALERT = true;
					addAudio(alert, recordFile);
				} else {
					TAG_ALERT = false;
				}
				if (HomeMain.instance == null) {
					if (sysNotifyWindows == null) {
						sysNotifyWindows = new SysNotifyWindows();
					}
					sysNotifyWindows.showWindows(alert);
				} else {
					sendBroadcast(new Intent(MessageReceiver.TOKEN_MESSAGE).putExtra("alert", alert));
				}
			}
		});
	}

	/**
	 * Queues a voice, saved under audioDownloadPath by the last part of its URL. Shown as a
	 * window (app in front) it ends when the window goes; played alone it ends with the audio.
	 * At its end it leaves the queue and the next one is played.
	 */
	private static void addAudio(String alert, String recordFile) {
		final MessageAudioPopup popup = new MessageAudioPopup();
		popup.setParameter(alert, Config.audioDownloadPath
				+ recordFile.substring(recordFile.lastIndexOf('/') + 1));
		popup.setOnRemoveListener(new MessageAudioPopup.OnRemoveListener() {
			// Set by onStart when the voice is shown as a window; then only onRemove ends it, and
			// the end of the audio is ignored.
			private boolean window = false;

			@Override
			public void onStart() {
				window = true;
				TAG_EXECUTING = true;
			}

			@Override
			public void onRemove() {
				end();
			}

			@Override
			public void onAudioStart() {
				TAG_EXECUTING = true;
			}

			@Override
			public void onAudioEnd() {
				if (!window) {
					end();
				}
			}

			private void end() {
				// remove is true only the first time, so a second end does nothing.
				if (arrayList.remove(popup)) {
					TAG_EXECUTING = false;
					MessageReceiver.audioPlayer();
				}
			}
		});
		arrayList.add(popup);
	}
}

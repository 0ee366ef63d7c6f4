/*
 * A service that hands in-process clients its own instance through LocalBinder. onCreate starts a
 * thread that prints and increments counts every second while running is true. onDestroy clears
 * running and then starts the service again. START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package com.dorvalix.oc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * local service
 */
public class LocalService extends Service {

	private final LocalBinder mBinder = new LocalBinder();
	private boolean running;
	private int counts;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public LocalService getService() {
			return LocalService.this;
		}
	}

	public LocalService() {
		running = true;
		counts = 0;
	}

	@Override
	public void onCreate() {
		setForeground(true);
		running = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Checked once per loop, so the thread ends up to about one second after
					// running becomes false.
					while (running) {
						Thread.sleep(1000L);
						System.out.println("--------->" + counts);
						counts++;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
		// A restarted service is a new instance, whose constructor sets counts back to 0.
		startService(new Intent(this, LocalService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}

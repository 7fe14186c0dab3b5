package com.pririvan.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.google.android.gcm.GCMRegistrar;
import com.pririvan.Activity.Delivery2;
import com.pririvan.Activity.Direct;
import com.pririvan.GCM.CommonUtilities;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;
import com.pririvan.Utils.WakeUpScreen;

/**
 * Push for the logged-in member. Each start sends this device's registration id to the server
 * (registering first when there is none). While it runs it receives what the push service
 * delivers: a new id, sent on to the server, and messages. A message wakes the screen, is logged
 * back to the server and opens the delivery list with the message shown; data_type "9"
 * (바로수금) opens Direct instead. cmd_seq names the order it is about.
 */
public class GCMService extends Service {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (REGISTRATION.equals(intent.getAction())) {
				sendRegId(intent.getStringExtra("registration_id"));
			} else {
				onMessage(intent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(REGISTRATION);
		filter.addAction(RECEIVE);
		filter.addCategory(getPackageName());
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			sendRegId(regId);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void sendRegId(final String regId) {
		UserPrefs.setRegId(regId, this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetworkUtils.GCM(regId, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	void onMessage(Intent intent) {
		final String title = intent.getStringExtra("data_title");
		final String message = intent.getStringExtra("data_msg");
		final String type = intent.getStringExtra("data_type");
		final String time = intent.getStringExtra("data_datetime");
		final String cmdType = intent.getStringExtra("cmd_type");
		final String cmdSeq = intent.getStringExtra("cmd_seq");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetworkUtils.GCM(title, message, type, time, cmdType, cmdSeq, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		WakeUpScreen.acquire(this, 10000);
		Intent list = new Intent(this, Direct.class);
		if (!"9".equals(type)) {
			// Delivery2 shows the message when this flag is set
			UserPrefs.setGcmDialog(true, this);
			list.setClass(this, Delivery2.class);
		}
		list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		list.putExtra("seq", cmdSeq);
		list.putExtra("title", title);
		list.putExtra("message", message);
		startActivity(list);
	}
}

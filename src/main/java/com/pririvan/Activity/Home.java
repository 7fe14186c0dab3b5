/*
 * Main menu activity that sets up app-wide services and routes button taps to the other screens.
 * onCreate stores itself in the static _this and registers a daily broadcast alarm. When the
 * stored member type is non-zero, it also starts MyService and GCMService. Each onResume refreshes
 * the GCM registration, checks GPS and updates the login button. On the first resume in the
 * process, or after an update flag, it also posts the update check and auto-login. All six buttons
 * share btnClickListener, which uses network state and member type to decide which screen may
 * open.
 */
package com.pririvan.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Button;

import com.google.android.gcm.GCMRegistrar;
import com.pririvan.GCM.CommonUtilities;
import com.pririvan.GpsAlarmDialog;
import com.pririvan.R;
import com.pririvan.ReadLastTimeChange;
import com.pririvan.Service.GCMService;
import com.pririvan.Service.MyService;
import com.pririvan.Utils.GpsManager;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkMonitor;
import com.pririvan.Utils.UserPrefs;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class Home extends Activity {

	/**
	 * Static so that the static sendDialog and the dialog builders can reach the activity; it
	 * holds the Home most recently created and is null until onCreate has run.
	 */
	static Activity _this;
	int UserType;
	Button btnHwamulInquiry;
	Button btnMyPage;
	Button btnLogin;
	/**
	 * Static, so it survives recreation of Home within the same process; onResume clears it after
	 * the first run so the update check and auto-login are posted once.
	 */
	static boolean _bFirst = true;
	
	private String TAG = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		UserPrefs.setContext(getApplicationContext());

		// Only on SDK levels above 9; permitAll lifts every StrictMode thread check for the UI
		// thread, so blocking disk or network calls made on it are not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Assigned before onResume, whose GPS check may call sendDialog, which reads _this.
		_this = this;
		
		InitResource();
		
		registerAlarmDialog();

		// Member type 0 is treated as logged out here and in btnClickListener, so the background
		// services start only for a logged-in user.
		if (UserPrefs.getMemberType(getApplicationContext()) != 0) {
			startService(new Intent(this, MyService.class));
			startService(new Intent(this, GCMService.class));
		}
		
		// The singleton must exist before onResume and onPause call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
	}
	
	public void GCMreg2() {
	}
	
	/**
	 * checkDevice and checkManifest run first because they throw when the device or manifest
	 * cannot use GCM. After that, the stored registration id decides between a new registration
	 * with SENDER_ID and copying the existing id into UserPrefs.
	 */
	public void GCMreg() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		final String regId = GCMRegistrar.getRegistrationId(this);
		// 할당받은 Token이 없으면 서버에 등록
		Log.i(TAG, "registration id =====&nbsp; " + regId);
		if (regId.equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
			// 이미 한번 등록이 되어있는 거니까 서버에 등록하지 않아도 된다.
			Log.v(TAG, "Already registered");
			UserPrefs.setRegId(regId, this);
		}
	}

	
	/**
	 * Caches the member type and wires every button to the single btnClickListener, which branches
	 * on the view id.
	 */
	void InitResource() {
		UserType = UserPrefs.getMemberType(getApplicationContext());
		
		Button btnDelivery = (Button) findViewById(R.id.btnDelivery);
		btnDelivery.setOnClickListener(btnClickListener);
		
		Button btnDirect = (Button) findViewById(R.id.btnDirect);
		btnDirect.setOnClickListener(btnClickListener);
		
		Button btnInquiry = (Button) findViewById(R.id.btnInquiry);
		btnInquiry.setOnClickListener(btnClickListener);
		
		btnMyPage = (Button) findViewById(R.id.btnMyPage);
		btnMyPage.setOnClickListener(btnClickListener);
		
		
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(btnClickListener);
		
		btnHwamulInquiry = (Button) findViewById(R.id.btnHwamulInquiry);
		btnHwamulInquiry.setOnClickListener(btnClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		GCMreg();
		
		// 쿠키 동기화 시작
        CookieSyncManager.getInstance().startSync();
		
		// The GPS manager is started only long enough to query isGPSAvailable and is stopped again
		// below, so Home leaves no location updates running.
		GpsManager gm = GpsManager.getInstance();
		gm.Init(getApplicationContext());
		gm.start();
		// Show the GPS warning if GPS is unavailable
		if (!GpsManager.getInstance().isGPSAvailable()) {
			// sendDialog checks availability again and only raises the alert when a pririvan
			// activity is on top.
			sendDialog();
		}
		gm.stop();
		
		// Read again because a login or logout on another screen changes it while Home is paused;
		// a non-zero type shows the logged-in button image.
		UserType = UserPrefs.getMemberType(getApplicationContext());
		if (UserType != 0){
			btnLogin.setBackgroundResource(R.drawable.main_link07);
		} else {
			btnLogin.setBackgroundResource(R.drawable.main_link06);
		}

		// 업데이트 체크
		if (UserPrefs.getUpdateDialog(getApplicationContext())) {
			// A pending update flag resets _bFirst and is cleared at once, so one more update
			// check and login run and the same flag cannot trigger them again.
			_bFirst = true;
			UserPrefs.setUpdateDialog(false, getApplicationContext());
		}
		
		if (_bFirst) {
			_bFirst = false;

			// The 50 ms delay on this main-thread Handler lets onResume return before the update
			// check and login run; login is attempted only when both an id and a password are
			// stored.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MyUtils.UpdateCheck(Home.this, Home.this);
					
					if (UserPrefs.getUserId(Home.this.getApplicationContext()) != null
							&& UserPrefs.getUserPw(Home.this.getApplicationContext()) != null ) {
						String id = UserPrefs.getUserId(
								Home.this.getApplicationContext());
						String pw = UserPrefs.getUserPw(
								Home.this.getApplicationContext());
						Login.ConnectionLogin(id, pw, Home.this);
					}
					
				}
			}, 50); 
			
		}
	}

	/**
	 * Re-reads the member type on every tap. With no network, only an alert appears. Type 0 may
	 * open only HwamulInquiry and Login, and every other button asks the user to log in. Logged-in
	 * users reach every screen, except that type 3 is refused Delivery2 and type 2 is refused
	 * Inquiry.
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserType = UserPrefs.getMemberType(getApplicationContext());
			// 네트워크 확인 후, 로그인이 되어있지 않으면 화물조회와 로그인만 사용
			if(!NetworkMonitor.checkStatus(getApplicationContext())){
				new AlertDialog.Builder(_this).setTitle("네트워크 에러").setMessage("네트워크 상태를 확인하시고 다시 선택해주세요").setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                }
	            }).show();
			} else if(UserType == 0){
				switch (v.getId()) {
				// The braces scope this intent, so the next case can declare its own variable
				// named intent.
				case R.id.btnHwamulInquiry:{
						Intent intent = new Intent(Home.this, HwamulInquiry.class);
						Home.this.startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.hold);
						break;
				}
				case R.id.btnLogin:
						Intent intent = new Intent(Home.this, Login.class);
						Home.this.startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.hold);
						break;
				default:
						new AlertDialog.Builder(_this).setTitle("알림").setMessage("로그인을 하셔야 이용가능합니다").setPositiveButton("확인", new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.dismiss();
				                }
				            }).show();
						 
				} 
			} else {
				switch (v.getId()) {
				case R.id.btnHwamulInquiry:{
					Intent intent = new Intent(Home.this, HwamulInquiry.class);
					Home.this.startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					break;
				}
				case R.id.btnLogin:
					Intent intent = new Intent(Home.this, Login.class);
					Home.this.startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					break;
				case R.id.btnDelivery:
					// The alert branch breaks before Delivery2 is started, so type 3 never reaches
					// it.
					if(UserType == 3){
						new AlertDialog.Builder(_this).setTitle("알림").setMessage("화주는 이용할 수 없습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	dialog.dismiss();
			                }
			            }).show();
						 break;
					}
					Intent intent3 = new Intent(Home.this, Delivery2.class);
					Home.this.startActivity(intent3);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					break;
				case R.id.btnDirect:
					Intent intent2 = new Intent(Home.this, Direct.class);

					Home.this.startActivity(intent2);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					break;
				case R.id.btnInquiry:
					if(UserType == 2){
						new AlertDialog.Builder(_this).setTitle("알림").setMessage("차주는 이용할 수 없습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	dialog.dismiss();
			                }
			            }).show();
						 break;
					}
					Intent intent4 = new Intent(Home.this, Inquiry.class);
					Home.this.startActivity(intent4);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					break;
				case R.id.btnMyPage:
					Intent intent5 = new Intent(Home.this, MyPage.class);
					Home.this.startActivity(intent5);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					break;
				default:
					break;
				}
			}
		}
	};

	


	/**
	 * Builds a non-cancelable alert on _this; the positive button opens the system location
	 * settings, the negative one cancels the dialog.
	 */
	void createGpsAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_this);
		builder.setMessage("해당 기기의 GPS가 꺼져있습니다.\n 위치확인을 위해 GPS를 켜시겠습니까?").setCancelable(false)
				.setPositiveButton("GPS 켜기",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent gpsOptionsIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								_this.startActivity(gpsOptionsIntent);
							}
						})
				.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Static so it can run without a Home instance, but it depends on _this being set; a null
	 * GpsManager counts as GPS unavailable. Failures such as a null _this or an empty task list
	 * end in the outer catch and only print a stack trace.
	 */
	public static void sendDialog() {
		try {
			if(GpsManager.getInstance() == null || !GpsManager.getInstance().isGPSAvailable()) {
				final ActivityManager activityManager = (ActivityManager) _this
						.getSystemService(ACTIVITY_SERVICE);

				List<RunningTaskInfo> runningTaskInfo = activityManager
						.getRunningTasks(1);

				// getRunningTasks(1) returns at most the most recent task, so get(0) is its top
				// activity; an empty list throws here.
				ComponentName componentName = runningTaskInfo.get(0).topActivity;

				String topactivityname = componentName.getClassName();
				Log.d(null, "topactivityname : " + topactivityname);

				// 최 상위 엑티비티가 pririvan 패키지일때만 화면에 출력한다.
				if (Pattern.matches(".*pririvan.*", topactivityname)) {
					// The alert appears only when the top activity's class name contains
					// "pririvan", so it is never shown over other apps.
					Intent sender = new Intent(_this.getApplicationContext(),
							GpsAlarmDialog.class);

					// The dialog is launched by sending a one-shot PendingIntent built from the
					// application context rather than by startActivity on an activity.
					PendingIntent pie = PendingIntent.getActivity(
							_this.getApplicationContext(),
							0, // requestCode 동일한 경우 덮어 씌어짐.
							sender, PendingIntent.FLAG_ONE_SHOT);

					try {
						pie.send();
					} catch (CanceledException e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers a daily 6 AM broadcast to ReadLastTimeChange
	 * unless it is registered already.
	 */
	void registerAlarmDialog() { 
		// The lookup matches only while class, action and request code 0 agree with the
		// PendingIntent built below.
		if (!isAlarmActivated()) {
			Intent myIntent = new Intent(this, ReadLastTimeChange.class);
			myIntent.setAction("com.pririvan.ReadLastTimeChange");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The first trigger is the next 06:00, then every INTERVAL_DAY.
			calendar.set(Calendar.HOUR_OF_DAY, 6);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Example: at 05:30 the first trigger is 06:00 today; at exactly 06:00 or at 14:00 the
			// <= test moves it to 06:00 tomorrow, so the first trigger is never in the past.
			if (calendar.getTimeInMillis() <= System.currentTimeMillis())
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			Log.d(null, "calendar.getTimeInMillis() : " + calendar.getTimeInMillis());
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires on wall-clock time and wakes the device; INTERVAL_DAY repeats it
			// every 24 hours.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
			Log.d(null, "alarmManager On");
		}
	}
	
	private boolean isAlarmActivated() {
		boolean result = false;
		Intent intentToSend = new Intent(this, ReadLastTimeChange.class);
		intentToSend.setAction("com.pririvan.ReadLastTimeChange");
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
		// means a matching one already exists.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intentToSend,
				PendingIntent.FLAG_NO_CREATE);
		if (pIntent != null) {
			result = true;
		}
		
		Log.d("null", "[isAlarmActivated] " + result + " - " + pIntent);
		
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startSync in onResume so cookie syncing runs only while Home is in the
		// foreground.
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	

}

/*
 * Serves as the login screen, and as a logout screen when a nonzero member type is stored.
 * InitResource picks the panel from UserPrefs, wires the logout and login buttons and shows the
 * app version; checkAutoLogin then fills in saved credentials. The login button moves its work to
 * a background thread through NetworkUtils.performOnBackgroundThread. That thread starts
 * LoginThread, waits for it, then parses the JSON resultCode. On success it saves or clears the
 * credentials, stores mb_type from the first searchResult entry, restarts GCMService and
 * MyService, and opens Home.
 */
package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvan.LoginThread;
import com.pririvan.R;
import com.pririvan.Service.GCMService;
import com.pririvan.Service.MyService;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity {
	TextView tvID;
	EditText etId;
	EditText etPassword;
	CheckBox cbAutoLogin;
	Button	 btnLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		InitResource();
		checkAutoLogin();
	}
	
	/**
	 * Must run after InitResource, since it writes into the fields that method assigns.
	 */
	private void checkAutoLogin(){
		String id = UserPrefs.getUserId(Login.this);
		String pw = UserPrefs.getUserPw(Login.this);
		
		Log.d(null, "checkautoLogin ID : " + id);
		// Fills the fields only when both values are non-empty: with an ID saved but an empty
		// password, nothing is filled and the checkbox keeps its default.
		boolean empty =  TextUtils.isEmpty(id) || TextUtils.isEmpty(pw);
		if ( !empty ) {
			Log.d(null, "ID & PW & CB setText");
			etId.setText(id);
			tvID.setText(id);
			etPassword.setText(pw);
			cbAutoLogin.setChecked(true);
		}
	}
	
	void InitResource()
	{
		
		/****************************************************************************/
		/**
		 *  const LinearLayout
		 */
		/****************************************************************************/
		final int	UserType 		= UserPrefs.getMemberType(getApplicationContext());
		LinearLayout llLogin 		= (LinearLayout) findViewById(R.id.llLogin);
		LinearLayout llLogout 		= (LinearLayout) findViewById(R.id.llLogout);
	
		/****************************************************************************/
		/**
		 *  로그인 includevsisiblity
		 */
		/****************************************************************************/

		if (UserType != 0) // 이미 로그인을 한 상태
		{
			llLogin.setVisibility(View.GONE);
			llLogout.setVisibility(View.VISIBLE);
			
			/****************************************************************************/
			/**
			 *  로그아웃 기능 ON
			 */
			/****************************************************************************/
			Button	btnLogout	= (Button)findViewById(R.id.btnLogout);
			btnLogout.setOnClickListener(new View.OnClickListener() {
				/****************************************************************************/
				/**
				 *  로그아웃 기능 처리
				 *  - 이전 로그인 정보 삭제
				 *  
				 */
				/****************************************************************************/
				@Override
				public void onClick(View v) {
					Log.d(null, "Click");
					final ProgressDialog pd = new ProgressDialog(Login.this);
					pd.setMessage("로그아웃 중입니다.");
					pd.setCancelable(true);
					pd.show();
					
					// 로그인 정보 삭제
					UserPrefs.Logout(getApplicationContext());
					NetworkUtils.CookieClear();
					// 이전 데이터 삭제 
					Delivery.DataClear();
					
					// 서비스 종료
					stopService(new Intent(Login.this, MyService.class));
					
					// All logout steps run synchronously on the UI thread, so the dialog is
					// dismissed right after being shown.
					if (pd.isShowing()) { pd.dismiss(); }
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
			});
		}
		else{
			llLogin.setVisibility(View.VISIBLE);
			llLogout.setVisibility(View.GONE);
		}
		
		tvID = (TextView)findViewById(R.id.tvID);
		
		// ID		
		etId 			= (EditText)findViewById(R.id.etID);
		
		// PASSWORD
		etPassword 		= (EditText)findViewById(R.id.etPassword);
		
		// CheckBox 
		cbAutoLogin 	= (CheckBox)findViewById(R.id.cbAutoLogin);
		// Checked by default; checkAutoLogin also checks it when saved credentials exist.
		cbAutoLogin.setChecked(true);
		
		// LoginButton		
		btnLogin		= (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final ProgressDialog pd = new ProgressDialog(Login.this);
				pd.setMessage("로그인 중입니다.");
				pd.setCancelable(true);
				pd.show();
				
				// The join and the network wait below would block the UI thread, so the whole
				// handler body runs here instead.
				NetworkUtils.performOnBackgroundThread(new Runnable() {
					
					@Override
					public void run() {
					
						LoginThread loginThread;
					
						try{
							// An empty ID or password dismisses the dialog and returns before any
							// network call.
							if (etId.getText().toString().length() == 0 || etPassword.getText().length() == 0) {
								// ID와 PW를 입력하세요
								pd.dismiss();
								MyUtils.Toast(Login.this, "ID와 PASSWORD를 입력하세요", Toast.LENGTH_SHORT);
								return;
							}
							
							String ID = etId.getText().toString();
							String PW = etPassword.getText().toString();
							
							loginThread = new LoginThread(ID, PW, Login.this);
							loginThread.start();
							
							// 로그인 마칠 때 까지 기다린다.
							try {
								// Blocks this background thread until LoginThread ends, so
								// getResult reads its final value.
								loginThread.join();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							String resultJson = loginThread.getResult();
							Log.d(null, "result : " + resultJson);
							// A null result is sent into the catch block, so it gets the same
							// network-failure message as any other error.
							if(resultJson == null) throw new Exception();
							
							JSONObject result = new JSONObject(resultJson);
							
							int resultCode = result.getInt("resultCode");
							// Code 0 means success; any other code shows the server's resultMsg.
							if( resultCode == 0 )
							{
								//if 자동 로그인 Active일 때..
								if(cbAutoLogin.isChecked()){
									UserPrefs.setAutoLogin(true, getApplicationContext() );
									UserPrefs.setUserId(ID, getApplicationContext() );
									UserPrefs.setUserPw(PW, getApplicationContext() );
								}
								else{
									// With the box unchecked, the saved ID and password are
									// cleared, so checkAutoLogin fills nothing next time.
									UserPrefs.setAutoLogin(false, getApplicationContext() );
									UserPrefs.UserInfoClear(getApplicationContext());
								}
					            
								UserPrefs.setReadLastTime("", getApplicationContext());
								
								JSONArray arrayList = result.getJSONArray("searchResult");
								
								JSONObject json = null;
								int userType = 0;
								{
									// Only the first searchResult entry is read. An empty array
									// throws and lands in the failure path.
									json = (JSONObject) arrayList.get(0);
									// mb_type defaults to 0 when absent, and InitResource treats 0
									// as logged out.
									userType = json.optInt("mb_type", 0);
									
									Log.d(null, "Login - userType : " + userType);
									
									UserPrefs.setMemberType(userType, getApplicationContext());
								}	
								
                                //사용자가 로그인 할때 기존에 읽었던 Time을 지워줌
                                UserPrefs.setReadLastTime("", getApplicationContext());

                                //기존의 Service 종료하고 다시 service를 실행함. 
                               	stopService(new Intent(Login.this, GCMService.class));
                               	// Stopping before starting makes each service go through a new
                               	// start instead of only receiving another start request.
                               	startService(new Intent(Login.this, GCMService.class));
                               
                                	stopService(new Intent(Login.this, MyService.class));
                                	startService(new Intent(Login.this, MyService.class));
                                
                                // CLEAR_TOP removes the activities above Home if Home is already
                                // in the task.
                                Intent home = new Intent(Login.this, Home.class).addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                
                                startActivity(home);
                                overridePendingTransition(R.anim.fade_in, R.anim.hold);
							}
							else
							{
								// toast 메시지 사용
								MyUtils.Toast(Login.this, result.getString("resultMsg"), Toast.LENGTH_SHORT);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							if (pd != null && pd.isShowing())
							{
								pd.dismiss();
							}
							
							MyUtils.Toast(Login.this, "로그인에 실패했습니다.\n네트워크를 확인해주세요(1)", Toast.LENGTH_SHORT);
						}
						// Also dismisses the dialog after a success or a non-zero result code,
						// since only the catch path dismissed it earlier.
						pd.dismiss();
					}
				});
			}
		});
		
		/*****************************************************************************/
		/**
		 * 버전명
		 */
		/*****************************************************************************/
		String currentVersion = null;
		try {
	        PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
	        // If the package lookup fails, currentVersion stays null and is passed as-is to the
	        // version label.
	        currentVersion = info.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
		tvVersion.setText(currentVersion);
	}
	
	/**
	 * Static wrapper around NetworkUtils.login that returns null when a network, protocol or I/O
	 * exception is caught.
	 */
	public static String ConnectionLogin(String id, String pw, Activity act)
	{
		String result = null;
		try {
			result = NetworkUtils.login(id, pw, act);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu display.
		return true;
	}
		
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
}

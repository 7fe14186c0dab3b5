/*
 * Shows a fixed message that the application was updated and must be updated before use. The
 * dialog's width is sized to the screen. The update button opens the store listing. The quit
 * button and the back key both send the task to the back and end the process, so the app cannot be
 * reached past this screen.
 */
package com.pririvan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UpdateDialog extends Activity {

    TextView tvMessage;
    private DownloadManager downloadManager;
    private DownloadManager.Request downloadRequest;
    private String notiMessage;
    private long lastedId = -1;
    private Uri urlToDownload;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(null, "dialog onCreate");
    	super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.updatedialog);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		Log.d(null, "screenWidth : " + screenWidth + " / 3 : " + screenWidth/2);
		
		LinearLayout llroot = (LinearLayout)findViewById(R.id.llroot);
		// Width is the screen width divided by 1.3 and truncated, so a 1080 px screen gives 830.
		// FrameLayout params fit the content frame that holds the layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		                (int) (screenWidth / 1.3), FrameLayout.LayoutParams.MATCH_PARENT);
        llroot.setLayoutParams(params);
		
		
        tvMessage = (TextView)findViewById(R.id.tvMessage);
        tvMessage.setText("어플리케이션이 업데이트 되었습니다.\n업데이트를 하셔야 이용이 가능합니다.");
        
        Button btnUpdate = (Button)findViewById(R.id.btnUpdate);
        Button btnQuit = (Button)findViewById(R.id.btnQuit);
        
        btnUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				// Opens the store listing for the package com.pririvan through the market scheme.
				marketLaunch.setData(Uri.parse("market://details?id=com.pririvan"));
				startActivity(marketLaunch);
			}
		});
        
        btnQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Finishes the activity and moves the task to the back, then System.exit(0) ends
		        // the process.
		        finish();
				ActivityManager am = (ActivityManager) UpdateDialog.this.getSystemService(ACTIVITY_SERVICE);
		        moveTaskToBack(true);
		        finish();
		        System.exit(0);
		        android.os.Process.killProcess(android.os.Process.myPid());
		        am.killBackgroundProcesses(UpdateDialog.this.getPackageName());
			}
		});
    }
    
    /**
     * Back does not call super; it runs the same exit steps as the quit button instead of just
     * closing the dialog.
     */
    @Override
  	public void onBackPressed() {
  		
		  ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
	        moveTaskToBack(true);
	        finish();
	        System.exit(0);
	        android.os.Process.killProcess(android.os.Process.myPid());
	        am.killBackgroundProcesses(this.getPackageName());
	        
  		
  	}
}

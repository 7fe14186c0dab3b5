package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pririvan.DrawView;
import com.pririvan.R;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for drawing a signature. On confirm, the drawing is written to a PNG file and uploaded
 * together with seq and group.
 */
public class Sign extends Activity{

	DrawView drawView;
	
	ProgressDialog pDialog;
	
	int seq;
	int group;
	
	ImageSaveThread imageSaveThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sign);
		
		Intent intent = getIntent();
		// seq and group fall back to 0 when the extras are missing. Both end up in the file name
		// and the upload.
		seq = intent.getIntExtra("seq", 0);
		group = intent.getIntExtra("group", 0);
		
		Log.d(null, "seq : " + seq + " / group : " + group);
		
		Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
		drawView = (DrawView) findViewById(R.id.drawView);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Log.d(null, "확인!");
				
				// 확인을 누르면 사인 저장/업로드 스레드를 돌리고 이전 Activity로 돌아감
				
				final AlertDialog.Builder alert = new AlertDialog.Builder(Sign.this);
				alert.setTitle("알림").setMessage("사인을 저장하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving and uploading run on their own thread, so the "saved" dialog
						// below appears without waiting for the upload result.
						imageSaveThread = new ImageSaveThread();
						imageSaveThread.start();
						
						final AlertDialog.Builder alert = new AlertDialog.Builder(Sign.this);
						alert.setTitle("알림").setMessage("사인을 저장했습니다.")
						.setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				}).show();	
			}
		});
		
		Button btnReSign = (Button) findViewById(R.id.btnReSign);
		btnReSign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawView.Clear();
			}
		});
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}
		});		
	}
	/**
	 * Renders the view into an RGB_565 bitmap, which has no alpha, and writes it as
	 * linkers/sign_<userId>_<seq>_<date>.png under external storage. ImageSaveThread rebuilds this
	 * exact path to upload it, so both must stay in step. Returns whether the file was written.
	 */
	boolean saveView(View view){		
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		Bitmap b = Bitmap.createBitmap( view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		
	    if (b != null) {
	    try {	    	
	    	File f = new File(path + "/linkers");
	    	// The result of mkdir is ignored. An existing directory is fine here.
	    	f.mkdir();
	    	
	    	String userId = UserPrefs.getUserId(getApplicationContext());
			
	    	File f2 = new File(path + "/linkers/sign_" + userId + "_" + seq + "_" + MyUtils.getTime("yyyy-MM-dd") + ".png");	    	
			
			Canvas c = new Canvas(b);
	        
	        view.draw(c);
	       
	       FileOutputStream fos = new FileOutputStream(f2);
	       if ( fos != null) {
	            // PNG is lossless, so the quality value 80 has no effect.
	            b.compress(Bitmap.CompressFormat.PNG, 80, fos);
	            Log.d(null, "save and close");
	            fos.close();
	            return true;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    }    
	    return false;
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may show a
	 * Toast. It expects a JSON reply with resultMsg. An empty or malformed reply shows that the
	 * signature was not registered.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			imageSaveThread.setState(ImageSaveThread.STATE_DONE);
			
			String result = (String) msg.obj;
			
			try {
				JSONObject jObject = new JSONObject(result);
				
				jObject.getString("resultCode");
				final String resultMsg = jObject.getString("resultMsg");
				
				Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
				
			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(), "사인 등록 실패", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Background worker for saving and uploading. The loop body runs only once, because the state
	 * is set to DONE at the start of the first pass.
	 */
	private class ImageSaveThread extends Thread{
		int mState;
		
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		
		@Override
		public void run() {
			mState = STATE_RUNNING;
			
			while (mState == STATE_RUNNING) {
					// Setting DONE before the work is what ends the loop after a single pass.
					imageSaveThread.setState(ImageSaveThread.STATE_DONE);
					boolean saved = saveView(drawView);
					
					String path = Environment.getExternalStorageDirectory().getAbsolutePath();
					String result = "";
					
					try {
						final String userId = UserPrefs.getUserId(getApplicationContext());
						
						// This path has to match the one saveView wrote, including the date from
						// MyUtils.getTime. A file that could not be written is not uploaded.
						if (saved)
						result = NetworkUtils.photoUpload(path + "/linkers/sign_" + userId + "_" + seq + "_" + MyUtils.getTime("yyyy-MM-dd") + ".png", String.format("%s", seq), String.format("%s", group), Sign.this);
						
						Log.d(null, "result : " + result);
						
					} catch (NetworkErrorException e) {
						e.printStackTrace();
					}
					
					// If the file was not written or the upload failed, result is "" here and the
					// handler shows the failure.
					Message msg = new Message();
					msg.obj = result == null ? "" : result;
					mHandler.sendMessage(msg);					
			}
		}
		public void setState(int state){
			mState = state;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
}

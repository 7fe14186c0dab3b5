/*
 * Reads a title and a message from two text fields when the button is pressed and passes both to
 * NetworkUtils.GCMTEST with this activity, then logs the string it returns.
 */
package com.pririvan.GCM;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pririvan.R;
import com.pririvan.Utils.NetworkUtils;

public class GCMTestActivity extends Activity{

	EditText etTitle;
	EditText etMessage;
	Button btnRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gcmtestactivity);
		
		etTitle = (EditText)findViewById(R.id.etTitle);
		etMessage = (EditText)findViewById(R.id.etMessage);
		btnRequest = (Button)findViewById(R.id.btnRequest);
		btnRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both texts are read at click time, so edits made after onCreate are what get
				// sent.
				String title = etTitle.getText().toString();
				String msg = etMessage.getText().toString();
				
				Log.d(null, "title : " + title + " / msg : " + msg);
				
				// Stays null when GCMTEST throws NetworkErrorException, so the log line then
				// prints null.
				String result = null;

				try {
					result = NetworkUtils.GCMTEST(title, msg, GCMTestActivity.this);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				
				Log.d(null, "result : " + result);
			}
		});
	}
}

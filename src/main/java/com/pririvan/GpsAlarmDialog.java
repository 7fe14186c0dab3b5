/*
 * Popup raised when GPS is off: OK opens the system location settings and closes, Cancel only
 * closes, and nothing else dismisses it.
 */
package com.pririvan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Raised by Home.sendDialog when GPS is off: offers the location settings.
 */
public class GpsAlarmDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);
		// Together with the empty onBackPressed, this leaves the two buttons as the only ways to
		// close the popup.
		setFinishOnTouchOutside(false);

		((TextView) findViewById(R.id.tvMessage)).setText("해당 기기의 GPS가 꺼져있습니다.\n 위치확인을 위해 GPS를 켜시겠습니까?");

		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setText("GPS 켜기");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				// Closing right away means the popup is gone when the user comes back from the
				// settings screen.
				finish();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 버튼으로만 닫는다.
	@Override
	public void onBackPressed() {
	}
}

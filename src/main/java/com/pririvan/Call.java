/*
 * Confirmation popup for a phone call: shows the number from the "tell" extra; OK dials
 * tel:<number> with ACTION_CALL and closes, Cancel only closes.
 */
package com.pririvan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Asks before calling the number given under "tell", then hands it to the phone.
 */
public class Call extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);

		// Final so the OK listener can capture it.
		final String tell = getIntent().getStringExtra("tell");
		((TextView) findViewById(R.id.tvMessage)).setText(tell + "\n전화 하시겠습니까?");

		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tell)));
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

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this animation applies to closing the popup.
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
}

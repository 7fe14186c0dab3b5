package com.pririvan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririvan.Activity.DeliveryDetail;
import com.pririvan.JsonData.DataArrDelivery;

/**
 * Shows a push message. When the list screen found the stop it names ("data"), it also offers that
 * stop's details, opened with the same extras as a tap on the list row.
 */
public class GcmDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);

		final Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tvMessage)).setText(intent.getStringExtra("message"));

		final DataArrDelivery data = (DataArrDelivery) intent.getSerializableExtra("data");
		Button btnOK = (Button) findViewById(R.id.btnOK);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText("닫기");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (data == null) {
			btnOK.setVisibility(View.GONE);
			return;
		}
		btnOK.setText("상세보기");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent(GcmDialog.this, DeliveryDetail.class);
				detail.putExtras(intent);
				detail.putExtra("ex", data.EndAddressPosX.get(0));
				detail.putExtra("ey", data.EndAddressPosY.get(0));
				startActivity(detail);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
				finish();
			}
		});
	}
}

/*
 * Shows the driverlocation layout on creation, then calls InitResource, whose body is empty.
 */
package com.pririvan.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.pririvan.R;

public class DriverLocation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverlocation);
		
		InitResource();
	}
	
	void InitResource() {
		
	}

}

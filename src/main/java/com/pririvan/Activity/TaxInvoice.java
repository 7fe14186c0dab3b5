/*
 * Activity whose onCreate calls only the base method and sets no content view.
 */
package com.pririvan.Activity;

import android.app.Activity;
import android.os.Bundle;

public class TaxInvoice extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}

/*
 * On click, closes the shared AllRouteMapView dialog and, only if it was showing, sets the owning
 * activity's mode to 2 and refreshes its buttons.
 */
package com.pririvan.Activity;

import android.view.View;

class BaesongDismissListener implements View.OnClickListener {
	final AllRouteMapView.BaesongListAdapter adapter;
	BaesongDismissListener(AllRouteMapView.BaesongListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override	
	public void onClick(View arg0) {
		if (AllRouteMapView._baesongDialog != null && AllRouteMapView._baesongDialog.isShowing()) {
			AllRouteMapView._baesongDialog.dismiss();
			
			((AllRouteMapView)adapter._context).mode = 2;
			((AllRouteMapView)adapter._context).ButtonChange();
		} 
	}

}

/*
 * Opens the DeliveryDetail screen for one delivery entry when its view is clicked. It passes the
 * entry, the shared AllRouteMapView._alData list and the adapter's current state as Intent extras.
 * AllRouteMapView._this must point at the live activity, because it both starts the new screen and
 * applies the transition.
 */
package com.pririvan.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pririvan.JsonData.DataArrDelivery;
import com.pririvan.R;

class BaesongDetailListener implements View.OnClickListener {
    final AllRouteMapView.BaesongListAdapter adapter;
    private final DataArrDelivery data;
    BaesongDetailListener(AllRouteMapView.BaesongListAdapter adapter, final DataArrDelivery data) {
        this.adapter = adapter;
        this.data = data;       
    }
    
    @Override
    public void onClick(View v) {
        Log.d(null, "click");
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putSerializable("data", data);
        savedInstanceState.putSerializable("originalData", AllRouteMapView._alData);
        
        Intent intent = new Intent(AllRouteMapView._this, DeliveryDetail.class);
        intent.putExtras(savedInstanceState);
        // Each list read here must hold at least one element, or get(0) throws and no screen is
        // started.
        intent.putExtra("seq", data.seq.get(0));
        intent.putExtra("group", data.Group_Seq.get(0));
        intent.putExtra("mode", 2);
        intent.putExtra("BaeSongGroup_no", "current");
        intent.putExtra("ex", data.EndAddressPosX.get(0));
        intent.putExtra("ey", data.EndAddressPosY.get(0));
        
        // These adapter values travel with the intent so the detail screen opens in the same state
        // as the list.
        intent.putExtra("currentNo", adapter._currentNo);
        intent.putExtra("IsStartBaeSong", adapter._IsStartBaeSong);
        intent.putExtra("IsViewDetail", adapter._IsViewDetail);
        intent.putExtra("CenterPosX", adapter._CenterPosX);
        intent.putExtra("CenterPosY", adapter._CenterPosY);
        Log.d(null, "BaeSongGroup_no : current");
        AllRouteMapView._this.startActivity(intent);
        // The fade-in transition is set right after startActivity so that it applies to this
        // launch.
        AllRouteMapView._this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }
}

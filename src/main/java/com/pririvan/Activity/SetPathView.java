package com.pririvan.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import beldatro.android.map.KMap;

import com.pririvan.R;
import com.pririvan.JsonData.DataArrDelivery;

/**
 * The route screen for a stop that the all-stops map could not show: the path from the stop's
 * start to its end instead of from the own position. Leaving it reopens the all-stops map, which
 * closed when this screen opened.
 */
public class SetPathView extends Map {

	@Override
	void InitResource() {
		DataArrDelivery data = (DataArrDelivery) getIntent().getSerializableExtra("data");
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress.setText(data.EndAddress.get(0));
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvTime = (TextView) findViewById(R.id.tvTime);
		ButtonInit();
		// 현재위치를 쓰지 않으므로 현위치/네비 버튼은 숨긴다.
		btnMapCenter.setVisibility(View.GONE);
		btnOllehNavi.setVisibility(View.GONE);

		mapView = (KMap) findViewById(R.id.view);
		mapView.setZoomLevel(10);
		mapView.dispatchMapEvent(this);

		// 출발지 -> 도착지
		currentX = Float.parseFloat(data.StartAddressPosX.get(0));
		currentY = Float.parseFloat(data.StartAddressPosY.get(0));
		ex = data.EndAddressPosX.get(0);
		ey = data.EndAddressPosY.get(0);
		updateOverlay(null);
	}

	@Override
	public void finish() {
		Intent intent = getIntent();
		Intent allRoute = new Intent(this, AllRouteMapView.class);
		allRoute.putExtra("data", AllRouteMapView._alData);
		allRoute.putExtra("currentNo", intent.getStringExtra("currentNo"));
		allRoute.putExtra("IsStartBaeSong", intent.getStringExtra("IsStartBaeSong"));
		allRoute.putExtra("IsViewDetail", intent.getStringExtra("IsViewDetail"));
		// AllRouteMapView reads the centre as strings
		allRoute.putExtra("CenterPosX", String.valueOf(intent.getFloatExtra("CenterPosX", 0f)));
		allRoute.putExtra("CenterPosY", String.valueOf(intent.getFloatExtra("CenterPosY", 0f)));
		startActivity(allRoute);
		super.finish();
	}
}

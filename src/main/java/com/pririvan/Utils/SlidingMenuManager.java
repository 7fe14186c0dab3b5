/*
 * Builds one slide-out navigation menu view and re-hosts it in whichever activity is current.
 * getInstance creates the singleton and runs Init, which inflates the menu, wires its entries and
 * the address/location radio pair to UserPrefs, and keeps the view in static fields. Each activity
 * then calls AttachView to wrap itself in a new SlidingMenu holding that same view, and toggle and
 * removeView act on the newest SlidingMenu.
 */
package com.pririvan.Utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pririvan.Activity.Delivery;
import com.pririvan.Activity.Direct;
import com.pririvan.Activity.Home;
import com.pririvan.Activity.Inquiry;
import com.pririvan.Activity.MyPage;
import com.pririvan.R;

public class SlidingMenuManager {
	static SlidingMenuManager _instance = null;

	LayoutInflater layout;
	static Activity _this;
	private static SlidingMenu menu;
	private static boolean _bSetting;
	static View v;

	/**
	 * Only the first call runs Init with its activity; later calls return the existing instance
	 * and ignore act, so the current activity reaches _this through AttachView.
	 */
	public static SlidingMenuManager getInstance(Activity act) {
		if (_instance == null) {
			_instance = new SlidingMenuManager();
			Init(act);
		}

		return _instance;
	}

	public static void Init(final Activity act) {
		Log.d(null, "init");
		_this = act;
		// Inflated with no parent so that AttachView can later hand the view to a SlidingMenu.
		v = act.getLayoutInflater().inflate(R.layout.slidingmenu, null);
		final LinearLayout llDelivery = (LinearLayout) v
				.findViewById(R.id.llDelivery);
		final LinearLayout llDirect = (LinearLayout) v
				.findViewById(R.id.llDirect);
		final LinearLayout llInquiry = (LinearLayout) v
				.findViewById(R.id.llInquiry);
		final LinearLayout llMyPage = (LinearLayout) v
				.findViewById(R.id.llMyPage);
		final ViewGroup llSetting = (ViewGroup) v.findViewById(R.id.llSetting);
		RadioButton rbAddr = (RadioButton) v.findViewById(R.id.rbAddr);
		RadioButton rbLoc = (RadioButton) v.findViewById(R.id.rbLoc);

		// The listener is attached before the initial setChecked below, so restoring the saved
		// choice also runs ccl and writes that choice back through UserPrefs.setSetting.
		rbAddr.setOnCheckedChangeListener(ccl);
		rbLoc.setOnCheckedChangeListener(ccl);
		llDelivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each entry first brings Home back with FLAG_ACTIVITY_CLEAR_TOP, which finishes
				// activities above an existing Home in the task, then starts the chosen screen on
				// top of it.
				Intent intent = new Intent(_this, Home.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				Intent in = new Intent(_this, Delivery.class);
				_this.startActivity(in);
				
			}
		});

		llDirect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(_this, Home.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				Intent in = new Intent(_this, Direct.class);
				_this.startActivity(in);
			}
		});

		llInquiry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(_this, Home.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				Intent in = new Intent(_this, Inquiry.class);
				_this.startActivity(in);
			}
		});

		llMyPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(_this, Home.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				Intent in = new Intent(_this, MyPage.class);
				_this.startActivity(in);
			}
		});
		
		final LinearLayout llSettingDetil = (LinearLayout) v.findViewById(R.id.llSettingDetil);
		// The panel starts hidden to match _bSetting, which starts false; the first click flips
		// the flag to true and shows the panel.
		llSettingDetil.setVisibility(View.GONE);
		llSetting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d(null, "click");
                _bSetting = !_bSetting;
                
                if(_bSetting)
                {
                    llSettingDetil.setVisibility(View.VISIBLE);
                }
                else
                {
                    llSettingDetil.setVisibility(View.GONE);
                }
            }
        });

		// getSetting defaults to "address", so with nothing saved the address button is chosen;
		// any other stored string selects the location button.
		if (UserPrefs.getSetting(_this).equals("address")) {
			rbAddr.setChecked(true);
		} else {
			rbLoc.setChecked(true);
		}
		View currentV = _this.getWindow().getDecorView();
		Log.d(null, "v : " + currentV.getWidth());
	}

	public void AttachView(Activity act) {
		_this = act;
		// The shared view may still sit inside the previous activity's SlidingMenu, and Android
		// allows a view only one parent, so it is detached before being set on the new menu.
		if (v != null && v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}

		menu = new SlidingMenu(_this);

		menu.setTouchModeAbove(2);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffset(200);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(act, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(v);
	}

	/**
	 * Requires AttachView to have run at least once so that menu is set.
	 */
	public void toggle() {
		menu.toggle(true);
	}
	
	public void removeView(){
	    if(menu != null){
	        menu.removeAllViews();
	    }
	}

	private static CompoundButton.OnCheckedChangeListener ccl = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the newly checked button writes, so each switch stores exactly one value,
			// "address" or "Location".
			if (isChecked) {
				if (buttonView.getId() == R.id.rbAddr) {
					UserPrefs.setSetting("address", _this);
				} else if (buttonView.getId() == R.id.rbLoc) {
					UserPrefs.setSetting("Location", _this);
				}
			}
		}
	};

}

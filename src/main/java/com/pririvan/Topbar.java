/*
 * Sets up the shared top bar and the sliding side menu for the calling activity. That activity is
 * kept in the static _this, which every click listener, setTopbarTitle and the radio listener read
 * when they run. Both SetTopbar variants return at once when given the activity they last set up.
 * Otherwise they make the menu button toggle SlidingMenuManager and the home button open Home.
 * SetSlidingMenu builds the navigation menu and the address/location setting. It reads _this, so
 * SetTopbar has to be called first.
 */
package com.pririvan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pririvan.Activity.Delivery;
import com.pririvan.Activity.Delivery2;
import com.pririvan.Activity.Direct;
import com.pririvan.Activity.Home;
import com.pririvan.Activity.Inquiry;
import com.pririvan.Activity.MyPage;
import com.pririvan.Utils.SlidingMenuManager;
import com.pririvan.Utils.UserPrefs;

/** 
 * 최상단의 액션바를 세팅해주는 클래스
 */
public class Topbar
{
	/**
	 * The activity most recently given to SetTopbar. Listeners read it when clicked, so they act
	 * on this activity, not necessarily on the one they were attached in.
	 */
	static Activity _this;
	/**
	 * Replaced each time SetSlidingMenu builds a new menu.
	 */
	private static SlidingMenu menu;
	/**
	 * Whether the settings detail panel is expanded; reset to false whenever SetTopbar switches to
	 * a new activity.
	 */
	private static boolean _bSetting;
	
	public static void SetTopbar(final Activity act)
	{
		
		
	// A repeat call with the same activity leaves the bar and its listeners as they are.
	if (_this != act)
	{
	_this = act;
	_bSetting = false;
	
	SlidingMenuManager.getInstance(act).AttachView(_this);
	
	final Button btnMenu = (Button)_this.findViewById(R.id.btnMenu);
	final Button btnHome = (Button)_this.findViewById(R.id.btnHome);
	
	
	btnMenu.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			SlidingMenuManager.getInstance(_this).toggle();
		}
	});	
	//홈버튼을 눌렀을 때 이벤트 리스너를 붙임
	btnHome.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(_this.getApplicationContext(), Home.class);
		    _this.startActivity(intent);
		    _this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
		}	
		});		
	
	Log.d(null, "act : " + act.getClass().getName());
	// Compares fully qualified class names, so a subclass of these activities takes the else
	// branch.
	if(act.getClass().getName().equals("com.pririvan.Activity.Delivery") || act.getClass().getName().equals("com.pririvan.Activity.Direct") || act.getClass().getName().equals("com.pririvan.Activity.Delivery2")){
		Log.d(null, "배송정보!");
		final TextView tvTitle = (TextView)_this.findViewById(R.id.tvTitle);
		tvTitle.setBackgroundColor(Color.parseColor("#000000"));
		// 제목을 누르면 수정모드와 리스트모드를 전환
		tvTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Log.d(null, "tvTitle Col : " + tvTitle.getTextColors().getDefaultColor());
				// White text means list mode: a tap
				// turns it red and enables dragging, and a tap on red turns it white, disables
				// dragging and reloads the list. Neither happens while Delivery2.adminView is
				// true.
				if(tvTitle.getTextColors().getDefaultColor() == Color.WHITE && !Delivery2.adminView){
					tvTitle.setTextColor(Color.RED);
					Toast.makeText(act, "수정모드입니다.", Toast.LENGTH_SHORT).show();
					Delivery2.setDrag(true);
				}else if(tvTitle.getTextColors().getDefaultColor() != Color.WHITE && !Delivery2.adminView){
					tvTitle.setTextColor(Color.WHITE);
					Toast.makeText(act, "리스트모드입니다.", Toast.LENGTH_SHORT).show();
					Delivery2.setDrag(false);
					Delivery2.setList();
				}		
			}
		});	
		
		
	}else{
		 DisplayMetrics displayMetrics = new DisplayMetrics();
		 WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		 wm.getDefaultDisplay().getMetrics(displayMetrics);
		 int widthPixels = displayMetrics.widthPixels;
		 int heightPixels = displayMetrics.heightPixels;
		 Log.d(null, "widthPixels : " + widthPixels);
		 
		 TextView tvTitle = (TextView)_this.findViewById(R.id.tvTitle);
		 
		 // Weights 0.675 for the title plus 0.1625 for each button add up to 1.0, so the three
		 // views split the bar's width; the margins are raw pixels, 120 per side on screens wider
		 // than 1000 px and 60 otherwise.
		 LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.675f);
		 
			 if(widthPixels > 1000){
					 llp.setMargins(120, 0, 120, 0);
				 }else{
					llp.setMargins(60, 0, 60, 0);
				 }
		 tvTitle.setLayoutParams(llp);
	
	// One params object is shared by both buttons.
	llp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.1625f);
	btnMenu.setLayoutParams(llp);
	btnHome.setLayoutParams(llp);
	}
	
}

}

	/**
	 * Sets the title text with a transparent background, but applies no layout weights and no
	 * edit-mode toggle. With the same activity as before it changes nothing, the title included,
	 * so setTopbarTitle is the way to retitle in that case.
	 */
	public static void SetTopbar(final Activity act,String title){
		if (_this != act)
		{
		_this = act;
		_bSetting = false;
		
		SlidingMenuManager.getInstance(act).AttachView(_this);
		
		final Button btnMenu = (Button)_this.findViewById(R.id.btnMenu);
		final Button btnHome = (Button)_this.findViewById(R.id.btnHome);
		TextView tvTitle = (TextView)_this.findViewById(R.id.tvTitle);
		
		
		btnMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SlidingMenuManager.getInstance(_this).toggle();
			}
		});
		
		
		//홈버튼을 눌렀을 때 이벤트 리스너를 붙임
		btnHome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(_this.getApplicationContext(), Home.class);
			    _this.startActivity(intent);
			    
			    _this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}	
			});
		tvTitle.setBackgroundColor(Color.TRANSPARENT);
		tvTitle.setText(title);
		
	}
	
	}
	
	public static void setTopbarTitle(String title){
		Log.d(null, "setTopbarTitle");
	// Needs _this to have been set by SetTopbar first.
	TextView tvTitle = (TextView)_this.findViewById(R.id.tvTitle);
	tvTitle.setBackgroundColor(Color.TRANSPARENT);
	tvTitle.setText(title);
	// Uses weight 0.625, not the 0.675 that SetTopbar gives the title.
	LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.625f);
	tvTitle.setLayoutParams(containerParams);
	
	}
	
	/**
	 * Builds a new SlidingMenu each time it is called and attaches it to act, while reading the
	 * saved setting through _this.
	 */
	public static void SetSlidingMenu(final Activity act)
	{
		View v = act.getLayoutInflater().inflate(R.layout.slidingmenu, null);
		LinearLayout llDelivery = (LinearLayout)v.findViewById(R.id.llDelivery);
		LinearLayout llDirect = (LinearLayout)v.findViewById(R.id.llDirect);
		LinearLayout llInquiry = (LinearLayout)v.findViewById(R.id.llInquiry);
		LinearLayout llMyPage = (LinearLayout)v.findViewById(R.id.llMyPage);
		ViewGroup llSetting = (ViewGroup)v.findViewById(R.id.llSetting);
		RadioButton rbAddr = (RadioButton)v.findViewById(R.id.rbAddr);
		RadioButton rbLoc = (RadioButton)v.findViewById(R.id.rbLoc);
		
		// Both radio buttons share one listener, which tells them apart by view id.
		rbAddr.setOnCheckedChangeListener(ccl);
		rbLoc.setOnCheckedChangeListener(ccl);
		
		llDelivery.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// CLEAR_TOP closes every activity above an existing Home, and the target then
				// starts on top of it, so each menu entry leaves the stack as Home followed by the
				// target.
				Intent intent = new Intent(_this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				intent = new Intent(_this, Delivery.class);
				_this.startActivity(intent);
			}
		});
		
		llDirect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(_this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				intent = new Intent(_this, Direct.class);
				_this.startActivity(intent);
			}
		});
		
		llInquiry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(_this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				intent = new Intent(_this, Inquiry.class);
				_this.startActivity(intent);
			}
		});
		
		llMyPage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(_this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_this.startActivity(intent);
				intent = new Intent(_this, MyPage.class);
				_this.startActivity(intent);
			}
		});
		
		final LinearLayout llSettingDetil = (LinearLayout)v.findViewById(R.id.llSettingDetil);
		// The detail panel is hidden each time the menu is built.
		llSettingDetil.setVisibility(View.GONE);
		
		llSetting.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(null, "click");
				// Each tap flips the expanded state and shows or hides the panel to match.
				_bSetting = !_bSetting;
				if (_bSetting)
				{
					llSettingDetil.setVisibility(View.VISIBLE);
				}
				else
				{
					llSettingDetil.setVisibility(View.GONE);
				}
			}
		});
		
		// Any saved value other than "address" checks rbLoc. Because ccl is already attached,
		// setChecked fires it and writes "address" or "Location" back to UserPrefs.
		if (UserPrefs.getSetting(_this).equals("address"))
			rbAddr.setChecked(true);
		else
			rbLoc.setChecked(true);
		
		View currentV = _this.getWindow().getDecorView();
		Log.d(null, "v : " + currentV.getWidth());
		
		menu = new SlidingMenu(_this);
		menu.setTouchModeAbove(2);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffset(200);
        menu.setFadeDegree(0.35f);
        // SLIDING_WINDOW attaches the menu to the whole window, so the top bar slides along with
        // the content.
        menu.attachToActivity(act, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(v);
	}
	
	/**
	 * Acts only on the button that became checked and ignores the unchecked callback, so switching
	 * options writes the setting once.
	 */
	private static CompoundButton.OnCheckedChangeListener ccl = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if (isChecked)
			{
				if (buttonView.getId() == R.id.rbAddr)
					UserPrefs.setSetting("address", _this);
				else if (buttonView.getId() == R.id.rbLoc)
					UserPrefs.setSetting("Location", _this);
			}
		}
	};
}

/*
 * Shows delivery progress totals and a per-row breakdown for one of three groupings picked from a
 * spinner. onCreate reads the starting grouping from the "kind" intent extra, builds the views,
 * shows a progress dialog and starts UrlConnectionThread, which fetches chart JSON in the
 * background and posts the raw string to mHandler. On the main thread, the handler dismisses the
 * dialog and parses the string through JsonJusunsaChart. It then either shows the empty-text view
 * or stores the parsed list in the static _alData and calls DataSetting. DataSetting fills the
 * summary views and installs a new EfficientAdapter, which reads its rows from that same static
 * list, so _alData must be set before any adapter is created.
 */
package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririvan.JsonData.DataJusunsaChart;
import com.pririvan.JsonData.JsonJusunsaChart;
import com.pririvan.R;
import com.pririvan.Topbar;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkUtils;

import java.util.ArrayList;

public class Inquiry extends Activity {
	/**
	 * Static reference to the latest instance; the static nested EfficientAdapter uses it in
	 * getView to reach resources.
	 */
	static Activity _this;

	TextView		tvEmpty		; 
	TextView		tvTotalPer	;
	TextView		tvTotalCount;
	TextView		tvTime		;
	SeekBar			sbTotal		;
	Spinner			spKind		;
	Button			btnSearch	;
	ListView		lv			;
	
	EfficientAdapter _Efficient = null;
	/**
	 * One-based grouping: 1, 2 and 3 match spinner positions 0, 1 and 2. The fetch thread reads
	 * it, and each new adapter captures a copy.
	 */
	int	kind;
	
	ProgressDialog pDialog	;
	UrlConnectionThread urlConnectionThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.pririvan.R.layout.inquiry);
		
		_this = this;
		
		// 처음에 보여줄 화면
		kind = getIntent().getIntExtra("kind", 1);
		Log.d(null, "kind : " + kind);
		
		// Must run before the fetch starts, because DataSetting, called from the handler, writes
		// to the views looked up here.
		InitResource();
		
		pDialog = ProgressDialog.show(Inquiry.this, "", "로딩 중입니다. 잠시 기다려주세요", true);
		pDialog.setCancelable(true);
		urlConnectionThread = new UrlConnectionThread();
		urlConnectionThread.start();

	}
	
	void InitResource()
	{
		tvEmpty				= (TextView) findViewById(android.R.id.empty);
		tvTotalPer 			= (TextView) findViewById(R.id.tvTotalPer);
		sbTotal 			= (SeekBar) findViewById(R.id.sbTotal);
		spKind				= (Spinner) findViewById(R.id.spKind);
		btnSearch			= (Button) findViewById(R.id.btnSearch);
		tvTime				= (TextView) findViewById(R.id.tvTime);
		tvTotalCount		= (TextView) findViewById(R.id.tvTotalCount);
		
		// The summary bar only displays a percentage; disabling it stops the user from dragging
		// it.
		sbTotal.setEnabled(false);
		
		String[] strArrkind = new String[]{"매출처별", "센터별", "차량별"};
		ArrayAdapter<String> aaCustomer = null;
		
		aaCustomer = new ArrayAdapter<String>(_this, android.R.layout.simple_spinner_item, strArrkind);
		aaCustomer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spKind.setAdapter(aaCustomer);
		spKind.setSelected(false);
		// Spinner positions are zero-based, so kind 2 selects index 1, "센터별".
		spKind.setSelection(kind - 1);
		spKind.setOnItemSelectedListener(mOnItemSelectedListener);
		
		// A maximum of 100 lets the percentage go straight into setProgress after it is cut to an
		// int.
		sbTotal.setMax(100);
		
		tvTime.setText(MyUtils.getTime("HH:mm"));
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(null, "Button click");
				// run() never checks the interrupt flag, so an earlier thread can still post its
				// result to mHandler.
				if (urlConnectionThread != null)
				{
					urlConnectionThread.interrupt();
				}
				
				// The field now points at the new dialog, and the handler dismisses only the
				// dialog this field refers to when a message arrives.
				pDialog = ProgressDialog.show(Inquiry.this, "", "로딩 중입니다. 잠시 기다려주세요", true);
				pDialog.setCancelable(true);
				urlConnectionThread = new UrlConnectionThread();
				urlConnectionThread.start();
			}
		});
	}
	
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Child 0 is the label shown in the closed spinner; it is restyled on every selection
			// so the chosen text stays white, centred, single-line and 18sp.
			if (parent != null) {
				((TextView) parent.getChildAt(0)).setTextSize(18.f);
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
				((TextView) parent.getChildAt(0)).setMaxWidth(parent.getWidth());
				((TextView) parent.getChildAt(0)).setSingleLine(true);
				((TextView) parent.getChildAt(0)).setMaxLines(1);
			}
			// Converts the zero-based position to kind, for example position 2 → kind 3. The list
			// on screen keeps its adapter's kind until the next fetch finishes.
			kind = position+1;
			Log.d(null, "kind : " + kind);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};
	
	/*********************************************************************************/
	/**
	 * DataSetting
	 */
	/*********************************************************************************/
	void DataSetting()
	{		
		Log.d(null, "DataSetting");
		String totalCount;
		Float	baesongPer = 0f;
		
		// For BaeSongPer "87.5" this gives 87.5: the label shows "87.5" and the bar is set to 87.
		baesongPer = Float.parseFloat(JsonJusunsaChart.BaeSongPer);
		// For hachaDoneCnt "12" and cnt "40" the label reads " (12 / 40)".
		totalCount = String.format(" (%s / %s)", JsonJusunsaChart.hachaDoneCnt, JsonJusunsaChart.cnt);
		
		tvTotalCount.setText(totalCount);
		tvTotalPer.setText(String.format("%s", baesongPer));
		sbTotal.setProgress(baesongPer.intValue());
		
		tvTime.setText(MyUtils.getTime("HH:mm"));
						
		// Both branches build a new adapter with the current kind; only the first call also looks
		// up the ListView. If the spinner changed while a fetch ran, the rows use the new kind.
		if (lv == null)
		{
			Log.d(null, "lv == null");
			
			lv = (ListView)findViewById(R.id.lv);
			_Efficient 			= new EfficientAdapter(_this, kind);
			lv.setAdapter(_Efficient );
		}
		else
		{
			Log.d(null, "lv != null");
			
			_Efficient 			= new EfficientAdapter(_this, kind);
			lv.setAdapter(_Efficient );
		}
		lv.invalidate();
	}
	
	 /**
	  * Each start makes one fetch: run sets RUNNING and the loop sets DONE at once, so the body
	  * runs a single time and then posts its result.
	  */
	 private class UrlConnectionThread extends Thread {
	        static final int STATE_DONE = 0;
	        static final int STATE_RUNNING = 1;
	        int mState;
	        
	        public void run() {
	        	mState = STATE_RUNNING;
	            
	            while (mState == STATE_RUNNING)
	            {
	            	setState(STATE_DONE);
	            	
	                String result = null;
	                try {
						// kind is passed as text, for example "3"; the other arguments are fixed.
						result = NetworkUtils.GetJuSunSaChart(String.format("%s", kind), "1", "", "", Inquiry.this);
					} catch (NetworkErrorException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// result stays null if either exception was caught, and the null is still
					// posted to the handler.
					Message msg = new Message();
	        	  msg.obj = result;
	        	  mHandler.sendMessage(msg);
	            }
	        }
	        
	        public void setState(int state) {
	            mState = state;
	        }
	 }
	 
	 /**
	  * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
	  * views may be changed.
	  */
	 Handler mHandler = new Handler() {
	        public void handleMessage(Message msg)
	        {
	     	   	Log.d(null, "handleMessage");
	     	   	if (urlConnectionThread != null)
	     	   	{
	     	   		urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
	     	   	}
	     	   	if (pDialog != null && pDialog.isShowing())
	     	   	{
	     	   		pDialog.dismiss();
	     	   	}
	     	   	
				String result = (String) msg.obj;
				Log.d(null, "result : " + result);
				// Parsing fills static fields of JsonJusunsaChart (result, BaeSongPer, counts,
				// _alData), which DataSetting and the adapter read afterwards.
				JsonJusunsaChart.Parsing(result);
				
				// Only result "1" counts as success. On any other result, the empty message
				// appears only when the list is null or empty, and the current list and adapter
				// are left in place.
				if (!JsonJusunsaChart.result.equals("1"))
				{
					tvEmpty = (TextView) findViewById(android.R.id.empty);
	        		if (
	        			JsonJusunsaChart._alData == null || JsonJusunsaChart._alData.isEmpty() ||
	        			JsonJusunsaChart._alData.size() == 0) {

	        			tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
	        			tvEmpty.setVisibility(View.VISIBLE);
	        		}
				}
				else
				{
					_alData = JsonJusunsaChart._alData;
					Log.d(null, "_alData.size() : " + _alData.size());
					DataSetting();
				}
	        }
	   };
	
	/*********************************************************************************/
	/**
	 * EfficientAdapter
	 */
	/*********************************************************************************/
	static ArrayList<DataJusunsaChart> _alData = null;
	/**
	 * Renders each DataJusunsaChart row. The captured kind picks the bar drawable, and kind 3
	 * shows the map button and enables row clicks.
	 */
	static class EfficientAdapter extends BaseAdapter{
		LayoutInflater mInflater;
		Context _context;
		int kind;
		
		public EfficientAdapter(Context context, int kind){
			mInflater 	= LayoutInflater.from(context);
			_context 	= context;
			this.kind	= kind;
		}
		
		@Override
		public int getCount() {
			// Reads the shared static list, which is set only when the handler sees a successful
			// parse.
			return _alData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return _alData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing shown here reads item ids.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(com.pririvan.R.layout.inquiry_row, null);
			}
			
			LinearLayout llType 		= (LinearLayout) convertView.findViewById(R.id.llType);
			TextView tvType 			= (TextView) convertView.findViewById(R.id.tvType);
			TextView tvTotalPer 		= (TextView) convertView.findViewById(R.id.tvTotalPer);
			TextView tvCount 			= (TextView) convertView.findViewById(R.id.tvCount);
			SeekBar sbTotal 			= (SeekBar) convertView.findViewById(R.id.sbTotal);
			TextView tvTime 			= (TextView) convertView.findViewById(R.id.tvTime);
			Button 	btnMap 				= (Button) convertView.findViewById(R.id.btnMap);
			
			// Made visible only for kind 3; for other kinds the button keeps its layout default.
			if (kind == 3)
			{
				btnMap.setVisibility(View.VISIBLE);
			}
			
			final DataJusunsaChart data	= _alData.get(position);
			
			tvType.setText(data.g_SangHo1);
			
			Float	baesongPer = 0f;
			Log.d(null, "data.BaeSongPer : " + data.BaeSongPer);
			// The server may send the literal text "null". In that case the bar falls to 0 and the
			// percentage text view is left untouched.
			if (data.BaeSongPer != null && !data.BaeSongPer.equals("null"))
			{
				baesongPer = Float.parseFloat(data.BaeSongPer);
				tvTotalPer.setText(String.format("%s", baesongPer));
			}			
			
			tvCount.setText(String.format(" (%s / %s)", data.hachaDoneCnt, data.cnt));
			
			int	CId =0;			
			
			// Kind 1, 2 and 3 match the spinner labels for sales customer, center and vehicle; any
			// other value uses the total drawable.
			if (kind == 1)
			{
				CId = R.drawable.volume_bar_custom;
			}
			else if (kind == 2)
			{
				CId = R.drawable.volume_bar_center;
			}
			else if (kind == 3)
			{
				CId = R.drawable.volume_bar_cartype;
			}
			else 
			{
				CId = R.drawable.volume_bar_total;
			}
			
			sbTotal.setProgressDrawable(_this.getResources().getDrawable(CId));
			sbTotal.setProgress(baesongPer.intValue());
			
			sbTotal.setEnabled(false);
			
			// Every row shows the time when it is bound, not a value from the data.
			tvTime.setText(MyUtils.getTime("HH:mm"));
			
			// Opens DriverLocation with no extras; the button is reachable only where it was made
			// visible for kind 3.
			btnMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d(null, "Button click");
					Intent i = new Intent(_context, DriverLocation.class);
					_context.startActivity(i);
				}
			});
			
			// data is captured per binding, so a recycled row opens the item it currently shows;
			// the listener is replaced on each bind.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 차량별(kind 3)일 때만 상세 화면으로 이동
					if (kind == 3)
					{
						Intent intent = new Intent(_context, Delivery2.class);
						intent.putExtra("adminView", true);
						intent.putExtra("ChaJu_mb_id", data.ChaJu_mb_id);
						_context.startActivity(intent);
						((Activity)_context).overridePendingTransition(R.anim.fade_in, R.anim.hold);
						
					}
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes the top bar each time the screen comes back to the front.
		Topbar.SetTopbar(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (urlConnectionThread != null)
		{
			// Dropping the reference makes the handler skip setState; a message already posted is
			// still delivered.
			urlConnectionThread.interrupt();
			urlConnectionThread = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the same fade transition used when leaving other screens.
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
}

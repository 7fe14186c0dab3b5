/*
 * Shows a driver's page with three tabbed panels: notices, a delivery history and a settlement
 * list, chosen by three buttons. The notice button and the two search buttons each start an
 * UrlConnectionThread that makes one network request and posts the response string to mHandler
 * with the thread's mode as what. mHandler runs on the main thread, where it parses the JSON,
 * rebuilds the matching adapter and totals, and dismisses the progress dialog. Date fields open a
 * shared date picker, and btnId records which field asked so the picked date goes back to that
 * field.
 */
package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pririvan.JsonData.DataDelivery;
import com.pririvan.JsonData.DataNotice;
import com.pririvan.JsonData.JsonDelivery;
import com.pririvan.JsonData.JsonNotice;
import com.pririvan.R;
import com.pririvan.Topbar;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;

public class MyPage extends Activity
{
	UrlConnectionThread urlConnectionThread;
	ExpandableListView exLv;
	
	/**
	 * Each button shows its own panel and hides the other two; the panels are swapped by
	 * visibility, never rebuilt.
	 */
	Button btnNotice, btnList, btnCalculate;
	LinearLayout llNotice, llHistory, llCalculate;
	EditText etStartDate, etEndDate;
	
	/**
	 * Date range for the settlement panel, kept apart from the history range so each panel
	 * searches its own dates.
	 */
	EditText etStartDate2, etEndDate2;
	
	ListView lvHistory, lvCalculate;
	ProgressDialog pDialog;
	/**
	 * Id of the last view clicked through btnClicked, read later by onDateSet to know which date
	 * field to fill.
	 */
	int btnId;
	/**
	 * The owner id comes from the launching intent and is sent with every delivery request;
	 * startDate and endDate are overwritten by the worker thread on each search.
	 */
	String ChaJu_mb_id, startDate, endDate;
	TextView tvEmpty, tvEmpty2, tvItemTotal, tvMoneyTotal, tvItemTotal2, tvMoneyTotal2;
	/**
	 * Empty until the first notice load, so the expandable list reports zero groups before then.
	 */
	public String[] strNoticeTitle = new String[0];
	public String[][] strNoticeContent = new String[][]{new String[0]};

	/**
	 * The latest history or settlement load. Each EfficientAdapter keeps a copy of it, so the
	 * history and settlement lists each show their own load.
	 */
	static ArrayList<DataDelivery> _alHistoryData = null;
	/**
	 * Rows of the last notice load, also read by getGroupView for each row's date, so it must stay
	 * index-aligned with strNoticeTitle.
	 */
	ArrayList<DataNotice> _alNoticeData = null;
	/**
	 * The last list adapter made; replaced on every history or settlement load.
	 */
	MyPage.EfficientAdapter _Efficient = null;
	
	/**
	 * Holds 0 for notices, 1 for history and 2 for settlement; each thread carries its own mode,
	 * so this field does not steer requests.
	 */
	int mode;
	
	static final int MODE_NOTICE = 0;
	static final int MODE_LIST = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypage);
        
        //액션바 적용
		Topbar.SetTopbar(MyPage.this);
		
		//인자값 받는다 - 차주아이디
		Intent i = getIntent();
		// getStringExtra returns null when the extra is absent, and the value is passed on to
		// DeliveryList as it stands.
		ChaJu_mb_id = i.getStringExtra("ChaJu_mb_id");
		
        // Has to run after setContentView, since every findViewById call needs the inflated
        // layout.
        InitResource();
    }
	
	//모든 화면내의 리소스 초기화
	void InitResource()
	{
		//공지사항
		llNotice = (LinearLayout) findViewById(R.id.llNotice);
		
		//전체적하내역
		llHistory = (LinearLayout) findViewById(R.id.llHistory);
		
		//정산내역
		llCalculate = (LinearLayout) findViewById(R.id.llCalculate);
		
		//버튼
		btnNotice = (Button) findViewById(R.id.btnNotice);
		btnList = (Button) findViewById(R.id.btnList);
		btnCalculate = (Button) findViewById(R.id.btnCalculate);
		
		//버튼 클릭 이벤트
		btnNotice.setOnClickListener(btnClickListener);
		btnList.setOnClickListener(btnClickListener);
		btnCalculate.setOnClickListener(btnClickListener);
		
		//공지사항
		exLv = (ExpandableListView) findViewById(R.id.exLv);
		
		//전체적하내역
		etStartDate = (EditText) findViewById(R.id.etStartDate);
		etEndDate = (EditText) findViewById(R.id.etEndDate);
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		lvHistory = (ListView) findViewById(R.id.lv);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		tvItemTotal = (TextView) findViewById(R.id.tvItemTotal);
		tvMoneyTotal = (TextView) findViewById(R.id.tvMoneyTotal);
		tvItemTotal = (TextView) findViewById(R.id.tvItemTotal);
		tvMoneyTotal = (TextView) findViewById(R.id.tvMoneyTotal);
		
		//전체적하내역
		etStartDate.setText(MyUtils.getDate(-1)); //오늘로부터 하루전
		etEndDate.setText(MyUtils.getTime("yyyy.MM.dd")); //오늘
		
		//이벤트 처리
		etStartDate.setOnClickListener(btnClicked);
		etEndDate.setOnClickListener(btnClicked);
		btnSearch.setOnClickListener(btnClicked);
		
		//정산내역
		etStartDate2 = (EditText) findViewById(R.id.etStartDate2);
		etEndDate2 = (EditText) findViewById(R.id.etEndDate2);
		Button btnSearch2 = (Button) findViewById(R.id.btnSearch2);
		lvCalculate = (ListView) findViewById(R.id.lv2);
		tvEmpty2 = (TextView) findViewById(R.id.tvEmpty2);
		tvItemTotal2 = (TextView) findViewById(R.id.tvItemTotal2);
		tvMoneyTotal2 = (TextView) findViewById(R.id.tvMoneyTotal2);
		
		//정산내역
		etStartDate2.setText(MyUtils.getDate(-1)); //오늘로부터 하루전
		etEndDate2.setText(MyUtils.getTime("yyyy.MM.dd")); //오늘
		
		//이벤트 처리
		etStartDate2.setOnClickListener(btnClicked);
		etEndDate2.setOnClickListener(btnClicked);
		btnSearch2.setOnClickListener(btnClicked);
		
		//버튼 리소스 초기화
		btnNotice.setSelected(true);
	}
	
	//버튼을 눌럿을 때 이벤트 처리부
    private View.OnClickListener btnClickListener = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay();
			
			// Only the notice case starts a request; the history and settlement tabs wait for
			// their search buttons.
			switch (v.getId())
			{
				case R.id.btnNotice: // 공지사항 보기
					
					mode = MODE_NOTICE;
					
					llNotice.setVisibility(View.VISIBLE);
					llHistory.setVisibility(View.GONE);
					llCalculate.setVisibility(View.GONE);
					
					//버튼 변화
					btnNotice.setSelected(true);
					btnList.setSelected(false);
					btnCalculate.setSelected(false);
					
					// A dialog that is already showing is reused so repeated taps don't stack
					// dialogs; it is cancelable so the user can back out while the request runs.
					if(pDialog == null || !pDialog.isShowing())
					{
						pDialog = ProgressDialog.show(MyPage.this, "", "로딩 중입니다. 잠시 기다려주세요", true);
						pDialog.setCancelable(true);
					}
					
					urlConnectionThread = new UrlConnectionThread(MODE_NOTICE);
					urlConnectionThread.start();
					
					break;
				case R.id.btnList: // 전체적하내역
					
					mode = MODE_LIST;
					
					llNotice.setVisibility(View.GONE);
					llHistory.setVisibility(View.VISIBLE);
					llCalculate.setVisibility(View.GONE);
					
					//버튼 변화
					btnNotice.setSelected(false);
					btnList.setSelected(true);
					btnCalculate.setSelected(false);
					break;
					
				case R.id.btnCalculate: // 정산내역
					
					// Settlement uses the value 2, which has no constant of its own.
					mode = MODE_LIST + 1;
					
					llNotice.setVisibility(View.GONE);
					llHistory.setVisibility(View.GONE);
					llCalculate.setVisibility(View.VISIBLE);
					
					//버튼 변화
					btnNotice.setSelected(false);
					btnList.setSelected(false);
					btnCalculate.setSelected(true);
					break;
					
				default :
					break;
			}
		}
	};
	
    //공지사항, 전체 적하내역, 정산내역을 가져온다 -  데이터 처리부
    Handler mHandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) 
		{
			// Runs on the main thread, where the Handler was created, so it can touch views; it
			// marks the worker done before using the result.
			if(urlConnectionThread != null)
				urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
			
			if(pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
			
			Log.d(null, "Handler - msg.what : " + msg.what);
			
			String result = (String) msg.obj;
			
			// Dispatches on what: 0 notices, 1 history, 2 settlement, 200 a missing date.
			if(msg.what == MODE_NOTICE)
			{
				// Parsing fills the static JsonNotice._alData, which is taken by reference on the
				// next line.
				JsonNotice.Parsing(result);
				
				_alNoticeData = JsonNotice._alData;
							
				//공지사항
				strNoticeTitle = new String[_alNoticeData.size()];
				// Each notice gets exactly one child, its description.
				strNoticeContent = new String[_alNoticeData.size()][1];
				
				Log.d("null", "_alNoticeData : " + _alNoticeData.size());
				
				for(int i = 0; i < _alNoticeData.size(); i++)
				{
					strNoticeTitle[i] = _alNoticeData.get(i).Subject;
					strNoticeContent[i][0] = _alNoticeData.get(i).Description;
				}
				
				// A new adapter is made on each load, so the list reads the freshly filled arrays.
				ExpandableListAdapter exAdapter = new MyExpandableListAdapter(MyPage.this);
				exLv.setAdapter(exAdapter);
			}
			else if(msg.what == MODE_LIST)
			{
				JsonDelivery.Parsing(result);
				
				_alHistoryData = JsonDelivery._alData;
				
				//리스트 갯수가 없으면 "전체 적하내역이 없습니다."가 표시된다
				if(_alHistoryData.size() == 0)
				{
					tvEmpty.setVisibility(View.VISIBLE);
					lvHistory.setVisibility(View.GONE);
				}
				else
				{
					tvEmpty.setVisibility(View.GONE);
					lvHistory.setVisibility(View.VISIBLE);
				}
				
				//지급금액 합계를 구한다
				int moneyTotal = 0;
				// Every CheongGuGa must be an integer string; for example, "1000" and "2500" sum
				// to 3500, which is shown through commaFormat.
				for(int i = 0; i < _alHistoryData.size(); i++)
				{
					moneyTotal += Integer.parseInt(_alHistoryData.get(i).CheongGuGa);
				}
				
				//합계
				tvItemTotal.setText(String.format("%s", MyUtils.commaFormat(_alHistoryData.size())) );
				tvMoneyTotal.setText(String.format("%s", MyUtils.commaFormat(moneyTotal)) );
				
				// The adapter copies _alHistoryData when it is made, so a later settlement load
				// leaves this list unchanged.
				_Efficient = new EfficientAdapter(MyPage.this);
				lvHistory.setAdapter(_Efficient);
			}
			else if(msg.what == MODE_LIST + 1)
			{
				JsonDelivery.Parsing(result);
				
				_alHistoryData = JsonDelivery._alData;
				
				//리스트 갯수가 없으면 "전체 적하내역이 없습니다."가 표시된다
				if(_alHistoryData.size() == 0)
				{
					tvEmpty2.setVisibility(View.VISIBLE);
					lvCalculate.setVisibility(View.GONE);
				}
				else
				{
					tvEmpty2.setVisibility(View.GONE);
					lvCalculate.setVisibility(View.VISIBLE);
				}
				
				//지급금액 합계를 구한다
				int moneyTotal = 0;
				for(int i = 0; i < _alHistoryData.size(); i++)
				{
					moneyTotal += Integer.parseInt(_alHistoryData.get(i).CheongGuGa);
				}
				
				//합계
				tvItemTotal2.setText(String.format("%s", MyUtils.commaFormat(_alHistoryData.size())) );
				tvMoneyTotal2.setText(String.format("%s", MyUtils.commaFormat(moneyTotal)) );
				
				_Efficient = new EfficientAdapter(MyPage.this);
				lvCalculate.setAdapter(_Efficient);
			}
			else if(msg.what == 200)
			{
				new AlertDialog.Builder(MyPage.this)
				.setTitle("알림")
				.setMessage("날짜를 선택하세요.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).show();
			}
		}
    	
    };
    
	//버튼을 눌럿을 때 이벤트 처리부
    public View.OnClickListener btnClicked = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			// Stored for every click, before the switch, so the date picker can later tell which
			// field opened it.
			btnId = v.getId();
			
			switch(v.getId())
			{
				//전체물류내역 하단 '조회' 버튼을 누른다.
				case R.id.btnSearch:
					
					Log.d(null, "Button");
					
					if(pDialog == null || !pDialog.isShowing())
					{
						pDialog = ProgressDialog.show(MyPage.this, "", "로딩 중입니다. 잠시 기다려주세요", true);
						pDialog.setCancelable(true);
					}
					
					urlConnectionThread = new UrlConnectionThread(MODE_LIST);
					urlConnectionThread.start();
					break;
					
				// All four date fields open dialog 0; onDateSet picks the field to fill from
				// btnId.
				case R.id.etStartDate: 
					showDialog(0);
					break;
					
				case R.id.etEndDate:
					showDialog(0);
					break;
					
				case R.id.etStartDate2: 
					showDialog(0);
					break;
					
				case R.id.etEndDate2:
					showDialog(0);
					break;
					
				//정산내역 하단 '조회' 버튼을 누른다.
				case R.id.btnSearch2: 
					if(pDialog == null || !pDialog.isShowing())
					{
						pDialog = ProgressDialog.show(MyPage.this, "", "로딩 중입니다. 잠시 기다려주세요", true);
						pDialog.setCancelable(true);
					}
					
					urlConnectionThread = new UrlConnectionThread(MODE_LIST + 1);
					urlConnectionThread.start();
					break;
			}
		}
	};
	
	/**
	 * Each run makes at most one request and posts a Message whose what is this thread's mode and
	 * whose obj is the response string, or null when the request threw.
	 */
	private class UrlConnectionThread extends Thread
	{
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		int mState;
		/**
		 * Fixed at construction and separate from the activity's mode field.
		 */
		int mode;
		
		public UrlConnectionThread(int i)
		{
			mode = i;
		}
		
		@Override
		public void run()
		{
			mState = STATE_RUNNING;
			
			// The body runs at most once, because the state is set to done at its start and it
			// ends with break.
			while(mState == STATE_RUNNING)
			{
				setState(STATE_DONE);
				
				if(mode == MODE_NOTICE)
				{
					//공지사항을 가져온다.
					String result = null;
					try 
					{
						// The two string arguments "1" and "15" are passed to getNotice as they
						// stand.
						result = NetworkUtils.getNotice("1", "15", MyPage.this);
					} 
					catch (NetworkErrorException e) 
					{
						e.printStackTrace();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					// Posted even when an exception left result null, so the handler still runs
					// and the progress dialog is dismissed.
					Message msg = new Message();
					msg.obj = result;
					msg.what = mode;
					mHandler.sendMessage(msg);
				}
				else if(mode == MODE_LIST) //전체적하내역
				{
					// The field text is read from this worker thread just before the request.
					startDate = etStartDate.getText().toString();
					endDate = etEndDate.getText().toString();
					
					// If either field is empty, what 200 is posted and the thread returns without
					// a request.
					if(startDate == null || !(startDate.length() > 0) || endDate == null || !(endDate.length() > 0))
					{
						Message msg = new Message();
						msg.what = 200;
						mHandler.sendMessage(msg);
						return;
					}
					
					// For example, "Y.MM.DD" becomes "Y-MM-DD", the form passed to DeliveryList.
					startDate = startDate.replace(".", "-");
					endDate = endDate.replace(".", "-");
					
					Log.d(null, "start : " + startDate + " / end : " + endDate);
					
					//전체적하내역 데이터를 가져온다.
					String result = null;
					try 
					{
						// The owner id from the intent and the dashed date range are the only
						// arguments that vary from one search to the next.
						result = NetworkUtils.DeliveryList("1", "", "50", "", startDate, endDate, "", "", ChaJu_mb_id, MyPage.this);
					} 
					catch (NetworkErrorException e) 
					{
						e.printStackTrace();
					}
					catch (ClientProtocolException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					Message msg = new Message();
					msg.obj = result;
					msg.what = mode;
					mHandler.sendMessage(msg);
				}
				else if(mode == MODE_LIST + 1) //정산내역
				{
					// Settlement reads the second pair of date fields; its request arguments
					// otherwise match the history branch.
					startDate = etStartDate2.getText().toString();
					endDate = etEndDate2.getText().toString();
					
					if(startDate == null || !(startDate.length() > 0) || endDate == null || !(endDate.length() > 0))
					{
						Message msg = new Message();
						msg.what = 200;
						mHandler.sendMessage(msg);
						return;
					}
					
					startDate = startDate.replace(".", "-");
					endDate = endDate.replace(".", "-");
					
					Log.d(null, "start : " + startDate + " / end : " + endDate);
					
					//정산내역 데이터를 가져온다.
					String result = null;
					try 
					{
						result = NetworkUtils.DeliveryList("1", "", "50", "", startDate, endDate, "", "", ChaJu_mb_id, MyPage.this);
					} 
					catch (NetworkErrorException e) 
					{
						e.printStackTrace();
					}
					catch (ClientProtocolException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					Message msg = new Message();
					msg.obj = result;
					msg.what = mode;
					mHandler.sendMessage(msg);
				}
				
				break;
			}
		}
		
		/**
		 * Called both by the thread itself and by mHandler once the result arrives.
		 */
		public void setState(int state)
		{
			mState = state;
		}
	}
	
	//Dialog 시작
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			String date = "Date choosen is " + year + " / " + (monthOfYear + 1) + " / " + dayOfMonth;
			Log.d(null, "view.getId() : " + view.getId() + " / R.id.btnStartDay : " + R.id.btnStartDate);
			
			String strMonth = null, strDay = null;
			
			// monthOfYear is zero-based, so 8 becomes month 9 and is padded to "09", while 11
			// becomes "12".
			if((monthOfYear + 1) < 10)
			{
				strMonth = String.format("0%s", (monthOfYear + 1));
			}
			else if((monthOfYear + 1) >= 10)
			{
				strMonth = String.format("%s", (monthOfYear + 1));
			}
			
			// Days below 10 get a leading zero, so 7 becomes "07".
			if(dayOfMonth < 10)
			{
				strDay = String.format("0%s", dayOfMonth);
			}
			
			if(dayOfMonth >= 10)
			{
				strDay = String.format("%s", dayOfMonth);
			}
			
			// Fills the field recorded in btnId with a dotted date such as year.09.07, the same
			// shape InitResource writes.
			if(btnId == R.id.etStartDate)
			{
				etStartDate.setText(new StringBuilder().append(year).append(".").append(strMonth).append(".").append(strDay));
			}
			else if(btnId == R.id.etEndDate)
			{
				etEndDate.setText(new StringBuilder().append(year).append(".").append(strMonth).append(".").append(strDay));
			}
			else if(btnId == R.id.etStartDate2)
			{
				etStartDate2.setText(new StringBuilder().append(year).append(".").append(strMonth).append(".").append(strDay));
			}
			else if(btnId == R.id.etEndDate2)
			{
				etEndDate2.setText(new StringBuilder().append(year).append(".").append(strMonth).append(".").append(strDay));
			}
			
			// Drops the cached dialog, so the next showDialog(0) calls onCreateDialog again and
			// opens on today's date rather than on the last pick.
			removeDialog(0);
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch(id)
		{
			case 0:
				// The picker always opens on the current date, not on the field's current text.
				Calendar cal = Calendar.getInstance();
				int Year = cal.get(Calendar.YEAR);
				int Month = cal.get(Calendar.MONTH);
				int Day = cal.get(Calendar.DAY_OF_MONTH);
				dialog = new DatePickerDialog(this, pDateSetListener, Year, Month, Day);
				break;
		}
		// Any id other than 0 yields null.
		return dialog;
	}
	
	//Dialog 끝
	
	public static void getListViewSize(ListView myListView)
    {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null)
        {
            //do nothing
            return;
        }
        else
        {
            //set listAdapter in loop for getting final size
            int totalHeight = 0;
            // Rows are measured with at most the list's width, so text wraps the way it will on
            // screen.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.AT_MOST);
            for (int size = 0; size < myListAdapter.getCount(); size++)
            {
                View listItem = myListAdapter.getView(size, null, myListView);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            //setting listview item in adapter
            android.view.ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // Adds a divider between each pair of rows; for example, 3 rows of 40px with a 2px
            // divider give 120 + 2 × 2 = 124.
            params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
            myListView.setLayoutParams(params);
            //print height of adapter on log
            myListView.requestLayout();
            Log.i("height of listItem:", String.valueOf(totalHeight));
        }
    }
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Plays the fade_in and hold animations as the activity closes.
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
	
	/**
	 * Serves notices from strNoticeTitle and strNoticeContent, with one group per notice and one
	 * child per group.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter 
	{
	   	Context ctx;
	    
	    public MyExpandableListAdapter(Context ctx) 
	    {
	        this.ctx = ctx;
	    }
	 
	    public Object getChild(int groupPosition, int childPosition) 
	    {
	        // The inner index is always 0, since each notice has one child.
	        return strNoticeContent[groupPosition][childPosition];
	    }

	    public long getChildId(int groupPosition, int childPosition) 
	    {
	        return childPosition;
	    }

	    public int getChildrenCount(int groupPosition) 
	    {
	        return strNoticeContent[groupPosition].length;
	    }

	    public Object getGroup(int groupPosition) 
	    {
	        return strNoticeTitle[groupPosition];
	    }

	    public int getGroupCount() 
	    {
	        return strNoticeTitle.length;
	    }

	    public long getGroupId(int groupPosition) 
	    {
	        // Ids are the positions themselves, which is why hasStableIds returns true.
	        return groupPosition;
	    }

	    
	    //한 항목을 가져오는~
	    public View getConvertView(View v, int resourceId) 
	    {
	        // Reuses the recycled view when there is one; otherwise it inflates the given layout.
	        if (v == null) 
	        {
	            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = inflater.inflate(resourceId, null);
	        }
	        return v;
	    }
	    
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
	    {
	        // Group and child share the notice_child_row layout; the group hides the description
	        // and the child hides the subject row.
	        View v = getConvertView(convertView, R.layout.notice_child_row);
	        
	        // Takes the date part of reg_date and swaps dashes for slashes, so "Y-MM-DD hh:mm"
	        // becomes "Y/MM/DD".
	        String date = _alNoticeData.get(groupPosition).reg_date.split(" ")[0].replace("-", "/");
	        
	        SpannableString sTitle = new SpannableString(strNoticeTitle[groupPosition] + " " + date);
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.GRAY);
			// Both spans cover only the trailing date, drawing it gray at 70% size after the
			// title.
			sTitle.setSpan(fcs, sTitle.length() - date.length(), sTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        RelativeSizeSpan rss = new RelativeSizeSpan(0.7f); 
	        sTitle.setSpan(rss, sTitle.length() - date.length(), sTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        
	        TextView groupTV = (TextView)v.findViewById(R.id.tvSubject);
	        groupTV.setText(sTitle);
	        
	        ((TextView)v.findViewById(R.id.tvDescription)).setVisibility(View.GONE);
	        return v;
	    }
	 
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	    {
	    	View v = getConvertView(convertView, R.layout.notice_child_row);
	    	
	    	((LinearLayout)v.findViewById(R.id.llSubject)).setVisibility(View.GONE);
	        TextView childTV = (TextView)v.findViewById(R.id.tvDescription);
	        childTV.setText(strNoticeContent[groupPosition][childPosition]);
	        return v;
	    }
	 
	    public boolean hasStableIds() {
	        return true;
	    }
	 
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
	}
	
	/**
	 * Static nested adapter that copies the shared static history list when it is made, so it
	 * keeps the load it was made for.
	 */
	static class EfficientAdapter extends BaseAdapter
	{
	    LayoutInflater mInflater;
	    Context _context;
	    ArrayList<DataDelivery> _alData;
	    
	    public EfficientAdapter(Context context)
	    {
	    	mInflater = LayoutInflater.from(context);
	    	_context = context;
	    	_alData = new ArrayList<DataDelivery>(_alHistoryData);
	    }
	    
		@Override
		public int getCount()
		{
			return _alData.size();
		}
		@Override
		public Object getItem(int arg0)
		{
			return _alData.get(arg0);
		}
		@Override
		public long getItemId(int arg0)
		{
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused; otherwise mypage_row is inflated.
			if (convertView == null)
			{
	    		convertView = mInflater.inflate(R.layout.mypage_row, null);
			}
	    	
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			TextView tvItemCount = (TextView) convertView.findViewById(R.id.tvItemCount);
			TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			
			//데이터 삽입
			DataDelivery data = _alData.get(position);
			
			// _SangChaDatetime needs at least three dash-separated parts; "Y-MM-DD rest" shows as
			// "Y" on one line and "MM-DD rest" on the next.
			String date = String.format("%s\n%s-%s", data._SangChaDatetime.split("\\-")[0], data._SangChaDatetime.split("\\-")[1], data._SangChaDatetime.split("\\-")[2]);
			
			tvDate.setText(date);
			// JeokJaeRang and CheongGuGa must be integer strings, shown with commaFormat.
			tvItemCount.setText( MyUtils.commaFormat(Integer.parseInt(data.JeokJaeRang)) );
			tvAmount.setText( MyUtils.commaFormat(Integer.parseInt(data.CheongGuGa)) );
			
	        // A new listener is set on each bind, replacing the one on a recycled row; it only
	        // logs the position.
	        convertView.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v)
	            {
	                Log.d(null, "touch : " + position);
	            }
	        });
	        
			return convertView;
		}
	}
}

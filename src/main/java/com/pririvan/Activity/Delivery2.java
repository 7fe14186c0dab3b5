/*
 * Shows one delivery group's records for a driver as a drag-sortable list, loaded from the server
 * and refreshed on every resume. onCreate wires the list and buttons, then onResume starts a
 * UrlConnectionThread whose reply reaches mHandler on the UI thread. mHandler parses it into
 * JsonDelivery, sets group numbers, button colours and filter spinners, then calls DataSetting,
 * which folds the flat records (_alData) into one row per Group_Seq (_alData2) before a fresh
 * EfficientAdapter is attached. Most state is held in static fields and in JsonDelivery's static
 * results, so the static helpers and every listener act on the list and group numbers of the last
 * load.
 */
package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvan.Call;
import com.pririvan.GcmDialog;
import com.pririvan.JsonData.DataArrDelivery;
import com.pririvan.JsonData.DataDelivery;
import com.pririvan.JsonData.DataSangPumInfo;
import com.pririvan.JsonData.JsonDelivery;
import com.pririvan.JsonData.JsonSangPumInfo;
import com.pririvan.LoginThread;
import com.pririvan.R;
import com.pririvan.Topbar;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkMonitor;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;
import com.pririvan.Utils.ViewPagerAdapter;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list data, adapter, list view and group numbers are static, so the static helpers setList,
 * setDrag and DataClear can reach them without an instance; they keep whatever the last created
 * instance stored.
 */
public class Delivery2 extends FragmentActivity {

	/**
	 * These eight settings are read only by DSLV and buildController; the list starts with
	 * dragging disabled until setDrag(true) is called.
	 */
	private int mNumHeaders = 0;
	private int mNumFooters = 0;
	private int mDragStartMode = 0;
	private boolean mRemoveEnabled = false;
	private int mRemoveMode = 1;
	private boolean mSortEnabled = true;
	private boolean mDragEnabled = false;
	private String mTag = "dslvTag";

	/**
	 * Assigned in DSLV; setDrag dereferences it, so setDrag relies on an instance having run
	 * onCreate first.
	 */
	private static DragSortListView mDslv;
	private static DragSortController mController;
	/**
	 * Flat records of the last successful load; after mHandler's success branch this is the very
	 * list held by JsonDelivery._alData, so clearing one clears the other.
	 */
	static ArrayList<DataDelivery> _alData =null;
	/**
	 * One DataArrDelivery per Group_Seq, built by DataSetting; each field is a list whose element
	 * 0 comes from the group's first record. The adapter, map intent, drop handling and setList
	 * all read this list.
	 */
	static ArrayList<DataArrDelivery> _alData2 = null;
	/**
	 * Recreated by mHandler after every load that has records; null until the first such load.
	 */
	static EfficientAdapter _Efficient = null;
	static Activity _this;
	/**
	 * The group requested next; "current" asks the server for the driver's current group, and a
	 * successful load replaces it with the number the server returns.
	 */
	static String BaeSongGroup_no;
	/**
	 * The group first loaded for this driver; empty until known. ButtonSetting and DataSetting
	 * compare it with BaeSongGroup_no to decide whether start and finish actions apply.
	 */
	static String currentNo;
	String ChaJu_mb_id;
	String IsViewDetail;
	TextView tvEmpty;
	TextView tvCount;
	/**
	 * True until the first successful load or until a currentNo arrives in the intent; while true,
	 * mHandler copies the server's group number into currentNo.
	 */
	boolean _bFirst;
	Button btnGroupPrev;
	Button btnGroupCurrent;
	Button btnGroupNext;
	Button btnChaJuSangCha;
	Button btnChaJuDoneBaeSong;
	Button btnMap;
	Button btnSearch;
	public static boolean adminView;
	String _seq;
	String _title;
	String _message;
	
	ViewPagerAdapter mPagerAdapter;
	ViewPager mViewPager;
	LinearLayout llSangCha;
	LinearLayout llCountList;
	Spinner spCustomer;
	Spinner spType;
	/**
	 * Read by getView on every bind to decide whether rows open details on click.
	 */
	static boolean bDragMode;
	Timer _timer;
	ProgressDialog pDialog;
	/**
	 * Each load creates a new thread here; mHandler and onStop mark it done.
	 */
	UrlConnectionThread urlConnectionThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(null, "Create - Delivery2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery2);
		// The static lists outlive a previous instance, so they are emptied before anything can
		// display them.
		dataReset();
		_bFirst = true;
		Intent intent = getIntent();

		// 배송그룹번호
		if(intent.getStringExtra("BaeSongGroup_no") != null)
			BaeSongGroup_no = intent.getStringExtra("BaeSongGroup_no");
		else
			BaeSongGroup_no = "current";
		currentNo = "";
		bDragMode = false;
		ChaJu_mb_id = intent.getStringExtra("ChaJu_mb_id");
		adminView = intent.getBooleanExtra("adminView", false);
		
		// GCM 메시지가 있으면 다이얼로그 띄움
		if(UserPrefs.getGcmDialog(getApplicationContext())) {
			UserPrefs.setGcmDialog(false, getApplicationContext());
			_seq = intent.getStringExtra("seq");
			_title = intent.getStringExtra("title");
			_message = intent.getStringExtra("message");
		}
		Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no + " / seq : " + _seq + " /title : " + _title + " / message : " + _message);
		// _this must be set before DSLV and InitResource, because their listeners and
		// ButtonSetting build dialogs and intents with it.
		_this = this;
		
		DSLV();
		InitResource();
	}
	
	
	/**
	 * Empties both static lists in place; a list that was never created stays null.
	 */
	void dataReset() {
		if(_alData != null) _alData.clear();
		if(_alData2 != null) _alData2.clear();
	}
	
	/**
	 * This sends the first seq of each group in the current display order. The order is changed by
	 * dragging. Nothing is sent while no list has been loaded.
	 */
	public static void setList() {
		if(_alData2 == null)
			return;
		String[] seq = new String[_alData2.size()];
		
		for(int i = 0; i < _alData2.size(); i++) {
			// Each group is represented by the seq of its first record, so the server receives one
			// entry per row, in the order the rows are shown after dragging.
			seq[i] = _alData2.get(i).seq.get(0);
			Log.d(null, "seq : " + seq[i]);
		}
		
		try {
			// A NetworkErrorException is only printed; the result is logged and not otherwise
			// used.
			String result = NetworkUtils.setChaJuBaeSongOrder(BaeSongGroup_no, seq, _this);
			Log.d(null, "Result : " + result);
			
		} catch (NetworkErrorException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Applies the mode to the list and to bDragMode, then refreshes so getView re-binds every row
	 * with or without its click behaviour.
	 */
	public static void setDrag(boolean mode) {
		mDslv.setDragEnabled(mode);
		bDragMode = mode;
		if(_Efficient != null)
			_Efficient.notifyDataSetChanged();
	}
	
	/**
	 * The controller serves both as float view manager and touch listener, so drag gestures reach
	 * it; drops and removals go to onDrop and onRemove.
	 */
	void DSLV() {
		mDslv = (DragSortListView) findViewById(R.id.dslv);
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);

		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(mDragEnabled);
	}
	
	/**
	 * Drags start from the view with id row and removal clicks come from click_remove; the
	 * remaining behaviour comes straight from the field settings.
	 */
	public DragSortController buildController(DragSortListView dslv){
		
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.row);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(mRemoveEnabled);
		controller.setSortEnabled(mSortEnabled);
		controller.setDragInitMode(mDragStartMode);
		controller.setRemoveMode(mRemoveMode);
		
		return controller;
	}

	/**
	 * Binds the filter spinners, group navigation, count, start, finish and map controls;
	 * ButtonSetting must run after btnChaJuSangCha and btnChaJuDoneBaeSong are found, because it
	 * attaches their listeners.
	 */
	void InitResource() {
		spCustomer = (Spinner)findViewById(R.id.spCustomer);
		spCustomer.setSelected(false);
		// Both spinners share a listener that only styles the selected text; filtering happens
		// only when the search button calls DataSetting.
		spCustomer.setOnItemSelectedListener(mOnItemSelectedListener);
		spType = (Spinner)findViewById(R.id.spType);
		spType.setSelected(false);
		spType.setOnItemSelectedListener(mOnItemSelectedListener);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSetting();
			}
		});
		llCountList = (LinearLayout)findViewById(R.id.llCountList);
		llCountList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The item summary is fetched off the UI thread; only when JsonSangPumInfo reports
				// resultCode "0" is message what=1 posted, and mHandler builds the dialog from
				// JsonSangPumInfo's static results.
				Thread t = new Thread(new Runnable() {
					public void run() {
						Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
						// 데이터
						try {
							String result = NetworkUtils.getSangPumInfo(BaeSongGroup_no, Delivery2.this);
							if(result != null && result.length() > 0) {
								JsonSangPumInfo.Parsing(result);
								Log.d(null, "JsonSangPumInfo.resultCode : " + JsonSangPumInfo.resultCode);
								if(JsonSangPumInfo.resultCode.equals("0")) {
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}
							}	
						} catch (NetworkErrorException e) {
							e.printStackTrace();
						}		
					}
		    	});
				t.start();	
			}
		});
		tvCount = (TextView)findViewById(R.id.tvCount);
		btnGroupCurrent = (Button)findViewById(R.id.btnGroupCurrent);
		btnGroupPrev = (Button)findViewById(R.id.btnGroupPrev);
		btnGroupNext = (Button)findViewById(R.id.btnGroupNext);
		btnGroupCurrent.setOnClickListener(mClickListener);
		btnGroupPrev.setOnClickListener(mClickListener);
		btnGroupNext.setOnClickListener(mClickListener);
		tvEmpty = (TextView)findViewById(android.R.id.empty);
		llSangCha = (LinearLayout)findViewById(R.id.llSangCha);
		llSangCha.setVisibility(View.VISIBLE);
		btnChaJuSangCha = (Button)findViewById(R.id.btnSangChaOK);
		btnChaJuDoneBaeSong = (Button)findViewById(R.id.btnEnd);
		// At this point currentNo is still empty, so buttons are enabled only for the "current"
		// group; for example an intent group "G1" gives "G1" versus "" and both buttons end up
		// disabled and gray until a later call.
		ButtonSetting();
		btnMap = (Button) _this.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(null, "지도 버튼");
				Intent intent = new Intent(_this, AllRouteMapView.class);
				Log.d(null, "currentNo : " + currentNo + " / isViewDetail : " + IsViewDetail + " / isStartBaeSong : " + JsonDelivery.IsStartBaeSong
						+ " / CenterPosX : " + JsonDelivery.CenterPosX + " / CenterPosY : " + JsonDelivery.CenterPosY);
				Bundle bundle = new Bundle();
				// The whole grouped list travels to the map screen, which may return a new
				// currentNo through onActivityResult under request code 1.
				bundle.putSerializable("data", _alData2);
				intent.putExtras(bundle);
				intent.putExtra("currentNo", currentNo);
				intent.putExtra("IsViewDetail", IsViewDetail);
				intent.putExtra("IsStartBaeSong", JsonDelivery.IsStartBaeSong);
				intent.putExtra("CenterPosX", JsonDelivery.CenterPosX);
				intent.putExtra("CenterPosY", JsonDelivery.CenterPosY);
				intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d(null, "AResult : " + data);
		// Because the test uses ||, request code 1 always takes this branch whatever the result
		// code; either branch only copies a non-null currentNo extra.
		if(requestCode == 1 || resultCode == RESULT_OK) {
			if(data == null)
				return;
			if(data.getStringExtra("currentNo") != null) {
				currentNo = data.getStringExtra("currentNo");
				Log.d(null, "OK : onActivityResult currentNo : " + currentNo);
			}
		} else if(requestCode == 1 || resultCode == RESULT_CANCELED) {
			if(data == null)
				return;
			if(data.getStringExtra("currentNo") != null) {
				currentNo = data.getStringExtra("currentNo");
				Log.d(null, "CANCELED : onActivityResult currentNo : " + currentNo);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(null, "resume");	
		Topbar.SetTopbar(this);
		
		// gcm dialog view
		if(UserPrefs.getGcmDialog(getApplicationContext())) {
			UserPrefs.setGcmDialog(false, getApplicationContext());
			Intent intent = getIntent();
			_seq = intent.getStringExtra("seq");
			_title = intent.getStringExtra("title");
			_message = intent.getStringExtra("message");	
			Log.d(null, "seq : " + _seq + " / title : " + _title + " / Message : " + _message);
		}
		
		// 현재 차주 배송그룹번호 가져오기
		if(currentNo == null || currentNo.length() == 0) {
			currentNo = getIntent().getStringExtra("currentNo");
			if(currentNo == null) {
				currentNo = "";
				Log.d(null, "currentNo NULL - > '' ");
			} else {
				_bFirst = false;
				ButtonSetting();
			}
		} else
			_bFirst = false;
		
		Log.d(null, "Resume BaeSongGroup_no : " + BaeSongGroup_no + " / currentNo : " + currentNo);
		// Online, a progress dialog is shown and the loader thread started; offline, an empty
		// result is posted so mHandler keeps any rows already shown.
		if(NetworkMonitor.checkStatus(this)) {
			pDialog = ProgressDialog.show(Delivery2.this, "", "그룹번호 : " + BaeSongGroup_no + "\n로딩 중입니다. 잠시 기다려주세요", true);
			pDialog.setCancelable(true);
			urlConnectionThread = new UrlConnectionThread();
			urlConnectionThread.start();
		} else {
			// what stays 0, so mHandler treats this as a list result with an empty body.
			Message msg = new Message();
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Shows a pending push message once, then clears _title, _message and _seq. Mode 1 looks for
	 * the row whose first seq equals _seq and passes that row to GcmDialog; mode 0, or no match,
	 * sends only title and message. Nothing happens unless both title and message are non-empty.
	 */
	void gcmMessageView(int mode) {
		if(_title != null && _title.length() > 0 && _message != null && _message.length() > 0) {
			boolean bSeq = false;
			int count = 0;
			
			if(mode == 1) {
				if(_seq != null && _seq.length() > 0) {	
					// Mode 1 is called only from DataSetting, after _alData2 has been built.
					for(int i = 0; i < _alData2.size(); i++) {
						Log.d(null, "_alData2._seq : " + _alData2.get(i).seq.get(0) + " / _seq : " + _seq);
						if(_alData2.get(i).seq.get(0).equals(_seq)) {
							bSeq = true;
							count = i;
							break;
						}
					}
				}	
			}
			
			Intent intent = new Intent(_this, GcmDialog.class);
			if(bSeq) {
				DataArrDelivery item = _alData2.get(count);
				Bundle bundle = new Bundle();
				DataArrDelivery data = _alData2.get(count);
				bundle.putSerializable("data", data);
				intent.putExtras(bundle);
				intent.putExtra("title", _title);
				intent.putExtra("message", _message);
				intent.putExtra("seq", item.seq.get(0));
				intent.putExtra("group", item.Group_Seq.get(0));
				intent.putExtra("mode", 0);
				intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
			} else {
				intent.putExtra("title", _title);
				intent.putExtra("message", _message);
			}
			_this.startActivity(intent);
			_this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
			_title = null;
			_message = null;
			_seq = null;
		}
	}
	
	/**
	 * Created on the UI thread, so every branch here runs there. what=1 carries the item summary;
	 * any other message carries the list response string in obj.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// Marks the loader finished so its loop does not repeat.
			if(urlConnectionThread != null)
				urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
			
			if(pDialog != null && pDialog.isShowing()) pDialog.dismiss();
			
			// GCM 메시지가 있으면 다이얼로그 띄움
			if(_seq == null)
				gcmMessageView(0);
			
			if(msg.what == 1) { // 총건수_총개수 레이아웃 클릭 이벤트 시
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.countdialog, null);	
				
				ListView cdLv = (ListView) layout.findViewById(R.id.cdLv);
				CountDialogAdapter cda = new CountDialogAdapter(Delivery2.this, JsonSangPumInfo._alData);
				cdLv.setAdapter(cda);
				Log.d(null, "llCountList Click");
				AlertDialog.Builder builder = new AlertDialog.Builder(Delivery2.this);
				builder.setTitle("품목 리스트 " + JsonSangPumInfo.total_count + " 건 - " + JsonSangPumInfo.total_num + " 개");
				builder.setView(layout);
				AlertDialog alert = builder.create();
				alert.show();	
			} else {
				
				// obj is null when the request threw and "" when the device was offline.
				String result = (String) msg.obj;
				Log.d(null, "Handler - result : " + result);
				if(result != null && result.length() > 0) {
					JsonDelivery.Parsing(result);
				} else {
					// With rows already on screen, a missing response only refreshes them and
					// stops here, before any resultCode check; otherwise the checks below read
					// JsonDelivery's earlier values.
					if(_alData2 != null && _alData2.size() > 0) {
						if (_Efficient != null)
							_Efficient.notifyDataSetChanged();
						
						return;
					} else if(JsonDelivery._alData == null || JsonDelivery._alData.isEmpty() || JsonDelivery._alData.size() == 0) {
						btnMap.setVisibility(View.INVISIBLE);
					}
				}
				// Code "10" re-logs in with stored credentials and reloads on success; without
				// stored credentials the view falls back to the "current" group.
				if(JsonDelivery.resultCode.equals("10")) { 
					
					Log.d(null, "로그인 안됨");
					// 로그인 안되어있을때
					String id = UserPrefs.getUserId(getApplicationContext());
					String pw = UserPrefs.getUserPw(getApplicationContext());
					
					// 아이디, 패스워드가 없을 때 그냥 그대로 보여줌
					if(id == null && pw == null) {
						if(_alData2 != null) _alData2.clear();
						BaeSongGroup_no = "current";
						btnMap.setVisibility(View.INVISIBLE);
					} else {
						// 로그인 처리
						final LoginThread loginThread = new LoginThread(id, pw, _this);
						loginThread.start();
						// The login is awaited on a thread of its own, not on the UI thread; its result
						// is then handled on the UI thread.
						new Thread(new Runnable() {
						public void run() {
							try {
								// Joining on this helper thread keeps the UI thread free while
								// LoginThread runs.
								loginThread.join();
							} catch(Exception e) {
								e.printStackTrace();
							}
						runOnUiThread(new Runnable() {
						public void run() {
						try{
							String result = loginThread.getResult();
							Log.d(null, "result : " + result);
							
							if(result == null)
								throw new Exception();
							
							JSONObject obj = new JSONObject(result);
							int resultCode = obj.getInt("resultCode");
							// A resultCode of 0 stores the credentials and the member type from
							// the first searchResult entry (0 when mb_type is absent), then starts
							// a new load.
							if(resultCode == 0) {
								UserPrefs.setAutoLogin(true, getApplicationContext());
								UserPrefs.setUserId(id, getApplicationContext());
								UserPrefs.setUserPw(pw, getApplicationContext());
								UserPrefs.setReadLastTime("", getApplicationContext());
								
								// 회원타입 저장
								JSONObject searchResult = (JSONObject) obj.getJSONArray("searchResult").get(0);
								int userType = searchResult.optInt("mb_type", 0);
								UserPrefs.setMemberType(userType, getApplicationContext());
								
								UserPrefs.setReadLastTime("", getApplicationContext());
								
								// 데이터 갱신
								pDialog = ProgressDialog.show(Delivery2.this, "", "그룹번호 : " + BaeSongGroup_no + "\n로딩 중입니다. 잠시 기다려주세요", true);
								pDialog.setCancelable(true);
								urlConnectionThread = new UrlConnectionThread();
								urlConnectionThread.start();
							} else {
								if(_alData2 != null) _alData2.clear();
								BaeSongGroup_no = "current";
								btnMap.setVisibility(View.INVISIBLE);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						}
						});
						}
						}).start();
					}
				} else if(JsonDelivery.resultCode.equals("9")) {
					if(_alData != null)
						_alData.clear();
					if(_alData2 != null)
						_alData2.clear();
					if(_Efficient != null)
						_Efficient.notifyDataSetChanged();
					BaeSongGroup_no = "current";
					btnMap.setVisibility(View.INVISIBLE);
				} else if(!JsonDelivery.resultCode.equals("1")) {
					Log.d(null, "성공이 아닙니다");
					Log.d(null, "_alData.size() ; " + JsonDelivery._alData.size());
					BaeSongGroup_no = "current";
					if(JsonDelivery._alData == null || JsonDelivery._alData.isEmpty() || JsonDelivery._alData.size() == 0) {
						tvEmpty.setText(String.format("%s", JsonDelivery.resultMsg));
						tvEmpty.setVisibility(View.VISIBLE);
						mDslv.setVisibility(View.GONE);
						btnMap.setVisibility(View.INVISIBLE);
					}
					
				} else {
					Log.d(null, "성공이다 / bFirst : " + _bFirst);
					Log.d(null, "_alData.size() ; " + JsonDelivery._alData.size());
					// The first successful load fixes currentNo to the group the server chose,
					// then re-runs ButtonSetting so start and finish become active for it.
					if(_bFirst) {
						Log.d(null, "처음받아온 그룹 번호 저장 : " + JsonDelivery.BaeSongGroup_no);
						currentNo = JsonDelivery.BaeSongGroup_no;  // 현재 차주가 가져온 첫번째 배송번호, 처음 액티비티 뿌려질때만 저장해서 버튼 처리용
						BaeSongGroup_no = JsonDelivery.BaeSongGroup_no;
						_bFirst = false;
						ButtonSetting();
					} else {
						Log.d(null, "받아온 그룹 번호 : " + JsonDelivery.BaeSongGroup_no);
						BaeSongGroup_no = JsonDelivery.BaeSongGroup_no;
					}
					
					// The same list object as JsonDelivery._alData, not a copy.
					_alData = JsonDelivery._alData;
					UserPrefs.setReadLastTime(JsonDelivery.read_last_time, getApplicationContext());
					BaeSongGroup_no = JsonDelivery.BaeSongGroup_no;
					
					// With no records DataSetting returns early, so count, button colours and
					// title are set here instead.
					if(JsonDelivery._alData == null || JsonDelivery._alData.isEmpty() || JsonDelivery._alData.size() == 0) {
						btnMap.setVisibility(View.INVISIBLE);
						
						tvCount.setText(String.format("%s", _alData.size()));
						Log.d(null, "currentNo : " + currentNo + " / bae : " + BaeSongGroup_no);
						
						// 시작처리
						if(currentNo.length() > 0 && !currentNo.equals(BaeSongGroup_no)) {
							btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_gray);
						} else { 
							if(JsonDelivery.IsStartBaeSong.equals("Y"))
								btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);	
							else if(JsonDelivery.IsStartBaeSong.equals("N"))
								btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_green);						
						}
						
						// 종료처리
						if(currentNo.length() > 0 && !currentNo.equals(BaeSongGroup_no)) {
							btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_gray);
						} else {				
							if(JsonDelivery.IsDoneBaeSong.equals("Y"))
								btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_red);	
							else if(JsonDelivery.IsDoneBaeSong.equals("N"))
								btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_green);
						}
						String title = JsonDelivery.BaeSongGroup_num;
						Topbar.setTopbarTitle(title);	
					}
				}
				
				IsViewDetail = JsonDelivery.IsViewDetail;
				Log.d(null, "IsViewDetail : " + IsViewDetail);
				
				// 스피너
				String[] strArrCustomer = SpinnerSetting(_alData, "jusunsa");
				if(strArrCustomer == null)
					strArrCustomer = new String[]{""};
				
				ArrayAdapter<String> aaCustomer = new ArrayAdapter<String>(_this, android.R.layout.simple_spinner_item, strArrCustomer); 
				aaCustomer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
				spCustomer.setAdapter(aaCustomer);
				
				String[] strArrPayType = SpinnerSetting(_alData, "paytype");
				if(strArrPayType == null)
					strArrPayType = new String[]{""};
				
				ArrayAdapter<String> aaPayType = new ArrayAdapter<String>(_this, android.R.layout.simple_spinner_item, strArrPayType); 
				aaPayType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
				spType.setAdapter(aaPayType);
				
				
				// 이전, 다음 버튼 표시여부
				if(JsonDelivery.BaeSongGroup_no_prev.length() > 0)
					btnGroupPrev.setVisibility(View.VISIBLE);
				else
					btnGroupPrev.setVisibility(View.INVISIBLE);
				
				if(JsonDelivery.BaeSongGroup_no_next.length() > 0)
					btnGroupNext.setVisibility(View.VISIBLE);
				else
					btnGroupNext.setVisibility(View.INVISIBLE);

				// With no rows the previous group's rows leave the attached adapter. DataSetting must
				// run before the adapter is created because the adapter reads _alData2.
				if(_alData == null || _alData.size() == 0) {
					if(_alData2 != null)
						_alData2.clear();
					if(_Efficient != null)
						_Efficient.notifyDataSetChanged();
					return;
				}
				
				Log.d(null, "test currentNo : " + currentNo);
				// DataSetting also fires a pending push message in mode 1, so it must run after
				// gcmMessageView(0) above has had its chance.
				DataSetting();
				
				// A new adapter is attached on every load; it reads _alData2 directly.
				_Efficient = new EfficientAdapter(_this);
				mDslv.setAdapter(_Efficient);	
				
				
			}
		};
	};
	
	/**
	 * Rebuilds _alData2 from _alData, grouping records by Group_Seq in first-appearance order;
	 * spinner position 0 means no filter. Example: Group_Seq A, B, A gives two rows, A holding
	 * records 1 and 3 and B holding record 2. Then it refreshes count, button colours, title, map
	 * button and adapter.
	 */
	void DataSetting() {
		
		// With no records _alData2 is left as it was.
		if(_alData == null || _alData.size() == 0)
			return;
		
		if(spCustomer.getSelectedItemPosition() == 0 && spType.getSelectedItemPosition() == 0) {
			if(_alData2 == null)
				_alData2 = new ArrayList<DataArrDelivery>();
			else
				_alData2.clear();
			
			Log.d(null, "_alData.size : " + _alData.size());
			for(int i = 0; i < _alData.size(); i++) {
				String GroupNum = _alData.get(i).Group_Seq;
				if(_alData2.size() != 0) {
					// Each record is compared with every existing group; a match merges it, and
					// reaching the last group without a match appends a new group, so each
					// Group_Seq appears once.
					for(int j = 0; j < _alData2.size(); j++) {
						if(_alData2.get(j).Group_Seq.get(0).equals(GroupNum)) {
							DataGroupIn(_alData2.get(j), _alData.get(i));
							break;
						} else if(j == _alData2.size()-1) {
							_alData2.add(new DataArrDelivery(_alData.get(i)));
							break;
						}
					}
				} else {
					_alData2.add(new DataArrDelivery(_alData.get(i)));
				}
			}				
			
		} else {
			ArrayList<DataDelivery> tempData = new ArrayList<DataDelivery>();
			
			for(int i = 0; i < _alData.size(); i++) {
				
				// The three tests cover type only, customer only, and both; a record matching none
				// of the selected values is dropped before grouping.
				if(spCustomer.getSelectedItemPosition() == 0 && spType.getSelectedItem().equals(_alData.get(i).UnSongTypeName)) {
					tempData.add(_alData.get(i));
				} else if(spCustomer.getSelectedItem().equals(_alData.get(i).MaeChul_SangHo) && spType.getSelectedItemPosition() == 0) {
					tempData.add(_alData.get(i));
				} else if(spCustomer.getSelectedItem().equals(_alData.get(i).MaeChul_SangHo) && spType.getSelectedItem().equals(_alData.get(i).UnSongTypeName)) {
					tempData.add(_alData.get(i));
				}
			}
			
			if(_alData2 == null)
				_alData2 = new ArrayList<DataArrDelivery>();
			else
				_alData2.clear();
			
			for(int i = 0; i < tempData.size(); i++) {
				String GroupNum = tempData.get(i).Group_Seq;
				if(_alData2.size() != 0) {
					for(int j = 0; j < _alData2.size(); j++) {
						if(_alData2.get(j).Group_Seq.get(0).equals(GroupNum)) {
							DataGroupIn(_alData2.get(j), tempData.get(i));
							break;
						} else if(j == _alData2.size()-1) {
							_alData2.add(new DataArrDelivery(tempData.get(i)));
							break;
						}
					}
				} else {
					_alData2.add(new DataArrDelivery(tempData.get(i)));
				}
			}	
		}

		// Index is renumbered 0..n-1 in list order, filtered or not.
		for(int i = 0; i < _alData2.size(); i++) {
			_alData2.get(i).Index.set(0, String.format("%s", i));
		}

		// The count shows groups, not records.
		tvCount.setText(String.format("%s", _alData2.size()));
		Log.d(null, "222 currentNo : " + currentNo + " / bae : " + BaeSongGroup_no);
		// 시작처리
		if(currentNo.length() > 0 && !currentNo.equals(BaeSongGroup_no)) {
			btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_gray);
		} else { 
			if(JsonDelivery.IsStartBaeSong.equals("Y"))
				btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);	
			else if(JsonDelivery.IsStartBaeSong.equals("N"))
				btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_green);						
		}
		
		// 종료
		if(currentNo.length() > 0 && !currentNo.equals(BaeSongGroup_no)) {
			btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_gray);
		} else {				
			if(JsonDelivery.IsDoneBaeSong.equals("Y"))
				btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_red);	
			else if(JsonDelivery.IsDoneBaeSong.equals("N"))
				btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_green);
		}
		String title = JsonDelivery.BaeSongGroup_num;
		Topbar.setTopbarTitle(title);	

		// Shown here because at least one record exists.
		btnMap.setVisibility(View.VISIBLE);
		
		if(_Efficient != null)
		_Efficient.notifyDataSetChanged();
		
		// GCM 메시지가 있으면 다이얼로그 띄움
		if(_seq != null)
			gcmMessageView(1);
	}
	
	/**
	 * Returns "" for "current"; otherwise joins getNumberEscZero of characters 4 to 6, 6 to 8 and
	 * 8 to the end, each with its suffix, so the number needs at least 8 characters. Example: a
	 * 10-character number is cut at [4,6), [6,8) and [8,10).
	 */
	public String setTitle() {
		String groupTitle = "";
		if(BaeSongGroup_no.equals("current")) {
			groupTitle = "";
		} else {
			Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no + " / len : " + BaeSongGroup_no.length());
			String temp = MyUtils.getNumberEscZero(BaeSongGroup_no.substring(4, 6));
			groupTitle += temp + "월 ";
			temp = MyUtils.getNumberEscZero(BaeSongGroup_no.substring(6, 8));
			groupTitle += temp + "일 ";
			temp = MyUtils.getNumberEscZero(BaeSongGroup_no.substring(8, BaeSongGroup_no.length()));
			groupTitle += temp + "차";
		}
		
		return groupTitle;
	}
 
	/**
	 * Appends each field of the record to the matching list of the group, so all lists grow in
	 * step and index k of any list describes the k-th merged record.
	 */
	public void DataGroupIn(DataArrDelivery dataArrDelivery, DataDelivery data) {

		dataArrDelivery.seq.add(data.seq);
		dataArrDelivery.Group_Seq.add(data.Group_Seq);
		dataArrDelivery.JuSunSaBaeChaGroup_Seq.add(data.JuSunSaBaeChaGroup_Seq);
		dataArrDelivery.MaeChul_SangHo.add(data.MaeChul_SangHo);
		dataArrDelivery.MaeChul_DanGa_Name.add(data.MaeChul_DanGa_Name);
		dataArrDelivery.StartAddress.add(data.StartAddress);
		dataArrDelivery.EndAddress.add(data.EndAddress);
		dataArrDelivery.PumMok.add(data.PumMok);
		dataArrDelivery._SangChaDatetime.add(data._SangChaDatetime);
		dataArrDelivery.HaChaDatetime.add(data.HaChaDatetime);
		dataArrDelivery.CheongGuGa.add(data.CheongGuGa);
		dataArrDelivery.JeokJaeRang.add(data.JeokJaeRang);
		dataArrDelivery.PayTypeCode.add(data.PayTypeCode);
		dataArrDelivery.PayTypeCodeName.add(data.PayTypeCodeName);
		dataArrDelivery.JuSunSa_SangHo.add(data.JuSunSa_SangHo);
		dataArrDelivery.JuSunSa_PhoneNum.add(data.JuSunSa_PhoneNum);
		dataArrDelivery.Memo.add(data.Memo);
		dataArrDelivery.UnSongType.add(data.UnSongType);
		dataArrDelivery.UnSongTypeName.add(data.UnSongTypeName);
		dataArrDelivery.Status.add(data.Status);
		dataArrDelivery.ChaJuMemo.add(data.ChaJuMemo);
		dataArrDelivery.read_last_time.add(data.read_last_time);
		dataArrDelivery.idx.add(data.idx);
		dataArrDelivery.IsSangCha.add(data.IsSangCha);
		dataArrDelivery.IsHaCha.add(data.IsHaCha);
		dataArrDelivery.IsTongHwa.add(data.IsTongHwa);
		dataArrDelivery.StartAddressPosX.add(data.StartAddressPosX);
		dataArrDelivery.StartAddressPosY.add(data.StartAddressPosY);
		dataArrDelivery.EndAddressPosX.add(data.EndAddressPosX);
		dataArrDelivery.EndAddressPosY.add(data.EndAddressPosY);
		dataArrDelivery.EndPhone.add(data.EndPhone);
		dataArrDelivery.Index.add(data.Index);
	}
	
	/**
	 * Returns a leading catch-all entry followed by the distinct values of one field in first-seen
	 * order; mode picks MaeChul_SangHo or UnSongTypeName, and any other mode returns only the
	 * catch-all. Null data returns null. Example: X, Y, X gives the catch-all, X, Y.
	 */
	private String[] SpinnerSetting(ArrayList<DataDelivery> data, String mode) {
		if(data == null)
			return null;
		
		ArrayList<String> tempStr = new ArrayList<String>();
		tempStr.add("전체");
		boolean b = false;
		int i,j;
		
		if(mode.equals("jusunsa")) {
			for(i = 0; i < data.size(); i++) {
				if(tempStr.size() > 0) {
					// b records a match with any entry; at the last index the value is appended
					// only if nothing matched, and b is reset for the next record.
					for(j = 0; j < tempStr.size(); j++) {
						if(tempStr.get(j).equals(data.get(i).MaeChul_SangHo)) {
							b = true;
						}
						
						if(j == tempStr.size()-1) {						
							if(b == false)
								tempStr.add(data.get(i).MaeChul_SangHo);
							b = false;
							break;
						}
					}
				}
			}	
		}
		
		if(mode.equals("paytype")) {
			for(i = 0; i < data.size(); i++) {
				if(tempStr.size() > 0) {
					for(j = 0; j < tempStr.size(); j++) {
						if(tempStr.get(j).equals(data.get(i).UnSongTypeName)) {
							b = true;
						}
						
						if(j == tempStr.size()-1) {						
							if(b == false)
								tempStr.add(data.get(i).UnSongTypeName);
							b = false;
							break;
						}
					}
				}
			}	
		}			
		
		String strArray[] = new String[tempStr.size()];
		for(i = 0; i < tempStr.size(); i++) {
			strArray[i] = tempStr.get(i);
		}

		return strArray;
	}

	/**
	 * Styles the selected item's view as white, centred, single-line text; neither switch case
	 * acts, so choosing a value does not refilter.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(parent != null) {
				if(parent.getChildAt(0) != null) {
					((TextView)parent.getChildAt(0)).setTextSize(18);
					((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
					((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER);
					((TextView)parent.getChildAt(0)).setMaxWidth(parent.getWidth());
					((TextView)parent.getChildAt(0)).setSingleLine(true);
					((TextView)parent.getChildAt(0)).setMaxLines(1);
				}		
			}
			switch(parent.getId()) {
				case R.id.spCustomer:
					break;
				
				case R.id.spType:
					break;
				
				 default: break;
			}
		}
		
		public void onNothingSelected(AdapterView<?> arg0) {	
		}
	};
	
	/**
	 * Example: currentNo "A" with BaeSongGroup_no "A" or "current" enables both actions; "B"
	 * disables them.
	 */
	void ButtonSetting() {
		Log.d(null, "처음 가져온 배송그룹 : " + currentNo + " / 현재 가져온 배송그룹 : " + BaeSongGroup_no);
		// Start and finish actions are enabled only for the "current" group or the group first
		// loaded for this driver. Each call replaces both click listeners; it runs again once
		// currentNo is known.
		if(BaeSongGroup_no.equals("current") || currentNo.equals(BaeSongGroup_no)) {
			btnChaJuSangCha.setEnabled(true);
			btnChaJuDoneBaeSong.setEnabled(true);
			btnChaJuSangCha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In admin view neither button does anything.
					if(!adminView) { // 관리자모드가 아닐 때만 작동
						if(_alData2 != null) {
							Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);

							new AlertDialog.Builder(_this)
							.setTitle("알림")
							.setMessage("시작처리 하시겠습니까?")
							.setPositiveButton("시작", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The request is sent off the UI thread, and its reply is handled on the UI thread.
									new Thread(new Runnable() {
									public void run() {
									String reply = null;
									try {
										// The reply must contain resultCode, resultMsg and
										// confirmSendSMS; a missing key throws JSONException,
										// which is printed below.
										reply = NetworkUtils.setChaJuSangCha("Y", BaeSongGroup_no, Delivery2.this);
									} catch (NetworkErrorException e) {
										e.printStackTrace();
									}
									final String result = reply;
									runOnUiThread(new Runnable() {
									public void run() {
									try {
										if(result == null || result.length() <= 0)
											return;
										JSONObject jsonObj = new JSONObject(result);
										String resultCode = jsonObj.getString("resultCode");
										String resultMsg = jsonObj.getString("resultMsg");
										final String confirmSendSMS = jsonObj.getString("confirmSendSMS");
										if(resultCode.equals("0")) {
											String message = "";
											Log.d(null, "confirmSendSMS : " + confirmSendSMS);
											// confirmSendSMS "Y" asks whether to send the delivery
											// text; "N" only confirms; any other value leaves the
											// message empty.
											if(confirmSendSMS.equals("Y")) {
												message = "시작처리 되었습니다.\n배송 안내 문자를 전송 하시겠습니까?";
											} else if(confirmSendSMS.equals("N")) {
												message = "시작처리 되었습니다.";
											}
											new AlertDialog.Builder(_this)
											.setTitle("알림")
											.setMessage(message)
											.setPositiveButton("확인", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Every choice marks the start locally (red button,
													// IsStartBaeSong "Y"); only the positive button with
													// "Y" also sends the text request.
													if(confirmSendSMS.equals("Y")) {
														Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
														btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
														JsonDelivery.IsStartBaeSong = "Y";
														dialog.dismiss();
														// The request is sent off the UI thread; its reply is only logged.
														new Thread(new Runnable() {
														public void run() {
														try {
															String smsResult = NetworkUtils.sendSMSChaJuSangCha(BaeSongGroup_no, Delivery2.this);
															Log.d(null, "smsResult : " + smsResult);
														} catch (NetworkErrorException e) {
															e.printStackTrace();
														}
														}
														}).start();
													} else if(confirmSendSMS.equals("N")) {
														btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
														JsonDelivery.IsStartBaeSong = "Y";
														dialog.dismiss();
													}
												}
											}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
													JsonDelivery.IsStartBaeSong = "Y";
													dialog.dismiss();
												}
											})
											.show();
											
										} else {
											MyUtils.Toast(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}	
									}
									});
									}
									}).start();
									
									// The confirmation dialog closes at once, before the reply
									// arrives.
									dialog.dismiss();
								}
							})
							.setNegativeButton("시작취소", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The request is sent off the UI thread, and its reply is handled on the UI thread.
									new Thread(new Runnable() {
									public void run() {
									String reply = null;
									try {
										// "N" asks the server to cancel the start; only on
										// resultCode "0" does the button turn green.
										reply = NetworkUtils.setChaJuSangCha("N", BaeSongGroup_no, Delivery2.this);
									} catch (NetworkErrorException e) {
										e.printStackTrace();
									}
									final String result = reply;
									runOnUiThread(new Runnable() {
									public void run() {
									try {
										if(result == null || result.length() <= 0)
											return;
										JSONObject jsonObj = new JSONObject(result);
										String resultCode = jsonObj.getString("resultCode");
										String resultMsg = jsonObj.getString("resultMsg");
										if(resultCode.equals("0")) {
											new AlertDialog.Builder(_this)
											.setTitle("알림")
											.setMessage("시작처리 취소 되었습니다.")
											.setPositiveButton("확인", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_green);
													dialog.dismiss();
												}
											})
											.show();
										} else {
											MyUtils.Toast(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									}
									});
									}
									}).start();
									
									dialog.dismiss();
								}
							})
							.show();
	
						} else {
							new AlertDialog.Builder(_this)
							.setTitle("알림")
							.setMessage("배송정보가 없습니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
						}
					}
				}
			});
			
			btnChaJuDoneBaeSong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(null, "JsonDelivery.IsStartBaeSong : " + JsonDelivery.IsStartBaeSong);
					
					if(!adminView) { // 관리자모드가 아닐 때만 작동
						// Finishing is refused while the start flag is "N"; any other value
						// proceeds.
						if(JsonDelivery.IsStartBaeSong.equals("N")) {
							new AlertDialog.Builder(_this)
							.setTitle("알림")
							.setMessage("시작처리부터 해야합니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
						} else {
							if(_alData2 != null) {
								Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
						
								new AlertDialog.Builder(_this)
								.setTitle("알림")
								.setMessage("종료처리 하시겠습니까?")
								.setPositiveButton("종료", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The request is sent off the UI thread, and its reply is handled on the UI thread.
										new Thread(new Runnable() {
										public void run() {
										String reply = null;
										try {
											// "Y" finishes the group; success reloads the
											// "current" group.
											reply = NetworkUtils.setChaJuDoneBaeSong("Y", BaeSongGroup_no, Delivery2.this);
										} catch (NetworkErrorException e) {
											e.printStackTrace();
										}
										final String result = reply;
										runOnUiThread(new Runnable() {
										public void run() {
										try {
											if(result == null || result.length() <= 0)
												return;
											JSONObject jsonObj = new JSONObject(result);
											String resultCode = jsonObj.getString("resultCode");
											String resultMsg = jsonObj.getString("resultMsg");
											if(resultCode.equals("0")) {
												new AlertDialog.Builder(_this)
												.setTitle("알림")
												.setMessage("종료처리 되었습니다.")
												.setPositiveButton("확인", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Both branches give "current", so after finishing
														// the reload asks the server for the driver's
														// current group.
														if(JsonDelivery.BaeSongGroup_no_next.length() > 0) {
															BaeSongGroup_no = "current";
														} else {
															BaeSongGroup_no = "current";
														}
														btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_red);
														
														pDialog = ProgressDialog.show(Delivery2.this, "", "그룹번호 : " + BaeSongGroup_no + "\n로딩 중입니다. 잠시 기다려주세요", true);
														pDialog.setCancelable(true);
														urlConnectionThread = new UrlConnectionThread();
														urlConnectionThread.start();
														
														dialog.dismiss();
													}
												})
												.show();	
											}
											else
												MyUtils.Toast(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT);
										} catch (JSONException e) {
											e.printStackTrace();
										}	
										}
										});
										}
										}).start();
										
										dialog.dismiss();
									}
								})
								.setNegativeButton("종료취소", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The request is sent off the UI thread, and its reply is handled on the UI thread.
										new Thread(new Runnable() {
										public void run() {
										String reply = null;
										try {
											// "N" cancels the finish; only on resultCode "0" does
											// the button turn green.
											reply = NetworkUtils.setChaJuDoneBaeSong("N", BaeSongGroup_no, Delivery2.this);
										} catch (NetworkErrorException e) {
											e.printStackTrace();
										}
										final String result = reply;
										runOnUiThread(new Runnable() {
										public void run() {
										try {
											if(result == null || result.length() <= 0)
												return;
											JSONObject jsonObj = new JSONObject(result);
											String resultCode = jsonObj.getString("resultCode");
											String resultMsg = jsonObj.getString("resultMsg");
											if(resultCode.equals("0")) {
												new AlertDialog.Builder(_this)
												.setTitle("알림")
												.setMessage("종료처리 취소 되었습니다.")
												.setPositiveButton("확인", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_green);
														dialog.dismiss();
													}
												})
												.show();
											}
											else
												MyUtils.Toast(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										}
										});
										}
										}).start();
										
										dialog.dismiss();
									}
								})
								.show();
		
							} else {
								new AlertDialog.Builder(_this)
								.setTitle("알림")
								.setMessage("배송정보가 없습니다.")
								.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.show();
							}
						}
					}
				}
			});
		} else {
			// For any other group both actions are disabled and gray, and their listeners only
			// open a notice with an empty message.
			btnChaJuSangCha.setEnabled(false);
			btnChaJuDoneBaeSong.setEnabled(false);
			btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_gray);
			btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_gray);
			
			btnChaJuSangCha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(_this)
					.setTitle("알림")
					.setMessage("")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
				}
			});
			
			btnChaJuDoneBaeSong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(_this)
					.setTitle("알림")
					.setMessage("")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
				}
			});
		}
	}
	
	/**
	 * Reaches TextView's private mMarquee and its mScrollUnit by reflection and sets a new scroll
	 * unit; with speedIsMultiplier the value scales the current unit, e.g. 2 doubles it. Any
	 * failure, including an absent field, is ignored.
	 */
	static protected void setMarqueeSpeed(final TextView tv, final float speed, final boolean speedIsMultiplier) {
	    try {
	    	Field marqueeField = tv.getClass().getDeclaredField("mMarquee"); 
	        marqueeField.setAccessible(true);
	        Object marquee = marqueeField.get(tv);
	        if (marquee != null) {
	        	Field scrollUnitField = marquee.getClass().getDeclaredField("mScrollUnit");
	        	scrollUnitField.setAccessible(true);
	        	float newSpeed = speed;
	        	if (speedIsMultiplier) {
	        		newSpeed *= scrollUnitField.getFloat(marquee);
	        	}
	        	scrollUnitField.setFloat(marquee, newSpeed);
	        	Log.i(null, String.format("%s marquee speed set to %f", tv,
	        	newSpeed));
	        }
	        } catch (Exception ignored) {
	    }
	}

	/**
	 * Clears both lists only when both exist; since _alData is JsonDelivery's list after a
	 * success, that list is cleared too.
	 */
	public static void DataClear() {
		if(_alData != null && _alData2 != null) {
			_alData.clear();
			_alData2.clear();
		}
	}

	/**
	 * Removes the row at the given list position from _alData2 through the adapter.
	 */
	private DragSortListView.RemoveListener onRemove =
		new DragSortListView.RemoveListener() {
	      @Override
	      public void remove(int which) {
	    	  Log.d(null, "remove");
	    	  _Efficient.remove((DataArrDelivery) _Efficient.getItem(which));
	    	  _Efficient.notifyDataSetChanged();
	    	}
	    };
	
	/**
	 * Moves a row by removing it and reinserting it at the target position, renumbering Index; the
	 * new order is not sent here, setList does that. Example: rows A, B, C with from 0 and to 2
	 * give B, C, then A inserted at 2: B, C, A.
	 */
	private DragSortListView.DropListener onDrop =
		new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				if (from != to) {
					Log.d(null, "drop");
					DataArrDelivery item = (DataArrDelivery) _Efficient.getItem(from);
				    _Efficient.remove(item);
				    _Efficient.insert(item, to);
				    _Efficient.notifyDataSetChanged();
					for(int i = 0; i < _alData2.size(); i++)
						Log.d(null, "_alData2 : " + _alData2.get(i).MaeChul_DanGa_Name.get(0));
				    
				}
			}
		};

	/**
	 * Reads the static _alData2 directly, so any rebuild in DataSetting or change by drag must be
	 * followed by notifyDataSetChanged.
	 */
	private class EfficientAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		Context _context;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			_context = context;
		}

		public int getCount() {
			return _alData2.size();
		}

		public Object getItem(int position) {
			return _alData2.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Removes the first row equal to data; no change if none matches.
		 */
		public void remove(DataArrDelivery data) {
			Log.d(null, "remove");
			for(int i = 0; i < _alData2.size(); i++) {
				if(_alData2.get(i).equals(data)) {
					_alData2.remove(i);
					break;
				}
			}
		}
		
		/**
		 * Inserts at to and renumbers every row's Index from 0 in list order.
		 */
		public void insert(DataArrDelivery item, int to) {
			Log.d(null, "insert");
			_alData2.add(to, item);
			
			for(int i = 0; i < _alData2.size(); i++)
				_alData2.get(i).Index.set(0, String.format("%s", i));
		}

		/**
		 * Binds one group: the count is the sum of its JeokJaeRang values, status "50" paints the
		 * text red, and clicks open details. Views are recycled, so every text, colour and
		 * listener is set on each call.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.delivery_row2, null);
			}
			
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.llType);
			TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
			TextView tvSangHo = (TextView) convertView.findViewById(R.id.tvSangHo);
			TextView tvEnterprise = (TextView) convertView.findViewById(R.id.tvEnterprise);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			Button btnTell = (Button) convertView.findViewById(R.id.btnTell);
			tvAddress.setSelected(true);
			int itemCount = 0;
			final DataArrDelivery item = _alData2.get(position);

			for(int i = 0; i < item.JeokJaeRang.size(); i++) {
				// Each value is parsed as an int, so a non-numeric value throws. Example: "3" and
				// "2" display as [ 5 ].
				itemCount += Integer.parseInt(item.JeokJaeRang.get(i));
			}
			
			if(item.UnSongType.get(0) != null && item.UnSongType.get(0).length() > 0 && Integer.parseInt(item.UnSongType.get(0)) == 2) {
			}
			
			if(item.Status.get(0).equals("50")) {
				tvSangHo.setTextColor(Color.parseColor("#ff0000"));
				tvAddress.setTextColor(Color.parseColor("#ff0000"));
				tvCount.setTextColor(Color.parseColor("#ff0000"));
			} else {
				tvSangHo.setTextColor(Color.parseColor("#000000"));
				tvAddress.setTextColor(Color.parseColor("#000000"));
				tvCount.setTextColor(Color.parseColor("#000000"));
			}
			
			// Spaces are removed from the name before it is shown after the customer.
			String enterprise = item.MaeChul_DanGa_Name.get(0).trim().replace(" ", "");
			tvSangHo.setText(String.format("%s / %s", item.MaeChul_SangHo.get(0), enterprise));
			tvCount.setText(String.format("[ %s ]", itemCount));
			tvAddress.setText(item.EndAddress.get(0));
			
			btnTell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, Call.class);
					intent.putExtra("tell", item.EndPhone.get(0));
					_this.startActivity(intent);
					_this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
			});
			
			// In drag mode the row is made unclickable so touches go to dragging; leaving drag
			// mode re-binds with a new listener.
			if(bDragMode) {
				convertView.setClickable(false);
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(null, "seq : " + item.seq.get(0) + " / Group : " + item.Group_Seq.get(0));
		
						// Once started, details always open; before that they open only when
						// IsViewDetail is "Y", else a notice is shown.
						if(JsonDelivery.IsStartBaeSong.equals("Y")) {

							Bundle bundle = new Bundle();
							DataArrDelivery data = _alData2.get(position);
							bundle.putSerializable("data", data);
							Intent intent = new Intent(_context, DeliveryDetail.class);
							intent.putExtras(bundle);
							intent.putExtra("seq", item.seq.get(0));
							intent.putExtra("group", item.Group_Seq.get(0));
							intent.putExtra("mode", 0); 
							intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
							intent.putExtra("ex", item.EndAddressPosX.get(0));
							intent.putExtra("ey", item.EndAddressPosY.get(0));
							intent.putExtra("currentNo", currentNo);
							intent.putExtra("ChaJu_mb_id", ChaJu_mb_id);
							intent.putExtra("adminView", adminView);
							Log.d(null, "1 BaeSongGroup_no : " + BaeSongGroup_no + " / adminView : " + adminView + " / ChaJu_mb_id : " + ChaJu_mb_id);
							_context.startActivity(intent);
							((Activity) _context).overridePendingTransition(R.anim.fade_in, R.anim.hold);

						} else {	// 시작처리 안하면 다이얼로그 못띄움
							Log.d(null, "JsonDelivery.IsStartBaeSong : N" + " / IsViewDetail :" + IsViewDetail);
							if(IsViewDetail.equals("Y")) {
								Bundle bundle = new Bundle();
								DataArrDelivery data = _alData2.get(position);
								bundle.putSerializable("data", data);
								Intent intent = new Intent(_context, DeliveryDetail.class);
								intent.putExtras(bundle);
								intent.putExtra("seq", item.seq.get(0));
								intent.putExtra("group", item.Group_Seq.get(0));
								intent.putExtra("mode", 0); 
								intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
								intent.putExtra("ex", item.EndAddressPosX.get(0));
								intent.putExtra("ey", item.EndAddressPosY.get(0));
								intent.putExtra("currentNo", currentNo);
								intent.putExtra("ChaJu_mb_id", ChaJu_mb_id);
								intent.putExtra("adminView", adminView);
								Log.d(null, "2 BaeSongGroup_no : " + BaeSongGroup_no + " / adminView : " + adminView + " / ChaJu_mb_id : " + ChaJu_mb_id);
								_context.startActivity(intent);
								((Activity) _context).overridePendingTransition(R.anim.fade_in, R.anim.hold);
							} else {
								new AlertDialog.Builder(_this)
								.setTitle("알림")
								.setMessage("시작처리를 해야 상세정보를 확인할 수 있습니다.")
								.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.show();
							}
						}
					}
				});
			}
			return convertView;
		}

	}
	
	/**
	 * Lists each item's PumMok with its cnt in the summary dialog; getItem returns null and ids
	 * are all 0, so only position-based binding is used.
	 */
	private static class CountDialogAdapter extends BaseAdapter {
		
		LayoutInflater mInflater;
		Context _context;
		ArrayList<DataSangPumInfo> _alDataSPI = null;

		public CountDialogAdapter(Context context, ArrayList<DataSangPumInfo> data) {
			mInflater = LayoutInflater.from(context);
			_context = context;
			_alDataSPI = data;
		}

		@Override
		public int getCount() {
			return _alDataSPI.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.countdialog_row, null);
			}
			
			TextView tvPummok = (TextView) convertView.findViewById(R.id.tvPummok);
			TextView tvPummokCount = (TextView) convertView.findViewById(R.id.tvPummokCount);
			Log.d(null, "pos : " + position);
			
			DataSangPumInfo data = _alDataSPI.get(position);
			tvPummok.setText(data.PumMok);
			tvPummokCount.setText(data.cnt);
				
			return convertView;
		}
		
	}

	/**
	 * Fetches one page of the group's records and posts the raw response to mHandler with what 0.
	 * mState is the only stop signal.
	 */
	private class UrlConnectionThread extends Thread {
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		int mState;

		@Override
		public void run() {
			mState = STATE_RUNNING;

			while (mState == STATE_RUNNING) {

				// The state is set to done before the request, so the loop body runs once per
				// start.
				setState(STATE_DONE);

				MyUtils.getToday();
				String result = null;
				String read_last_time = "";
				// JsonDelivery._alData must be non-null here; read_last_time stays empty either
				// way.
				if(JsonDelivery._alData.size() == 0)
					read_last_time = "";
				
				 
				try {
					Log.d(null, "read_last_time : " + read_last_time + " / BaeSongGroup_no : " + BaeSongGroup_no + " / ChaJu_mb_id : " + ChaJu_mb_id );
					result = NetworkUtils.DeliveryList("1", BaeSongGroup_no, "200", "1", "", "", "", read_last_time, ChaJu_mb_id, Delivery2.this);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// result stays null if the request threw, which mHandler treats like an empty
				// response.
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}

		public void setState(int state) {
			mState = state;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(urlConnectionThread != null)
			urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
	
	/**
	 * Prev and next take group numbers from the last parsed response, current resets to "current";
	 * buttons are re-evaluated first, then any click, including an unmatched id, starts a new
	 * load.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.btnGroupPrev:
					BaeSongGroup_no = JsonDelivery.BaeSongGroup_no_prev;
					ButtonSetting();
					break;
				case R.id.btnGroupCurrent:
					BaeSongGroup_no = "current";
					ButtonSetting();
					break;
				case R.id.btnGroupNext:
					BaeSongGroup_no = JsonDelivery.BaeSongGroup_no_next;
					ButtonSetting();
					break;
			}

			pDialog = ProgressDialog.show(Delivery2.this, "", "그룹번호 : " + BaeSongGroup_no + "\n로딩 중입니다. 잠시 기다려주세요", true);
			pDialog.setCancelable(true);
			urlConnectionThread = new UrlConnectionThread();
			urlConnectionThread.start();
		}
	};
}

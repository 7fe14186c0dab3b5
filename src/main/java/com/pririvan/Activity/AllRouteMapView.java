/*
 * Shows all delivery stops of a group on a KMap, together with a marker at CenterPosX/CenterPosY
 * and the device's own location, and lets the driver open stop details, reorder the stops or draw
 * an area to total the goods inside it. The intent data fills _alData, and DataSetting copies it
 * into the working list _alTempData and the parallel coordinate list alCoord. setOverlay then
 * rebuilds the marker and label layers from alCoord on the UI thread. The field mode, driven
 * through ButtonChange, switches between three states: the normal view, order picking (marker taps
 * build _alDRS, and confirming sorts _alTempData and sends the new seq order through NetworkUtils)
 * and area drawing (map taps feed pointDraw). A LocationManager listener keeps currentX/currentY
 * up to date, a Timer blinks the own-location marker, and onDestroy stops both.
 */
package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvan.JsonData.DataAreaItem;
import com.pririvan.JsonData.DataArrDelivery;
import com.pririvan.JsonData.DataCoord;
import com.pririvan.JsonData.DataRouteSave;
import com.pririvan.R;
import com.pririvan.Utils.GpsManager;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.MapEventListener;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Label;
import beldatro.android.map.overlay.LabelsLayer;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polyline;
import beldatro.android.utils.Projection;

public class AllRouteMapView extends Activity implements OverlayEventListener, MapEventListener
{
	KMap mapView;
	LinearLayout llInfo,llView,llChange,llTop,llAreaSel;
	RelativeLayout rlSetLoc;
	Button btnNextView, btnAllView, btnListChangeConfirm, btnReset, btnMenu, btnLocOk, btnTop, 
	btnAreaOK, btnAreaCancel, btnAreaReset, btnChangeCancel, btnLocCancel;

	private LocationManager locM;
	private LocationListener locL;
	
	/**
	 * Loop cursor of the marker loop in setOverlay; it moves in step with i, so arrCoord, arrM,
	 * arrL and alCoord all use the same slot for a stop.
	 */
	int count; 
	/**
	 * Display list of stops, one DataCoord per entry of _alTempData in the same order. setOverlay
	 * drops entries from both lists together, so a stop's position in alCoord is also its position
	 * in _alTempData, arrCoord and arrM.
	 */
	ArrayList<DataCoord> alCoord;
	/**
	 * Order picks made while mode is 1. originalDataIndex is the tapped stop's slot in _alTempData
	 * and Index is its zero-based pick number. ButtonChange replaces this list with an empty one,
	 * and the reset and cancel buttons clear it.
	 */
	ArrayList<DataRouteSave> _alDRS;
	GpsManager _gpsInstance;
	MarkerLayerSimple markerlayer = new MarkerLayerSimple();
	LabelLayerSimple labellayer = new LabelLayerSimple();
	AlertDialog dlg;
	Timer _timer;

	/**
	 * Per-stop coordinate, marker and label arrays, rebuilt by setOverlay at the size of alCoord;
	 * overlayDlg reads arrCoord[position] as the navigation end point.
	 */
	Coord[] arrCoord;
	Marker[] arrM;
	Label[] arrL;
	
	String ex, ey, IsViewDetail, IsStartBaeSong, currentNo, BaeSongGroup_no;
	int tWidth, tHeight, textSize, textOffset, labelCount;
	Location currentLoc;
	/**
	 * currentX/currentY hold the own location already converted to map coordinates. Zero means not
	 * known yet, and setOverlay then leaves the value out of the zoom bounds; the same holds for a
	 * zero CenterPosX/CenterPosY.
	 */
	float currentX, currentY, CenterPosX, CenterPosY;

	/**
	 * Broadcast action and extra keys used by the navigation hand-off in overlayDlg.
	 */
	String OLLEH_NAVI_PACKAGE_NAME = "kt.navi.OLLEH_NAVIGATION";
	String CALLER_PACKAGE_NAME = "CALLER_PACKAGE_NAME";
	String COORDINATE_WGS84 = "COORDINATE_WGS84";
	String ROUTE_WGS84_POINT = "ROUTE_WGS84_POINT_NAME";

	private ListView m_popupList;
	private PopupWindow m_popup;
	private View m_popupView;
	PopupAdapter m_popupAdapter;
	private String bestProvider;

	/**
	 * ButtonChange switches on the current mode and afterwards sets it to 1 after entering order
	 * picking, or to 0 otherwise. Callers set 1, 2 or 3 beforehand to force a branch. Marker taps
	 * treat 1 as order picking and any other value as showing stop info. viewSelect picks the
	 * camera in setOverlay: 0 centers on the first stop and 1 fits all points.
	 */
	int mode, orientationMode, viewSelect, boundschangeCnt;
	/**
	 * _bMyMarkerFlag holds the blink state of the own-location marker. _bTouch blocks marker taps
	 * for 100 ms after one is handled. _bDraw is true while map taps add area vertices.
	 * _byMyMarkerOn is set once setOverlay has added the own-location marker.
	 */
	boolean _bMyMarkerFlag, _bTouch, _bDraw, _byMyMarkerOn;
	/**
	 * Original stop list from the intent. The list itself is never reordered here; its size
	 * compared with alCoord gives the number of stops that could not be placed on the map.
	 */
	static ArrayList<DataArrDelivery> _alData;
	/**
	 * _alTempData is the working list over the same DataArrDelivery objects as _alData; it is kept
	 * in delivery order and loses unplaceable stops once setOverlay has run. _alInvisibleData is
	 * rebuilt on each tap of btnTop.
	 */
	ArrayList<DataArrDelivery> _alTempData, _alInvisibleData;
	/**
	 * Vertices of the area being drawn, in tap order; isPointInPoly treats them as a closed
	 * polygon.
	 */
	ArrayList<Marker> _aldrawMarker;
	/**
	 * Image that ButtonChange shifts up when the set-location panel opens and back down when it
	 * closes.
	 */
	static ImageView ivMarker;
	/**
	 * Static so that the static BaesongListAdapter can dismiss the list dialog before finishing
	 * this screen.
	 */
	static AlertDialog _baesongDialog;
	/**
	 * Activity used by DataSetting for the network call and its toast.
	 */
	static Activity _this;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allroutemapview);
		_this=this;
		_alData = (ArrayList<DataArrDelivery>) getIntent().getSerializableExtra("data");
		Log.d(null, "_alData : "+_alData);
		// Without stops the screen shows a toast and closes at once, and nothing else is set up.
		if(_alData!=null && _alData.size()!=0)
		{
			Intent intent = getIntent();
			currentNo = intent.getStringExtra("currentNo");
			IsStartBaeSong = intent.getStringExtra("IsStartBaeSong");
			IsViewDetail = intent.getStringExtra("IsViewDetail");
			BaeSongGroup_no = intent.getStringExtra("BaeSongGroup_no");
			// Both center extras must be present, since length() is called on them. An empty
			// string leaves the coordinate at 0.
			if(intent.getStringExtra("CenterPosX").length()>0) CenterPosX = Float.parseFloat(intent.getStringExtra("CenterPosX"));
			if(intent.getStringExtra("CenterPosY").length()>0) CenterPosY = Float.parseFloat(intent.getStringExtra("CenterPosY"));
			Log.d(null, "currentNo : "+currentNo+" / isViewDetail : "+IsViewDetail+" / isStartBaeSong : "+IsStartBaeSong+" / CenterPosX : "+CenterPosX+" / CenterPosY : "+CenterPosY);
			// mode is still 0 and _alTempData is still null here, so DataSetting only builds
			// alCoord and the working list from _alData.
			DataSetting();
		
			for(int i=0; i<alCoord.size(); i++)
			{
				Log.d(null, "Index : "+alCoord.get(i).index);
			}
			
			// 0 means portrait and any other value means landscape. The value also picks the
			// marker size divisors in setOverlay, and the popup's rotate item changes it.
			orientationMode = UserPrefs.getMapRotationType(getApplicationContext()); 
			if(orientationMode == 0)//portrait로 전환
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else//landscape로 전환
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			for(int i=0; i<alCoord.size(); i++)
			{
				Log.d(null, "i : "+i+" / ex : "+alCoord.get(i).ex+" / ey : "+alCoord.get(i).ey);
			}
			InitResource();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "데이터가 없습니다", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Builds alCoord from the working list. When mode is 1 (ButtonChange leaving order picking),
	 * it first writes the picks in _alDRS into each stop's Index, sorts _alTempData by Index and
	 * sends the resulting seq list to the server. The first call copies _alData into _alTempData.
	 * Later calls keep _alTempData and its current order.
	 */
	void DataSetting() //alTempData, alCoord 데이터 세팅
	{
		if(mode==1)//백그라운드 통신용
		{
			boolean bChk = false;
			Log.d(null, "alDRS in / alDRS.size : "+_alDRS.size()+" / _alTempData.size : "+_alTempData.size());
			// When every stop was picked, each pick's Index goes straight to the stop at its
			// originalDataIndex.
			if(_alDRS.size()==_alTempData.size())
			{
				for(int i=0; i<_alDRS.size(); i++)
				{
					int org = Integer.parseInt(_alDRS.get(i).originalDataIndex);
					int idx = Integer.parseInt(_alDRS.get(i).Index);
					Log.d(null, "i : "+i+" / org : "+org+" / Index : "+idx);
					_alTempData.get(org).Index.set(0, String.format("%s", idx));
				}
			}
			else
			{
				// Partial picks with at least one pick: picked stops take their pick number, and
				// the rest get numbers that count on from the number of picks, in their current
				// order. Example: four stops, with stop 2 picked first and stop 0 second, so count
				// starts at 2. Stop 0 gets 1, stop 1 gets 2, stop 2 gets 0 and stop 3 gets 3, and
				// the sort yields the order 2, 0, 1, 3.
				int count = _alDRS.size();
				for(int i=0; i<_alTempData.size(); i++)
				{
					for(int j=0; j<_alDRS.size(); j++)
					{
						String orgIdx = _alDRS.get(j).originalDataIndex;
						String index = _alDRS.get(j).Index;
						Log.d(null, "i : "+i+" / j : "+j+" / _alTempData.get(i).Index : "+_alTempData.get(i).Index.get(0)+" / orgIndex : "+orgIdx+" / index : "+index+" / count : "+count);
						if(String.format("%s", i).equals(orgIdx))
						{
							Log.d(null, "in : orgIdx : "+orgIdx+" / index : "+index);
							_alTempData.get(Integer.parseInt(orgIdx)).Index.set(0, index);
							bChk = false;
							break;
						}
						else if(j==_alDRS.size()-1)	
						{
							bChk = true;
						}
					}
					if(bChk)
					{
						_alTempData.get(i).Index.set(0, String.format("%s", count));
						count++;
					}
				}
			}
			// Sorts _alTempData ascending by Index. For each slot i, any later entry with a
			// smaller Index is swapped in and becomes the new minimum. Example: Index values 1, 2,
			// 0, 3 become 0, 2, 1, 3 after slot 0, and 0, 1, 2, 3 after slot 1.
			for(int i=0; i<_alTempData.size()-1; i++)
			{
				int min = Integer.parseInt(_alTempData.get(i).Index.get(0));
				for(int j=i+1; j<_alTempData.size(); j++)
				{
					int temp = Integer.parseInt(_alTempData.get(j).Index.get(0));
					if(min > temp)
					{
						DataArrDelivery tempDAD;
						min = temp;
						tempDAD = _alTempData.get(i);//current
						_alTempData.set(i, _alTempData.get(j));
						_alTempData.set(j, tempDAD);
					}
				}
			}
			// The server receives the seq of each stop in the new delivery order.
			String[] strArr = new String[_alTempData.size()];
			for(int i=0; i<_alTempData.size(); i++)
			{
				strArr[i] = _alTempData.get(i).seq.get(0);
				Log.d(null, "seq : "+strArr[i]);
			}
			String result = "";
			try
			{
				// Sends the seq list in the new order. When no answer comes back the user is told
				// that the order was not sent; the local list keeps the new order anyway.
				result = NetworkUtils.setChaJuBaeSongOrder(BaeSongGroup_no, strArr, _this);
				Log.d(null, "Result : "+result);
				if(result == null) Toast.makeText(_this, "네트워크 오류로 배송순서를 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
			} 
			catch (NetworkErrorException e)
			{
				e.printStackTrace();
			}
		}
		// First call: alCoord mirrors _alData one to one, and _alTempData becomes a new list over
		// the same objects, so later reordering leaves the order of _alData untouched.
		if(_alTempData==null)//최초 실행시 원본 데이터를 받아서 alTempData리스트로 이동 
		{
			alCoord = new ArrayList<DataCoord>();
			DataCoord dc = new DataCoord();
			Log.d(null, "_alData.size() : "+_alData.size());
			for(int i=0; i<_alData.size(); i++)
			{
				dc = new DataCoord();
				dc.sx = _alData.get(i).StartAddressPosX.get(0);
				dc.sy = _alData.get(i).StartAddressPosY.get(0);
				dc.ex = _alData.get(i).EndAddressPosX.get(0);
				dc.ey = _alData.get(i).EndAddressPosY.get(0);
				dc.MaeChul_DanGa_Name = _alData.get(i).MaeChul_DanGa_Name.get(0);
				dc.address = _alData.get(i).EndAddress.get(0);
				dc.pummok = _alData.get(i).PumMok.get(0);
				dc.pummok_count = _alData.get(i).JeokJaeRang.get(0);
				dc.JuSunSa_PhoneNum = _alData.get(i).JuSunSa_PhoneNum.get(0);
				dc.index = _alData.get(i).Index.get(0);
				dc.seq = _alData.get(i).seq.get(0);
				Log.d(null, "i : "+i+" / status : "+_alData.get(i).Status.get(0)+" / addr : "+_alData.get(i).EndAddress.get(0)+" / index : "+_alData.get(i).Index.get(0));
				alCoord.add(dc);
			}
			_alTempData = new ArrayList<DataArrDelivery>();
			_alTempData.addAll(_alData);
		}
		else//_alTempData로 alCoord세팅하고 alTempData리스트 normal로 
		{
			// Later calls rebuild alCoord from _alTempData, so the display follows its current
			// order and dropped stops stay dropped.
			alCoord = new ArrayList<DataCoord>();
			DataCoord dc = new DataCoord();
			Log.d(null, "_alTempData.size() : "+_alTempData.size());

			for(int i=0; i<_alTempData.size(); i++)
			{
				dc = new DataCoord();
				dc.sx = _alTempData.get(i).StartAddressPosX.get(0);
				dc.sy = _alTempData.get(i).StartAddressPosY.get(0);
				dc.ex = _alTempData.get(i).EndAddressPosX.get(0);
				dc.ey = _alTempData.get(i).EndAddressPosY.get(0);
				dc.MaeChul_DanGa_Name = _alTempData.get(i).MaeChul_DanGa_Name.get(0);
				dc.address = _alTempData.get(i).EndAddress.get(0);
				dc.pummok = _alTempData.get(i).PumMok.get(0);
				dc.pummok_count = _alTempData.get(i).JeokJaeRang.get(0);
				dc.JuSunSa_PhoneNum = _alTempData.get(i).JuSunSa_PhoneNum.get(0);
				dc.index = _alTempData.get(i).Index.get(0);
				dc.seq = _alTempData.get(i).seq.get(0);
				Log.d(null, "i : "+i+" / status : "+_alTempData.get(i).Status.get(0)+" / addr : "+_alTempData.get(i).EndAddress.get(0)+" / index : "+_alTempData.get(i).Index.get(0));
				alCoord.add(dc);
			}
		}
	}
	/**
	 * Wires the buttons and the menu popup, prepares the map and starts location tracking. The
	 * overlays are first drawn right away from a last known fix, or, when there is none, from the
	 * listener's first update. When no provider is enabled, neither of these happens here.
	 */
	void InitResource()
	{
		ButtonInit();
		popupInit();
		
		mapView = (KMap) findViewById(R.id.view);
		mapView.setZoomLevel(5);
		mapView.dispatchMapEvent(this);
		mapView.setSatellite(false);
		viewSelect = 0;
		
		Criteria criteria = new Criteria();
		locM = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria with enabledOnly set to true returns any enabled provider, or null
		// when none is enabled.
		bestProvider = locM.getBestProvider(criteria, true);
		Log.d(null, "provider : "+bestProvider);
		if (bestProvider != null)
		{
			currentLoc = getLastKnownLocation();
			Log.d("null", "currentLoc : " + currentLoc);
			// No cached fix: GpsManager is started and updates are requested with no time or
			// distance limit. The first fix then reaches MyLocationListener, which draws the
			// overlays because the marker layer is still empty.
			if (currentLoc == null)
			{
				_gpsInstance = GpsManager.getInstance();
				_gpsInstance.Init(getApplicationContext());
				_gpsInstance.start();
				locL = new MyLocationListener();
				locM.requestLocationUpdates(bestProvider,0,0,locL);
			}
			else
			{
				Projection projection = mapView.getProjection();
				// Converts the fix from longitude/latitude into the map's coordinate system, the
				// reverse of the conversion overlayDlg makes for the navigation hand-off.
				Coord mapCenter = projection.transCoordination(1, 9, new Coord((float)currentLoc.getLongitude(), (float)currentLoc.getLatitude()));

				currentX = mapCenter.getX();
				currentY = mapCenter.getY();
				Log.d(null, "내 위치Loc : "+currentX+" / "+currentY);
				Log.d(null, "도착지 Loc : "+ex+" / "+ey);
				markerlayer.dispatchOverlayEvent(this);
				labellayer.dispatchOverlayEvent(this);
				locL = new MyLocationListener();
				// With a fix already in hand, later updates are requested at most every 10
				// seconds.
				locM.requestLocationUpdates(bestProvider, 10000, 0, locL);

				Thread thread = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						// Set before the first draw so that the first tick of the blink timer
						// hides the own-location marker.
						_bMyMarkerFlag = true;
						setOverlay(currentLoc);
					}
				});
				thread.start();
			}
		}
	}
	/**
	 * Finds the panels and sets the click behavior of the buttons. It runs before ButtonChange or
	 * setOverlay can be called, since both use these views.
	 */
	void ButtonInit()
	{
		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		llView = (LinearLayout) findViewById(R.id.llView);
		llChange = (LinearLayout) findViewById(R.id.llChange);
		llTop = (LinearLayout) findViewById(R.id.llTop);
		llAreaSel = (LinearLayout) findViewById(R.id.llAreaSel);
		rlSetLoc = (RelativeLayout) findViewById(R.id.rlSetLoc);
		ivMarker = (ImageView) findViewById(R.id.ivMarker);
		
		btnTop = (Button) findViewById(R.id.btnTop);
		btnTop.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Collects the stops that setOverlay leaves off the map: those with a null or
				// empty address, or with both end coordinates empty.
				_alInvisibleData = new ArrayList<DataArrDelivery>();
				for(int i=0; i<_alData.size(); i++)
				{
					if(_alData.get(i).EndAddress.get(0)!=null&&_alData.get(i).EndAddress.get(0).length()!=0)
					{
						if(_alData.get(i).EndAddressPosX.get(0).length()==0&&_alData.get(i).EndAddressPosY.get(0).length()==0)
						{
							_alInvisibleData.add(_alData.get(i));
						}
					}
					else
					{
						_alInvisibleData.add(_alData.get(i));
					}
				}
				for(int i=0; i<_alInvisibleData.size(); i++)
				{
					Log.d(null, "InvisibleData.EndAddress : "+_alInvisibleData.get(i).EndAddress.get(0));
				}
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = vi.inflate(R.layout.baesonglist_lv, null);
				
				ListView lvBaesong = (ListView) v.findViewById(R.id.lvBaesong);
				
				// The list gets one row height per entry, so the dialog shows every row; for
				// example, three entries with a 60 px row give 180 px.
				final int listHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height2) * _alInvisibleData.size();
				ViewGroup.LayoutParams params = lvBaesong.getLayoutParams();
				params.height = listHeight;
				lvBaesong.setLayoutParams(params);
				
				// Tapping a row's button can open the route screen for that stop and finish this
				// activity (see BaesongListAdapter).
				BaesongListAdapter cda = new BaesongListAdapter(AllRouteMapView.this, _alInvisibleData, currentNo, IsStartBaeSong, IsViewDetail, CenterPosX, CenterPosY);
				lvBaesong.setAdapter(cda);
				Log.d(null,"lvBaesong.getH: "+lvBaesong.getHeight());
				AlertDialog.Builder builder = new AlertDialog.Builder(AllRouteMapView.this);

				builder.setTitle("표시되지않은 배송지 위치 리스트");
				builder.setView(v);
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				_baesongDialog = builder.create();
				_baesongDialog.show();
			}
		});
		btnNextView = (Button) findViewById(R.id.btnNextView);
		btnNextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// In the normal view, the camera moves to the first stop in delivery order at zoom
				// level 9.
				viewSelect = 0;
				setOverlay(currentLoc);
			}
		});
		btnAllView = (Button) findViewById(R.id.btnAllView);
		btnAllView.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{
				// Fits the camera to all stops, the own location and the center position.
				viewSelect = 1;
				setOverlay(currentLoc);
			}
		});
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				Log.d(null, "btnMenu.getY() : " +v.getHeight());
				// The popup list takes the button's width and opens at the bottom right, raised by
				// the button's height.
				m_popupList.setLayoutParams(new LinearLayout.LayoutParams(v.getWidth(),  ViewGroup.LayoutParams.WRAP_CONTENT));
				m_popup.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, v.getHeight());
			}
		});
		btnListChangeConfirm = (Button) findViewById(R.id.btnListChangeConfirm);
		btnListChangeConfirm.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				ButtonChange();
			}
		});
		btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Undoes all picks while staying in order picking. The pick labels were added
				// directly to the overlay list, so clearing that list and re-adding only the two
				// layers removes them.
				labelCount = 0;
				_alDRS.clear();

				List<Overlay> listOfOverlays = mapView.getOverlays();
				if (listOfOverlays.size() > 0)
				{
					Log.d("null", "clear overlays : " + listOfOverlays.size());
					listOfOverlays.clear();
				}
				else
				Log.d("null", "empty overlays");
				mapView.getOverlays().add(labellayer);
				mapView.getOverlays().add(markerlayer);
				mapView.invalidate();
			}
		});
		btnChangeCancel = (Button) findViewById(R.id.btnChangeCancel);
		btnChangeCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Leaves order picking with no picks. ButtonChange then runs DataSetting with an
				// empty _alDRS, so no stop gets a new Index, but the sort and the send still run.
				labelCount = 0;
				_alDRS.clear();
				ButtonChange();
			}
		});
		btnLocOk = (Button) findViewById(R.id.btnLocOK);
		btnLocOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Marks the current map center with the own-location icon, then goes to the normal
				// view through the mode 1 branch of ButtonChange.
				Coord c = mapView.getMapCenter();
				Marker startM = new Marker(c, getResources().getDrawable(R.drawable.b_marker3));
				startM.setIconSize(new Pixel(50, 50));
				startM.setOpacity(1000);
				mapView.getOverlays().add(startM);
				mapView.invalidate();
				Log.d(null, "Loc x : "+ c.getX() + " / Loc y : "+ c.getY());
				mode = 1;
				ButtonChange();
			}
		});
		btnLocCancel = (Button) findViewById(R.id.btnLocCancel);
		btnLocCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mode = 1;
				ButtonChange();
			}
		});
		btnAreaOK = (Button) findViewById(R.id.btnAreaOK);
		btnAreaOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Totals the goods of the stops inside the drawn polygon by item name and shows
				// them in a dialog titled with the number of stops. Example: inside stops (A, 3),
				// (B, 2) and (A, 4) give rows A 7 and B 2, with a total of 3 places. pummok_count
				// must parse as an integer.
				ArrayList<DataAreaItem> AlDAI = new ArrayList<DataAreaItem>();
				ArrayList<Integer> alInt = new ArrayList<Integer>();
				int inCount = 0;
				for(int i=0; i<alCoord.size(); i++)
				{
					if(isPointInPoly(_aldrawMarker, alCoord.get(i)))
					{
						inCount++;
						DataAreaItem data = new DataAreaItem();
						Log.d(null, "잡힌 Index : "+alCoord.get(i).index);
						alInt.add(Integer.parseInt(alCoord.get(i).index));
						Log.d(null, "주소 : "+alCoord.get(i).address+"\n/ 이름 : "+alCoord.get(i).MaeChul_DanGa_Name+" / 상품 : "+alCoord.get(i).pummok+" / 갯수 : "+alCoord.get(i).pummok_count);
						data.pummok = alCoord.get(i).pummok;
						data.pummok_count = Integer.parseInt(alCoord.get(i).pummok_count);
						// Looks for an existing row with the same item name. A match adds to that
						// row's count; otherwise the item becomes a new row.
						boolean bOverlap = false;
						int overlap = 0;
						if(AlDAI.size()!=0)
						{
							for(int j=0; j<AlDAI.size(); j++)
							{
								if(AlDAI.get(j).pummok.equals(data.pummok))
								{
									bOverlap = true;
									overlap = j;
									break;
								}
								bOverlap = false;
								overlap = 0;
							}
							if(bOverlap)
							{
								DataAreaItem dai = AlDAI.get(overlap);
								int count = dai.pummok_count;
								dai.pummok_count = count + data.pummok_count;
							}
							else AlDAI.add(data);
						}
						else
						{
							AlDAI.add(data);
						}
					}
				}
				for(int i=0; i<AlDAI.size(); i++)
				{
					AlDAI.get(i).printInfo(AlDAI.get(i));
				}
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v2 = inflater.inflate(R.layout.countdialog, null);
				ListView cdLv = (ListView) v2.findViewById(R.id.cdLv);
				CountDialogAdapter cda = new CountDialogAdapter(AllRouteMapView.this, AlDAI);
				cdLv.setAdapter(cda);
				Log.d(null, "llCountList Click");
				AlertDialog.Builder builder = new AlertDialog.Builder(AllRouteMapView.this);
				builder.setTitle("품목 리스트 ( 총 "+inCount+" 곳 )");
				builder.setView(v2);
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
				
				// Afterwards the drawn vertices are forgotten, overlays of type 6 or 9 are removed
				// and the stop markers get r_marker2 back. _bDraw stays as it is, so further map
				// taps start a new area.
				_aldrawMarker = new ArrayList<Marker>();
				for(int i=0; i<mapView.getOverlays().size(); i++)
				{
					// Stepping i back after a removal makes the loop check the overlay that moved
					// into slot i.
					if(mapView.getOverlays().get(i).getOverlayType()==6 || mapView.getOverlays().get(i).getOverlayType()==9)
					{
						mapView.getOverlays().remove(i);
						i--;
					}
				}
				Log.d(null, "markerlayer.size() : "+markerlayer.size());
				// Stop markers start at index 2, after the center marker and the own-location
				// marker, so marker i+2 is stop i. The bound check stops the loop before it runs
				// past the end of the layer.
				for(int i=0; i<markerlayer.size(); i++)
				{
					if(i+2<markerlayer.size())
					{
					markerlayer.getMarker(i+2).setIcon(getResources().getDrawable(R.drawable.r_marker2));
					markerlayer.getMarker(i+2).setIconSize(new Pixel(tWidth, tHeight));
					}
				}
			}
		});
		btnAreaReset = (Button) findViewById(R.id.btnAreaReset);
		// Clears the drawn area in the same way as the OK button, but shows no dialog and stays in
		// area mode.
		btnAreaReset.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_aldrawMarker = new ArrayList<Marker>();
				for(int i=0; i<mapView.getOverlays().size(); i++)
				{
					Log.d(null, "overType : "+mapView.getOverlays().get(i).getOverlayType());
					if(mapView.getOverlays().get(i).getOverlayType()==6 || mapView.getOverlays().get(i).getOverlayType()==9)
					{
						mapView.getOverlays().remove(i);
						i--;
					}
				}
				Log.d(null, "markerlayer.size() : "+markerlayer.size());
				for(int i=0; i<markerlayer.size(); i++)
				{
					if(i+2<markerlayer.size())
					{
						Log.d(null, "i : "+i);
					markerlayer.getMarker(i+2).setIcon(getResources().getDrawable(R.drawable.r_marker2));
					markerlayer.getMarker(i+2).setIconSize(new Pixel(tWidth, tHeight));
					}
				}
			}
		});
		btnAreaCancel = (Button) findViewById(R.id.btnAreaCancel);
		// Ends area mode: drawing stops, the area is cleared as in reset, and the mode 1 branch of
		// ButtonChange returns to the normal view. That branch also runs DataSetting's
		// reorder-and-send step with no picks.
		btnAreaCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_bDraw = false;
				_aldrawMarker = new ArrayList<Marker>();
				for(int i=0; i<mapView.getOverlays().size(); i++)
				{
					Log.d(null, "overType : "+mapView.getOverlays().get(i).getOverlayType());
					if(mapView.getOverlays().get(i).getOverlayType()==6 || mapView.getOverlays().get(i).getOverlayType()==9)
					{
						mapView.getOverlays().remove(i);
						i--;
					}
				}
				Log.d(null, "markerlayer.size() : "+markerlayer.size());
				for(int i=0; i<markerlayer.size(); i++)
				{
					if(i+2<markerlayer.size())
					{
						Log.d(null, "i : "+i);
					markerlayer.getMarker(i+2).setIcon(getResources().getDrawable(R.drawable.r_marker2));
					markerlayer.getMarker(i+2).setIconSize(new Pixel(tWidth, tHeight));
					}
				}
				mode = 1;
				ButtonChange();
			}
		});
	}
	/**
	 * Switches the visible panel according to the current mode, redraws where the new state needs
	 * fresh overlays, and resets order picking. Every call ends with an empty _alDRS and
	 * labelCount 0, so picks never carry over from one state to the next.
	 */
	void ButtonChange()//viewMode 설정 버튼
	{
		Log.d(null, "ButtonChange Mode : "+mode);
		// Undoes the upward shift made when the set-location panel opened, before the panel is
		// hidden.
		if(rlSetLoc.getVisibility() == View.VISIBLE) ivMarker.setY(ivMarker.getY()+((ivMarker.getHeight()/2)+25));
		// 0 leads to order picking. The change panel is shown and setOverlay redraws with mode 1,
		// so the number labels are hidden and marker taps record picks.
		if(mode == 0)
		{
			Log.d(null, "==0 mode : lay.size : "+labellayer.size());
			llView.setVisibility(View.GONE);
			llChange.setVisibility(View.VISIBLE);
			llInfo.setVisibility(View.GONE);
			rlSetLoc.setVisibility(View.GONE);
			llAreaSel.setVisibility(View.GONE);
			mode=1;
			setOverlay(currentLoc);
		}
		else if(mode == 1)
		{
			// 1 leads to the normal view. DataSetting runs while mode is still 1, so the picks are
			// applied and sent; the redraw then runs with mode 0 and shows the numbers.
			Log.d(null, "== 1 mode : lay.size : "+labellayer.size());
			llView.setVisibility(View.VISIBLE);
			llChange.setVisibility(View.GONE);
			llInfo.setVisibility(View.VISIBLE);
			rlSetLoc.setVisibility(View.GONE);
			llAreaSel.setVisibility(View.GONE);
			DataSetting();
			mode=0;
			setOverlay(currentLoc);
		}
		else if(mode == 2)
		{
			Log.d(null, "== 2 mode : lay.size : "+labellayer.size());
			llView.setVisibility(View.GONE);
			llChange.setVisibility(View.GONE);
			llInfo.setVisibility(View.GONE);
			rlSetLoc.setVisibility(View.VISIBLE);
			llAreaSel.setVisibility(View.GONE);
		    // Posted to the view's queue so that the height is read after the panel becomes
		    // visible. The image moves up by half its height plus 25 px.
		    ivMarker.post(new Runnable()
		    {
		        @Override
		        public void run()
		        {
					Log.d(null, "ivMarker.getY() : "+ivMarker.getY()+" / hei : "+ivMarker.getHeight()+" / hei + 25 : "+((ivMarker.getHeight()/2)+"25"));
					ivMarker.setY(ivMarker.getY()-((ivMarker.getHeight()/2)+25));
		        }
		    });
			mode=0;
			setOverlay(currentLoc);
		}
		else if(mode == 3)
		{
			// 3 opens the area selection panel. There is no redraw, so the current stop markers
			// stay in place for pointDraw to recolor.
			llView.setVisibility(View.GONE);
			llChange.setVisibility(View.GONE);
			llInfo.setVisibility(View.GONE);
			rlSetLoc.setVisibility(View.GONE);
			llAreaSel.setVisibility(View.VISIBLE);
			mode=0;
		}
		_alDRS = new ArrayList<DataRouteSave>();
		labelCount = 0;
		mapView.invalidate();
	}
	void popupInit()
	{
		// Menu entries for rotate, order and area; PopupAdapter maps their positions 0, 1 and 2 to
		// the actions.
		String []str = {"화면회전", "순서지정", "영역지정"};
		m_popupView = View.inflate(this, R.layout.popup_listview, null);	
        m_popupList = (ListView)m_popupView.findViewById(R.id.popup_list);
		m_popupAdapter = new PopupAdapter(this, str);
        m_popupList.setAdapter(m_popupAdapter);
        m_popup = new PopupWindow(m_popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        m_popup.setTouchable(true);
        m_popup.setFocusable(true);
        m_popup.setOutsideTouchable(true);
        m_popup.setClippingEnabled(false);
        m_popup.setBackgroundDrawable(new BitmapDrawable());
        m_popup.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{	
				m_popup.dismiss();
			}
		});
	}
	/**
	 * Returns the cached fix with the smallest accuracy radius across all enabled providers, or
	 * null when none has a fix. Example: fixes with 30 m and 12 m accuracy give the 12 m one.
	 */
	private Location getLastKnownLocation()
	{
		List<String> providers = locM.getProviders(true);
		Location bestLocation = null;
		for (String provider : providers)
		{
			Location l = locM.getLastKnownLocation(provider);
			if (l == null)
			{
				continue;
			}
			if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())
			{
				bestLocation = l;
			}
		}
		if (bestLocation == null)
		{
			return null;
		}
		return bestLocation;
	}
	/**
	 * Rebuilds all map overlays from alCoord on the UI thread through runOnUiThread, so it can be
	 * called from any thread. The steps are: clear the layers, drop stops with no address or no
	 * coordinates, size the text and icons for the screen, and add the center marker, the
	 * own-location marker and the stop markers with their labels. It then moves the camera and
	 * updates the hidden-stop banner.
	 */
	void setOverlay(Location location)
	{
		Thread t = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						List<Overlay> listOfOverlays = mapView.getOverlays();
						if(listOfOverlays.size()>0)
						{
							Log.d("null", "clear overlays : "+listOfOverlays.size());
							// The layers' own lists are replaced and the map's overlay list is
							// emptied, which also removes the pick labels and the drawn area
							// overlays.
							markerlayer.removeAll();
							labellayer.removeAll();
							
							listOfOverlays.clear();
						}
						else
						Log.d("null", "empty overlays");

						Log.d(null, "alCoord.size() : " + alCoord.size()+" / alTempData.size() : "+_alTempData.size());
						// Stops with no address, or with both end coordinates empty, are removed
						// from alCoord and _alTempData at the same position to keep the two lists
						// parallel. Every remaining stop with a higher index number moves down by
						// one, so the labels stay consecutive. Example: index values 0 to 3 with
						// stop 1 removed leave 0, 1, 2.
						for(int i=0; i<alCoord.size(); i++)
						{
							if(alCoord.get(i).address==null||alCoord.get(i).address.length()==0)
							{
								Log.d(null, "alCoord address remove(i) : " + i);
								int idx = Integer.parseInt(alCoord.get(i).index);
								alCoord.get(i).LogPrint();
								_alTempData.remove(i);
								alCoord.remove(i);
								for(int j=0; j<alCoord.size(); j++)
								{
									int temp = Integer.parseInt(alCoord.get(j).index);
									if(idx<temp)
									{
										alCoord.get(j).index = String.format("%s", Integer.parseInt(alCoord.get(j).index)-1);
									}
								}
								// The next stop has slid into slot i, so the loop checks the same
								// slot again.
								i--;
							}
							else if(alCoord.get(i).ex.length()==0 && alCoord.get(i).ey.length()==0)
							{
								Log.d(null, "alCoord exey remove(i) : " + i);
								int idx = Integer.parseInt(alCoord.get(i).index);
								alCoord.get(i).LogPrint();
								_alTempData.remove(i);
								alCoord.remove(i);
								for(int j=0; j<alCoord.size(); j++)
								{
									int temp = Integer.parseInt(alCoord.get(j).index);
									if(idx<temp)
									{
										alCoord.get(j).index = String.format("%s", Integer.parseInt(alCoord.get(j).index)-1);
									}
								}
								i--;
							}
							else Log.d(null, "alCoord.addr : " + alCoord.get(i).address+" / ex : "+alCoord.get(i).ex+" / ey : "+alCoord.get(i).ey+" / index : "+alCoord.get(i).index);
						}
						
						   DisplayMetrics displayMetrics = new DisplayMetrics();
						   WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
						   Display mDisplay = wm.getDefaultDisplay();
						   
						   mDisplay.getMetrics(displayMetrics);
						   int displayWidth = displayMetrics.widthPixels;
						   int displayHeight = displayMetrics.heightPixels;
						   Log.d(null, "디스플레이 Width : "+displayWidth);
						   Log.d(null, "디스플레이 height : "+displayHeight);

						// Label text size is 60 with an offset of -55. Below 1000 px of screen
						// height, both are divided by 2.4 and truncated, giving 25 and -22.
						textSize = 60;
						textOffset = -55;
						if(displayHeight< 1000)
						{
							textSize = (int) (textSize/2.4);
							textOffset = (int) (textOffset/2.4);
						}
						Log.d(null, "textSize : "+textSize);
						Log.d(null, "textOffset : "+textOffset);

						// Marker icon size follows the screen. Portrait uses width/15 by
						// height/30, so 1080 x 1920 gives 72 x 64; landscape uses width/41 by
						// height/24.
						if(orientationMode == 0)//portrait로 전환
						{
							if(mode == 0)
							{
								tWidth = displayWidth/15;
								tHeight = displayHeight/30;
							}
							else
							{
								tWidth = displayWidth/15;
								tHeight = displayHeight/30;
							}
							Log.d(null, "== 0 / width : "+tWidth+" / height : "+tHeight);
						}
						else//landscape로 전환
						{
							if(mode == 0)
							{
								tWidth = displayWidth/41;
								tHeight = displayHeight/24;
							}
							else
							{
								tWidth = displayWidth/41;
								tHeight = displayHeight/24;
							}
							Log.d(null, "tWidth : "+tWidth+" / tHeight : "+tHeight);
						}
						// Marker 0 of the layer is the center position and marker 1 is the own
						// location. Stop markers follow from index 2, which the area code and the
						// blink timer rely on.
						Coord ls;
						ls = new Coord(CenterPosX, CenterPosY);
						Marker m = new Marker(ls, getResources().getDrawable(R.drawable.y_marker2));
						m.setIconSize(new Pixel(tWidth, tHeight));
						m.setTitle("주선사 위치");

						m.setOpacity(1000);
						markerlayer.addItem(m);
						try
						{
							Coord ll;
							ll = new Coord(currentX, currentY);
							Marker startM = new Marker(ll, getResources().getDrawable(R.drawable.b_marker3));
							
							//Marker 1
							startM.setIconSize(new Pixel(tWidth, tHeight));
							startM.setTitle("현재 내 위치");
							startM.setOpacity(1000);
							markerlayer.addItem(startM);
							// _byMyMarkerOn lets the blink timer touch marker 1 only after it has
							// been added.
							_byMyMarkerOn = true;
						}
						catch (Exception e)
						{
							_byMyMarkerOn = false;
							Toast.makeText(AllRouteMapView.this, "현재 위치 정보를 얻어오지 못해\n자신의 위치는 출력되지 않습니다.", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						arrCoord = new Coord[alCoord.size()];
						arrM = new Marker[alCoord.size()];
						arrL = new Label[alCoord.size()];

						// A stop whose ex or ey alone is empty keeps a null Coord here.
						for (int i = 0; i < arrCoord.length; i++)
						{
							if (alCoord.get(i).ex.length() > 0 && alCoord.get(i).ey.length() > 0)
							{
								arrCoord[i] = new Coord(Float.parseFloat(alCoord.get(i).ex), Float.parseFloat(alCoord.get(i).ey));
							}
						}
						Log.d(null, "alCoord.size : "+alCoord.size()+" / arrCoord.l : "+arrCoord.length+" / arrM.l : "+arrM.length);
						Log.d(null, "CenterPosX : "+CenterPosX+" / CenterPosY : "+CenterPosY);
						count = 0;
						for(int i=0; i< arrCoord.length; i++)//alcoord 
						{
							// Stop labels show the index number plus one, so index 0 reads as 1.
							// They are visible only in the normal view (mode 0).
							String strValue = String.format("%s", Integer.parseInt(alCoord.get(count).index)+1);
							if (mode == 0)
							{
								arrL[count]=new Label(strValue, arrCoord[count], textSize, Color.BLACK);
								arrL[count].setLabelOffset(new Pixel(0.0, textOffset));
								arrL[count].setVisible(true);
							}
							else
							{
								arrL[count]=new Label(strValue, arrCoord[count], textSize, Color.BLACK);
								arrL[count].setLabelOffset(new Pixel(0.0, textOffset));
								arrL[count].setVisible(false);
							}
							labellayer.addItem(arrL[count]);
							
							// Status "50" gets the g_marker2 icon, and any other status gets
							// r_marker2.
							if(_alTempData.get(count).Status.get(0).equals("50"))
							{
								arrM[count] = new Marker(arrCoord[count], getResources().getDrawable(R.drawable.g_marker2));
							}
							else
							{
								arrM[count] = new Marker(arrCoord[count], getResources().getDrawable(R.drawable.r_marker2));
							}
							arrM[count].setTitle("");
							arrM[count].setOpacity(1000);
							arrM[count].setIconSize(new Pixel(tWidth, tHeight));
							Coord c = arrCoord[count];
							final int count2 = count;
							// Each stop marker gets its own listener. count2 fixes the stop's
							// slot, which indexes alCoord, _alTempData and arrCoord.
							arrM[count].dispatchOverlayEvent(new OverlayEventListener()
							{

								@Override
								public boolean onTouch(Overlay arg0, float arg1, float arg2)
								{
									Log.d(null, "touch");
									// Taps within 100 ms of a handled tap are ignored.
									if(!_bTouch)
									{
										_bTouch = true;
										new Handler().postDelayed(new Runnable()
										{

											@Override
											public void run()
											{
												_bTouch = false;
											}
										}, 100);
										// Outside order picking, a tap centers the map on the stop
										// and opens its info dialog, unless one is already
										// showing.
										if(mode != 1)
										{
											mapView.AnimateTo(c.getX(), c.getY());
											LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											View v = inflater.inflate(R.layout.deliveryinfo, null);
		
											TextView tvAddr = (TextView)v.findViewById(R.id.tvAddr);
											TextView tvCustomer = (TextView)v.findViewById(R.id.tvCustomer);
											TextView tvPummok = (TextView)v.findViewById(R.id.tvPummok);
											TextView tvPummokCount = (TextView)v.findViewById(R.id.tvPummokCount);
											TextView tvTell = (TextView)v.findViewById(R.id.tvTell);
		
											tvAddr.setText(alCoord.get(count2).address);
											tvCustomer.setText(alCoord.get(count2).MaeChul_DanGa_Name);
											tvPummok.setText(alCoord.get(count2).pummok);
											tvPummokCount.setText(alCoord.get(count2).pummok_count);
											tvTell.setText(alCoord.get(count2).JuSunSa_PhoneNum);
											tvTell.setOnClickListener(new OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													new AlertDialog.Builder(AllRouteMapView.this)
													.setMessage(tvTell.getText().toString()+"\n전화 하시겠습니까?")
													.setPositiveButton("확인", new DialogInterface.OnClickListener()
													{
														@Override
														public void onClick(DialogInterface dialog, int which)
														{
															String temp = "tel:"+tvTell.getText().toString();
															Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(temp));
															startActivity(intent);
															overridePendingTransition(R.anim.hold, R.anim.hold);
														}
													})
													.setNegativeButton("취소", new DialogInterface.OnClickListener()
													{
														@Override
														public void onClick(DialogInterface dialog, int which)
														{
															dialog.dismiss();
														}})
													.show();
												}
											});
											if(dlg == null)	overlayDlg(v, count2);
											else
											{
												if(dlg!=null&&dlg.isShowing()==false) overlayDlg(v, count2);
											}
										}
										else
										{
											// Order picking: labelCount is raised first and
											// becomes this pick's number. A stop already in _alDRS
											// is not picked twice, so the count goes back down. If
											// it was the last pick and the top overlay is of type
											// 4, the pick and its label are removed as an undo; an
											// earlier pick only shows a toast. Example: picking A
											// then B sets labels 1 and 2, and tapping B again
											// brings labelCount from 3 back to 1.
											labelCount++;
											Log.d(null, "labelCount : " +labelCount+"/ select count2 : "+count2+"/ Seq : "+_alTempData.get(count2).seq.get(0)+" / G_Seq : "+_alTempData.get(count2).Group_Seq.get(0)+" / J_Seq : "+_alTempData.get(count2).JuSunSaBaeChaGroup_Seq.get(0));
											if (labelCount <= alCoord.size())
											{
												if(_alDRS.size() > 0)
												{
													for(int i=0; i<_alDRS.size(); i++)
													{
														if(_alTempData.get(count2).seq.get(0).equals(_alDRS.get(i).seq))
														{
															Log.d(null, "alDRS : "+_alDRS.size()+" / originalDataIndex : "+_alDRS.get(_alDRS.size()-1).originalDataIndex+" / index : "+_alDRS.get(_alDRS.size()-1).Index);
															labelCount--;
															int temp = Integer.parseInt(_alDRS.get(_alDRS.size()-1).originalDataIndex);
															if(count2==temp)
															{
																if(mapView.getOverlays().get(mapView.getOverlays().size()-1).getOverlayType() == 4)
																{
																	labelCount--;
																	_alDRS.remove(i);
																	mapView.getOverlays().remove(mapView.getOverlays().size()-1);
																	mapView.invalidate();
																}
															}
															else Toast.makeText(AllRouteMapView.this, "이미 선택한 곳 입니다.", Toast.LENGTH_SHORT).show();
															return false;
														}
													}
												}
												// A new pick stores the stop's slot, its zero-based
												// order (labelCount - 1) and its seq values. It then
												// puts a label showing labelCount on the map's
												// overlay list, above the layers.
												DataRouteSave drs = new DataRouteSave();
												drs.originalDataIndex = String.format("%s", count2);
												drs.Index = String.format("%s", labelCount-1);
												drs.seq = _alTempData.get(count2).seq.get(0);
												drs.G_seq= _alTempData.get(count2).Group_Seq.get(0);
												drs.J_seq= _alTempData.get(count2).JuSunSaBaeChaGroup_Seq.get(0);
												
												_alDRS.add(drs);
												String strValue = String.format("%s", labelCount);
												Label l = new Label(strValue, arrCoord[count2], textSize, Color.BLACK);
												l.setLabelOffset(new Pixel(0.0, textOffset));
												mapView.getOverlays().add(l);
												mapView.invalidate();
												
												for(int i=0; i<mapView.getOverlays().size(); i++)
												{
													Log.d(null, "mapView.getOve.type : "+mapView.getOverlays().get(i).getOverlayType());
												}
												// When every stop has a number, the user is told to
												// press the confirm button; confirming runs the mode
												// 1 branch of ButtonChange.
												if(labelCount==_alTempData.size())
												{
													AlertDialog.Builder builder = new AlertDialog.Builder(AllRouteMapView.this);
					
													builder.setMessage("모든 배송순서를 지정하셨습니다. 이대로 변경 하시려면 완료 버튼을 눌러주세요.").setPositiveButton("확인", new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int which)
														{
															dialog.dismiss();
														}
													});
													builder.show();
												}
											}
											else
											{
												// Further taps after every stop has a number only
												// repeat the message.
												AlertDialog.Builder builder = new AlertDialog.Builder(AllRouteMapView.this);
												builder.setMessage("모든 배송순서를 지정하셨습니다. 이대로 변경 하시려면 완료 버튼을 눌러주세요.").setPositiveButton("확인", new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int which)
													{
														dialog.dismiss();
													}
												});
												builder.show();
											}
										}	
									}
									return false;
								}
								@Override
								public boolean onLongTouch(Overlay arg0, float arg1, float arg2)
								{
									Log.d(null, "LongTouch");
									return false;
								}
								@Override
								public boolean onDoubleTouch(Overlay arg0, float arg1, float arg2)
								{
									Log.d(null, "DoubleTouch");
									return false;
								}
							});
							
							markerlayer.addItem(arrM[count]);
							count++;
						}
						mapView.getOverlays().add(labellayer);
						mapView.getOverlays().add(markerlayer);
						
						// Points for the camera bounds: all stops, plus the own location and the
						// center position when they are non-zero.
						ArrayList<DataCoord> almapZoom = new ArrayList<DataCoord>();
						Log.d(null, "before alCoord : "+alCoord.size());
						almapZoom.addAll(alCoord);
						if(currentX != 0 && currentY !=0)
						{
							DataCoord data = new DataCoord();
							data.ex = String.valueOf(currentX);
							data.ey = String.valueOf(currentY);
							almapZoom.add(data);
						}
						if(CenterPosX != 0 && CenterPosY !=0)
						{
							DataCoord data = new DataCoord();
							data.ex = String.valueOf(CenterPosX);
							data.ey = String.valueOf(CenterPosY);
							almapZoom.add(data);
						}
						Log.d(null, "after alCoord : "+alCoord.size());
						// The camera moves only when the redraw runs with mode 0, so entering
						// order picking keeps the current view.
						if(mode == 0)
						{
							Coord[] mapZoomCoord = new Coord[almapZoom.size()];
							for(int i=0; i< mapZoomCoord.length; i++)
							{
								if (almapZoom.get(i).ex.length() > 0 && almapZoom.get(i).ey.length() > 0)
								{
									mapZoomCoord[i] = new Coord(Float.parseFloat(almapZoom.get(i).ex), Float.parseFloat(almapZoom.get(i).ey));
								}
							}
							// The polyline is never added to the map; it only yields the bounding
							// box of the points.
							Polyline temp = new Polyline(mapZoomCoord, 10, Color.BLUE);
							final Bounds bounds = temp.getBound();
		
							Log.d(null, "bound Top : "+bounds.getTop()+" / bottom : "+ bounds.getBottom()+" / left : "+bounds.getLeft()+" / right : "+bounds.getRight());
		
							if(viewSelect == 0 && alCoord.size() > 0)
							{
								mapView.AnimateTo(Float.parseFloat(alCoord.get(0).ex), Float.parseFloat(alCoord.get(0).ey));
								mapView.setZoomLevel(9);
								mapView.invalidate();
		
							}
							else if(viewSelect == 1)
							{
								//route all view
								Handler zoomHandler = new Handler();
								// The fit runs 500 ms later through a Handler on the UI thread.
								zoomHandler.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										mapView.setZoomToExtent(bounds);
										mapView.AnimateTo(bounds.getCenter().x.floatValue(), bounds.getCenter().y.floatValue());
										mapView.invalidate();
									}
								}, 500);
							}
						}
						// When some stops were dropped, the top banner shows how many; for
						// example, 12 received and 10 placed reads 2.
						if(_alData.size()>alCoord.size())
						{
							llTop.setVisibility(View.VISIBLE);
							btnTop.setText(String.format("표시되지않은 배송지 %s 건 확인", _alData.size()-alCoord.size()));
						}
						else
						{
							llTop.setVisibility(View.GONE);
							btnTop.setText("");
						}
						mapView.invalidate();
						// The blink timer starts on the first draw only and ticks every 500 ms
						// until onDestroy cancels it.
						if(_timer == null)
						{
							_timer = new Timer();
							_timer.schedule(new MyLocMarker(), 500, 500);
						}
						Log.d(null, "last alcoord.size() : " +alCoord.size());
					}
				});
			}
		});
		t.start();
	}
	/**
	 * Info dialog for one stop, with buttons for details, close and hand-off to the navigation
	 * app. position indexes _alTempData here and arrCoord for the end point.
	 */
	void overlayDlg(View v, final int position)//delivery Info Overlay Dialog
	{
		Log.d(null, "position : "+position);
		final DataArrDelivery data = _alTempData.get(position);
		String title = null;
		// Status "50" and status "40" each add their own bracketed tag to the title.
		String status = data.Status.get(0);
		if (status.equals("50"))
		title = "[배송완료]";
		else if (status.equals("40"))
		title = "[배송중]";
		
		dlg = new AlertDialog.Builder(this)
		.setTitle("배송정보"+title)
		.setView(v)
		.setCancelable(true)
		.setPositiveButton("상세정보", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				// Details opens DeliveryDetail when the group was started or detail viewing is
				// allowed. Both branches pass the same extras: the stop, the full original list
				// and BaeSongGroup_no "current".
				if(IsStartBaeSong.equals("Y"))
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data);
					bundle.putSerializable("originalData", _alData);
					
					DataArrDelivery item = _alTempData.get(position);
					Intent intent = new Intent(AllRouteMapView.this, DeliveryDetail.class);
					intent.putExtras(bundle);
					intent.putExtra("seq", item.seq.get(0));
					intent.putExtra("group", item.Group_Seq.get(0));
					intent.putExtra("mode", 2);
					intent.putExtra("BaeSongGroup_no", "current");
					intent.putExtra("ex", item.EndAddressPosX.get(0));
					intent.putExtra("ey", item.EndAddressPosY.get(0));
					intent.putExtra("currentNo", currentNo);
					intent.putExtra("IsStartBaeSong", IsStartBaeSong);//시작처리됬는지 여부
					intent.putExtra("IsViewDetail", IsViewDetail);//배송상세정보 볼수있는지 여부
					intent.putExtra("CenterPosX", CenterPosX);
					intent.putExtra("CenterPosY", CenterPosY);
					Log.d(null, "BaeSongGroup_no : current");
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
				else if(IsViewDetail.equals("Y"))
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data);
					bundle.putSerializable("originalData", _alData);
					DataArrDelivery item = _alTempData.get(position);
					Intent intent = new Intent(AllRouteMapView.this, DeliveryDetail.class);
					intent.putExtras(bundle);
					intent.putExtra("seq", item.seq.get(0));
					intent.putExtra("group", item.Group_Seq.get(0));
					intent.putExtra("mode", 2);
					intent.putExtra("BaeSongGroup_no", "current");
					intent.putExtra("ex", item.EndAddressPosX.get(0));
					intent.putExtra("ey", item.EndAddressPosY.get(0));
					intent.putExtra("currentNo", currentNo);
					intent.putExtra("IsStartBaeSong", IsStartBaeSong);//시작처리됬는지 여부
					intent.putExtra("IsViewDetail", IsViewDetail);//배송상세정보 볼수있는지 여부
					intent.putExtra("CenterPosX", CenterPosX);
					intent.putExtra("CenterPosY", CenterPosY);
					Log.d(null, "BaeSongGroup_no : current");
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
				else
				Toast.makeText(AllRouteMapView.this, "시작처리를 하지않아 상세정보를 볼 수 없습니다.", Toast.LENGTH_LONG).show();
			}
		})
		.setNeutralButton("닫기", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		})
		.setNegativeButton("네비연동", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				
				// Without a known own location, the navigation hand-off is refused with a toast.
				if(currentLoc== null)
				Toast.makeText(AllRouteMapView.this, "위치정보를 가져오지 못해 올레네비를 실행할수 없습니다.", Toast.LENGTH_SHORT).show();
				else
				{
					Projection projection = mapView.getProjection();
	
					float sX = (float) currentLoc.getLongitude();
					float sY = (float) currentLoc.getLatitude();
	
					// 배송지 좌표 변환(Katech -> WGS84)
					Coord loc;
					// The end point is taken from arrCoord at the stop's slot, in map coordinates,
					// and converted as noted below. The start point is the raw GPS fix.
					float eX = arrCoord[position].getX();
					float eY = arrCoord[position].getY();
					loc = projection.transCoordination(9, 1, new Coord(eX, eY));
	
					eX = loc.getX();
					eY = loc.getY();
	
					Log.d(null, "sx : " + sX + " / sy : " + sY + " / ex : " + eX + " / ey : " + eY);
	
					try
					{
						Intent intent = new Intent(OLLEH_NAVI_PACKAGE_NAME);
	
						PackageInfo pi = null;
						try
						{
							pi = getPackageManager().getPackageInfo(getPackageName(), 0);
						}
						catch(PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
						String pkgName = pi.packageName;
						Log.d(null, "pkg : " + pkgName);
	
						intent.putExtra(CALLER_PACKAGE_NAME, pkgName);
						intent.putExtra(COORDINATE_WGS84, true);
						// Point order is start latitude, start longitude, end latitude, end
						// longitude. The broadcast action is the navigation package name, and the
						// caller's own package name goes along with it.
						double[] point = { sY, sX, eY, eX };
						intent.putExtra(ROUTE_WGS84_POINT, point);
						sendBroadcast(intent);
					}
					catch(Exception e)
					{
						// Any exception in this block ends in the toast saying the navigation app
						// is missing.
						e.printStackTrace();
						Toast.makeText(AllRouteMapView.this, "올레네비 어플리케이션이 없습니다.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		})
		.show();
	}
	

	/**
	 * While _bDraw is set, adds a vertex at the tapped pixel: a half-size marker raised by half
	 * its height, plus a new polyline through all vertices so far. It then recolors every stop
	 * marker by whether the stop lies inside the polygon. When drawing is off, the vertex list is
	 * cleared instead.
	 */
	void pointDraw(Pixel px)
	{
		if(_bDraw)
		{
			Projection projection = mapView.getProjection();
			Coord c = projection.toCoord(px);
			Log.d(null, "Coord.x : "+c.getX()+" / y : "+c.getY());
			Marker m = new Marker(c, getResources().getDrawable(R.drawable.black_marker));
			m.setIconSize(new Pixel(tWidth/2, tHeight/2));
			m.setIconOffset(new Pixel(0, m.getIconSize().y.intValue()/2));
			_aldrawMarker.add(m);
			Coord[] arrDrawCoord = new Coord[_aldrawMarker.size()];

			for(int i=0; i<arrDrawCoord.length; i++)
			{
				arrDrawCoord[i] = new Coord(_aldrawMarker.get(i).getPoint().getX(), _aldrawMarker.get(i).getPoint().getY());
			}
			Polyline polyline = new Polyline(arrDrawCoord, 10, Color.BLUE);
			
			
			mapView.getOverlays().add(m);
			mapView.getOverlays().add(polyline);
			for(int i=0; i<alCoord.size(); i++)
			{
				if(isPointInPoly(_aldrawMarker, alCoord.get(i)))
				{
					// Stop i is marker i+2. Stops inside the polygon get mg_marker, and those
					// outside go back to r_marker2.
					markerlayer.getMarker(i+2).setIcon(getResources().getDrawable(R.drawable.mg_marker));
					markerlayer.getMarker(i+2).setIconSize(new Pixel(tWidth, tHeight));
				}
				else 
				{
					markerlayer.getMarker(i+2).setIcon(getResources().getDrawable(R.drawable.r_marker2));
					markerlayer.getMarker(i+2).setIconSize(new Pixel(tWidth, tHeight));
				}
			}
		}
		else _aldrawMarker.clear();
	}
	/**
	 * Even-odd ray test: a horizontal ray from the stop toward larger x flips the result at each
	 * polygon edge it crosses, and the last vertex closes the loop back to the first. Example:
	 * square (0,0), (10,0), (10,10), (0,10) and stop (5,5). Only the edge from (10,0) to (10,10)
	 * spans y 5 with its crossing at x 10 > 5, so a single flip gives true.
	 */
	boolean isPointInPoly(ArrayList<Marker> alMarker, DataCoord dataCoord)
	{
		boolean result = false;
		float ex = Float.parseFloat(dataCoord.ex);
		float ey = Float.parseFloat(dataCoord.ey);
		for(int i=0, j=alMarker.size()-1; i<alMarker.size(); j=i++)
		{
			// The y test runs before the division, so the edge's two y values differ and the
			// denominator is never zero.
			if((alMarker.get(i).getPoint().getY()>ey) != (alMarker.get(j).getPoint().getY()>ey)
			&& (ex < (alMarker.get(j).getPoint().getX()-alMarker.get(i).getPoint().getX()) * (ey-alMarker.get(i).getPoint().getY())/(alMarker.get(j).getPoint().getY()-alMarker.get(i).getPoint().getY()) + alMarker.get(i).getPoint().getX()))
			{
				if(result) result = false;
				else result = true;
			}
		}
		return result;
	}
	/**
	 * Marker layer backed by a plain list. getMarker returns null past the end, and removeAll
	 * swaps in a new empty list.
	 */
	public class MarkerLayerSimple extends MarkersLayer
	{
		ArrayList<Marker> list = new ArrayList<Marker>();

		@Override
		protected Marker getMarker(int index)
		{
			return index >= list.size() ? null : list.get(index);
		}

		@Override
		protected int size()
		{
			return list.size();
		}

		public void addItem(Marker mark)
		{
			list.add(mark);
		}

		public void remove(int index)
		{
			if (index < list.size()) list.remove(index);
		}

		public void removeAll()
		{
			list=new ArrayList<Marker>();
		}

		@Override
		public void setVisible(boolean on)
		{
			isVisible = on;
		}
	}
	/**
	 * Label layer backed by a plain list, built the same way as MarkerLayerSimple.
	 */
	public class LabelLayerSimple extends LabelsLayer
	{
		ArrayList<Label> list = new ArrayList<Label>();

		@Override
		protected Label getLabel(int index)
		{
			return index >= list.size() ? null : list.get(index);
		}

		@Override
		protected int size()
		{
			return list.size();
		}
		
		public void addItem(Label label)
		{
			list.add(label);
		}
		
		public void removeAll()
		{
			list= new ArrayList<Label>();
		}
		
		@Override
		public void setVisible(boolean on)
		{
			isVisible = on;
		}
	}
	/**
	 * Map events are only logged and return false, except onTouch, which feeds pointDraw while
	 * _bDraw is set.
	 */
	@Override
	public boolean onBoundsChange(Bounds arg0)
	{
		Log.d(null, "onBoundsChange");
		return false;
	}
	@Override
	public boolean onChangeZoomLevel(boolean arg0, int arg1)
	{
		Log.d(null, "changezoomlevel");
		return false;
	}
	@Override
	public boolean onDoubleTouch(Pixel arg0)
	{
		Log.d(null, "onDoubleTouch(Pixel)");
		return false;
	}
	@Override
	public boolean onLongTouch(Pixel arg0)
	{
		Log.d(null, "onLongTouch");
		return false;
	}
	@Override
	public boolean onMapInitializing(boolean arg0)
	{
		Log.d(null, "onMapInitializing");
		return false;
	}
	@Override
	public boolean onMultiTouch(Pixel[] arg0)
	{
		Log.d(null, "onMultiTouch");
		return false;
	}
	@Override
	public boolean onTouch(Pixel arg0)
	{
		Log.d(null, "onTouch(Pixel)");
		if (_bDraw) pointDraw(arg0);
		return false;
	}
	/**
	 * The activity's own overlay listener, registered on both layers in InitResource, only logs.
	 * Stop markers use their own listener from setOverlay.
	 */
	@Override
	public boolean onDoubleTouch(Overlay arg0, float arg1, float arg2)
	{
		Log.d(null, "onDoubleTouch(Overlay)");
		return false;
	}
	@Override
	public boolean onLongTouch(Overlay arg0, float arg1, float arg2)
	{
		Log.d(null, "onLongTouch(Overlay)");
		return false;
	}
	@Override
	public boolean onTouch(Overlay arg0, float arg1, float arg2)
	{
		Log.d(null, "onTouch(Overlay)");
		return false;
	}
	/**
	 * Blinks the own-location marker. Each tick flips marker 1 between hidden and shown and
	 * redraws, but only once setOverlay has added that marker. The flip is posted to the UI thread
	 * because the Timer runs on its own thread.
	 */
	public class MyLocMarker extends TimerTask
	{
		@Override
		public void run()
		{
			if(markerlayer.size()>0&&_byMyMarkerOn)
			{
				Thread t = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								if(_bMyMarkerFlag)
								{
									_bMyMarkerFlag = false;
									markerlayer.getMarker(1).setVisible(false);
								}
								else
								{
									_bMyMarkerFlag = true;
									markerlayer.getMarker(1).setVisible(true);
								}
								mapView.invalidate();
							}
						});
					}
				});		
				t.start();
			}
		}	
	}
	public class MyLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location)
		{
			Projection projection;
			Coord mapCenter;
			if (locM != null && bestProvider != null)
			{
				// On each update the fix is read back as bestProvider's last known location and
				// converted into currentX/currentY.
				currentLoc = locM.getLastKnownLocation(bestProvider);
				projection = mapView.getProjection();
				mapCenter = projection.transCoordination(1, 9, new Coord((float)currentLoc.getLongitude(), (float)currentLoc.getLatitude()));

				currentX = mapCenter.getX();
				currentY = mapCenter.getY();
				Log.d(null, "업데이트 되어 변경된 Loc.X : "+ currentX+" /Loc.Y "+ currentY);
				// While picking order, the redraw is skipped so picks on screen are not wiped. Once the
				// overlays are drawn, only the own location marker (index 1) moves, so the view and a
				// drawn area stay.
				if(mode == 1);
				else if(markerlayer.size() > 1)
				{
					Coord me = markerlayer.getMarker(1).getPoint();
					me.add(currentX - me.getX(), currentY - me.getY());
					mapView.invalidate();
				}
				else setOverlay(currentLoc);
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			Log.d("null", "GPS disabled : "+provider);
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			Log.d("null", "GPS Enabled : " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			Log.d("null", "onStatusChacpomn.linkersnged : " + provider + " & status = " + status);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The location updates and the blink timer would otherwise outlive the screen.
		if(locL != null) locM.removeUpdates(locL);
		if(_gpsInstance != null) _gpsInstance.stop();
		if(_timer != null) _timer.cancel();
	}
	@Override
	public void onBackPressed()
	{
		Intent intent = getIntent();
		intent.putExtra("currentNo", currentNo);
		Log.d(null, "intent : "+intent.getStringExtra("currentNo"));
		// Returns the launch intent with currentNo set, as RESULT_CANCELED.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	/**
	 * Rows of the menu popup. Tapping a row runs its action and then dismisses the popup.
	 */
	private class PopupAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;
		Context _context;
		String[] menuStr;
		public PopupAdapter(Context context, String[] str)
		{
			mInflater = LayoutInflater.from(context);
			_context = context;
			menuStr=str;
		}
		@Override
		public int getCount()
		{
			return menuStr.length;	
		}

		@Override
		public Object getItem(int arg0)
		{
			return menuStr[arg0];
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.popup_listview_row, null);
			}
			TextView popup_txt = (TextView)convertView.findViewById(R.id.popup_txt);
			popup_txt.setText(menuStr[position]);
			
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Log.d(null, "position : "+position+" / "+popup_txt.getText()+" 선택");
					// Rotate flips between portrait and landscape based on the current
					// configuration and stores the choice as 0 or 1 for later visits.
					if(position==0)//화면 회전
					{
						Configuration config = getResources().getConfiguration();
						if(config.orientation==Configuration.ORIENTATION_LANDSCAPE)
						{
							orientationMode = 0;
							UserPrefs.setMapRotationType(0, getApplicationContext());
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						else if(config.orientation==Configuration.ORIENTATION_PORTRAIT)
						{
							orientationMode = 1;
							UserPrefs.setMapRotationType(1, getApplicationContext());
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
					else if(position==1)//순서 지정
					{
						// Order: mode 0 makes ButtonChange enter order picking.
						mode = 0;
						ButtonChange();
					}
					else if(position==2)//영역 지정
					{
						// Area: starts a fresh vertex list and turns drawing on, and mode 3 shows
						// the area panel.
						_aldrawMarker = new ArrayList<Marker>();
						_bDraw = true;
						mode = 3;
						ButtonChange();
					}
					m_popup.dismiss();
				}
			});
			return convertView;
		}
	}
	/**
	 * Rows of item name and summed count for the area dialog.
	 */
	private static class CountDialogAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;
		Context _context;
		ArrayList<DataAreaItem> _alDAI;
		public CountDialogAdapter(Context context, ArrayList<DataAreaItem> alDAI)
		{
			mInflater = LayoutInflater.from(context);
			_context = context;
			_alDAI = alDAI;
		}

		@Override
		public int getCount()
		{
			return _alDAI.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			_alDAI.get(arg0);
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.countdialog_row, null);
			}
			TextView tvPummok, tvPummokCount;

			tvPummok = (TextView) convertView.findViewById(R.id.tvPummok);
			tvPummokCount = (TextView) convertView.findViewById(R.id.tvPummokCount);

			DataAreaItem data = _alDAI.get(position);
			
			tvPummok.setText(data.pummok);
			tvPummokCount.setText(String.valueOf(data.pummok_count));
			return convertView;
		}
	}	
	/**
	 * Rows of the stops that are not on the map. Each row's button can open the route screen for
	 * that stop.
	 */
	static class BaesongListAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;
		Context _context;
		ArrayList<DataArrDelivery> _data;
		String _currentNo, _IsStartBaeSong, _IsViewDetail;
		float _CenterPosX, _CenterPosY;
		
		public BaesongListAdapter(Context context, ArrayList<DataArrDelivery> data, String currentNo, String IsStartBaeSong, String IsViewDetail, float CenterPosX, float CenterPosY)
		{
			mInflater = LayoutInflater.from(context);
			_context = context;
			_data = data;
			_currentNo = currentNo;
			_IsStartBaeSong = IsStartBaeSong;
			_IsViewDetail = IsViewDetail;
			_CenterPosX = CenterPosX;
			_CenterPosY = CenterPosY;
		}

		@Override
		public int getCount()
		{
			return _data.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.baesonglist_row, null);
			}
			final DataArrDelivery data = _data.get(position);
			
			TextView tvAddress;
			Button btnLoc;
			
			tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			btnLoc = (Button) convertView.findViewById(R.id.btnLoc);
			
			tvAddress.setText(data.EndAddress.get(0));
			
			btnLoc.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Counts leading "50" statuses; the first other status ends the loop by
					// pushing i to the end. If every status is "50", an empty list included, the
					// stop is reported as already completed.
					int count = 0;//처리완료상태 Count
					String status;
					Log.d(null,"test"+data.Status.size());
					for(int i=0; i<data.Status.size(); i++)
					{
						status = data.Status.get(i);
						if(status.equals("50"))
						{
							count++;
						}
						else
						{
							i=data.Status.size();
						}
						Log.d(null, "test2");
					}
					if(count == data.Status.size())
					{
						Toast.makeText(_context, "이미 배송완료 처리한 건 입니다.", Toast.LENGTH_SHORT).show();
					}
					else
					{		
						// A start coordinate may hold several values joined by ';'. Only the last
						// one is kept and written back into the shared stop object, so "x1;x2"
						// becomes "x2".
						String temp[] = data.StartAddressPosX.get(0).split(";");
						data.StartAddressPosX.set(0, temp[temp.length-1]);
						temp = data.StartAddressPosY.get(0).split(";");
						data.StartAddressPosY.set(0, temp[temp.length-1]);
						Log.d(null, "Size : "+(data.EndAddressPosX.get(0).length()));
						Log.d(null, "StartAddressPosX : "+data.StartAddressPosX.get(0));
						Log.d(null, "StartAddressPosY : "+data.StartAddressPosY.get(0));
						Log.d(null, "EndAddressPosX : "+data.EndAddressPosX.get(0));
						Log.d(null, "EndAddressPosY : "+data.EndAddressPosY.get(0));
						if(data.EndAddressPosX.get(0)== null || data.EndAddressPosY.get(0)==null || data.StartAddressPosX.get(0)==null || data.StartAddressPosY.get(0)==null)
						Toast.makeText(_context, "배송지 좌표정보가 없는 건입니다.", Toast.LENGTH_SHORT).show();
						else
						{
							// All four coordinates must be non-empty to open SetPathView in mode 1
							// with the stop and the display flags. The list dialog is then
							// dismissed and this activity finished.
							if(data.EndAddressPosX.get(0).length()>0 && data.EndAddressPosY.get(0).length()>0 && data.StartAddressPosX.get(0).length()>0 && data.StartAddressPosY.get(0).length()>0)
							{
								Log.d(null,"test3");
								Log.d(null, "run on position"+data.EndAddress.get(0)+" / status : "+data.Status.get(0));
								
								Intent intent = new Intent(_context, SetPathView.class);
								intent.putExtra("mode", 1);
								intent.putExtra("callerActivity", "AllRouteMapView.class");
								intent.putExtra("data", data);
								intent.putExtra("currentNo", _currentNo);
								intent.putExtra("IsStartBaeSong", _IsStartBaeSong);//시작처리됬는지 여부
								intent.putExtra("IsViewDetail", _IsViewDetail);//배송상세정보 볼수있는지 여부
								intent.putExtra("CenterPosX", _CenterPosX);
								intent.putExtra("CenterPosY", _CenterPosY);
								_context.startActivity(intent);
								_baesongDialog.dismiss();
								((Activity) _context).finish();
								((Activity) _context).overridePendingTransition(R.anim.hold2, R.anim.hold2);
							}
							else
							{
								Toast.makeText(_context, "경로생성에 필요한 좌표가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
			// Tapping the row itself only reports a completed stop.
			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int count = 0;//처리완료상태 Count
					String status;
					Log.d(null,"test"+data.Status.size());
					for(int i=0; i<data.Status.size(); i++)
					{
						status = data.Status.get(i);
						if(status.equals("50"))
						{
							count++;
						}
						else
						{
							i=data.Status.size();
						}
						Log.d(null, "test2");
					}
					if(count == data.Status.size())
					{
						Toast.makeText(_context, "이미 배송완료 처리한 건 입니다.", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}
	}	
}

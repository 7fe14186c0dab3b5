/*
 * Shows the details of one delivery. It takes a DataArrDelivery and other values from the
 * launching intent, fills the header text views and an itemized price list, and lets the driver
 * mark the delivery complete, save a memo, open the map, phone or signature screen. The delivery
 * data, the list and the total views are kept in static fields so that the static adapter and the
 * static Total() can reach them, which is why onCreate must store data before InitResource runs.
 * onResume swaps the signature area by checking for today's signature file, and onBackPressed
 * rebuilds the screen stack according to mode.
 */
package com.pririvan.Activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvan.Call;
import com.pririvan.JsonData.DataArrDelivery;
import com.pririvan.JsonData.DataItemizedAccount;
import com.pririvan.R;
import com.pririvan.Topbar;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.Operation;
import com.pririvan.Utils.UserPrefs;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDetail extends Activity {
	/**
	 * Parsed from the intent's string extras; they identify this delivery to the server calls and
	 * to the Sign screen.
	 */
	int seq, group;
	/**
	 * Static nested adapter, so it reads the outer static data: one row per entry of data.seq, and
	 * each row reads the same position from JeokJaeRang, CheongGuGa and PumMok, so those lists
	 * must be at least as long as seq.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context _context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			_context = context;
		}

		@Override
		public int getCount() {
			return data.seq.size();
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated only when the list offers no recycled one; a recycled
			// view is refilled below.
			if (convertView == null) {
				// 소스 재활용(속도 향상을 위해)
				convertView = mInflater.inflate(R.layout.itemizedaccount_row,
						null);
			}

			TextView tvGoodsName = (TextView) convertView
					.findViewById(R.id.tvGoodsName);
			TextView tvCount = (TextView) convertView
					.findViewById(R.id.tvCount);
			TextView tvUnitPrice = (TextView) convertView
					.findViewById(R.id.tvUnitPrice);
			TextView tvTotal = (TextView) convertView
					.findViewById(R.id.tvTotal);
			Log.d(null, "list");

			// Quantity and unit price are parsed as int, so a non-numeric entry throws
			// NumberFormatException; for example quantity "3" and price "1500" give a row total of
			// 4500, which is formatted with MyUtils.commaFormat.
			int JeokJaeRang = Integer.parseInt(data.JeokJaeRang.get(position));
			int CheongGuGa = Integer.parseInt(data.CheongGuGa.get(position));
			int Total = JeokJaeRang * CheongGuGa;

			tvGoodsName.setText(data.PumMok.get(position));
			tvCount.setText(String.format("%s", MyUtils.commaFormat(JeokJaeRang)));
			tvUnitPrice.setText(String.format("%s", MyUtils.commaFormat(CheongGuGa)));
			tvTotal.setText(String.format("%s", MyUtils.commaFormat(Total)));

			// 마지막 행을 그릴 때 합계를 갱신
			if (getCount() - 1 == position) {
				Total();
			}

			return convertView;
		}
	}

	/**
	 * Static so that the static adapter and Total() can reach them; each new instance of this
	 * screen overwrites them.
	 */
	static EfficientAdapter _Efficient = null;
	static ListView _listView;
	Button btnNoti, btnBaeSong, btnItemizedAccount, btnMemo, btnMemoSave,
			btnMap, btnPhone, btnSign;
	ScrollView sv;
	static ArrayList<DataItemizedAccount> _alData = null;
	LinearLayout noti, itemizedAccount, memo, llSignBefore, llSignAfter,
			llUnsongType, llBaeSong;
	/**
	 * Starts as an empty instance and is replaced in onCreate by the object sent in the intent
	 * extras.
	 */
	static DataArrDelivery data = new DataArrDelivery();
	TextView tvType, tvCustomer, tvItem, tvItemCount, tvAddress, tvCall,
			tvCall2, tvCustomerBase, tvCustomerBase2, tvCustomer2, tvType2;
	EditText etNotice, etMemo;
	static TextView tvTotal, tvTotalCost;
	ImageView signView;
	Bitmap bitmap;
	String ex, ey, BaeSongGroup_no, IsStartBaeSong, IsViewDetail, currentNo,
			ChaJu_mb_id;
	Activity _this;
	float CenterPosX, CenterPosY;
	int mode; // mode : 0 : 배송리스트 / 1 : 바로수금 / 2 : 전체경로페이지
	/**
	 * Passed back only when returning to AllRouteMapView (mode 2).
	 */
	ArrayList<DataArrDelivery> _alOriginalData;
	/**
	 * When true, the memo save, delivery complete and signing controls are hidden.
	 */
	boolean adminView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliverydetail);
		_this = this;

		// ActionBar 설정
		Topbar.SetTopbar(this);

		Intent intent = getIntent();
		// Both values arrive as string extras; a missing or non-numeric value makes parseInt throw
		// and the screen fails to open.
		seq = Integer.parseInt(intent.getStringExtra("seq"));
		group = Integer.parseInt(intent.getStringExtra("group"));
		BaeSongGroup_no = intent.getStringExtra("BaeSongGroup_no");
		mode = intent.getIntExtra("mode", 0);
		ex = intent.getStringExtra("ex");
		ey = intent.getStringExtra("ey");
		IsStartBaeSong = intent.getStringExtra("IsStartBaeSong");
		IsViewDetail = intent.getStringExtra("IsViewDetail");
		// The map centre defaults to 0 and is sent back as text in onBackPressed.
		CenterPosX = intent.getFloatExtra("CenterPosX", 0f);
		CenterPosY = intent.getFloatExtra("CenterPosY", 0f);
		currentNo = intent.getStringExtra("currentNo");
		adminView = intent.getBooleanExtra("adminView", false);
		ChaJu_mb_id = intent.getStringExtra("ChaJu_mb_id");
		Log.d(null, "seq : " + seq + " / ex : " + ex + " / ey : " + ey
				+ " / currentNo : " + currentNo);

		// Must be set before InitResource, which reads index 0 of many of these lists.
		data = (DataArrDelivery) intent.getExtras().getSerializable("data");
		_alOriginalData = (ArrayList<DataArrDelivery>) getIntent().getSerializableExtra("originalData");
		InitResource();
	}

	void InitResource() {
		llUnsongType = (LinearLayout) findViewById(R.id.llUnsongType);
		tvType = (TextView) findViewById(R.id.tvType);
		tvType2 = (TextView) findViewById(R.id.tvType2);
		tvCustomerBase = (TextView) findViewById(R.id.tvCustomerBase);
		tvCustomerBase2 = (TextView) findViewById(R.id.tvCustomerBase2);
		tvCustomer = (TextView) findViewById(R.id.tvCustomer);
		tvCustomer2 = (TextView) findViewById(R.id.tvCustomer2);
		tvItem = (TextView) findViewById(R.id.tvItem);
		
		tvItemCount = (TextView) findViewById(R.id.tvItemCount);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvCall = (TextView) findViewById(R.id.tvCall);
		tvCall2 = (TextView) findViewById(R.id.tvCall2);
		etNotice = (EditText) findViewById(R.id.etNotice);

		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvTotalCost = (TextView) findViewById(R.id.tvTotalCost);

		etMemo = (EditText) findViewById(R.id.etMemo);
		btnMemoSave = (Button) findViewById(R.id.btnMemoSave);

		// UnSongType is a 1-based index into Operation.UnsongType_id, so type "1" uses element 0;
		// a null or empty value leaves the default background.
		if(data.UnSongType.get(0) != null && data.UnSongType.get(0).length() > 0) {
			int UnsongType = Integer.parseInt(data.UnSongType.get(0));
			llUnsongType.setBackgroundResource(Operation.UnsongType_id[UnsongType - 1]);
		}
		// Sums all quantities for the item count, e.g. quantities "2" and "3" show 5.
		int itemCount = 0;
		for (int i = 0; i < data.JeokJaeRang.size(); i++) {
			itemCount += Integer.parseInt(data.JeokJaeRang.get(i));
		}

		int ic = data.PumMok.size();
		tvType.setText(data.UnSongTypeName.get(0));
		tvType2.setText(data.UnSongTypeName.get(0));
		tvCustomerBase.setText(data.MaeChul_SangHo.get(0));
		tvCustomerBase2.setText(data.MaeChul_SangHo.get(0));
		tvCustomer.setText(data.MaeChul_DanGa_Name.get(0));
		tvCustomer2.setText(data.MaeChul_DanGa_Name.get(0));
		// Several items are joined with the line separator and no trailing one, e.g. A and B
		// become "A" newline "B"; with one item index 0 is used directly.
		if (ic > 1) {
			String item = "";
			for (int i = 0; i < data.PumMok.size(); i++) {
				item += data.PumMok.get(i);
				if (i != data.PumMok.size() - 1)
					item += System.getProperty("line.separator");
			}
			tvItem.setText(item);
		} else {
			tvItem.setText(data.PumMok.get(0));
		}

		tvItemCount.setText(String.format("%s", itemCount));
		tvAddress.setText(data.EndAddress.get(0));
		tvCall.setText(data.EndPhone.get(0));
		tvCall2.setText(data.JuSunSa_PhoneNum.get(0));
		etNotice.setText(data.Memo.get(0));

		noti = (LinearLayout) findViewById(R.id.noti);
		itemizedAccount = (LinearLayout) findViewById(R.id.itemizedAccount);
		memo = (LinearLayout) findViewById(R.id.memo);

		sv = (ScrollView) findViewById(R.id.sv);

		llSignBefore = (LinearLayout) findViewById(R.id.llSignBefore);
		llSignAfter = (LinearLayout) findViewById(R.id.llSignAfter);
		signView = (ImageView) findViewById(R.id.signView);
		btnSign = (Button) findViewById(R.id.btnSign);

		btnBaeSong = (Button) findViewById(R.id.btnBaeSong);
		llBaeSong = (LinearLayout) findViewById(R.id.llBaeSong);
		
		Log.d(null, "isHacha : " + data.IsHaCha.get(0));
		// A value of "Y" means completion was already recorded, so the button starts disabled with
		// the completed label.
		if (data.IsHaCha.get(0).equals("Y")) {
			btnBaeSong.setEnabled(false);
			btnBaeSong.setText("배송완료\n처리됨");
		} else
			btnBaeSong.setEnabled(true);

		// Asks for confirmation in a dialog whose custom view holds a checkbox for whether the
		// customer was called.
		btnBaeSong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = LayoutInflater.from(DeliveryDetail.this);
				final View v = inflater.inflate(R.layout.callcheck, null);
				final CheckBox cbCallCheck = (CheckBox) v.findViewById(R.id.cbCallCheck);
				new AlertDialog.Builder(_this).setTitle("배송 완료").setView(v)
						.setMessage("배송 완료 하시겠습니까?")

						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String result = "";
								String IsTongHwa;
								
								// The checkbox state is sent to the server as "Y" or "N".
								if(cbCallCheck.isChecked())
									IsTongHwa = "Y";
								else
									IsTongHwa = "N";

								Log.d(null, "seq : " + seq + " / group : "
										+ group + " / IsTongHwa : " + IsTongHwa);

								try {
									// The request runs inside the click handler on the UI thread;
									// if it throws NetworkErrorException, result stays "" and the
									// failure branch below handles it.
									result = NetworkUtils.setChaJuHaCha(
											String.format("%s", seq),
											String.format("%s", group), "Y",
											IsTongHwa, DeliveryDetail.this);
								} catch (NetworkErrorException e1) {
									e1.printStackTrace();
								}

								// If the request failed, result is null or "", the failure is shown and
								// the button is left enabled so the user can retry.
								if (result == null || result.length() <= 0) {
									Log.d(null, "fail");
									MyUtils.Toast(getApplicationContext(), "배송완료 실패", Toast.LENGTH_SHORT);
								} else {
									try {
										JSONObject jsonObj = new JSONObject(result);
										String resultCode = jsonObj.getString("resultCode");
										String resultMsg = jsonObj.getString("resultMsg");
										// Only resultCode "0" disables the button; any other code
										// shows the server's message, and a malformed reply is
										// only logged.
										if (resultCode.equals("0")) {
											btnBaeSong.setEnabled(false);
											btnBaeSong.setText("배송완료\n처리됨");
										} else {
											MyUtils.Toast(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// The dialog closes on every path, whatever the outcome.
								dialog.dismiss();
							}
						})

						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});

		btnNoti = (Button) findViewById(R.id.btnNoti);
		btnItemizedAccount = (Button) findViewById(R.id.btnItemizedAccount);
		btnMemo = (Button) findViewById(R.id.btnMemo);

		// The three tab buttons share btnClickListener, and the notice tab starts selected to
		// match the panel shown first.
		btnNoti.setOnClickListener(btnClickListener);
		btnItemizedAccount.setOnClickListener(btnClickListener);
		btnMemo.setOnClickListener(btnClickListener);
		btnNoti.setSelected(true);

		btnMap = (Button) findViewById(R.id.btnToMap);
		btnMap.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Releases the signature bitmap and clears the field before leaving, so
				// onBackPressed does not recycle it again; onResume decodes it anew when this
				// screen returns.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
					((BitmapDrawable) signView.getDrawable()).getBitmap().recycle();
				}
				Log.d(null, "map");
				// The map receives the shown address and the ex/ey coordinates from the intent.
				Intent intent = new Intent(DeliveryDetail.this, Map.class);
				intent.putExtra("address", tvAddress.getText().toString());
				intent.putExtra("ex", ex);
				intent.putExtra("ey", ey);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}

		});

		btnPhone = (Button) findViewById(R.id.btnPhone);
		btnPhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(_this, Call.class);
				// Dials the EndPhone value shown in tvCall.
				intent.putExtra("tell", tvCall.getText().toString());
				_this.startActivity(intent);
				_this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}

		});

		// All three sign triggers open Sign; once a signature file exists, onResume gives
		// llSignAfter a different listener.
		llSignBefore.setOnClickListener(sign);

		llSignAfter.setOnClickListener(sign);

		btnSign.setOnClickListener(sign);

		etMemo.setText(data.ChaJuMemo.get(0));
		btnMemoSave.setOnClickListener(btnClickListener);

		_listView = (ListView) findViewById(R.id.lv);
		// The list is given a fixed height of row height times row count so that, inside the
		// ScrollView, every row shows without the list scrolling; e.g. 4 rows at 50px give 200px.
		int height = getResources().getDimensionPixelSize(
				R.dimen.list_item_height)
				* data.seq.size();
		ViewGroup.LayoutParams lp = _listView.getLayoutParams();
		lp.height = height;
		_listView.setLayoutParams(lp);
		_Efficient = new EfficientAdapter(this);
		_listView.setAdapter(_Efficient);
		// Scrolls toward the top so the screen opens at the header.
		sv.smoothScrollBy(0, -1080);
		
		// 관리자 보기인 경우 버튼들 숨기기
		if (adminView) {
			btnMemoSave.setVisibility(View.GONE);
			btnBaeSong.setVisibility(View.GONE);
			llSignBefore.setVisibility(View.GONE);
		}

	}

	/**
	 * Passes seq and group to Sign as int extras, unlike the string extras this screen receives.
	 */
	private View.OnClickListener sign = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(DeliveryDetail.this, Sign.class);
			i.putExtra("seq", seq);
			i.putExtra("group", group);
			startActivity(i);
			overridePendingTransition(R.anim.fade_in, R.anim.hold);
		}
	};

	/**
	 * Each tab shows one of three panels and marks its own button selected; the scroll is posted
	 * 100ms later so it runs after the visibility change.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			switch (v.getId()) {
			case R.id.btnNoti:
				noti.setVisibility(View.VISIBLE);
				itemizedAccount.setVisibility(View.GONE);
				memo.setVisibility(View.GONE);
				btnNoti.setSelected(true);
				btnItemizedAccount.setSelected(false);
				btnMemo.setSelected(false);
				sv.postDelayed(new Runnable() {
					public void run() {
						sv.smoothScrollBy(0, disp.getHeight());
					}
				}, 100L);
				break;
			case R.id.btnItemizedAccount:
				noti.setVisibility(View.GONE);
				itemizedAccount.setVisibility(View.VISIBLE);
				memo.setVisibility(View.GONE);
				btnNoti.setSelected(false);
				btnItemizedAccount.setSelected(true);
				btnMemo.setSelected(false);
				
				if (adminView) {
					llSignBefore.setVisibility(View.GONE);					
				}
				sv.postDelayed(new Runnable() {
					public void run() {
						Log.d(null, "move");
						// The itemized tab scrolls farther, by the display height plus the scroll
						// view's height.
						sv.smoothScrollBy(0, disp.getHeight() + sv.getHeight());
					}
				}, 100L);
				break;
			case R.id.btnMemo:
				noti.setVisibility(View.GONE);
				itemizedAccount.setVisibility(View.GONE);
				memo.setVisibility(View.VISIBLE);
				btnNoti.setSelected(false);
				btnItemizedAccount.setSelected(false);
				btnMemo.setSelected(true);
				sv.postDelayed(new Runnable() {
					public void run() {
						sv.smoothScrollBy(0, disp.getHeight());
					}
				}, 100L);
				break;
			// Saves the memo with a blocking request; an empty reply shows a toast, otherwise a
			// dialog shows the server message, titled by whether resultCode is "0".
			case R.id.btnMemoSave:
				try {
					Log.d(null, "seq : " + seq + " / memo : " + etMemo.getText().toString());
					String result = NetworkUtils.setChaJuBaeSongMemo(String.format("%s", seq), etMemo.getText().toString(), DeliveryDetail.this);
					if (result == null || result.length() <= 0) {
						MyUtils.Toast(DeliveryDetail.this, "메모 실패", Toast.LENGTH_SHORT);
					} else {
						JSONObject obj = new JSONObject(result);
						String resultCode = obj.getString("resultCode");
						String resultMsg = obj.getString("resultMsg");
						
						// 1. 메모 저장 성공
						if (resultCode.equals("0")) {
							new AlertDialog.Builder(_this).setTitle("메모 저장").setMessage(resultMsg)
							.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
						}
						// 2. 메모 저장 실패
						else {
							new AlertDialog.Builder(_this)
									.setTitle("알림")
									.setMessage(resultMsg)
									.setPositiveButton("확인",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Sums quantities and quantity times unit price over every row; e.g. rows (2, 1000) and (3,
	 * 500) give total 5 and totalcost 3500.
	 */
	static void Total() {
		int total = 0, totalcost = 0;
		for (int i = 0; i < data.JeokJaeRang.size(); i++) {
			total += Integer.parseInt(data.JeokJaeRang.get(i));
			totalcost += Integer.parseInt(data.CheongGuGa.get(i)) * Integer.parseInt(data.JeokJaeRang.get(i));
		}
		Log.d(null, "total : " + total + " / totalcost : " + totalcost);
		tvTotal.setText(String.format("%s", MyUtils.commaFormat(total)));
		tvTotalCost.setText(String.format("%s", MyUtils.commaFormat(totalcost)));
	}

	/**
	 * Returns the bitmap unchanged only when both sides are smaller than the target; otherwise it
	 * cuts a centred region, clamped to the bitmap's size. Example: 1000x800 to 720x640 gives
	 * x=140, y=80 and a 720x640 crop; 600x800 to 720x640 gives x=0, y=80 and a 600x640 crop.
	 */
	public static Bitmap cropCenterBitmap(Bitmap bitmap, int dw, int dh) { // 화면의 중앙부분만 잘라내는 메소드
		int w = dw;
		int h = dh;

		if (bitmap == null)
			return null;

		int rw = bitmap.getWidth();
		int rh = bitmap.getHeight();

		if (rw < w && rh < h)
			return bitmap;

		int x = 0;
		int y = 0;

		if (rw > w)
			x = (rw - w) / 2;
		if (rh > h)
			y = (rh - h) / 2;

		int cw = w;
		int ch = h;
		if (w > rw)
			cw = rw;
		if (h > rh)
			ch = rh;

		return Bitmap.createBitmap(bitmap, x, y, cw, ch);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 아이디 얻기
		String id = UserPrefs.getUserId(getApplicationContext());
		// The signature file name holds the user id, seq and today's date, so a signature saved on
		// an earlier day is not found.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		File f = new File(path + "/linkers/sign_" + id + "_" + seq + "_"
				+ MyUtils.getTime("yyyy-MM-dd") + ".png");
		Log.d(null, "seq : " + seq);

		// With a signature present, the signed view replaces the sign prompt, the completion area
		// is hidden, and the image is cropped to screen width by half the screen height.
		if (f.exists()) {
			llSignBefore.setVisibility(View.GONE);
			llSignAfter.setVisibility(View.VISIBLE);

			llBaeSong.setVisibility(View.GONE);

			bitmap = BitmapFactory.decodeFile(f.toString());

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			bitmap = cropCenterBitmap(bitmap, disp.getWidth(),
					disp.getHeight() / 2);

			signView.setImageBitmap(bitmap);

			Log.d(null, "이미 있습니다.");

			// Replaces the sign listener set in InitResource, so tapping shows a toast instead of
			// opening Sign again.
			llSignAfter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyUtils.Toast(DeliveryDetail.this, "이미 사인이 완료되었습니다", Toast.LENGTH_SHORT);
				}
			});
		} else {
			llSignBefore.setVisibility(View.VISIBLE);
			llSignAfter.setVisibility(View.GONE);
			Log.d(null, "없습니다.");
		}

		// A Status of "50" also shows the delivery as completed, checked on every resume in
		// addition to the IsHaCha check made at creation.
		if (data != null)
			if (data.Status.get(0).equals("50")) {
				btnBaeSong.setText("배송완료\n처리됨");
				btnBaeSong.setEnabled(false);
			}
	}
	
	@Override
	public void onBackPressed() {
	    // After finishing through super, it starts Home with CLEAR_TOP, then Inquiry for admins,
	    // then the screen chosen by mode, so the last one started ends up on top.
	    super.onBackPressed();
	    if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			((BitmapDrawable) signView.getDrawable()).getBitmap().recycle();
		}
	    Intent intent = new Intent(this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	    overridePendingTransition(R.anim.hold, R.anim.hold);
	    
	    // 관리자가 접속한 경우
	    if (adminView) {
	    	intent = new Intent(this, Inquiry.class);			
			intent.putExtra("kind", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.hold, R.anim.hold);
		}
	    
		// Mode 0 returns to Delivery2 with the list position and admin values, 1 to Direct, 2 to
		// AllRouteMapView with the original list and map centre; any other mode leaves intent as
		// the Home or Inquiry intent, which is started again.
		if (mode == 0) {
			intent = new Intent(this, Delivery2.class);
			intent.putExtra("currentNo", currentNo);
			intent.putExtra("adminView", adminView);
			intent.putExtra("ChaJu_mb_id", ChaJu_mb_id);
			Log.d(null, "back - adminView : " + adminView + " / chaJu_mb_id : " + ChaJu_mb_id);
		} else if (mode == 1) {
			intent = new Intent(this, Direct.class);
		} else if (mode == 2) {
			intent = new Intent(this, AllRouteMapView.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", _alOriginalData);
			intent.putExtras(bundle);
			intent.putExtra("currentNo", currentNo);
			intent.putExtra("IsStartBaeSong", IsStartBaeSong);
			intent.putExtra("IsViewDetail", IsViewDetail);
			intent.putExtra("CenterPosX", CenterPosX + "");
			intent.putExtra("CenterPosY", CenterPosY + "");			
		}				
		// BaeSongGroup_no is added to whichever intent was chosen above.
		intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
}

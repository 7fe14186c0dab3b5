/*
 * Shows the driver's direct-delivery orders for one delivery group, fetched from the server,
 * grouped and filtered for a ListView. onResume, the group buttons and the finish-delivery
 * confirmation each start an UrlConnectionThread. That thread posts the raw reply to mHandler,
 * which parses it through JsonDelivery's static fields. The handler then keeps only direct orders
 * in _alData, rebuilds both filter spinners and calls DataSetting, which groups the rows into
 * _alData2 for EfficientAdapter. The start and finish buttons send their state to the server off
 * the UI thread and recolor themselves from the reply, and the map button hands _alData2 to the
 * route map screen.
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
import com.pririvan.JsonData.DataArrDelivery;
import com.pririvan.JsonData.DataDelivery;
import com.pririvan.JsonData.JsonDelivery;
import com.pririvan.R;
import com.pririvan.Topbar;
import com.pririvan.Utils.MyUtils;
import com.pririvan.Utils.NetworkMonitor;
import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.Operation;
import com.pririvan.Utils.UserPrefs;
import com.pririvan.Utils.ViewPagerAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Direct extends Activity {

	/**
	 * Static handle to the latest instance, set in onCreate; the listeners, dialogs and the row
	 * adapter build intents and dialogs through it.
	 */
	static Activity _this;
	LinearLayout llSangCha;
	Button btnChaJuSangCha;
	Button btnChaJuDoneBaeSong;

	Button btnMap;
	EfficientAdapter _Efficient = null;
	Button btnGroupCurrent;
	Button btnGroupPrev;
	Button btnGroupNext;
	/**
	 * Either the literal "current" or a group number taken from the server reply; every list
	 * request and progress message uses it, so it must be set before a UrlConnectionThread starts.
	 */
	String BaeSongGroup_no;
	/**
	 * Order seq passed in by the launching intent; when non-null, DataSetting opens that order's
	 * detail once and then nulls it so later refreshes do not reopen it.
	 */
	String seq;
	/**
	 * Passed unchanged with every list request made by UrlConnectionThread.
	 */
	String ChaJu_mb_id;

	Spinner spCustomer;
	Spinner spType;
	Button btnSearch;

	/**
	 * Flat delivery rows of the current group after onlyDirect has filtered them; this is the same
	 * list object as JsonDelivery._alData once a reply succeeds. It is static, so it outlives this
	 * instance and DataClear can empty it.
	 */
	static ArrayList<DataDelivery> _alData = null;
	/**
	 * Rows from _alData merged by Group_Seq, one entry per list row; EfficientAdapter, the map
	 * intent and the detail intents all read this shared list.
	 */
	static ArrayList<DataArrDelivery> _alData2 = null;

	TextView tvCount;
	ListView lv;

	ViewPagerAdapter mPagerAdapter;
	/**
	 * The most recent loader thread; the handler and onStop set its state to STATE_DONE.
	 */
	UrlConnectionThread urlConnectionThread;
	ProgressDialog pDialog;
	TextView tvEmpty;

	ViewPager mViewPager;

	/**
	 * Created on the UI thread with the default constructor, so handleMessage runs on the main
	 * thread even though UrlConnectionThread posts from a background thread. msg.obj carries the
	 * raw reply: null or "" means no usable reply, while any other text is parsed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Marks the loader finished and closes the progress dialog before any branch runs, so
			// both happen on every reply, including failures.
			if (urlConnectionThread != null) {
				urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
			}
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			String result = (String) msg.obj;
			Log.d(null, "result : " + result);
			// After parsing, the rest of this method sees the outcome only through JsonDelivery's
			// static fields (resultCode, _alData, group numbers and flags).
			if (result != null && result.length() > 0) {
				JsonDelivery.Parsing(result);
			} else {
				// With no reply but grouped rows already on hand (offline resume, for example),
				// the old list is rebound and the method returns early without touching the
				// spinners. With no rows at all, control falls through to the resultCode checks,
				// which then see whatever JsonDelivery.resultCode held from the last parse.
				if(_alData2 != null && _alData2.size() > 0) {
					if(_Efficient != null) {
						_Efficient.notifyDataSetChanged();
						lv.setAdapter(_Efficient);
					} else if(lv == null) {
						_Efficient = new EfficientAdapter(_this);
						lv.setAdapter(_Efficient);
					} else {
						_Efficient = new EfficientAdapter(_this);
						lv.setAdapter(_Efficient);
					}
					return;
				} else {
					if(JsonDelivery._alData == null || JsonDelivery._alData.isEmpty()
							|| JsonDelivery._alData.size() == 0) {
						tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
						tvEmpty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						btnMap.setVisibility(View.GONE);
					}
				}
			}

			// resultCode "10" is handled as not logged in: with stored credentials the app logs in
			// again and reloads, otherwise it clears the list and asks the user to log in.
			if (JsonDelivery.resultCode.equals("10")) {
				Log.d(null, "로그인 안됨");
				String id = UserPrefs.getUserId(getApplicationContext());
				String pw = UserPrefs.getUserPw(getApplicationContext());
				// The login prompt is shown only when both stored values are null; if either one
				// exists, a background login is tried.
				if (id == null && pw == null) {
					if (_alData2 != null) _alData2.clear();
					//// 데이터 날아감...
					BaeSongGroup_no = "current";
					tvEmpty.setText(String.format("%s", "로그인 후 이용해주세요."));
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					btnMap.setVisibility(View.GONE);
				} else {
					// The login runs on a thread of its own, not on the UI thread; its result is
					// then handled on the UI thread.
					new Thread(new Runnable() {
					public void run() {
					// Login.ConnectionLogin runs off the UI thread; the runOnUiThread block that
					// follows touches views and dialogs, which must be on the main thread.
					final String reply = Login.ConnectionLogin(id, pw, _this);
					runOnUiThread(new Runnable() {
					public void run() {
					try {
						String result = reply;
						if (result == null) {
							throw new Exception();
						}
						JSONObject obj = new JSONObject(result);
						int resultCode = obj.getInt("resultCode");

						// On resultCode 0, auto-login and the credentials are stored, the member
						// type comes from the first searchResult entry (0 if mb_type is absent),
						// and read_last_time is reset. Then the same group is reloaded, so this
						// handler runs again with a fresh reply.
						if (resultCode == 0) {
							UserPrefs.setAutoLogin(true,
									getApplicationContext());
							UserPrefs.setUserId(id, getApplicationContext());
							UserPrefs.setUserPw(pw, getApplicationContext());
							UserPrefs.setReadLastTime("",
									getApplicationContext());
							JSONArray arr = obj.getJSONArray("searchResult");
							int userType = ((JSONObject) arr.get(0)).optInt(
									"mb_type", 0);
							Log.d(null, "Login - userType : " + userType);
							UserPrefs.setMemberType(userType,
									getApplicationContext());
							UserPrefs.setReadLastTime("",
									getApplicationContext());
							pDialog = ProgressDialog
									.show(Direct.this,
											"",
											"그룹번호 : "
													+ BaeSongGroup_no
													+ "\n로딩 중입니다. 잠시 기다려주세요",
											true);
							pDialog.setCancelable(true);
							urlConnectionThread = new UrlConnectionThread();
							urlConnectionThread.start();
						} else {
							//// 데이터 날아감...
							if (_alData2 != null) _alData2.clear();
							// A failed login drops the grouped rows and resets the group to
							// "current", so the next load starts from the current group.
							BaeSongGroup_no = "current";
							tvEmpty.setText(String.format("%s", "로그인 후 이용해주세요."));
							tvEmpty.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							btnMap.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
					});
					}
					}).start();
				}
			} else if (JsonDelivery.resultCode.equals("9")) {
				if (_alData != null) {
					_alData.clear();
				}
				if (_alData2 != null) {
					_alData2.clear();
				}
				BaeSongGroup_no = "current";
				tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
				tvEmpty.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				btnMap.setVisibility(View.GONE);
			} else if (!JsonDelivery.resultCode.equals("1")) {
				Log.d(null, "성공이 아닙니다");
				Log.d(null, "_alData.size() ; " + JsonDelivery._alData.size());
				BaeSongGroup_no = "current";

				if(JsonDelivery._alData == null || JsonDelivery._alData.isEmpty()
						|| JsonDelivery._alData.size() == 0) {
					tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					btnMap.setVisibility(View.GONE);
				}
			} else {
				Log.d(null, "성공이다");
				Log.d(null, "_alData.size() ; " + JsonDelivery._alData.size());
				tvEmpty.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);

				// _alData now refers to JsonDelivery's own list, so the in-place filtering in
				// onlyDirect also shrinks JsonDelivery._alData; the emptiness check below
				// therefore sees only direct orders.
				_alData = JsonDelivery._alData;
				onlyDirect();

				// 마지막으로 데이터를 받은 시간 저장
				UserPrefs.setReadLastTime(JsonDelivery.read_last_time,
						getApplicationContext());
				// 그룹 번호 설정
				BaeSongGroup_no = JsonDelivery.BaeSongGroup_no;

				// When filtering leaves nothing, DataSetting is skipped further down, so the
				// count, the two button colors and the top bar title are set here instead.
				if(JsonDelivery._alData == null || JsonDelivery._alData.isEmpty()
						|| JsonDelivery._alData.size() == 0) {
					tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					btnMap.setVisibility(View.GONE);

					tvCount.setText(String.format("%s", _alData.size()));
					if (JsonDelivery.IsStartBaeSong.equals("Y")) {
						btnChaJuSangCha
								.setBackgroundResource(R.drawable.btn_shape_red);
					} else {
						btnChaJuSangCha
								.setBackgroundResource(R.drawable.btn_shape_green);
					}
					if (JsonDelivery.IsDoneBaeSong.equals("Y")) {
						btnChaJuDoneBaeSong
								.setBackgroundResource(R.drawable.btn_shape_red);
					} else {
						btnChaJuDoneBaeSong
								.setBackgroundResource(R.drawable.btn_shape_green);
					}
					String title = JsonDelivery.BaeSongGroup_num;
					Topbar.setTopbarTitle(title);
				}
			}
			// Both spinners are rebuilt from the filtered rows after every reply. Item 0 is always
			// the "all" entry, which DataSetting treats as no filter; a one-item array with an
			// empty string stands in only when _alData is null.
			String[] strArrCustomer = SpinnerSetting(_alData, "jusunsa");
			if (strArrCustomer == null) {
				String[] tempStr = new String[1];
				tempStr[0] = "";
				strArrCustomer = tempStr;
			}
			ArrayAdapter<String> aaCustomer = new ArrayAdapter<String>(_this,
					android.R.layout.simple_spinner_item, strArrCustomer);
			aaCustomer
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCustomer.setAdapter(aaCustomer);

			String[] strArrPayType = SpinnerSetting(_alData, "paytype");
			if (strArrPayType == null) {
				String[] tempStr = new String[1];
				tempStr[0] = "";
				strArrPayType = tempStr;
			}
			ArrayAdapter<String> aaPayType = new ArrayAdapter<String>(_this,
					android.R.layout.simple_spinner_item, strArrPayType);
			aaPayType
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spType.setAdapter(aaPayType);

			// Prev and next stay in the layout but become INVISIBLE when the reply names no
			// neighbouring group, so the bar keeps its shape.
			if (JsonDelivery.BaeSongGroup_no_prev.length() > 0) {
				btnGroupPrev.setVisibility(View.VISIBLE);
			} else {
				btnGroupPrev.setVisibility(View.INVISIBLE);
			}
			if (JsonDelivery.BaeSongGroup_no_next.length() > 0) {
				btnGroupNext.setVisibility(View.VISIBLE);
			} else {
				btnGroupNext.setVisibility(View.INVISIBLE);
			}

			// A new adapter is attached after DataSetting has rebuilt _alData2, because getCount
			// reads that list directly.
			if (_alData != null && _alData.size() != 0) {
				DataSetting();
				_Efficient = new EfficientAdapter(_this);
				lv.setAdapter(_Efficient);
			}
		}

	};

	/**
	 * Handles the three group buttons. prev and next take the group numbers from the last parsed
	 * reply, current resets to "current", and each one then starts a fresh load.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnGroupPrev:
				BaeSongGroup_no = JsonDelivery.BaeSongGroup_no_prev;
				break;
			case R.id.btnGroupCurrent:
				BaeSongGroup_no = "current";
				break;
			case R.id.btnGroupNext:
				BaeSongGroup_no = JsonDelivery.BaeSongGroup_no_next;
				break;
			}
			// The progress dialog is cancelable, but cancelling it only closes the dialog; the
			// thread still posts its reply to mHandler.
			pDialog = ProgressDialog.show(Direct.this, "", "그룹번호 : "
					+ BaeSongGroup_no + "\n로딩 중입니다. 잠시 기다려주세요", true);
			pDialog.setCancelable(true);
			urlConnectionThread = new UrlConnectionThread();
			urlConnectionThread.start();
		}
	};

	/**
	 * Restyles the spinner's displayed item (its first child) each time a selection is made: 18
	 * size, white, centered and on one line. Filtering itself happens only when btnSearch calls
	 * DataSetting.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent != null) {
				// getChildAt(0) can be null before the spinner has laid out its selected view.
				if (parent.getChildAt(0) != null) {
					((TextView) parent.getChildAt(0)).setTextSize(18);
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
					((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
					((TextView) parent.getChildAt(0)).setMaxWidth(parent.getWidth());
					((TextView) parent.getChildAt(0)).setSingleLine(true);
					((TextView) parent.getChildAt(0)).setMaxLines(1);
				}
			}

			parent.getId();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(null, "Create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct);

		// Without a BaeSongGroup_no extra, the screen opens on the "current" group.
		Intent intent = getIntent();
		if (intent.getStringExtra("BaeSongGroup_no") != null) {
			BaeSongGroup_no = intent.getStringExtra("BaeSongGroup_no");
		} else {
			BaeSongGroup_no = "current";
		}
		seq = intent.getStringExtra("seq");
		ChaJu_mb_id = intent.getStringExtra("ChaJu_mb_id");
		Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no + " / seq : " + seq);

		// _this is set before InitResource because the listeners and dialogs created there refer
		// to it.
		_this = this;
		InitResource();
	}

	/**
	 * Looks up every view and wires its listener. It must run after setContentView, and before the
	 * first mHandler message, which uses these fields.
	 */
	void InitResource() {

		spCustomer = (Spinner)findViewById(R.id.spCustomer);
		spCustomer.setSelected(false);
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

		tvCount = (TextView)findViewById(R.id.tvCount);

		btnGroupCurrent = (Button)findViewById(R.id.btnGroupCurrent);
		btnGroupPrev = (Button)findViewById(R.id.btnGroupPrev);
		btnGroupNext = (Button)findViewById(R.id.btnGroupNext);
		btnGroupCurrent.setOnClickListener(mClickListener);
		btnGroupPrev.setOnClickListener(mClickListener);
		btnGroupNext.setOnClickListener(mClickListener);

		lv = (ListView)findViewById(R.id.lv);

		// The empty-state text uses the framework id android.R.id.empty from the layout.
		tvEmpty = (TextView) findViewById(android.R.id.empty);

		llSangCha = (LinearLayout) findViewById(R.id.llSangCha);
		llSangCha.setVisibility(View.VISIBLE);
		btnChaJuSangCha = (Button) findViewById(R.id.btnSangChaOK);
		// Start button: a confirm dialog sends "Y" (start) or "N" (cancel start) for the current
		// group. A reply with resultCode "0" shows a confirmation and recolors the button red or
		// green; any other code shows resultMsg as a toast.
		btnChaJuSangCha.setOnClickListener(new View.OnClickListener() {
			// 출발처리.
			@Override
			public void onClick(View v) {
				// 자료 없으면 그냥 나감
				if (_alData2 == null) {
					// With no grouped rows loaded there is no group to start, so the click does
					// nothing.
					return;
				}
				Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
				new AlertDialog.Builder(_this)
						.setTitle("알림")
						.setMessage("시작처리 하시겠습니까?")
						.setPositiveButton("시작",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The request is sent off the UI thread, and its reply is handled on the UI thread.
										new Thread(new Runnable() {
										public void run() {
										String reply = null;
										try {
											// A NetworkErrorException leaves reply null, and the
											// UI-thread block then returns without showing
											// anything.
											reply = NetworkUtils
													.setChaJuSangCha(
															"Y",
															BaeSongGroup_no,
															Direct.this);
										} catch (NetworkErrorException e) {
											e.printStackTrace();
										}
										final String result = reply;
										runOnUiThread(new Runnable() {
										public void run() {
										try {
											// A null or empty reply ends the handling quietly.
											// JSON without resultCode or resultMsg throws
											// JSONException, which is only printed.
											if (result == null
													|| result.length() <= 0) {
												return;
											}

											JSONObject jsonObj = new JSONObject(
													result);
											String resultCode = jsonObj
													.getString("resultCode");
											String resultMsg = jsonObj
													.getString("resultMsg");

											if (resultCode.equals("0")) {
												new AlertDialog.Builder(
														_this)
														.setTitle("알림")
														.setMessage(
																"시작처리 되었습니다.")
														.setPositiveButton(
																"확인",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		btnChaJuSangCha
																				.setBackgroundResource(R.drawable.btn_shape_red);
																		// Stores the started state in JsonDelivery, which
																		// the finish button checks before it allows
																		// finishing.
																		JsonDelivery.IsStartBaeSong = "Y";
																		dialog.dismiss();
																	}
																}).show();
											} else {
												MyUtils.Toast(
														Direct.this
																.getApplicationContext(),
														resultMsg,
														Toast.LENGTH_SHORT);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										}
										});
										}
										}).start();

										// Closes the confirm dialog as soon as the request thread
										// starts; the result dialog or toast appears later, from
										// runOnUiThread.
										dialog.dismiss();
									}
								})
						.setNegativeButton("시작취소",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The request is sent off the UI thread, and its reply is handled on the UI thread.
										new Thread(new Runnable() {
										public void run() {
										String reply = null;
										try {
											// Same request as the start path, with "N" to undo the
											// start of this group.
											reply = NetworkUtils
													.setChaJuSangCha(
															"N",
															BaeSongGroup_no,
															Direct.this);
										} catch (NetworkErrorException e) {
											e.printStackTrace();
										}
										final String result = reply;
										runOnUiThread(new Runnable() {
										public void run() {
										try {
											if (result == null
													|| result.length() <= 0) {
												return;
											}
											JSONObject jsonObj = new JSONObject(
													result);
											String resultCode = jsonObj
													.getString("resultCode");
											String resultMsg = jsonObj
													.getString("resultMsg");
											if (resultCode.equals("0")) {
												new AlertDialog.Builder(
														_this)
														.setTitle("알림")
														.setMessage(
																"시작처리 취소 되었습니다.")
														.setPositiveButton(
																"확인",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		btnChaJuSangCha
																				.setBackgroundResource(R.drawable.btn_shape_green);
																		dialog.dismiss();
																	}
																}).show();
											} else {
												MyUtils.Toast(
														Direct.this
																.getApplicationContext(),
														resultMsg,
														Toast.LENGTH_SHORT);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										}
										});
										}
										}).start();
										// Closes the confirm dialog right away, as in the start
										// path.
										dialog.dismiss();
									}
								}).show();
			}
		});

		// 배송완료
		btnChaJuDoneBaeSong = (Button) findViewById(R.id.btnEnd);
		btnChaJuDoneBaeSong.setOnClickListener(new View.OnClickListener() {
			// 배송처리
			@Override
			public void onClick(View v) {
				// Finishing is refused while JsonDelivery.IsStartBaeSong is "N"; any other value
				// reaches the confirm dialog.
				if (JsonDelivery.IsStartBaeSong.equals("N")) {
					new AlertDialog.Builder(_this).setTitle("알림")
							.setMessage("시작처리부터 해야합니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					// 자료 없으면 그냥 나감
					if (_alData2 == null) {
						return;
					}
					Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
					// Confirm dialog for finishing: "Y" finishes the group, "N" undoes the finish,
					// both sent through setChaJuDoneBaeSong.
					new AlertDialog.Builder(_this)
							.setTitle("알림")
							.setMessage("종료처리 하시겠습니까?")
							.setPositiveButton("종료", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The request is sent off the UI thread, and its reply is handled on the UI thread.
									new Thread(new Runnable() {
									public void run() {
									String reply = null;
									try {
										// The same thread-then-runOnUiThread pattern as the start
										// button, with the finish request.
										reply = NetworkUtils
												.setChaJuDoneBaeSong("Y",
														BaeSongGroup_no,
														Direct.this);
									} catch (NetworkErrorException e) {
										e.printStackTrace();
									}
									final String result = reply;
									runOnUiThread(new Runnable() {
									public void run() {
									try {
										if (result == null
												|| result.length() <= 0) {
											return;
										}
										JSONObject jsonObj = new JSONObject(
												result);
										String resultCode = jsonObj
												.getString("resultCode");
										String resultMsg = jsonObj
												.getString("resultMsg");

										if (resultCode.equals("0")) {
											new AlertDialog.Builder(
													_this)
													.setTitle("알림")
													.setMessage(
															"종료처리 되었습니다.")
													.setPositiveButton(
															"확인",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// After a successful finish, the screen moves on to
																	// the next group if the last reply named one,
																	// otherwise back to "current", and reloads.
																	if (JsonDelivery.BaeSongGroup_no_next
																			.length() > 0) {
																		BaeSongGroup_no = JsonDelivery.BaeSongGroup_no_next;
																	} else {
																		BaeSongGroup_no = "current";
																	}

																	btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_red);
																	pDialog = ProgressDialog
																			.show(Direct.this,
																					"",
																					"그룹번호 : "
																							+ BaeSongGroup_no
																							+ "\n로딩 중입니다. 잠시 기다려주세요",
																					true);
																	pDialog.setCancelable(true);
																	// Reloading goes through mHandler, which re-parses
																	// the reply and resets the button colors from the
																	// new server flags.
																	urlConnectionThread = new UrlConnectionThread();
																	urlConnectionThread.start();

																	dialog.dismiss();
																}
															})
													.show();
										} else {
											MyUtils.Toast(
													Direct.this
															.getApplicationContext(),
													resultMsg,
													Toast.LENGTH_SHORT);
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
							.setNegativeButton("종료취소",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The request is sent off the UI thread, and its reply is handled on the UI thread.
											new Thread(new Runnable() {
											public void run() {
											String reply = null;
											try {
												// Undoing a finish only recolors the button green on
												// success; the list is not reloaded.
												reply = NetworkUtils
														.setChaJuDoneBaeSong(
																"N",
																BaeSongGroup_no,
																Direct.this);
											} catch (NetworkErrorException e) {
												e.printStackTrace();
											}
											final String result = reply;
											runOnUiThread(new Runnable() {
											public void run() {
											try {
												if (result == null
														|| result.length() <= 0) {
													return;
												}
												JSONObject jsonObj = new JSONObject(
														result);
												String resultCode = jsonObj
														.getString("resultCode");
												String resultMsg = jsonObj
														.getString("resultMsg");

												if (resultCode.equals("0")) {
													new AlertDialog.Builder(
															_this)
															.setTitle("알림")
															.setMessage(
																	"종료처리 취소 되었습니다.")
															.setPositiveButton(
																	"확인",
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			btnChaJuDoneBaeSong
																					.setBackgroundResource(R.drawable.btn_shape_green);
																			dialog.dismiss();
																		}
																	}).show();
												} else {
													MyUtils.Toast(
															Direct.this
																	.getApplicationContext(),
															resultMsg,
															Toast.LENGTH_SHORT);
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
									}).show();
				}
			}
		});

		// The map screen gets the grouped rows, the start and view-detail flags, the center
		// coordinates from the last reply, and the group number.
		btnMap = (Button) _this.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(null, "지도 버튼");
				Intent intent = new Intent(_this, AllRouteMapView.class);
				// Passes _alData2 as a Serializable extra; if DataSetting has not run yet it can
				// still be null.
				intent.putExtra("data", _alData2);
				intent.putExtra("IsStartBaeSong", JsonDelivery.IsStartBaeSong);
				intent.putExtra("IsViewDetail", JsonDelivery.IsViewDetail);
				intent.putExtra("CenterPosX", JsonDelivery.CenterPosX);
				intent.putExtra("CenterPosY", JsonDelivery.CenterPosY);
				intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
				_this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Every resume reloads the group, so coming back from the detail or map screen refreshes
		// the list.
		super.onResume();
		Log.d(null, "resume");
		Topbar.SetTopbar(Direct.this);
		Log.d(null, "Resume BaeSongGroup_no : " + BaeSongGroup_no);

		// When the network is down, an empty message is posted instead, so the handler rebinds any
		// cached rows or shows the empty message.
		if (NetworkMonitor.checkStatus(this)) {
			pDialog = ProgressDialog.show(this, "", "그룹번호 : " + BaeSongGroup_no
					+ "\n로딩 중입니다. 잠시 기다려주세요", true);
			pDialog.setCancelable(true);
			urlConnectionThread = new UrlConnectionThread();
			urlConnectionThread.start();
		} else {
			Message msg = new Message();
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Keeps only rows whose UnSongType is "9". It copies _alData, clears it and refills it in
	 * place, so every holder of the same list object sees the filtered result. For example, types
	 * [9, 1, 9] leave two rows.
	 */
	void onlyDirect() {
		Log.d(null, "onlyDirect");
		ArrayList<DataDelivery> tempData = new ArrayList<DataDelivery>();
		for (int i = 0; i < _alData.size(); i++) {
			tempData.add(_alData.get(i));
		}
		_alData.clear();
		Log.d(null, "tempData size : " + tempData.size());

		for (int i = 0; i < tempData.size(); i++) {
			Log.d(null, "tempData.get(i).UnSongType : "
					+ tempData.get(i).UnSongType);
			// UnSongType is assumed non-null; a null value would throw here.
			if (tempData.get(i).UnSongType.equals("9")) {
				_alData.add(tempData.get(i));
			}
		}
	}

	/**
	 * Builds _alData2 from _alData. It first applies the two spinner filters, then merges rows
	 * that share a Group_Seq into one DataArrDelivery, keeping the order in which each group first
	 * appears. It then refreshes the count, the button colors, the title and the map button, and
	 * may open a detail screen for seq.
	 */
	void DataSetting() {
		Log.d(null, "DataSetting");
		// With no rows, _alData2 and the views are left as they were.
		if(_alData == null || _alData.size() == 0) { return; }

		// Position 0 in both spinners is the "all" entry, so this path groups every row without
		// filtering.
		if (spCustomer.getSelectedItemPosition() == 0 &&
				spType.getSelectedItemPosition() == 0) {
			//아무것도 안눌렀을때
			if (_alData2 == null) {
				_alData2 = new ArrayList<DataArrDelivery>();
			} else {
				_alData2.clear();
			}

			// Grouping trace: for Group_Seq values A, B, A, the first A starts group 0. B matches
			// nothing up to the last index, so it starts group 1. The second A matches group 0 and
			// is appended, giving [A(2 rows), B(1 row)].
			for (int i = 0; i < _alData.size(); i++) {
				String GroupNum = _alData.get(i).Group_Seq;
				// Each existing group is matched by its first Group_Seq element. The else-if adds
				// a new group only once the last index has been checked without a match.
				if (_alData2.size() != 0) {
					for (int j = 0; j < _alData2.size(); j++) {
						if (_alData2.get(j).Group_Seq.get(0).equals(GroupNum)) {// 그룹번호가 같으면
							DataGroupIn(_alData2.get(j), _alData.get(i));
							break;
						} else if (j == _alData2.size() - 1) {// 그룹번호가 다르고 마지막
																// array까지
																// 됬을때
							_alData2.add(new DataArrDelivery(_alData.get(i)));
							break;
						}
					}
				} else {// 비어있을 때
					_alData2.add(new DataArrDelivery(_alData.get(i)));
				}
			}
		} else {
			//둘중 하나 이상 선택했을때
			ArrayList<DataDelivery> tempData = new ArrayList<DataDelivery>();
			for (int i = 0; i < _alData.size(); i++) {
				// The three branches cover: customer "all" with a matching type, a matching
				// customer with type "all", and both matching. The customer spinner is compared
				// with MaeChul_SangHo and the type spinner with UnSongTypeName, the same fields
				// SpinnerSetting used to fill them.
				if (spCustomer.getSelectedItemPosition() == 0
						&& spType.getSelectedItem().equals(
								_alData.get(i).UnSongTypeName)) {// 주선사가 전체일때
					tempData.add(_alData.get(i));
				} else if (spCustomer.getSelectedItem().equals(
						_alData.get(i).MaeChul_SangHo)
						&& spType.getSelectedItemPosition() == 0) {// 주선사가 전체가 아닌데
																	// 배송타입이 전체일때
					tempData.add(_alData.get(i));
				} else if (spCustomer.getSelectedItem().equals(
						_alData.get(i).MaeChul_SangHo)
						&& spType.getSelectedItem().equals(
								_alData.get(i).UnSongTypeName)) {// 다 선택했을때
					tempData.add(_alData.get(i));
				}
			}

			// _alData2 is cleared in place rather than replaced, so the adapter keeps reading the
			// same list object.
			if (_alData2 == null) {
				_alData2 = new ArrayList<DataArrDelivery>();
			} else {
				_alData2.clear();
			}

			// Same grouping loop as above, run over the filtered rows.
			for (int i = 0; i < tempData.size(); i++) {
				String GroupNum = tempData.get(i).Group_Seq;
				if (_alData2.size() != 0) {
					for (int j = 0; j < _alData2.size(); j++) {
						if (_alData2.get(j).Group_Seq.get(0).equals(GroupNum)) {// 그룹번호가 같으면
							DataGroupIn(_alData2.get(j), tempData.get(i));
							break;
						} else if (j == _alData2.size() - 1) {// 그룹번호가 다르고 마지막
																// array까지
																// 됬을때
							_alData2
									.add(new DataArrDelivery(tempData.get(i)));
							break;
						}
					}
				} else {// 비어있을 때
					_alData2.add(new DataArrDelivery(tempData.get(i)));
				}
			}
		}


		// Index is renumbered 0..n-1 in list order, filtered or not.
		for(int i = 0; i < _alData2.size(); i++) {
			_alData2.get(i).Index.set(0, String.format("%s", i));
		}
		// The count shown is the number of grouped list rows, not the number of raw rows.
		tvCount.setText(String.format("%s", _alData2.size()));
		if (JsonDelivery.IsStartBaeSong.equals("Y")) {
			btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
		} else {
			btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_green);
		}
		if (JsonDelivery.IsDoneBaeSong.equals("Y")) {
			btnChaJuDoneBaeSong
					.setBackgroundResource(R.drawable.btn_shape_red);
		} else {
			btnChaJuDoneBaeSong
					.setBackgroundResource(R.drawable.btn_shape_green);
		}
		String title = JsonDelivery.BaeSongGroup_num;
		Topbar.setTopbarTitle(title);
		// The map button is shown only when DataSetting has grouped at least one row; the empty
		// paths hide it.
		btnMap.setVisibility(View.VISIBLE);

		// On the first load _Efficient is still null here; the handler attaches a new adapter
		// right after this method returns.
		if (_Efficient != null) {
			_Efficient.notifyDataSetChanged();
			lv.setAdapter(_Efficient);
		}

		// Matches the requested seq against each group's first seq only, opens the detail for the
		// first match, and returns without scanning further.
		if (seq != null && seq.length() > 0) {
			for (int i = 0; i < _alData2.size(); i++) {
				Log.d(null, "_alData2.seq : " + _alData2.get(i).seq.get(0)
						+ " / seq : " + seq);
				if (_alData2.get(i).seq.get(0).equals(seq)) {
					Log.d(null, "알림에서 받아온 cmd_seq와 동일한 오더 발견하여 상세로 넘어간다");

					// Cleared before navigating, so later reloads stay on this list.
					seq = null;

					DataArrDelivery item = _alData2.get(i);
					Bundle bundle = new Bundle();
					DataArrDelivery data = _alData2.get(i);
					bundle.putSerializable("data", data);
					Intent intent = new Intent(Direct.this,
							DeliveryDetail.class);
					intent.putExtra("seq", item.seq.get(0));
					intent.putExtra("group", item.Group_Seq.get(0));
					intent.putExtras(bundle);
					intent.putExtra("mode", 0);
					intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
					intent.putExtra("mode", 1);
					Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					return;
				}
			}
		}
	}

	/**
	 * Turns a group number into a month, day and round label, e.g. characters 4–5, 6–7 and 8
	 * onward each pass through MyUtils.getNumberEscZero before their suffix is added. "current"
	 * gives an empty string. Any other value shorter than 8 characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public String setTitle() {
		String str = "";
		if (BaeSongGroup_no.equals("current")) {
			str = "";
		} else {
			Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no + " / len : "
					+ BaeSongGroup_no.length());
			String temp = MyUtils.getNumberEscZero(BaeSongGroup_no.substring(4,
					6));
			str += temp + "월 ";
			temp = MyUtils
					.getNumberEscZero(BaeSongGroup_no.substring(6, 8));
			str += temp + "일 ";
			temp = MyUtils.getNumberEscZero(BaeSongGroup_no.substring(8,
					BaeSongGroup_no.length()));
			str += temp + "차";
		}
		return str;
	}

	/**
	 * Appends one row's fields to a group, one element per parallel list, so index k in every list
	 * describes the same row; list and adapter code reads element 0 as the group's values.
	 */
	public void DataGroupIn(DataArrDelivery dataArrDelivery, DataDelivery data) {
		dataArrDelivery.seq.add(data.seq);
		dataArrDelivery.Group_Seq.add(data.Group_Seq);
		dataArrDelivery.JuSunSaBaeChaGroup_Seq
				.add(data.JuSunSaBaeChaGroup_Seq);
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
	 * Returns the spinner entries: "all" first, then each distinct MaeChul_SangHo for "jusunsa" or
	 * each distinct UnSongTypeName for "paytype", in order of first appearance. For example,
	 * values X, Y, X give ["all", X, Y]. Null data gives null, and the caller then uses [""].
	 */
	private String[] SpinnerSetting(ArrayList<DataDelivery> data, String mode) {
		boolean b = false;
		if (data == null) {
			return null;
		}
		ArrayList<String> tempStr = new ArrayList<String>();
		String[] strArr;

		tempStr.add("전체");
		// The inner loop scans every entry so far and sets b on a match. At the last index it adds
		// the value only if nothing matched, resets b and breaks, because the list grows during
		// the scan.
		if (mode.equals("jusunsa")) {
			for (int i = 0; i < data.size(); i++) {
				if (tempStr.size() > 0) {
					for (int j = 0; j < tempStr.size(); j++) {
						if (tempStr.get(j).equals(data.get(i).MaeChul_SangHo)) {
							b = true;
						}
						if (j == tempStr.size() - 1) {
							if (!b) {
								tempStr.add(data.get(i).MaeChul_SangHo);
							}
							b = false;
							break;
						}
					}
				}
			}
		}

		// Same distinct-value scan, over the transport type name.
		if (mode.equals("paytype")) {
			for (int i = 0; i < data.size(); i++) {
				if (tempStr.size() > 0) {
					for (int j = 0; j < tempStr.size(); j++) {
						if (tempStr.get(j).equals(data.get(i).UnSongTypeName)) {
							b = true;
						}
						if (j == tempStr.size() - 1) {
							if (!b) {
								tempStr.add(data.get(i).UnSongTypeName);
							}
							b = false;
							break;
						}
					}
				}
			}
		}

		strArr = new String[tempStr.size()];
		for (int i = 0; i < tempStr.size(); i++) {
			strArr[i] = tempStr.get(i);
		}
		return strArr;
	}

	/**
	 * Changes a TextView's marquee scroll speed through reflection on the private mMarquee field
	 * and its mScrollUnit. If speedIsMultiplier is true, the current unit is scaled, e.g. 1.0 ×
	 * 0.5 gives 0.5; otherwise speed is used as is.
	 */
	protected static void setMarqueeSpeed(TextView tv, float speed,
			boolean speedIsMultiplier) {

		try {
			// getDeclaredField looks only at the runtime class itself, so a TextView subclass or a
			// platform without these fields throws, and the catch below silently ignores it.
			Field f = tv.getClass().getDeclaredField("mMarquee");
			f.setAccessible(true);
			Object marquee = f.get(tv);

			// mMarquee is null when the view has no marquee object, and then nothing is changed.
			if (marquee != null) {
				Field mf = marquee.getClass().getDeclaredField("mScrollUnit");
				mf.setAccessible(true);

				float newSpeed = speed;
				if (speedIsMultiplier) {
					newSpeed = mf.getFloat(marquee) * speed;
				}

				mf.setFloat(marquee, newSpeed);

				Log.i(null,
						String.format("%s marquee speed set to %f", tv, newSpeed));
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Static, so callers need no instance. It clears both lists only when both exist; if either is
	 * still null, neither is cleared.
	 */
	public static void DataClear() {
		if(_alData != null && _alData2 != null) {
			_alData.clear();
			_alData2.clear();
		}
	}

	/**
	 * Adapter over the static _alData2; each list row shows one merged group.
	 */
	private class EfficientAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		Context _context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			_context = context;
		}

		@Override
		public int getCount() {
			// Reads _alData2 directly, so the list must exist before this adapter is attached.
			return _alData2.size();
		}

		@Override
		public Object getItem(int position) {
			return _alData2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the recycled row when the ListView supplies one and inflates delivery_row
			// only for new rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.delivery_row, null);
			}

			LinearLayout llType = (LinearLayout) convertView
					.findViewById(R.id.llType);
			TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
			TextView tvSangHo = (TextView) convertView
					.findViewById(R.id.tvSangHo);
			TextView tvEnterprise = (TextView) convertView
					.findViewById(R.id.tvEnterprise);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			TextView tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			Button btnTell = (Button) convertView.findViewById(R.id.btnTell);

			// A selected TextView is what lets a marquee-ellipsized label scroll, so a long end
			// address keeps moving.
			tvAddress.setSelected(true);
			final DataArrDelivery item = _alData2.get(position);

			int itemCount = 0;

			// Shows the group's total load: each JeokJaeRang string is parsed as an int and
			// summed, e.g. "3" + "5" shows 8. Any non-integer text throws NumberFormatException.
			for (int i = 0; i < item.JeokJaeRang.size(); i++) {
				itemCount += Integer.parseInt(item.JeokJaeRang.get(i));
			}

			if (item.UnSongType.get(0) != null
					&& item.UnSongType.get(0).length() > 0) {
				// Types 1 and 2 share a background, since 2 is mapped to 1 and the array index is
				// type − 1; e.g. type 3 uses Operation.UnsongType_id[2].
				int UnsongType = Integer.parseInt(item.UnSongType.get(0));
				if (UnsongType == 2) {
					UnsongType = 1;
				}
				llType.setBackgroundResource(Operation.UnsongType_id[UnsongType - 1]);
			}

			// Status "50" overrides the type background with white and black text; other statuses
			// keep the type drawable with white text.
			if (item.Status.get(0).equals("50")) {
				llType.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tvType.setTextColor(Color.parseColor("#000000"));
			} else {
				tvType.setTextColor(Color.parseColor("#FFFFFF"));
			}
			tvType.setText(item.UnSongTypeName.get(0));
			tvSangHo.setText(item.MaeChul_SangHo.get(0));
			tvEnterprise.setText(item.MaeChul_DanGa_Name.get(0));
			tvCount.setText(String.format("%s", itemCount));
			tvAddress.setText(item.EndAddress.get(0));

			// The call button and the row click both use the group's first entry (phone, seq,
			// Group_Seq). The row click also passes the whole group as the serializable "data"
			// extra.
			btnTell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_this, Call.class);
					intent.putExtra("tell", item.JuSunSa_PhoneNum.get(0));
					_this.startActivity(intent);
					_this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(null, "seq : " + item.seq.get(0) + " / Group : "
							+ item.Group_Seq.get(0));
					Bundle bundle = new Bundle();
					DataArrDelivery data = _alData2.get(position);
					bundle.putSerializable("data", data);
					Intent intent = new Intent(_context, DeliveryDetail.class);
					intent.putExtra("seq", item.seq.get(0));
					intent.putExtra("group", item.Group_Seq.get(0));
					intent.putExtras(bundle);
					intent.putExtra("mode", 0);
					intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
					intent.putExtra("mode", 1);
					Log.d(null, "BaeSongGroup_no : " +  BaeSongGroup_no);
					_context.startActivity(intent);
					((Activity) _context).overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
			});

			return convertView;
		}
	}

	/**
	 * One-shot loader: each start makes a single DeliveryList request and posts the reply to
	 * mHandler. mState is STATE_RUNNING only until the first pass begins.
	 */
	private class UrlConnectionThread extends Thread {

		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		int mState;

		@Override
		public void run() {

			mState = STATE_RUNNING;

			while (mState == STATE_RUNNING) {

				// Setting STATE_DONE at the top of the loop makes the while body run exactly once
				// per start.
				setState(UrlConnectionThread.STATE_DONE);

				MyUtils.getToday();
				String result = null;
				String read_last_time = "";
				if (JsonDelivery._alData.size() == 0) {
					read_last_time = "";
				}
				try {
					Log.d(null, "read_last_time : " + read_last_time + " / BaeSongGroup_no : " + BaeSongGroup_no);
					// The group number and driver id are sent with each request; on any of the
					// caught exceptions, result stays null and the handler takes its no-reply
					// path.
					result = NetworkUtils
							.DeliveryList("1", BaeSongGroup_no, "100", "1", "",
									"", "", read_last_time, ChaJu_mb_id,
									Direct.this);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The message is posted even if onStop has set STATE_DONE meanwhile, because the
				// state is checked only at the top of the loop.
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}// End of while
		}

		/**
		 * Called from the UI thread by the handler and onStop, and by the thread itself.
		 */
		public void setState(int state) {
			mState = state;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping does not interrupt a request already in progress; it only marks the current
		// loader as done.
		if (urlConnectionThread != null) {
			urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Uses the same fade_in/hold transition as when this screen opens other screens.
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}
}

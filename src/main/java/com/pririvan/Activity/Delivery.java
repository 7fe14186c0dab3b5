/*
 * Loads the rows for the group in BaeSongGroup_no from the server, groups them by Group_Seq,
 * filters them with two spinners, and drives the start and end actions for that group. onResume, a
 * group button, a finished end action or a repeated login starts an UrlConnectionThread, which
 * posts the raw reply to mHandler on the UI thread. mHandler parses the reply through JsonDelivery
 * and then does one of three things: logs in again, shows an empty state, or stores the rows in
 * the static _alData and calls DataSetting to build the grouped _alData2 that EfficientAdapter
 * draws. The static fields _alData, _alData2, currentNo and _this are shared by every instance and
 * by the adapters, and JsonDelivery's static fields hold the flags of the last reply.
 * ButtonSetting must run again whenever BaeSongGroup_no or currentNo changes, because it decides
 * whether the start and end buttons act.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.pririvan.Utils.Operation;
import com.pririvan.Utils.UserPrefs;
import com.pririvan.Utils.ViewPagerAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Delivery extends FragmentActivity {
    /**
     * Rows of the last successful reply, not yet grouped. After a load it is the same list object
     * as JsonDelivery._alData, so clearing one also empties the other. It is static, so a new
     * instance sees the rows of an earlier instance until dataReset runs.
     */
    static ArrayList<DataDelivery> _alData;
    /**
     * Rows of _alData grouped by Group_Seq. Each DataArrDelivery keeps one entry per row in
     * parallel lists, and index 0 of every list is the group's first row. The list view, the map
     * screen and the start and end buttons all read this list.
     */
    static ArrayList<DataArrDelivery> _alData2;
    /**
     * Kept between messages so the offline path in mHandler can redraw the cached _alData2 without
     * building a new adapter.
     */
    EfficientAdapter _Efficient = null;
    /**
     * The most recently started loader. Starting another one replaces this reference, and the
     * older thread still delivers its reply to mHandler.
     */
    UrlConnectionThread urlConnectionThread;
    ProgressDialog pDialog;

    Spinner spCustomer, spType;
    Button btnSearch;
    Button btnChaJuSangCha, btnChaJuDoneBaeSong;
    Button btnGroupCurrent, btnGroupPrev, btnGroupNext;
    LinearLayout llCountList, llSangCha; // 상차완료
    TextView tvCount, tvEmpty;
    ListView lv;

    String ChaJu_mb_id;
    /**
     * Group number that counts as the active one. It is empty until known and is filled from the
     * first successful reply, from the intent, or from the result of the map screen. ButtonSetting
     * and DataSetting gray out the buttons when the viewed group differs from it.
     */
    static String currentNo;
    /**
     * Copied from JsonDelivery.IsViewDetail on every handled reply. While the start flag is "N", a
     * row tap opens the detail screen only when this is "Y".
     */
    String IsViewDetail;
    String BaeSongGroup_no;
    Button btnMap;

    /**
     * True only until the first successful reply or until onResume learns currentNo. While it is
     * true, that reply's group number becomes currentNo.
     */
    boolean _bFirst;
    /**
     * The most recently created instance. The adapters, the dialogs and btnMap's lookup use it, so
     * it must be set before InitResource.
     */
    static Activity _this;

    ViewPagerAdapter mPagerAdapter;
    ViewPager mViewPager;

    /**
     * Push extras read when UserPrefs' dialog flag is set. gcmMessageView shows them once and then
     * nulls all three.
     */
    String _seq;
    String _title;
    String _message;

    Timer _timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(null, "Create");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery);

        // Clears the rows that an earlier instance left in the static lists, so they are not shown
        // for a different group.
        dataReset();
        _bFirst = true;
        Intent intent = getIntent();
        // With no group number in the intent, "current" is sent to the server. ButtonSetting also
        // treats it as the active group.
        if (intent.getStringExtra("BaeSongGroup_no") != null) {
            BaeSongGroup_no = intent.getStringExtra("BaeSongGroup_no");
        } else {
            BaeSongGroup_no = "current";
        }

        // Set to an empty string before InitResource, because ButtonSetting calls equals on it.
        // onResume treats the empty value as "not known yet".
        currentNo = "";
        ChaJu_mb_id = intent.getStringExtra("ChaJu_mb_id");

        // The preference flag is cleared as it is read, so the push extras are taken only once per
        // flag. onResume repeats this check for intents that arrive while the instance already
        // exists.
        boolean bGcmDialog = UserPrefs.getGcmDialog(getApplicationContext());
        if (bGcmDialog) {
            UserPrefs.setGcmDialog(false, getApplicationContext());
            _seq = intent.getStringExtra("seq");
            _title = intent.getStringExtra("title");
            _message = intent.getStringExtra("message");
        }
        Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no
                + " / seq : " + _seq + " /title : " + _title
                + " / message : " + _message);
        // Must come before InitResource, which looks up btnMap through _this.
        _this = this;

        InitResource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(null, "AResult : " + data);
        // With requestCode 1, as used when the map screen is opened, the first branch is taken
        // whatever resultCode is. Both branches store the same extra, so a currentNo handed back
        // by that screen is kept either way, and a missing or null extra leaves the old value.
        if ((requestCode == 1) || (resultCode == RESULT_OK)) {
            if ((data != null) && (data.getStringExtra("currentNo") != null)) {
                currentNo = data.getStringExtra("currentNo");
                Log.d(null, "OK : onActivityResult currentNo : " + currentNo);
            }
        } else if ((requestCode == 1) || (resultCode == RESULT_CANCELED)) {
            if ((data != null) && (data.getStringExtra("currentNo") != null)) {
                currentNo = data.getStringExtra("currentNo");
                Log.d(null, "CANCELED : onActivityResult currentNo : " + currentNo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(null, "resume");
        Topbar.SetTopbar(Delivery.this);

        // Handles a push that arrives while this instance is alive. The flag is reset first, so a
        // second resume does not read the same extras again.
        boolean bGcmDialog = UserPrefs.getGcmDialog(getApplicationContext());
        if (bGcmDialog) {
            UserPrefs.setGcmDialog(false, getApplicationContext());
            Intent intent = getIntent();
            _seq = intent.getStringExtra("seq");
            _title = intent.getStringExtra("title");
            _message = intent.getStringExtra("message");
            Log.d(null, "seq : " + _seq + " / title : " + _title + " / Message : "
                    + _message);
        }

        // An empty static currentNo means it is unknown. It is then taken from the intent, and
        // ButtonSetting runs again so the buttons match the group passed in. If currentNo is
        // already known, the first reply must not overwrite it, so _bFirst is turned off.
        if ((currentNo == null) || currentNo.length() == 0) {
            currentNo = getIntent().getStringExtra("currentNo");
            if (currentNo == null) {
                currentNo = "";
                Log.d(null, "currentNo NULL - > '' ");
            } else {
                _bFirst = false;
                ButtonSetting();
            }
        } else {
            _bFirst = false;
        }

        Log.d(null, "Resume BaeSongGroup_no : " + BaeSongGroup_no + " / currentNo : " + currentNo);

        // When the network is up, a cancelable progress dialog is shown and a fresh loader is
        // started; mHandler dismisses the dialog when the reply arrives. When the network is down,
        // an empty message goes straight to mHandler, which redraws the cached _alData2 if it
        // holds any groups.
        if (NetworkMonitor.checkStatus(Delivery.this)) {
            pDialog = ProgressDialog.show(Delivery.this, "", "그룹번호 : " + BaeSongGroup_no
                    + "\n로딩 중입니다. 잠시 기다려주세요", true);
            pDialog.setCancelable(true);
            urlConnectionThread = new UrlConnectionThread();
            urlConnectionThread.start();
        } else {
            // obj is the empty string, so mHandler takes its no-reply path. what stays 0, so the
            // count dialog is not shown.
            Message msg = new Message();
            msg.obj = "";
            mHandler.sendMessage(msg);
        }
    }

    void dataReset() {
        // Each list is cleared only if it already exists. A first launch leaves both null.
        if (_alData != null) _alData.clear();
        if (_alData2 != null) _alData2.clear();
    }

    void InitResource() {
        // Selecting a spinner item only restyles its text. The filter is applied when btnSearch
        // calls DataSetting.
        spCustomer = (Spinner) findViewById(R.id.spCustomer);
        spCustomer.setSelected(false);
        spCustomer.setOnItemSelectedListener(mOnItemSelectedListener);

        spType = (Spinner) findViewById(R.id.spType);
        spType.setSelected(false);
        spType.setOnItemSelectedListener(mOnItemSelectedListener);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regroups _alData using the current spinner choices. Nothing happens while
                // _alData is null or empty.
                DataSetting();
            }
        });

        llCountList = (LinearLayout) findViewById(R.id.llCountList);
        llCountList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the item summary for BaeSongGroup_no off the UI thread. Only a parsed
                // resultCode of "0" posts what = 1 to mHandler, which builds the dialog from
                // JsonSangPumInfo's static fields.
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
                        try {
                            String result = NetworkUtils.getSangPumInfo(BaeSongGroup_no,
                                    Delivery.this);
                            // An empty or null reply ends the thread silently, with no message to
                            // the user.
                            if ((result == null) || (result.length() <= 0))
                                return;

                            JsonSangPumInfo.Parsing(result);
                            Log.d(null, "JsonSangPumInfo.resultCode : " + JsonSangPumInfo.resultCode);
                            if (JsonSangPumInfo.resultCode.equals("0")) {
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }

                        } catch (NetworkErrorException e) {
                            e.printStackTrace();
                        }

                    }
                });
                t.start();

            }
        });
        tvCount = (TextView) findViewById(R.id.tvCount);

        // All three group buttons share mClickListener, which picks the group number and reloads.
        btnGroupCurrent = (Button) findViewById(R.id.btnGroupCurrent);
        btnGroupPrev = (Button) findViewById(R.id.btnGroupPrev);
        btnGroupNext = (Button) findViewById(R.id.btnGroupNext);

        btnGroupCurrent.setOnClickListener(mClickListener);
        btnGroupPrev.setOnClickListener(mClickListener);
        btnGroupNext.setOnClickListener(mClickListener);

        lv = (ListView) findViewById(R.id.lv);
        // The empty-state text that mHandler shows in place of the list.
        tvEmpty = (TextView) findViewById(android.R.id.empty);

        llSangCha = (LinearLayout) findViewById(R.id.llSangCha);
        llSangCha.setVisibility(LinearLayout.VISIBLE);

        btnChaJuSangCha = (Button) findViewById(R.id.btnSangChaOK);
        btnChaJuDoneBaeSong = (Button) findViewById(R.id.btnEnd);

        // First pass, using the initial BaeSongGroup_no and an empty currentNo. With the default
        // "current" the buttons start enabled.
        ButtonSetting();

        btnMap = (Button) _this.findViewById(R.id.btnMap);
        // Hands the grouped rows and the reply's flags to the map screen. It is started with
        // request code 1, and onActivityResult reads back the currentNo it returns.
        btnMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(null, "지도 버튼");
                Intent intent = new Intent(Delivery.this, AllRouteMapView.class);

                Log.d(null, "currentNo : " + currentNo + " / isViewDetail : "
                        + IsViewDetail + " / isStartBaeSong : "
                        + JsonDelivery.IsStartBaeSong + " / CenterPosX : "
                        + JsonDelivery.CenterPosX + " / CenterPosY : "
                        + JsonDelivery.CenterPosY);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", _alData2);
                intent.putExtras(bundle);
                intent.putExtra("currentNo", currentNo);
                intent.putExtra("IsViewDetail", IsViewDetail);
                intent.putExtra("IsStartBaeSong", JsonDelivery.IsStartBaeSong);
                intent.putExtra("CenterPosX", JsonDelivery.CenterPosX);
                intent.putExtra("CenterPosY", JsonDelivery.CenterPosY);

                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Prev and next take the neighbouring group numbers from the last parsed reply, and current
     * goes back to "current". ButtonSetting runs before the reload so the buttons reflect the new
     * group at once.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
                default:
                    break;
            }

            // The reload runs after the switch for any view, including ids the switch does not
            // handle.
            pDialog = ProgressDialog.show(Delivery.this, "",
                    "그룹번호 : " + BaeSongGroup_no + "\n로딩 중입니다. 잠시 기다려주세요", true);
            pDialog.setCancelable(true);
            urlConnectionThread = new UrlConnectionThread();
            urlConnectionThread.start();
        }
    };

    /**
     * Only restyles the selected text. Filtering waits for btnSearch.
     */
    private OnItemSelectedListener mOnItemSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Child 0 is the view shown in the closed spinner. Restyling it on every selection
            // keeps the chosen text white, centred, on one line and within the spinner.
            if ((parent != null) && (parent.getChildAt(0) != null)) {
                ((TextView) parent.getChildAt(0)).setTextSize(18);
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
                ((TextView) parent.getChildAt(0)).setMaxWidth(parent.getWidth());
                ((TextView) parent.getChildAt(0)).setSingleLine(true);
                ((TextView) parent.getChildAt(0)).setMaxLines(1);
            }

            parent.getId();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Created while the activity is being built on the main thread, so every message, including
     * those from worker threads, is handled on the UI thread. what 1 opens the item count dialog.
     * Any other value carries the loader's reply string in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including what 1, marks the loader as done and closes the progress
            // dialog.
            if (urlConnectionThread != null) {
                urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
            }

            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            // A push without seq is shown as soon as any message arrives. A push with seq waits
            // until DataSetting can look for the matching group.
            if (_seq == null) {
                gcmMessageView(0);
            }

            // Reached from the llCountList thread. The dialog rows come from
            // JsonSangPumInfo._alData, and the title shows its total_count and total_num.
            if (msg.what == 1) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout = inflater.inflate(R.layout.countdialog, null);
                ListView cdLv = (ListView) layout.findViewById(R.id.cdLv);
                CountDialogAdapter cda = new CountDialogAdapter(Delivery.this, JsonSangPumInfo._alData);
                cdLv.setAdapter(cda);

                Log.d(null, "llCountList Click");
                Log.d(null, "cdLv.getH: " + cdLv.getHeight());

                AlertDialog.Builder builder = new AlertDialog.Builder(Delivery.this);
                builder.setTitle("품목 리스트 " + JsonSangPumInfo.total_count + " 건 - "
                        + JsonSangPumInfo.total_num + " 개");
                builder.setView(layout);

                final AlertDialog alert = builder.create();
                alert.show();

            } else {
                // Null when the request threw and empty in the offline path. Both skip
                // JsonDelivery.Parsing, so the checks below see the previous reply's fields.
                String result = (String) msg.obj;
                Log.d(null, "Handler - result : " + result);

                if ((result != null) && (result.length() > 0)) {
                    JsonDelivery.Parsing(result);
                } else {
                    // With cached groups, the list is redrawn from _alData2 and the handler
                    // returns early. The spinners, buttons and resultCode handling are left
                    // unchanged.
                    if ((_alData2 != null) && (_alData2.size() > 0)) {
                        if (_Efficient != null) {
                            _Efficient.notifyDataSetChanged();
                            lv.setAdapter(_Efficient);
                            return;
                        } else {
                            _Efficient = new EfficientAdapter(_this);
                            lv.setAdapter(_Efficient);
                            return;
                        }
                    }

                    // No cached groups and no parsed rows, so the empty state replaces the list
                    // and the map button is hidden.
                    if ((JsonDelivery._alData == null)
                            || JsonDelivery._alData.isEmpty()
                            || (JsonDelivery._alData.size() == 0)) {
                        tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
                        tvEmpty.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        btnMap.setVisibility(View.INVISIBLE);
                    }
                }

                // "10" triggers a silent login with the stored credentials, followed by a new load
                // if it succeeds. Only when both the stored id and pw are null does it show the
                // login prompt instead.
                if (JsonDelivery.resultCode.equals("10")) {
                    Log.d(null, "로그인 안됨");

                    String id = UserPrefs.getUserId(getApplicationContext());
                    String pw = UserPrefs.getUserPw(getApplicationContext());

                    if ((id == null) && (pw == null)) {
                        if (_alData2 != null) _alData2.clear();
                        BaeSongGroup_no = "current";
                        tvEmpty.setText(String.format("%s", "로그인 후 이용해주세요."));
                        tvEmpty.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        btnMap.setVisibility(View.INVISIBLE);
                    } else {
                        // LoginThread is started here, and a second thread waits for it so the UI
                        // thread is not blocked by join.
                        final LoginThread loginThread = new LoginThread(id, pw, _this);
                        loginThread.start();
                        // The login is awaited on a thread of its own, not on the UI thread; its result
                        // is then handled on the UI thread.
                        new Thread(new Runnable() {
                        public void run() {
                            try {
                                // join() blocks this waiting thread until the login thread ends,
                                // so getResult below is read after the login has finished.
                                loginThread.join();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        runOnUiThread(new Runnable() {
                        public void run() {
                        try {
                            // A null result throws, and the catch below swallows it, so a failed
                            // login leaves the screen unchanged.
                            String result = loginThread.getResult();
                            Log.d(null, "result : " + result);

                            if (result == null) {
                                throw new Exception();
                            }

                            // resultCode 0 stores the login, enables auto-login and clears the
                            // read time. Then it reloads the same BaeSongGroup_no. mb_type is read
                            // from the first searchResult entry and defaults to 0. A missing
                            // searchResult array throws JSONException, and nothing further
                            // happens.
                            JSONObject obj = new JSONObject(result);
                            int resultCode = obj.getInt("resultCode");
                            if (resultCode == 0) {
                                UserPrefs.setAutoLogin(true, getApplicationContext());

                                UserPrefs.setUserId(id, getApplicationContext());
                                UserPrefs.setUserPw(pw, getApplicationContext());
                                UserPrefs.setReadLastTime("",getApplicationContext());

                                JSONObject searchResult = (JSONObject) obj.getJSONArray("searchResult").get(0);
                                int userType = searchResult.optInt("mb_type", 0);
                                Log.d(null, "Login - userType : " + userType);

                                UserPrefs.setMemberType(userType, getApplicationContext());
                                UserPrefs.setReadLastTime("",getApplicationContext());

                                pDialog = ProgressDialog.show(Delivery.this, "",
                                        "그룹번호 : " + BaeSongGroup_no + "\n로딩 중입니다. 잠시 기다려주세요", true);
                                pDialog.setCancelable(true);
                                urlConnectionThread = new UrlConnectionThread();
                                urlConnectionThread.start();
                            } else {
                                // Any other login code clears the grouped rows, resets to
                                // "current" and asks the user to log in.
                                if (_alData2 != null) _alData2.clear();
                                BaeSongGroup_no = "current";
                                tvEmpty.setText(String.format("%s", "로그인 후 이용해주세요."));
                                tvEmpty.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                                btnMap.setVisibility(View.INVISIBLE);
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
                    // "9" clears both row lists, so the offline path cannot redraw stale groups.
                    // It also resets the group to "current" and shows the empty text.
                    if (_alData != null) _alData.clear();
                    if (_alData2 != null) _alData2.clear();
                    BaeSongGroup_no = "current";
                    tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
                    tvEmpty.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    btnMap.setVisibility(View.INVISIBLE);
                } else if (!JsonDelivery.resultCode.equals("1")) {
                    Log.d(null, "성공이 아니다");
                    Log.d(null, "_alData.size() ; " + JsonDelivery._alData.size());

                    BaeSongGroup_no = "current";
                    if ((JsonDelivery._alData == null)
                            || JsonDelivery._alData.isEmpty()
                            || (JsonDelivery._alData.size() == 0)) {
                        tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
                        tvEmpty.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        btnMap.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Log.d(null, "성공이다 / bFirst : " + _bFirst);
                    Log.d(null, "_alData.size() ; " + JsonDelivery._alData.size());

                    // Only the first successful reply defines currentNo. Later replies just move
                    // BaeSongGroup_no, so ButtonSetting can tell the active group from a browsed
                    // one.
                    if (_bFirst) // 처음 실행일시
                    {
                        Log.d(null, "처음받아온 그룹 번호 저장 : "
                                + JsonDelivery.BaeSongGroup_no);
                        currentNo = JsonDelivery.BaeSongGroup_no;
                        BaeSongGroup_no = JsonDelivery.BaeSongGroup_no;
                        _bFirst = false;
                        ButtonSetting();
                    } else {
                        Log.d(null, "받아온 그룹 번호 : " + JsonDelivery.BaeSongGroup_no);
                        BaeSongGroup_no = JsonDelivery.BaeSongGroup_no;
                    }
                    tvEmpty.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);

                    // Assigns the reference and does not copy, so _alData and JsonDelivery._alData
                    // are one list until the next parse replaces it.
                    _alData = JsonDelivery._alData;
                    // The read_last_time from this reply is saved in the preferences.
                    UserPrefs.setReadLastTime(JsonDelivery.read_last_time,getApplicationContext());

                    BaeSongGroup_no = JsonDelivery.BaeSongGroup_no; // 가지고 있는
                    // 그룹 번호 setting

                    if ((JsonDelivery._alData == null)
                            || JsonDelivery._alData.isEmpty()
                            || (JsonDelivery._alData.size() == 0)) {
                        // These updates run only when the reply has no rows. With rows,
                        // DataSetting further down sets the count, the button colours and the
                        // title from the grouped list.
                        tvEmpty.setText(String.format("%s", "등록된 배송 정보가 없습니다."));
                        tvEmpty.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        btnMap.setVisibility(View.INVISIBLE);

                        tvCount.setText(String.format("%s", _alData.size()));

                        Log.d(null, "currentNo : " + currentNo + " / bae : "
                                + BaeSongGroup_no);

                        // Gray means the viewed group is not the active one. Otherwise the flag
                        // from the reply picks red for "Y" or green for "N", and any other value
                        // keeps the old background.
                        if ((currentNo.length() > 0)
                                && !currentNo.equals(BaeSongGroup_no)) {
                            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_gray);
                        } else if (JsonDelivery.IsStartBaeSong.equals("Y")) {
                            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
                        } else if (JsonDelivery.IsStartBaeSong.equals("N")) {
                            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_green);
                        }

                        if ((currentNo.length() > 0)
                                && !currentNo.equals(BaeSongGroup_no)) {
                            btnChaJuDoneBaeSong
                                    .setBackgroundResource(R.drawable.btn_shape_gray);
                        } else if (JsonDelivery.IsDoneBaeSong.equals("Y")) {
                            btnChaJuDoneBaeSong
                                    .setBackgroundResource(R.drawable.btn_shape_red);
                        } else if (JsonDelivery.IsDoneBaeSong.equals("N")) {
                            btnChaJuDoneBaeSong
                                    .setBackgroundResource(R.drawable.btn_shape_green);
                        }

                        String title = JsonDelivery.BaeSongGroup_num;
                        Topbar.setTopbarTitle(title);
                    }
                }

                // Refreshed on every handled reply, including failures, so row taps follow the
                // latest reply.
                IsViewDetail = JsonDelivery.IsViewDetail;
                Log.d(null, "IsViewDetail : " + IsViewDetail);

                // Both spinners are rebuilt from the raw rows on every reply. Setting a new
                // adapter puts each spinner on its first entry, "전체", so the DataSetting call
                // below groups all rows. A null _alData gives a single blank entry.
                String[] strArrCustomer = SpinnerSetting(_alData, "jusunsa");
                if (strArrCustomer == null) {
                    strArrCustomer = new String[1];
                    strArrCustomer[0] = "";
                }

                ArrayAdapter<String> aaCustomer = new ArrayAdapter<String>(_this, android.R.layout.simple_spinner_item, strArrCustomer);
                aaCustomer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spCustomer.setAdapter(aaCustomer);

                String[] strArrPayType = SpinnerSetting(_alData, "paytype");
                if (strArrPayType == null) {
                    strArrPayType = new String[1];
                    strArrPayType[0] = "";
                }

                ArrayAdapter<String> aaPayType = new ArrayAdapter<String>(_this, android.R.layout.simple_spinner_item, strArrPayType);
                aaPayType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spType.setAdapter(aaPayType);

                // An empty neighbour number from the reply hides that arrow, and INVISIBLE keeps
                // the button layout in place.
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

                // Groups the new rows and attaches a fresh adapter. An empty result keeps the old
                // adapter, whatever state the empty-text handling above left.
                if ((_alData != null) && (_alData.size() != 0)) {
                    Log.d(null, "test currentNo : " + currentNo);
                    DataSetting();

                    _Efficient = new EfficientAdapter(_this);
                    lv.setAdapter(_Efficient);
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Only sets mState. A request already under way still finishes and posts its reply to
        // mHandler.
        if (urlConnectionThread != null) {
            urlConnectionThread.setState(UrlConnectionThread.STATE_DONE);
        }
    }

    /**
     * Does nothing unless both _title and _message are non-empty. Mode 1 with a seq looks for the
     * group in _alData2 whose first seq equals _seq, and on a match passes that group to GcmDialog
     * like a row tap would. Otherwise only the title and message are sent. Mode 0 never searches.
     */
    void gcmMessageView(int mode) {
        if ((_title != null) && (_title.length() > 0) && (_message != null) && (_message.length() > 0)) {

            boolean bSeq = false;
            int count = 0;

            if ((mode == 1) && (_seq != null) && (_seq.length() > 0)) {
                // gcm에서
                for (int i = 0; i < _alData2.size(); i++) {
                    Log.d(null, "_alData2._seq : " + _alData2.get(i).seq.get(0)
                            + " / _seq : " + _seq);

                    // Only the first seq of each group is compared. A seq that belongs to a later
                    // row of a group finds no match, and the plain dialog is shown.
                    if (_alData2.get(i).seq.get(0).equals(_seq)) {
                        bSeq = true;
                        count = i;
                        break;
                    }
                }
            }

            Intent intent = new Intent(_this, GcmDialog.class);

            if (bSeq) {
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

            // Cleared after the dialog starts, so each push is shown at most once. Later
            // DataSetting calls then skip gcmMessageView.
            _title = null;
            _message = null;
            _seq = null;
        }
    }

    /**
     * Rebuilds _alData2 from _alData. Rows with the same Group_Seq are merged into one
     * DataArrDelivery in order of first appearance. For example, rows A, B, A give two groups: A
     * with two rows and B with one. Then it renumbers the groups, sets the count, the button
     * colours and the title, redraws the list, and shows a pending push.
     */
    void DataSetting() {
        // A null or empty _alData returns at once and leaves _alData2 and the screen as they were.
        if ((_alData == null) || (_alData.size() == 0)) return;

        // Position 0 of both spinners is "전체", so no filter applies and every row is grouped.
        if ((spCustomer.getSelectedItemPosition() == 0)
                && (spType.getSelectedItemPosition() == 0)) { // 전체 검색
            if (_alData2 == null) {
                _alData2 = new ArrayList<DataArrDelivery>();
            } else {
                _alData2.clear();
            }

            Log.d(null, "_alData.size : " + _alData.size());

            for (int i = 0; i < _alData.size(); i++) {
                String GroupNum = _alData.get(i).Group_Seq;

                // Linear search over the existing groups by their first Group_Seq. A match appends
                // the row through DataGroupIn. Reaching the last group without a match adds a new
                // group. For k groups and n rows this costs up to n·k comparisons.
                if (_alData2.size() != 0) // add
                {
                    for (int j = 0; j < _alData2.size(); j++) {
                        if (_alData2.get(j).Group_Seq.get(0).equals(GroupNum)) {
                            DataGroupIn(_alData2.get(j), _alData.get(i));
                            break;
                        } else {
                            // Reached only after every earlier group failed to match, so the row
                            // opens a new group at the end.
                            if (j == (_alData2.size() - 1)) {
                                _alData2.add(new DataArrDelivery(_alData
                                        .get(i)));
                                break;
                            }
                        }
                    }
                } else // new add
                {
                    _alData2.add(new DataArrDelivery(_alData.get(i)));
                }
            }
        } else { // 그중에 한개
            // A row is kept when the customer choice equals its MaeChul_SangHo, or is at position
            // 0, and the type choice equals its UnSongTypeName, or is at position 0. For example,
            // customer X with type at 0 keeps every row with MaeChul_SangHo X.
            ArrayList<DataDelivery> tempData = new ArrayList<DataDelivery>();

            for (int i = 0; i < _alData.size(); i++) {
                if ((spCustomer.getSelectedItemPosition() == 0)
                        && spType.getSelectedItem().equals(
                        _alData.get(i).UnSongTypeName)) {
                    tempData.add(_alData.get(i));
                } else if (spCustomer.getSelectedItem().equals(
                        _alData.get(i).MaeChul_SangHo)
                        && (spType.getSelectedItemPosition() == 0)) {
                    tempData.add(_alData.get(i));

                } else if (spCustomer.getSelectedItem().equals(
                        _alData.get(i).MaeChul_SangHo)
                        && spType.getSelectedItem().equals(
                        _alData.get(i).UnSongTypeName)) {
                    tempData.add(_alData.get(i));

                }
            }

            if (_alData2 == null) {
                _alData2 = new ArrayList<DataArrDelivery>();
            } else {
                _alData2.clear();
            }

            for (int i = 0; i < tempData.size(); i++) {
                String GroupNum = tempData.get(i).Group_Seq;

                if (_alData2.size() != 0) {
                    for (int j = 0; j < _alData2.size(); j++) {
                        if (_alData2.get(j).Group_Seq.get(0).equals(GroupNum)) {
                            DataGroupIn(_alData2.get(j), tempData.get(i));
                            break;
                        } else {
                            if (j == (_alData2.size() - 1)) {
                                _alData2.add(new DataArrDelivery(tempData
                                        .get(i)));
                                break;
                            }
                        }
                    }
                } else {
                    _alData2.add(new DataArrDelivery(tempData.get(i)));
                }
            }
        }

        // Index slot 0 is overwritten with the group's position in _alData2, filtered or not. The
        // Index values that DataGroupIn appended for later rows are kept.
        for (int i = 0; i < _alData2.size(); i++) {
            _alData2.get(i).Index.set(0, String.format("%s", i));
        }

        // The count is the number of groups after filtering, not the number of rows.
        tvCount.setText(String.format("%s", _alData2.size()));

        Log.d(null, "222 currentNo : " + currentNo + " / bae : " + BaeSongGroup_no);

        // The same colour rules as mHandler, applied to the grouped result: gray when the viewed
        // group is not currentNo, otherwise red or green from the reply's flags.
        if ((currentNo.length() > 0)
                && !currentNo.equals(BaeSongGroup_no)) {
            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_gray);
        } else if (JsonDelivery.IsStartBaeSong.equals("Y")) {
            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
        } else if (JsonDelivery.IsStartBaeSong.equals("N")) {
            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_green);
        }

        if ((currentNo.length() > 0)
                && !currentNo.equals(BaeSongGroup_no)) {
            btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_gray);
        } else if (JsonDelivery.IsDoneBaeSong.equals("Y")) {
            btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_red);
        } else if (JsonDelivery.IsDoneBaeSong.equals("N")) {
            btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_green);
        }

        String title = JsonDelivery.BaeSongGroup_num;
        Topbar.setTopbarTitle(title);

        // Set visible again because the empty states hide it, and this point is reached only with
        // rows present.
        btnMap.setVisibility(View.VISIBLE);

        // EfficientAdapter reads _alData2 on every call, and _alData2 was refilled in place, so
        // notifying is enough to show the new groups. Setting the adapter again also redraws the
        // list.
        if (_Efficient != null) {
            _Efficient.notifyDataSetChanged();
            lv.setAdapter(_Efficient);
        }

        // A push that carries a seq is shown only here, once the groups exist and can be searched.
        if (_seq != null) {
            gcmMessageView(1);
        }
    }

    /**
     * "current" gives an empty string. Otherwise the number must have at least 8 characters, or
     * substring throws. For "123456789", "56", "78" and "9" are each passed through
     * MyUtils.getNumberEscZero and followed by the 월, 일 and 차 suffixes.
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
            temp = MyUtils.getNumberEscZero(BaeSongGroup_no.substring(6, 8));
            str += temp + "일 ";
            temp = MyUtils.getNumberEscZero(BaeSongGroup_no.substring(8,
                    (BaeSongGroup_no.length())));
            str += temp + "차";
        }

        return str;
    }

    /**
     * Appends every field of one row to the parallel lists of an existing group, so index i in
     * each list describes the same row. A new field on DataDelivery must be added here as well, or
     * the lists fall out of step.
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
     * Builds the entries of one spinner: "전체" first, then each distinct MaeChul_SangHo for
     * "jusunsa" or each distinct UnSongTypeName for "paytype", in order of first appearance. For
     * values X, Y, X the result is ["전체", X, Y]. Null data gives null, and an unknown mode gives
     * only ["전체"].
     */
    private String[] SpinnerSetting(ArrayList<DataDelivery> data, String mode) {
        if (data == null) return null;

        boolean b = false;

        ArrayList<String> tempStr = new ArrayList<String>();
        // Position 0 always holds "전체", and DataSetting treats position 0 as "no filter". A row
        // whose value is itself "전체" is never added as a separate entry.
        tempStr.add("전체");

        if (mode.equals("jusunsa")) {
            for (int i = 0; i < data.size(); i++) {
                if (tempStr.size() > 0) {
                    for (int j = 0; j < tempStr.size(); j++) {
                        if (tempStr.get(j).equals(data.get(i).MaeChul_SangHo)) {
                            b = true;
                        }

                        // tempStr always holds at least "전체", so the scan always reaches its last
                        // index. A value is added there only if no earlier entry matched, and b is
                        // reset for the next row.
                        if (j == (tempStr.size() - 1)) {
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

        if (mode.equals("paytype")) // paytype
        {
            for (int i = 0; i < data.size(); i++) {
                if (tempStr.size() > 0) {
                    for (int j = 0; j < tempStr.size(); j++) {
                        if (tempStr.get(j).equals(data.get(i).UnSongTypeName)) {
                            b = true;
                        }

                        if (j == (tempStr.size() - 1)) {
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

        String[] strArr;

        // Copies into an array sized to the distinct values, for the ArrayAdapter built in
        // mHandler.
        strArr = new String[tempStr.size()];
        for (int i = 0; i < tempStr.size(); i++) {
            strArr[i] = tempStr.get(i);
        }

        return strArr;
    }

    /**
     * The start and end buttons act only while the viewed group is "current" or equals currentNo.
     * Any other group gets disabled, gray buttons. It runs again once currentNo is known.
     */
    void ButtonSetting() {
        Log.d(null, "처음 가져온 배송그룹 : " + currentNo + " / 현재 가져온 배송그룹 : "
                + BaeSongGroup_no);

        if (BaeSongGroup_no.equals("current") || currentNo.equals(BaeSongGroup_no)) {
            btnChaJuSangCha.setEnabled(true);
            btnChaJuDoneBaeSong.setEnabled(true);

            // Each call sets new listeners that replace earlier ones. Every listener reads
            // BaeSongGroup_no when it runs, not when it is set.
            btnChaJuSangCha.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null _alData2, before any grouping, stops the action with a notice. An
                    // empty but existing list passes this check.
                    if (_alData2 == null) {
                        new AlertDialog.Builder(_this)
                                .setTitle("알림")
                                .setMessage("배송정보가 없습니다.")
                                .setPositiveButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        return;
                    }

                    Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);

                    // The positive choice sends "Y" and the negative choice sends "N" for the same
                    // group. The confirm dialog closes right after the thread starts, without
                    // waiting for the reply.
                    new AlertDialog.Builder(_this)
                            .setTitle("알림")
                            .setMessage("시작처리 하시겠습니까?")
                            .setPositiveButton("시작",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // The request is sent off the UI thread, and its reply is handled on the UI thread.
                                            new Thread(new Runnable() {
                                            public void run() {
                                            String reply = null;
                                            try {
                                                // A NetworkErrorException leaves reply null, and the
                                                // UI step then returns without telling the user.
                                                reply = NetworkUtils.setChaJuSangCha(
                                                        "Y", BaeSongGroup_no,
                                                        Delivery.this);
                                            } catch (NetworkErrorException e) {
                                                e.printStackTrace();
                                            }
                                            final String result = reply;
                                            runOnUiThread(new Runnable() {
                                            public void run() {
                                            try {

                                                if (result == null) return;
                                                if (result.length() <= 0) return;

                                                JSONObject jsonObj = new JSONObject(result);
                                                String resultCode = jsonObj.getString("resultCode");
                                                String resultMsg = jsonObj.getString("resultMsg");
                                                // getString throws JSONException when a key is
                                                // missing, and the catch below swallows it, so a
                                                // reply without confirmSendSMS shows nothing even if
                                                // the start succeeded.
                                                final String confirmSendSMS = jsonObj.getString("confirmSendSMS");

                                                if (resultCode.equals("0")) {
                                                    String message = "";
                                                    Log.d(null, "confirmSendSMS : "+confirmSendSMS);
                                                    // "Y" asks whether to send the SMS and "N" only
                                                    // confirms. Any other value leaves the message
                                                    // empty, and its positive button changes nothing.
                                                    if(confirmSendSMS.equals("Y"))
                                                    {
                                                        message = "시작처리 되었습니다.\n배송 안내 문자를 전송 하시겠습니까?";
                                                    }
                                                    else if(confirmSendSMS.equals("N"))
                                                    {
                                                        message = "시작처리 되었습니다.";
                                                    }

                                                    new AlertDialog.Builder(_this)
                                                            .setTitle("알림")
                                                            .setMessage(message)
                                                            .setPositiveButton(
                                                                    "확인",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // The button turns red and the shared start flag is
                                                                            // set to "Y" before the SMS request, so the end
                                                                            // button and row taps allow progress even if the SMS
                                                                            // fails.
                                                                            if(confirmSendSMS.equals("Y"))
                                                                            {
                                                                            Log.d(null,"BaeSongGroup_no : "+BaeSongGroup_no);
                                                                            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
                                                                            JsonDelivery.IsStartBaeSong = "Y";
                                                                            dialog.dismiss();
                                                                            // The request is sent off the UI thread; its reply is only logged.
                                                                            new Thread(new Runnable() {
                                                                            public void run() {
                                                                            try {
                                                                                // The SMS reply is only logged. A failure is not
                                                                                // shown.
                                                                                String smsResult = NetworkUtils.sendSMSChaJuSangCha(BaeSongGroup_no, Delivery.this);
                                                                                Log.d(null, "smsResult : "+smsResult);
                                                                                } catch (NetworkErrorException e) {e.printStackTrace();}
                                                                            }
                                                                            }).start();
                                                                            }
                                                                            else if(confirmSendSMS.equals("N"))
                                                                            {
                                                                            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
                                                                            JsonDelivery.IsStartBaeSong = "Y";
                                                                            dialog.dismiss();
                                                                            }

                                                                        }
                                                                    }).setNegativeButton(
                                                            "취소",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Declining the SMS still records the start, because
                                                                    // the server already accepted it.
                                                                    btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_red);
                                                                    JsonDelivery.IsStartBaeSong = "Y";
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                                } else {
                                                    MyUtils.Toast(
                                                            getApplicationContext(),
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

                                            // Closes the confirm dialog at once. The result dialog
                                            // appears later from the UI step.
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("시작취소",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The request is sent off the UI thread, and its reply is handled on the UI thread.
                                            new Thread(new Runnable() {
                                            public void run() {
                                            String reply = null;
                                            try {
                                                reply = NetworkUtils.setChaJuSangCha("N", BaeSongGroup_no, Delivery.this);
                                            } catch (NetworkErrorException e) {
                                                e.printStackTrace();
                                            }
                                            final String result = reply;
                                            runOnUiThread(new Runnable() {
                                            public void run() {
                                            try {

                                                if (result == null) return;
                                                if (result.length() <= 0) return;

                                                JSONObject jsonObj = new JSONObject(result);
                                                String resultCode = jsonObj.getString("resultCode");
                                                String resultMsg = jsonObj.getString("resultMsg");

                                                if (resultCode.equals("0")) {
                                                    new AlertDialog.Builder(_this)
                                                            .setTitle("알림")
                                                            .setMessage("시작처리 취소 되었습니다.")
                                                            .setPositiveButton(
                                                                    "확인",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            // Only the background is changed here.
                                                                            // JsonDelivery.IsStartBaeSong keeps its value until
                                                                            // the next reply is parsed.
                                                                            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_green);
                                                                            dialog.dismiss();
                                                                        }
                                                                    }).show();
                                                } else {
                                                    MyUtils.Toast(
                                                            getApplicationContext(),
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
            });

            btnChaJuDoneBaeSong.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(null, "JsonDelivery.IsStartBaeSong : "+JsonDelivery.IsStartBaeSong);
                    // Ending requires the shared start flag to be something other than "N". The
                    // flag comes from the last reply or from a successful start above.
                    if(JsonDelivery.IsStartBaeSong.equals("N"))
                    {
                        new AlertDialog.Builder(_this)
                                .setTitle("알림")
                                .setMessage("시작처리부터 해야합니다.")
                                .setPositiveButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        return;
                    }

                    if (_alData2 == null) {
                        new AlertDialog.Builder(_this)
                                .setTitle("알림")
                                .setMessage("배송정보가 없습니다.")
                                .setPositiveButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        return;
                    }

                    Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);

                    new AlertDialog.Builder(_this)
                            .setTitle("알림")
                            .setMessage("종료처리 하시겠습니까?")
                            .setPositiveButton("종료",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // The request is sent off the UI thread, and its reply is handled on the UI thread.
                                            new Thread(new Runnable() {
                                            public void run() {
                                            String reply = null;
                                            try {
                                                // The same flow as the start request, with
                                                // setChaJuDoneBaeSong: "Y" here, "N" in the negative
                                                // choice.
                                                reply = NetworkUtils.setChaJuDoneBaeSong(
                                                        "Y", BaeSongGroup_no,
                                                        Delivery.this);
                                            } catch (NetworkErrorException e) {
                                                e.printStackTrace();
                                            }
                                            final String result = reply;
                                            runOnUiThread(new Runnable() {
                                            public void run() {
                                            try {

                                                if (result == null) return;
                                                if (result.length() <= 0) return;

                                                JSONObject jsonObj = new JSONObject(result);
                                                String resultCode = jsonObj.getString("resultCode");
                                                String resultMsg = jsonObj.getString("resultMsg");

                                                if (resultCode.equals("0")) {
                                                    new AlertDialog.Builder(_this)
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
                                                                            // Both branches return to "current". The red button
                                                                            // and the reload then show whatever group the server
                                                                            // reports next.
                                                                            if (JsonDelivery.BaeSongGroup_no_next.length() > 0)
                                                                                BaeSongGroup_no = "current";
                                                                            else
                                                                                BaeSongGroup_no = "current";

                                                                            btnChaJuDoneBaeSong
                                                                                    .setBackgroundResource(R.drawable.btn_shape_red);
                                                                            // Reloads through a new UrlConnectionThread.
                                                                            // mHandler closes this progress dialog when the
                                                                            // reply arrives.
                                                                            pDialog = ProgressDialog
                                                                                    .show(Delivery.this,
                                                                                            "",
                                                                                            "그룹번호 : "
                                                                                                    + BaeSongGroup_no
                                                                                                    + "\n로딩 중입니다. 잠시 기다려주세요",
                                                                                            true);
                                                                            pDialog.setCancelable(true);
                                                                            urlConnectionThread = new UrlConnectionThread();
                                                                            urlConnectionThread.start();
                                                                            dialog.dismiss();
                                                                        }
                                                                    }).show();
                                                } else {
                                                    MyUtils.Toast(
                                                            getApplicationContext(),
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
                                    }).setNegativeButton("종료취소",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is sent off the UI thread, and its reply is handled on the UI thread.
                                    new Thread(new Runnable() {
                                    public void run() {
                                    String reply = null;
                                    try {
                                        // Cancels the end for the same BaeSongGroup_no. A success
                                        // only turns the button green.
                                        reply = NetworkUtils.setChaJuDoneBaeSong(
                                                "N", BaeSongGroup_no,
                                                Delivery.this);
                                    } catch (NetworkErrorException e) {
                                        e.printStackTrace();
                                    }
                                    final String result = reply;
                                    runOnUiThread(new Runnable() {
                                    public void run() {
                                    try {

                                        if (result == null) return;
                                        if (result.length() <= 0) return;

                                        JSONObject jsonObj = new JSONObject(result);
                                        String resultCode = jsonObj.getString("resultCode");
                                        String resultMsg = jsonObj.getString("resultMsg");

                                        if (resultCode.equals("0")) {
                                            new AlertDialog.Builder(_this)
                                                    .setTitle("알림")
                                                    .setMessage("종료처리 취소 되었습니다.")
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
                                                    getApplicationContext(),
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
            });


        } else {
            // For a group other than the active one, both buttons are disabled and gray. The
            // listeners below replace the request listeners, so no start or end request stays
            // attached.
            btnChaJuSangCha.setEnabled(false);
            btnChaJuDoneBaeSong.setEnabled(false);


            btnChaJuSangCha.setBackgroundResource(R.drawable.btn_shape_gray);
            btnChaJuDoneBaeSong.setBackgroundResource(R.drawable.btn_shape_gray);

            btnChaJuSangCha.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(_this)
                            .setTitle("알림")
                            .setMessage("")
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            });

            btnChaJuDoneBaeSong.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(_this)
                            .setTitle("알림")
                            .setMessage("")
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            });
        }

    }

    /**
     * A static nested class, so it holds no reference to the activity beyond the context passed
     * in. It draws one row per DataSangPumInfo with its PumMok and cnt. getItem and getItemId
     * return fixed values, so the list only works with positions.
     */
    private static class CountDialogAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context _context;
        ArrayList<DataSangPumInfo> _alDataSPI;

        public CountDialogAdapter(Context context, ArrayList<DataSangPumInfo> data) {
            mInflater = LayoutInflater.from(context);
            _context = context;
            _alDataSPI = data;
        }

        @Override
        public int getCount() {
            // The list passed in is used directly, so its size is read on every call.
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
            // A recycled row view is reused, and both texts are set again on every call so no old
            // values remain.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.countdialog_row, null);
            }

            TextView tvPummok = (TextView) convertView
                    .findViewById(R.id.tvPummok);
            TextView tvPummokCount = (TextView) convertView
                    .findViewById(R.id.tvPummokCount);

            Log.d(null, "pos : " + position);

            DataSangPumInfo data = _alDataSPI.get(position);

            tvPummok.setText(data.PumMok);
            tvPummokCount.setText(data.cnt);

            return convertView;
        }

    }

    /**
     * An inner class, so it reads the static _alData2 on every call. Regrouping _alData2 in place,
     * followed by notifyDataSetChanged, is enough to show new data. Each row is one group, drawn
     * from the group's first row except for the summed quantity.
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
            // _alData2 must not be null while this adapter is attached. It is created only after
            // DataSetting or the cached path has ensured that.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.delivery_row, null);
            }

            LinearLayout llType = (LinearLayout) convertView
                    .findViewById(R.id.llType);
            TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
            TextView tvSangHo = (TextView) convertView.findViewById(R.id.tvSangHo);
            TextView tvEnterprise = (TextView) convertView.findViewById(R.id.tvEnterprise);
            TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            Button btnTell = (Button) convertView.findViewById(R.id.btnTell);

            // A marquee TextView scrolls only while it is selected, so this is set on every bind,
            // including recycled views.
            tvAddress.setSelected(true);

            final DataArrDelivery item = _alData2.get(position);

            int itemCount = 0;
            // Adds up JeokJaeRang over every row of the group, so a group of rows with 2 and 3
            // shows 5. A value that is not an integer makes parseInt throw.
            for (int i = 0; i < item.JeokJaeRang.size(); i++) {
                itemCount += Integer.parseInt(item.JeokJaeRang.get(i));
            }

            if ((item.UnSongType.get(0) != null)
                    && (item.UnSongType.get(0).length() > 0)) {
                // Values 1 and 2 both use the first drawable in Operation.UnsongType_id, and 3
                // uses the third. An empty or null first UnSongType keeps the background the view
                // already had.
                int UnsongType = Integer.parseInt(item.UnSongType.get(0));
                if (UnsongType == 2) UnsongType = 1;
                Log.d(null, "UnsongType : " + UnsongType);
                llType.setBackgroundResource(Operation.UnsongType_id[UnsongType - 1]);
            }

            Log.d(null, "Status : " + item.Status);
            // Status "50" overrides the type colour with a white background and black text. The
            // text colour is set in both branches so recycled rows do not keep black text.
            if (item.Status.get(0).equals("50")) {
                llType.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvType.setTextColor(Color.parseColor("#000000"));
            } else {
                tvType.setTextColor(Color.parseColor("#FFFFFF"));
            }

            String enterprise;

            // Trims the first row's MaeChul_DanGa_Name and removes every space, so " A B " is
            // shown as "AB".
            enterprise = item.MaeChul_DanGa_Name.get(0);
            enterprise = enterprise.trim();
            enterprise = enterprise.replace(" ", "");
            tvType.setText(item.UnSongTypeName.get(0));
            tvSangHo.setText(item.MaeChul_SangHo.get(0));
            tvEnterprise.setText(enterprise);
            tvCount.setText(String.format("%s", itemCount));
            tvAddress.setText(item.EndAddress.get(0));

            // Listeners are set again on each bind and capture this position's item, so a recycled
            // view does not act on the group it showed before.
            btnTell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_this, Call.class);
                    intent.putExtra("tell", item.EndPhone.get(0));
                    _this.startActivity(intent);
                    _this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
                }
            });

            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Log.d(null, "seq : " + item.seq.get(0) + " / Group : "
                            + item.Group_Seq.get(0));

                    // With the start flag "Y", every row opens DeliveryDetail with the whole
                    // group, its first seq and Group_Seq, the first end coordinates and both group
                    // numbers. With any other flag, the row opens only when IsViewDetail is "Y";
                    // otherwise a notice says the start is needed first.
                    if (JsonDelivery.IsStartBaeSong.equals("Y")) {
                        Bundle bundle = new Bundle();
                        DataArrDelivery data = _alData2.get(position);
                        bundle.putSerializable("data", data);
                        Intent intent = new Intent(_context,DeliveryDetail.class);
                        intent.putExtras(bundle);
                        intent.putExtra("seq", item.seq.get(0));
                        intent.putExtra("group", item.Group_Seq.get(0));
                        intent.putExtra("mode", 0);
                        intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
                        intent.putExtra("ex", item.EndAddressPosX.get(0));
                        intent.putExtra("ey", item.EndAddressPosY.get(0));
                        intent.putExtra("currentNo", currentNo);
                        Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
                        _context.startActivity(intent);
                        ((Activity) _context).overridePendingTransition(R.anim.fade_in, R.anim.hold);
                    } else {
                        Log.d(null, "JsonDelivery.IsStartBaeSong : N  / IsViewDetail :" + IsViewDetail);
                        if (IsViewDetail.equals("Y")) {
                            Bundle bundle = new Bundle();
                            DataArrDelivery data = _alData2.get(position);
                            bundle.putSerializable("data", data);
                            Intent intent = new Intent(_context,DeliveryDetail.class);
                            intent.putExtras(bundle);
                            intent.putExtra("seq", item.seq.get(0));
                            intent.putExtra("group", item.Group_Seq.get(0));
                            intent.putExtra("mode", 0);
                            intent.putExtra("BaeSongGroup_no", BaeSongGroup_no);
                            intent.putExtra("ex", item.EndAddressPosX.get(0));
                            intent.putExtra("ey", item.EndAddressPosY.get(0));
                            intent.putExtra("currentNo", currentNo);
                            Log.d(null, "BaeSongGroup_no : " + BaeSongGroup_no);
                            _context.startActivity(intent);
                            ((Activity) _context).overridePendingTransition(R.anim.fade_in, R.anim.hold);
                        }
                        else
                        {
                            new AlertDialog.Builder(_this).setTitle("알림")
                                    .setMessage("시작처리를 해야 상세정보를 확인할 수 있습니다.")
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        }

                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Loads one reply for BaeSongGroup_no and posts it to mHandler, even when it is null after an
     * exception. mState is the only stop signal, and it does not interrupt a request already sent.
     */
    private class UrlConnectionThread extends Thread {
        static final int STATE_DONE = 0;
        static final int STATE_RUNNING = 1;

        int mState;

        public void run() {
            mState = STATE_RUNNING;

            while (mState == STATE_RUNNING) {

                // The state is set to done before the request, so the loop body runs once per
                // start. No code shown here sets it back to running.
                setState(STATE_DONE);
                MyUtils.getToday();
                String read_last_time = "";

                String result = null;
                try {
                    // read_last_time is already empty, so the server always gets an empty value
                    // here. JsonDelivery._alData is read, so it must not be null when the thread
                    // starts.
                    if (JsonDelivery._alData.size() == 0)
                        read_last_time = "";

                    Log.d(null, "read_last_time : " + read_last_time
                            + " / BaeSongGroup_no : " + BaeSongGroup_no);

                    // Blocks this thread until the server replies. The positional arguments must
                    // match the order that NetworkUtils.DeliveryList expects.
                    result = NetworkUtils.DeliveryList("1", BaeSongGroup_no, "100",
                            "1", "", "", "", read_last_time, ChaJu_mb_id,
                            Delivery.this);

                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // what stays 0, so mHandler takes the reply path. A null obj there is handled like
                // the offline case.
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Called from the UI thread by mHandler and onStop, while the loop runs on this thread.
         */
        public void setState(int state) {
            mState = state;
        }
    }

    // 텍스트뷰의 마퀴 스크롤 속도를 리플렉션으로 변경한다.
    protected static void setMarqueeSpeed(TextView tv, float speed, boolean speedIsMultiplier) {
        try {
            Field f;
            // Reads the private mMarquee field of the TextView's class through reflection. If that
            // field or mScrollUnit does not exist on the running platform, the exception is
            // ignored and the speed stays as it was.
            f = tv.getClass().getDeclaredField("mMarquee");
            f.setAccessible(true);

            Object marquee = f.get(tv);
            // The marquee object can be null before the TextView has started scrolling, and then
            // nothing is changed.
            if (marquee != null) {
                Field mf = marquee.getClass().getDeclaredField("mScrollUnit");
                mf.setAccessible(true);
                // As a multiplier, a scroll unit of 2.0 with speed 1.5 becomes 3.0. Otherwise
                // speed replaces the unit directly.
                float newSpeed = speedIsMultiplier ? (mf.getFloat(marquee) * speed) : speed;
                mf.setFloat(marquee, newSpeed);

                Log.i(null, String.format("%s marquee speed set to %f", tv, newSpeed));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Static, so code without an instance can empty the shared lists. If either list is still
     * null, neither is cleared.
     */
    public static void DataClear() {
        if ((_alData == null) || (_alData2 == null)) return;

        _alData.clear();
        _alData2.clear();
    }

    @Override
    public void onBackPressed() {
        // Finishes as usual, with the same fade used when screens are opened here.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }
}

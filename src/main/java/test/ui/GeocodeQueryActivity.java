/*
 * Shows an editable form for the query type given by the int extra "type" (501 to 504) and returns
 * the entered values as the activity result. initUI puts required rows in paramlist and optional
 * rows in paramlist_optional, both shown in showLayout. queryStart calls getParam, which copies
 * the required values as strings without any parsing, packs the optional rows into parallel "keys"
 * and "values" arrays, sets the type as the result code and finishes. In this class finish is
 * called only from getParam.
 */
package test.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GeocodeQueryActivity extends Activity {

	/**
	 * Stays -1 when the extra is absent, and it is reused as the result code in getParam.
	 */
	int typeValue = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs__action_bar_title_item);

		inflater = getLayoutInflater();
		showLayout = (LinearLayout) findViewById(R.id.customActionBarView);
		Intent intent = getIntent();
		if (intent != null) {
			typeValue = intent.getIntExtra("type", -1);
			// Without a type, no rows are built, so queryStart returns only empty arrays with
			// result code -1.
			if (typeValue == -1) {
				Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			} else {
				initUI(typeValue);
			}
		}
	}

	@Override
	public void onBackPressed() {
		return;// 백버튼 이벤트 막기...
	}

	/**
	 * No catch is needed, because getParam here parses no numbers.
	 */
	public void queryStart(View v) {
		getParam(typeValue);
	}

	private void addLayoutParam(String key, String value, boolean reqed) {
		LinearLayout tempLayout = (LinearLayout) inflater.inflate(R.layout.abs__action_menu_item_layout, null);
		((TextView) tempLayout.findViewById(R.id.menuKey)).setText(key);
		if (value != null) {
			((EditText) tempLayout.findViewById(R.id.menuValue)).setText(value);
		}
		showLayout.addView(tempLayout);

		if (reqed) {
			paramlist.add(tempLayout);
		} else {
			paramlist_optional.add(tempLayout);
		}

		tempLayout.clearFocus();
	}

	/**
	 * Only 501 to 503 have cases. For 504 and any unknown type, only the optional arrays are
	 * returned.
	 */
	private void getParam(int typeValue) {
		Intent returnIntent = new Intent();
		HashMap<String, String> tempValue = null;
		switch (typeValue) {
		case 501:// 주소기반 지오코드

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("addr", tempValue.get("addr"));
			break;
		case 502:// 중심좌표 기반 리버스 지오코드

			tempValue = getExtractParam(paramlist);
			// x and y are put as String extras, not floats, so the receiver must read them as
			// strings.
			returnIntent.putExtra("x", tempValue.get("x"));
			returnIntent.putExtra("y", tempValue.get("y"));
			break;
		case 503:// 주소기반 리버스 지오코드

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("addr", tempValue.get("addr"));
			break;
		}

		// Every optional row is included, even with an empty field, which is sent as "".
		tempValue = getExtractParam(paramlist_optional);// 옵션값 필터 가져오기
		// HashMap order is unspecified, but the same index in both arrays always holds one pair,
		// because one loop fills both.
		Object[] keys = tempValue.keySet().toArray();// key와 Value를 분리
		String[] keyList = new String[keys.length];
		String[] valueList = new String[keys.length];
		String key, value;
		for (int i = 0, length = keys.length; i < length; i++) {
			key = (String) keys[i];
			value = tempValue.get(key);
			keyList[i] = key;
			valueList[i] = value;
		}
		returnIntent.putExtra("keys", keyList);
		returnIntent.putExtra("values", valueList);
		// The result code is the query type, e.g. 502, and not a standard result constant.
		setResult(typeValue, returnIntent);
		finish();
	}

	/**
	 * 레이아웃에서 파라미터 추출
	 */
	private HashMap<String, String> getExtractParam(ArrayList<LinearLayout> list) {
		// Maps each row's label to its field text. A repeated label keeps the later row's text,
		// and an empty field gives "".
		HashMap<String, String> returnValue = new HashMap<String, String>();
		LinearLayout item = null;
		String key = null;
		String value = null;
		for (int i = 0, length = list.size(); i < length; i++) {
			item = list.get(i);
			key = ((TextView) item.findViewById(R.id.menuKey)).getText().toString();
			value = ((EditText) item.findViewById(R.id.menuValue)).getText().toString();
			returnValue.put(key, value);
		}

		return returnValue;
	}

	/**
	 * The required labels of each case must match the names getParam reads for that case, e.g. 502
	 * adds x and y. An unknown type adds nothing.
	 */
	private void initUI(int typeValue) {
		switch (typeValue) {
		case 501:// 주소기반 지오코드

			TextView textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("addr", "삼성동", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("addrcdtype", "1", false);

			showLayout.requestFocus();// 포커스를 위로

			break;
		case 502:// 중심좌표 기반 리버스 지오코드

			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("x", "928054", true);
			addLayoutParam("y", "1941578", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("isMPoi", "1", false);
			addLayoutParam("addrcdtype", "0", false);
			addLayoutParam("newAddr", "1", false);
			addLayoutParam("isJibun", "1", false);

			showLayout.requestFocus();// 포커스를 위로

			break;
		case 503:// 주소기반 리버스 지오코드

			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("addr", "예시도 가상구 시험동 100-1", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("addrcdtype", null, false);

			showLayout.requestFocus();// 포커스를 위로

			break;
		// Only optional rows are added, and getParam has no 504 case, so addrcd travels only
		// inside the keys and values arrays.
		case 504:// 행정동코드 기반 리버스 지오코드

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("addrcd", null, false);
			addLayoutParam("addrcdtype", "0", false);

			showLayout.requestFocus();// 포커스를 위로

			break;
		}
	}
}

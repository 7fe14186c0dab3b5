/*
 * Shows an editable form for the query type given by the int extra "type" (201 to 207) and returns
 * what was entered as the activity result. initUI adds labelled rows to showLayout, putting
 * required rows in paramlist and optional ones in paramlist_optional. queryStart calls getParam,
 * which reads both lists back through getExtractParam, converts some required values to numbers,
 * packs the optional rows into parallel arrays and finishes with the type as the result code. In
 * this class finish is called only from getParam.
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

public class ConsonantQueryActivity extends Activity {

	/**
	 * Stays -1 when the extra is absent, and it is reused as the result code in getParam.
	 */
	int typeValue = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	/**
	 * Required rows, whose labels getParam looks up by name for the current type.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	/**
	 * Optional rows, all of which are returned through the "keys" and "values" arrays.
	 */
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the LinearLayout with id customActionBarView, because every
		// heading and row is appended there.
		setContentView(R.layout.abs__action_bar_title_item);

		inflater = getLayoutInflater();
		showLayout = (LinearLayout) findViewById(R.id.customActionBarView);
		Intent intent = getIntent();
		if (intent != null) {
			typeValue = intent.getIntExtra("type", -1);
			// With no type, a toast is shown and no rows are built, so a later queryStart matches
			// no case and returns only empty arrays with result code -1.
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
	 * Only NumberFormatException from the float and int conversions is caught. finish is then
	 * never reached, so the form stays open for correction.
	 */
	public void queryStart(View v) {

		try {
			getParam(typeValue);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "number Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rows appear in call order, and the key label later becomes the map key in getExtractParam,
	 * so it must match the extra name getParam reads. A null value leaves the field empty, and it
	 * is then read back as "".
	 */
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
	 * Each case copies only its own required rows into named extras. A type without a case adds
	 * none, but the optional arrays are still returned.
	 */
	private void getParam(int typeValue) {
		Intent returnIntent = new Intent();

		HashMap<String, String> tempValue = null;
		switch (typeValue) {
		case 201:// 자음기반

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("consonant", tempValue.get("consonant"));
			// Coordinate fields must hold text Float.parseFloat accepts, or queryStart shows a toast
			// and the form stays open. They travel as float extras, e.g. "928054" becomes 928054.0f.
			returnIntent.putExtra("minX", Float.parseFloat(tempValue.get("minX")));
			returnIntent.putExtra("minY", Float.parseFloat(tempValue.get("minY")));
			returnIntent.putExtra("maxX", Float.parseFloat(tempValue.get("maxX")));
			returnIntent.putExtra("maxY", Float.parseFloat(tempValue.get("maxY")));
			break;
		case 202:// Polygon 기반

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("consonant", tempValue.get("consonant"));
			returnIntent.putExtra("polygon", tempValue.get("polygon"));
			break;
		case 203:// 행정동코드 기반

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("consonant", tempValue.get("consonant"));
			returnIntent.putExtra("addrcd", tempValue.get("addrcd"));

			break;
		case 204:// 중심좌표, 반경 거리 기반

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("consonant", tempValue.get("consonant"));
			// radius goes through Integer.parseInt, so "5000" becomes 5000, while "5000.5" throws
			// and queryStart keeps the form open.
			returnIntent.putExtra("x", Float.parseFloat(tempValue.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(tempValue.get("y")));
			returnIntent.putExtra("radius", Integer.parseInt(tempValue.get("radius")));

			break;
		case 205:// 중심좌표 기반

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("consonant", tempValue.get("consonant"));
			returnIntent.putExtra("x", Float.parseFloat(tempValue.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(tempValue.get("y")));

			break;
		case 206:// 도로중심좌표기반

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("consonant", tempValue.get("consonant"));
			returnIntent.putExtra("lineString", tempValue.get("lineString"));

			break;
		case 207:

			tempValue = getExtractParam(paramlist);
			returnIntent.putExtra("consonant", tempValue.get("consonant"));
			break;
		}
		// Every optional row is included, even when its field is empty, in which case it is sent
		// as "".
		tempValue = getExtractParam(paramlist_optional);// 옵션값 필터 가져오기
		// HashMap order is unspecified, but keyList[i] and valueList[i] stay paired because one
		// loop fills both arrays.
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
		// The result code is the query type, e.g. 204, so the receiver can tell the query kind
		// from the code alone.
		setResult(typeValue, returnIntent);
		finish();
	}

	/**
	 * 레이아웃에서 파라미터 추출
	 */
	private HashMap<String, String> getExtractParam(ArrayList<LinearLayout> list) {
		// Maps each row's label to its field text. When two rows share a label, the later row's
		// text wins, and an empty field gives "" rather than null.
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
	 * Each case adds a heading, its required rows, a second heading and its optional rows. The
	 * required labels must match what the same case of getParam reads, e.g. 204 adds x, y and
	 * radius, which getParam parses. An unknown type adds nothing.
	 */
	private void initUI(int typeValue) {
		switch (typeValue) {
		case 201:// 자음기반

			TextView textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("minX", "928054", true);
			addLayoutParam("minY", "1941578", true);
			addLayoutParam("maxX", "931896", true);
			addLayoutParam("maxY", "1943835", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", "0", false);
			// Optional x and y are sent unparsed as text in the values array, unlike the required
			// x and y of 204 and 205, which are sent as floats.
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();// 포커스를 위로
			break;
		case 202:// Polygon 기반
			// Prefill of five comma-separated number pairs joined by semicolons, with the first
			// pair repeated at the end. getParam sends it as one unparsed string.
			String polygon = "933496.9942,1955332.4393;956277.9371,1955198.4338;955741.9149,1947292.1066;933496.9942,1955332.4393;933496.9942,1955332.4393";

			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("polygon", polygon, true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);

			addLayoutParam("sort", "0", false);
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("x", null, false);
			addLayoutParam("y", null, false);

			showLayout.requestFocus();// 포커스를 위로
			break;
		case 203:// 행정동코드 기반

			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("addrcd", "1138010400", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			addLayoutParam("addrcdtype", null, false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();// 포커스를 위로
			break;
		case 204:// 중심좌표, 반경 거리 기반

			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);
			addLayoutParam("radius", "5000", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);

			showLayout.requestFocus();// 포커스를 위로
			break;
		case 205:// 중심좌표 기반

			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("resultCnt", null, false);

			showLayout.requestFocus();// 포커스를 위로
			break;
		case 206:// 도로중심좌표기반

			// Two number pairs separated by a semicolon, also sent unparsed as one string.
			String lineString = "947077,1950744;953904,1950595";
			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("lineString", lineString, true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("sort", "0", false);
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("side", "0", false);
			addLayoutParam("dis", "20", false);
			addLayoutParam("x", null, false);
			addLayoutParam("y", null, false);

			showLayout.requestFocus();// 포커스를 위로
			break;
		case 207:

			textview = new TextView(this);
			textview.setText("필수");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("consonant", "ㄷㅇ", true);

			textview = new TextView(this);
			textview.setText("옵션");
			textview.setTextSize(25.0f);
			showLayout.addView(textview);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			addLayoutParam("side", null, false);
			addLayoutParam("dis", null, false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();// 포커스를 위로
			break;
		}
	}
}

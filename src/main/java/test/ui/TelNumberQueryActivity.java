/*
 * Builds a form of labelled input rows for the query type given in the launching Intent's "type"
 * extra, then hands the entered values back to the caller as an activity result. onCreate reads
 * the type and calls initUI, which adds headings and rows through addLayoutParam; each row is
 * filed in either the required list or the optional list. When queryStart runs, getParam reads the
 * required rows by label into typed extras, packs every optional row into parallel "keys" and
 * "values" arrays, and finishes with the type as the result code. The two row lists are the only
 * state linking form building to form reading.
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

public class TelNumberQueryActivity extends Activity {
	/**
	 * Stays -1 when the extra is absent; initUI is then skipped, and a later getParam(-1) matches
	 * no case and returns empty arrays.
	 */
	int typeValue = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	/**
	 * Rows that getParam reads by label into named, typed extras; filled by addLayoutParam in the
	 * order initUI calls it.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	/**
	 * Rows returned only through the generic keys/values arrays, whatever labels they carry.
	 */
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViewById; showLayout is the container every heading and row is added
		// to.
		setContentView(R.layout.abs__action_bar_title_item);

		inflater = getLayoutInflater();
		showLayout = (LinearLayout) findViewById(R.id.customActionBarView);

		Intent intent = getIntent();

		if (intent != null) {

			typeValue = intent.getIntExtra("type", -1);

			// Only a toast is shown; the activity stays open with an empty form.
			if (typeValue == -1) {
				Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			} else {
				initUI(typeValue);
			}
		}

	}

	/**
	 * Left empty, so the back key does nothing; within this class the screen closes only through
	 * finish() in getParam.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Takes a View so it can serve as a click handler. Only NumberFormatException is caught; any
	 * other exception from getParam propagates.
	 */
	public void queryStart(View view) {
		try {
			getParam(typeValue);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "number Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The label doubles as the lookup key in getParam. A null defaultValue leaves the field empty,
	 * which getExtractParam later reads as "".
	 */
	private void addLayoutParam(String paramKey, String defaultValue,
			boolean isRequierd) {
		// Inflated without a parent; the addView below attaches it.
		LinearLayout tempLayout = (LinearLayout) inflater.inflate(
				R.layout.abs__action_menu_item_layout, null);
		((TextView) tempLayout.findViewById(R.id.menuKey))
				.setText(paramKey);

		if (defaultValue != null) {
			((EditText) tempLayout.findViewById(R.id.menuValue))
					.setText(defaultValue);
		}
		showLayout.addView(tempLayout);

		if (isRequierd) {
			paramlist.add(tempLayout);
		} else {
			paramlist_optional.add(tempLayout);
		}

		tempLayout.clearFocus();
	}

	private void getParam(int typeValue) {

		Intent returnIntent = new Intent();
		HashMap<String, String> params = null;

		// Keys read here must match the labels given in initUI exactly. A missing key gives null,
		// and Float.parseFloat(null) throws NullPointerException. Empty or non-numeric text throws
		// NumberFormatException before setResult is reached, which queryStart shows as a toast
		// while the form stays open. An unmatched type skips every case,
		// so only optional values are returned.
		switch (typeValue) {
		case 401:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("telno", params.get("telno"));
			// Example: "1941578" becomes 1941578.0f exactly, since it is below 2^24. A fractional
			// entry such as "1941578.4393" is rounded to the nearest float step of 0.125 at that
			// size, giving 1941578.5f.
			returnIntent.putExtra("minX", Float.parseFloat(params.get("minX")));
			returnIntent.putExtra("minY", Float.parseFloat(params.get("minY")));
			returnIntent.putExtra("maxX", Float.parseFloat(params.get("maxX")));
			returnIntent.putExtra("maxY", Float.parseFloat(params.get("maxY")));

			break;

		case 402:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("telno", params.get("telno"));
			returnIntent.putExtra("polygon", params.get("polygon"));

			break;

		case 403:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("telno", params.get("telno"));
			returnIntent.putExtra("addrcd", params.get("addrcd"));

			break;

		case 404:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("telno", params.get("telno"));
			returnIntent.putExtra("x", Float.parseFloat(params.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(params.get("y")));
			// Parsed as an int, so "5000" gives 5000 but "5000.5" throws NumberFormatException.
			returnIntent.putExtra("radius",
					Integer.parseInt(params.get("radius")));

			break;

		case 405:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("telno", params.get("telno"));
			returnIntent.putExtra("x", Float.parseFloat(params.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(params.get("y")));

			break;

		case 406:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("telno", params.get("telno"));

			break;

		}

		// Runs for every type, matched or not, once the required extras are set.
		params = getExtractParam(paramlist_optional);

		// Index i of keys pairs with index i of values. Order follows HashMap iteration, not row
		// order on screen. Example for type 401 with untouched fields: five entries, with sort and
		// resultCnt holding "" and p, x and y their defaults.
		Object objects[] = params.keySet().toArray();
		String kvList[] = new String[objects.length];
		String vvList[] = new String[objects.length];

		int length = objects.length;
		for (int i = 0; i < length; i++) {
			String key = (String) objects[i];
			String value = params.get(key);

			kvList[i] = key;
			vvList[i] = value;
		}

		returnIntent.putExtra("keys", kvList);
		returnIntent.putExtra("values", vvList);

		// The result code is the type itself, so the caller can tell which query the extras belong
		// to.
		setResult(typeValue, returnIntent);
		finish();
	}

	/**
	 * Blank fields yield "" rather than being skipped, and when two rows share a label the later
	 * row overwrites the earlier one.
	 */
	private HashMap<String, String> getExtractParam(
			ArrayList<LinearLayout> list) {
		HashMap<String, String> returnValue = new HashMap<String, String>();

		int length = list.size();
		for (int i = 0; i < length; i++) {
			LinearLayout item = list.get(i);
			String key = ((TextView) item.findViewById(R.id.menuKey))
					.getText().toString();
			String value = ((EditText) item.findViewById(R.id.menuValue))
					.getText().toString();

			returnValue.put(key, value);
		}

		return returnValue;
	}

	/**
	 * Each case adds a heading, its required rows, a second heading, then its optional rows.
	 * Labels must match the keys getParam reads for the same case; a type with no case adds
	 * nothing.
	 */
	private void initUI(int typeValue) {

		switch (typeValue) {
		case 401:
			TextView textView = new TextView(this);
			textView.setText("필수");
			textView.setTextSize(25);
			showLayout.addView(textView);
			addLayoutParam("telno", "03255", true);
			addLayoutParam("minX", "928054", true);
			addLayoutParam("minY", "1941578", true);
			addLayoutParam("maxX", "931896", true);
			addLayoutParam("maxY", "1943835", true);

			TextView textView1 = new TextView(this);
			textView1.setText("옵션");
			textView1.setTextSize(25);
			showLayout.addView(textView1);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", "0", false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();
			break;

		case 402:
			// Semicolon-separated x,y pairs, passed through to the result as one unparsed string.
			String polygon = "933496.9942,1955332.4393;956277.9371,1955198.4338;955741.9149,1947292.1066;933496.9942,1955332.4393;933496.9942,1955332.4393";

			TextView textView2 = new TextView(this);
			textView2.setText("필수");
			textView2.setTextSize(25);
			showLayout.addView(textView2);
			addLayoutParam("telno", "02355", true);
			addLayoutParam("polygon", polygon, true);

			TextView textView3 = new TextView(this);
			textView3.setText("옵션");
			textView3.setTextSize(25);
			showLayout.addView(textView3);
			addLayoutParam("sort", "0", false);
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();
			break;

		case 403:
			TextView textView4 = new TextView(this);
			textView4.setText("필수");
			textView4.setTextSize(25);
			showLayout.addView(textView4);
			addLayoutParam("telno", "02355", true);
			addLayoutParam("addrcd", "1138010400", true);

			TextView textView5 = new TextView(this);
			textView5.setText("옵션");
			textView5.setTextSize(25);
			showLayout.addView(textView5);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			addLayoutParam("addrcdtype", null, false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();
			break;

		case 404:
			TextView textView6 = new TextView(this);
			textView6.setText("필수");
			textView6.setTextSize(25);
			showLayout.addView(textView6);
			addLayoutParam("telno", "02355", true);
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);
			addLayoutParam("radius", "5000", true);

			TextView textView7 = new TextView(this);
			textView7.setText("옵션");
			textView7.setTextSize(25);
			showLayout.addView(textView7);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);

			showLayout.requestFocus();
			break;

		case 405:
			TextView textView8 = new TextView(this);
			textView8.setText("필수");
			textView8.setTextSize(25);
			showLayout.addView(textView8);
			addLayoutParam("telno", "02355", true);
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);

			TextView textView9 = new TextView(this);
			textView9.setText("옵션");
			textView9.setTextSize(25);
			showLayout.addView(textView9);
			addLayoutParam("resultCnt", null, false);

			showLayout.requestFocus();
			break;

		case 406:
			TextView textView10 = new TextView(this);
			textView10.setText("필수");
			textView10.setTextSize(25);
			showLayout.addView(textView10);
			addLayoutParam("telno", "02355", true);

			TextView textView11 = new TextView(this);
			textView11.setText("옵션");
			textView11.setTextSize(25);
			showLayout.addView(textView11);
			addLayoutParam("sort", null, false);
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			addLayoutParam("side", null, false);
			addLayoutParam("dis", null, false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();
			break;

		}
	}

}

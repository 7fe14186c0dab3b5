/*
 * Shows an input form chosen by the launching Intent's "type" extra and returns what the user
 * entered as an activity result. onCreate reads the type and calls initUI, which adds a heading,
 * the required rows, a second heading and the optional rows, each row made by addLayoutParam and
 * stored in one of two lists. queryStart calls getParam, which turns required rows into typed
 * extras by label, copies all optional rows into parallel "keys" and "values" string arrays, then
 * sets the result with the type as its code and finishes. The row lists are built once in onCreate
 * and only read afterwards.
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

public class ThemeQueryActivity extends Activity {
	/**
	 * -1 means no type was supplied; the form is then left empty and getParam matches no case.
	 */
	int typeValue = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	/**
	 * Required rows, read back by exact label in getParam; the label text on each row is the map
	 * key.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	/**
	 * Optional rows, returned as keys/values arrays regardless of which labels they have.
	 */
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showLayout below is looked up in this layout and receives every heading and row.
		setContentView(R.layout.abs__action_bar_title_item);

		inflater = getLayoutInflater();
		showLayout = (LinearLayout) findViewById(R.id.customActionBarView);

		Intent intent = getIntent();

		if (intent != null) {

			typeValue = intent.getIntExtra("type", -1);

			// Only a toast; nothing closes the activity here, so the empty form stays on screen.
			if (typeValue == -1) {
				Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			} else {
				initUI(typeValue);
			}
		}

	}

	/**
	 * An empty override, so pressing back has no effect; the only finish() call in this class is
	 * in getParam.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * The View parameter lets this act as a click handler. A NumberFormatException keeps the form
	 * open with a toast; other exceptions are not caught.
	 */
	public void queryStart(View view) {
		try {
			getParam(typeValue);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "number Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Pre-fills the value only for a non-null defaultValue; an empty field is later read as "".
	 * Reusing a label within one list makes the later row win in getExtractParam's map.
	 */
	private void addLayoutParam(String paramKey, String defaultValue,
			boolean isRequierd) {
		// No parent is passed at inflation; showLayout.addView attaches the row afterwards.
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

		// Every key fetched here must equal a label from initUI. A missing key yields null;
		// Float.parseFloat(null) throws NullPointerException, and blank or non-numeric text throws
		// NumberFormatException, both before setResult; queryStart shows the latter as a toast and
		// the form stays open. A type with no case returns only the optional values.
		switch (typeValue) {
		case 301:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("thcd", params.get("thcd"));
			// Example: the default "928054" parses to 928054.0f with no loss, being under 2^24;
			// larger or fractional coordinates are rounded to the nearest float.
			returnIntent.putExtra("minX", Float.parseFloat(params.get("minX")));
			returnIntent.putExtra("minY", Float.parseFloat(params.get("minY")));
			returnIntent.putExtra("maxX", Float.parseFloat(params.get("maxX")));
			returnIntent.putExtra("maxY", Float.parseFloat(params.get("maxY")));

			break;

		case 302:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("thcd", params.get("thcd"));
			returnIntent.putExtra("polygon", params.get("polygon"));

			break;

		case 303:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("thcd", params.get("thcd"));
			returnIntent.putExtra("addrcd", params.get("addrcd"));

			break;

		case 304:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("thcd", params.get("thcd"));
			returnIntent.putExtra("x", Float.parseFloat(params.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(params.get("y")));
			// Integer parsing, so a decimal entry like "5000.0" throws NumberFormatException and
			// the form stays open.
			returnIntent.putExtra("radius",
					Integer.parseInt(params.get("radius")));

			break;

		case 305:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("thcd", params.get("thcd"));
			returnIntent.putExtra("x", Float.parseFloat(params.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(params.get("y")));

			break;

		case 306:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("thcd", params.get("thcd"));
			// Passed on unparsed; initUI's default is two x,y pairs separated by a semicolon.
			returnIntent.putExtra("lineString", params.get("lineString"));

			break;

		case 307:
			params = getExtractParam(paramlist);
			returnIntent.putExtra("thcd", params.get("thcd"));

			break;

		}

		// Runs after the switch for every type, so even an unmatched type returns the optional
		// rows.
		params = getExtractParam(paramlist_optional);

		// The two arrays are filled at the same index, keeping each key next to its value.
		// Iteration order is the HashMap's, so callers should pair by index, not by screen
		// position. Example for type 305: one entry, resultCnt with value "".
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

		// The type doubles as the result code, letting one caller handle several query types.
		setResult(typeValue, returnIntent);
		finish();
	}

	/**
	 * Builds a label-to-text map from the given rows; an empty list gives an empty map.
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
	 * Every case follows the same sequence: heading, required rows, heading, optional rows, then a
	 * focus request on the container. Required labels must equal the keys getParam reads for that
	 * case.
	 */
	private void initUI(int typeValue) {

		switch (typeValue) {
		case 301:
			TextView textView = new TextView(this);
			textView.setText("필수");
			textView.setTextSize(25);
			showLayout.addView(textView);
			addLayoutParam("thcd", "1000", true);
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

		case 302:
			// Semicolon-separated x,y pairs; kept as text and returned unparsed as the polygon
			// extra.
			String polygon = "933496.9942,1955332.4393;956277.9371,1955198.4338;955741.9149,1947292.1066;933496.9942,1955332.4393;933496.9942,1955332.4393";

			TextView textView2 = new TextView(this);
			textView2.setText("필수");
			textView2.setTextSize(25);
			showLayout.addView(textView2);
			addLayoutParam("thcd", "1000", true);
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

		case 303:
			TextView textView4 = new TextView(this);
			textView4.setText("필수");
			textView4.setTextSize(25);
			showLayout.addView(textView4);
			addLayoutParam("thcd", "1000", true);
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

		case 304:
			TextView textView6 = new TextView(this);
			textView6.setText("필수");
			textView6.setTextSize(25);
			showLayout.addView(textView6);
			addLayoutParam("thcd", "1000", true);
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

		case 305:
			TextView textView8 = new TextView(this);
			textView8.setText("필수");
			textView8.setTextSize(25);
			showLayout.addView(textView8);
			addLayoutParam("thcd", "1000", true);
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);

			TextView textView9 = new TextView(this);
			textView9.setText("옵션");
			textView9.setTextSize(25);
			showLayout.addView(textView9);
			addLayoutParam("resultCnt", null, false);

			showLayout.requestFocus();
			break;

		case 306:
			// Two x,y pairs, returned unparsed as the lineString extra.
			String lineString = "947077,1950744;953904,1950595";

			TextView textView10 = new TextView(this);
			textView10.setText("필수");
			textView10.setTextSize(25);
			showLayout.addView(textView10);
			// Default thcd here is "01", unlike the "1000" used by the other cases.
			addLayoutParam("thcd", "01", true);
			addLayoutParam("lineString", lineString, true);

			TextView textView11 = new TextView(this);
			textView11.setText("옵션");
			textView11.setTextSize(25);
			showLayout.addView(textView11);
			addLayoutParam("sort", "0", false);
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("side", "0", false);
			addLayoutParam("dis", "20", false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();
			break;

		// Only thcd is required; getParam's case 307 reads nothing else by name.
		case 307:
			TextView textRetQuery = new TextView(this);
			textRetQuery.setText("필수");
			textRetQuery.setTextSize(25);
			showLayout.addView(textRetQuery);
			addLayoutParam("thcd", "1000", true);

			TextView paramRetQuery = new TextView(this);
			paramRetQuery.setText("옵션");
			paramRetQuery.setTextSize(25);
			showLayout.addView(paramRetQuery);
			addLayoutParam("sort", "0", false);
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("side", null, false);
			addLayoutParam("dis", null, false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);

			showLayout.requestFocus();
			break;

		}
	}

}

/*
 * Builds a form of labelled text rows for one query kind, chosen by the integer "type" extra, and
 * returns what the user typed to the caller as the result Intent. onCreate reads the type, and
 * initUI adds rows through addLayoutParam, which files each row into paramlist (required) or
 * paramlist_optional. When queryStart runs, getParam reads both lists back through
 * getExtractParam. It puts the required values under fixed extra names, parsing some as numbers,
 * and the optional ones as parallel "keys" and "values" arrays, then finishes with the type as the
 * result code. A missing or -1 type only shows a toast and builds no rows.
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

public class NameQueryActivity extends Activity{
	/**
	 * Stays -1 when no usable type arrived, and is passed to getParam unchanged to pick the extras
	 * and to act as the result code.
	 */
	int typeValue = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	/**
	 * Rows are kept in the order they were added, so each list mirrors the on-screen order of its
	 * section.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold a LinearLayout with id customActionBarView, because every header
		// and row is appended to it.
		setContentView(R.layout.abs__action_bar_title_item);
		
		inflater = this.getLayoutInflater();
		showLayout = (LinearLayout) this.findViewById(R.id.customActionBarView);
		
		Intent intent = getIntent();
		if( intent != null ){
			// A missing extra and an explicit -1 both come back as -1 and are refused the same
			// way.
			typeValue = intent.getIntExtra("type", -1);
			if( typeValue == -1 ){
				Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			}else{
				initUI(typeValue);
			}
		}
	}

	/**
	 * Without calling super, the back key is swallowed, so the screen closes only through
	 * getParam's finish.
	 */
	@Override
    public void onBackPressed() {
	}
	
	//Listener
	public void queryStart(View view){
		// The catch sits here rather than inside getParam, so a parse failure skips both setResult
		// and finish.
		try {
			getParam(typeValue);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "number Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Each row is a label plus an EditText. The label text later serves as the map key in
	 * getExtractParam, so the name given here is the name the caller receives. A null value leaves
	 * the field empty, which is read back as "".
	 */
	private void addLayoutParam(String name, String value, boolean required){
		LinearLayout tempLayout;
		// Inflating with a null root leaves the row without parent layout params until addView
		// gives it the container's defaults.
		tempLayout = (LinearLayout) inflater.inflate(R.layout.abs__action_menu_item_layout, null);
		((TextView) tempLayout.findViewById(R.id.menuKey)).setText(name);
		if( value != null ){
			((EditText) tempLayout.findViewById(R.id.menuValue)).setText(value);
		}    		
		showLayout.addView(tempLayout);
		
		if( required ){
			paramlist.add(tempLayout);
		}else{
			paramlist_optional.add(tempLayout);
		}
		
		tempLayout.clearFocus();
	}
	
	private void getParam(int typeValue){
		Intent returnIntent = new Intent();
		HashMap<String,String> returnMap = null;
		
		switch (typeValue) {
		//Name BBox
		case 101:
			// The get calls only find values because initUI registered rows with exactly these
			// labels. A renamed label yields null here, and parseFloat(null) throws
			// NullPointerException, which queryStart does not catch.
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("name", returnMap.get("name"));
			// Float.parseFloat throws on empty or non-numeric text, so queryStart shows a toast and
			// the form stays open.
			returnIntent.putExtra("minX", Float.parseFloat(returnMap.get("minX")));
			returnIntent.putExtra("minY", Float.parseFloat(returnMap.get("minY")));
			returnIntent.putExtra("maxX", Float.parseFloat(returnMap.get("maxX")));
			returnIntent.putExtra("maxY", Float.parseFloat(returnMap.get("maxY")));
			break;
		//Name Polygon
		case 102:
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("name", returnMap.get("name"));
			returnIntent.putExtra("polygon", returnMap.get("polygon"));
			break;
		//Name ADRCD
		case 103:
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("name", returnMap.get("name"));
			returnIntent.putExtra("addrcd", returnMap.get("addrcd"));
			break;
		//Name Round
		case 104:
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("name", returnMap.get("name"));
			returnIntent.putExtra("x", Float.parseFloat(returnMap.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(returnMap.get("y")));
			// The radius must be a whole number. "5000" gives 5000, while "5000.5" throws and is
			// refused with the same toast.
			returnIntent.putExtra("radius", Integer.parseInt(returnMap.get("radius")));
			break;
		// Same as case 104 but without a radius.
		case 105:
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("name", returnMap.get("name"));
			returnIntent.putExtra("x", Float.parseFloat(returnMap.get("x")));
			returnIntent.putExtra("y", Float.parseFloat(returnMap.get("y")));
			break;
		//Name LineString
		case 106:
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("name", returnMap.get("name"));
			returnIntent.putExtra("lineString", returnMap.get("lineString"));
			break;
		// Only the name is required here.
		case 107:
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("name", returnMap.get("name"));
			break;
		//Detail
		case 108:
			returnMap = this.getExtractParam(paramlist);
			returnIntent.putExtra("idpoi", returnMap.get("idpoi"));
			break;
			
		default:
			break;
		}
		
		// Optional rows are collected after the switch for every type, including unknown ones,
		// where the arrays are simply empty.
		returnMap = this.getExtractParam(paramlist_optional);
		int size = 0;
		if( returnMap != null){
			// HashMap order is unspecified, but both arrays are filled at the same index, so
			// keys[i] always pairs with values[i]. Blank optional fields are sent with "" rather
			// than left out. For type 104 untouched, sort, resultCnt and p all arrive with "".
			Object[] keyList = returnMap.keySet().toArray();
			String[] keySet = new String[keyList.length];
			String[] valueSet = new String[keyList.length];;
			
			size = keyList.length;
			for( int index = 0; index < size; index++ ){
				String key = (String) keyList[index];
				String value = returnMap.get(key);
				
				keySet[index] = key;
				valueSet[index] = value;
			}
			returnIntent.putExtra("keys", keySet);
			returnIntent.putExtra("values", valueSet);
		}
		
		// Reusing the type as the result code lets the caller tell which form replied, e.g. 104
		// for the radius form.
		this.setResult(typeValue, returnIntent);
		this.finish();
	}
	
	/**
	 * If two rows share a label, the later row's value replaces the earlier one in the map.
	 */
	private HashMap<String,String> getExtractParam(ArrayList<LinearLayout> list){
		HashMap<String,String> returnValue = null;
		
		if( list == null ){
			returnValue = null;
		}else{
			returnValue = new HashMap<String,String>();
			
			int size = list.size();
			for( int index = 0; index < size ; index++ ){
				LinearLayout tempLayout = list.get(index);
				String name = ((TextView) tempLayout.findViewById(R.id.menuKey)).getText().toString();
				String value = ((EditText) tempLayout.findViewById(R.id.menuValue)).getText().toString();
				returnValue.put(name, value);
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Each case adds a header, its required rows, a second header and its optional rows. The
	 * default case returns before requestFocus, leaving an empty form whose submit still returns
	 * empty key and value arrays.
	 */
	private void initUI(int typeValue){
		switch (typeValue) {
		//Name BBox
		case 101:
			TextView tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("name","KT", true);
			this.addLayoutParam("minX","928054", true);
			this.addLayoutParam("minY","1941578", true);
			this.addLayoutParam("maxX","931896", true);
			this.addLayoutParam("maxY","1943835", true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("sort",null, false);
			this.addLayoutParam("resultCnt",null, false);
			this.addLayoutParam("p","0", false);
			this.addLayoutParam("x",null, false);
			this.addLayoutParam("y",null, false);
			break;
		//Name Polygon
		case 102:
			String polygon = "933496.9942,1955332.4393;956277.9371,1955198.4338;955741.9149,1947292.1066;933496.9942,1955332.4393;933496.9942,1955332.4393";
			tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("name","한국", true);
			this.addLayoutParam("polygon",polygon, true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("sort","0", false);
			this.addLayoutParam("resultCnt","10", false);
			this.addLayoutParam("p","0", false);
			this.addLayoutParam("x","953226", false);
			this.addLayoutParam("y","1950107", false);
			break;
		//Name ADRCD
		case 103:
			tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("name","한국", true);
			this.addLayoutParam("addrcd","1138010400", true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("sort",null, false);
			this.addLayoutParam("resultCnt",null, false);
			this.addLayoutParam("p",null, false);
			this.addLayoutParam("addrcdtype",null, false);
			this.addLayoutParam("x","953226", false);
			this.addLayoutParam("y","1950107", false);
			break;
		//Name Round
		case 104:
			tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("name","KT", true);
			this.addLayoutParam("x","953226", true);
			this.addLayoutParam("y","1950107", true);
			this.addLayoutParam("radius","5000", true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("sort", null, false);
			this.addLayoutParam("resultCnt", null, false);
			this.addLayoutParam("p", null, false);
			break;
		case 105:
			tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("name","KT", true);
			this.addLayoutParam("x","953226", true);
			this.addLayoutParam("y","1950107", true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("resultCnt",null, false);
			break;
		//Name LineString
		case 106:
			String lineString = "947077,1950744;953904,1950595";
			
			tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("name","한국", true);
			this.addLayoutParam("lineString",lineString, true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("sort","0", false);
			this.addLayoutParam("resultCnt","10", false);
			this.addLayoutParam("p","0", false);
			this.addLayoutParam("side","0", false);
			this.addLayoutParam("dis","20", false);
			this.addLayoutParam("x","953226", false);
			this.addLayoutParam("y","1950107", false);
			break;
		case 107:
			tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("name", "KT", true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			
			this.addLayoutParam("sort", null, false);
			this.addLayoutParam("resultCnt", null, false);
			this.addLayoutParam("p", null, false);
			this.addLayoutParam("side", null, false);
			this.addLayoutParam("dis", null, false);
			this.addLayoutParam("x", "953226", false);
			this.addLayoutParam("y", "1950107", false);
			break;
		case 108:
			tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			
			this.addLayoutParam("idpoi", "MP101001013406545", true);
			
			break;
		default:
			return;
		}
		
		// Each row cleared its own focus as it was added, so focus is handed to the container once
		// all rows exist.
		showLayout.requestFocus();  
	}
}

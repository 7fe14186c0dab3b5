/*
 * Shows an editable form for route type 602 and returns the typed values to the caller as the
 * result Intent. The four required coordinates are sent as strings, not parsed numbers. The
 * optional fields go out as parallel "keys" and "values" arrays. The "type_opt" extra only chooses
 * the prefilled RPTYPE value. Rows are built by addLayoutParam in initUI and read back by
 * getExtractParam in getParam, which then sets the result and finishes.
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

public class RouteSearchActivity extends Activity{
	int typeValue = -1;
	/**
	 * Stays -1 when the extra is absent, which initUI treats like any value other than 0.
	 */
	int typeValue_opt = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs__action_bar_title_item);
		
		inflater = this.getLayoutInflater();
		showLayout = (LinearLayout) this.findViewById(R.id.customActionBarView);
		
		Intent intent = getIntent();
		if( intent != null ){
			typeValue = intent.getIntExtra("type", -1);
			typeValue_opt = intent.getIntExtra("type_opt", -1);
			if( typeValue == -1 ){
				Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			}else{
				initUI(typeValue, typeValue_opt);
			}
		}
	}

	/**
	 * Swallowing the back key means only getParam's finish closes this screen.
	 */
	@Override
    public void onBackPressed() {
	}
	
	//Listener
	public void queryStart(View view){
		// Nothing here is parsed, so no NumberFormatException can arise. A value such as "1143762"
		// reaches the caller as that exact string.
		getParam(typeValue);
	}
	
	private void addLayoutParam(String name, String value, boolean required){
		LinearLayout tempLayout;
		tempLayout = (LinearLayout)inflater.inflate(R.layout.abs__action_menu_item_layout, null);
		((TextView)tempLayout.findViewById(R.id.menuKey ) ).setText(name);
		if(value!=null)((EditText)tempLayout.findViewById(R.id.menuValue) ).setText(value);    		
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
		case 602:
			returnMap = this.getExtractParam(paramlist);
			// These keys must match the labels given in initUI. A renamed label would put null
			// under that extra.
			returnIntent.putExtra("SX", returnMap.get("SX"));
			returnIntent.putExtra("SY", returnMap.get("SY"));
			returnIntent.putExtra("EX", returnMap.get("EX"));
			returnIntent.putExtra("EY", returnMap.get("EY"));
			break;
			
		default:
			break;
		}
		
		// Blank waypoint fields VX1 to VY3 are included with "" values rather than omitted.
		returnMap = this.getExtractParam(paramlist_optional);
		
		// Key order follows the HashMap and is unspecified, but both arrays share indices, so
		// keys[i] matches values[i].
		Object[] keyList = returnMap.keySet().toArray();
		String[] keySet = new String[keyList.length];
		String[] valueSet = new String[keyList.length];;
		
		int size = keyList.length;
		for( int index = 0; index < size; index++ ){
			String key = (String) keyList[index];
			String value = returnMap.get(key);
			
			keySet[index] = key;
			valueSet[index] = value;
		}
		returnIntent.putExtra("keys", keySet);
		returnIntent.putExtra("values", valueSet);
		
		// The type, 602, doubles as the result code.
		this.setResult(typeValue, returnIntent);
		this.finish();
	}
	
	/**
	 * No null check is needed, because both list fields are created at construction and never
	 * reassigned.
	 */
	private HashMap<String,String> getExtractParam(ArrayList<LinearLayout> list){
		HashMap<String,String> returnValue = new HashMap<String,String>();
		
		int size = list.size();
		for( int index = 0; index < size ; index++ ){
			LinearLayout tempLayout = list.get(index);
			String name = ((TextView)tempLayout.findViewById(R.id.menuKey)).getText().toString();
			String value = ((EditText)tempLayout.findViewById(R.id.menuValue)).getText().toString();
			returnValue.put(name, value);
		}
		
		return returnValue;
	} 
	
	private void initUI(int typeValue, int typeValueOpt){
		switch (typeValue) {
		case 602:
			TextView tvHeader = new TextView(this);
			tvHeader.setText("필수");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			
			this.addLayoutParam("SX","961381", true);
			this.addLayoutParam("SY","1945605", true);
			this.addLayoutParam("EX","1143762", true);
			this.addLayoutParam("EY","1688101", true);
			
			tvHeader = new TextView(this);
			tvHeader.setText("옵션");
			tvHeader.setTextSize(25);
			showLayout.addView(tvHeader);
			this.addLayoutParam("COORDTYPE","7", false);
			// Only 0 gives "0". Any other value, including the -1 default, gives "1".
			if(typeValueOpt == 0) {
				this.addLayoutParam("RPTYPE","0", false);
			} else {
				this.addLayoutParam("RPTYPE","1", false);
			}
			this.addLayoutParam("PRIORITY","0", false);
			this.addLayoutParam("VX1",null, false);
			this.addLayoutParam("VY1",null, false);
			this.addLayoutParam("VX2",null, false);
			this.addLayoutParam("VY2",null, false);
			this.addLayoutParam("VX3",null, false);
			this.addLayoutParam("VY3",null, false);
			break;
		// An unknown type leaves the form empty. Submitting still finishes with empty key and
		// value arrays under that type as the result code.
		default:
			return;
		}
		
		showLayout.requestFocus();  
	}
	
}

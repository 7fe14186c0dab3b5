/*
 * Handles broadcasts by turning on the UserPrefs update-dialog flag when the action is
 * com.pririvan.ReadLastTimeChange; it ignores every other action.
 */
package com.pririvan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pririvan.Utils.UserPrefs;

public class ReadLastTimeChange extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.d(null, "com.pririvan.ReadLastTimeChange receive : " + intent.getAction());
		if(action.equals("com.pririvan.ReadLastTimeChange")){
			UserPrefs.setUpdateDialog(true, context);
		}
		
		
	}
	
}

/*
 * Stand-in for the GCM client library's GCMRegistrar, which no registry serves here (the push
 * service itself is shut down). Written from its callers (com.pririvan.Activity.Home,
 * com.pririvan.Service.GCMService), with the members they call: it checks the device and the
 * manifest, keeps the registration id, and register() hands a new id to the app the way the
 * platform's push service does, as a com.google.android.c2dm.intent.REGISTRATION broadcast to the
 * app carrying registration_id.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Push messages need Android 2.2 (API 8) or later. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** The app must declare and use its own C2D_MESSAGE permission, or other apps could read its messages. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
		}
		if (info.requestedPermissions == null || !Arrays.asList(info.requestedPermissions).contains(permission)) {
			throw new IllegalStateException("Application does not use permission " + permission);
		}
	}

	/** The id this device was given, or "" before the first registration. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra("registration_id", regId);
		context.sendBroadcast(intent);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

/*
 * Wraps Android SharedPreferences as static getters and setters for login state, cookie fields and
 * app settings. Most values live in their own preferences file named by one constant, under a
 * second key constant, while put and get share the single PREF file for free-form keys such as
 * cookie parts. Every write uses commit, which saves synchronously before returning. Logout chains
 * setReadLastTime, CookieClear and UserInfoClear to reset a signed-in session.
 */
package com.pririvan.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class UserPrefs {
    /**
     * Name of the file used only by put and get; each pair below names a separate file and the key
     * inside it.
     */
    private static final String PREF = "com.pririvan.pref";
    private static final String USERID = "userid";
    private static final String USERID_KEY = "userid_key";
    private static final String UPDATE_DIALOG = "update_dialog";
    private static final String UPDATE_DIALOG_KEY = "update_dialog_key";
    private static final String USERPW = "userpw";
    private static final String USERPW_KEY = "userpw_key";
    private static final String AUTOLOGIN = "autologin";
    private static final String AUTOLOGIN_KEY = "autologin_key";
    private static final String MBID = "mbid";
    private static final String MBID_KEY = "mbid_key";
    private static final String SETTING = "setting";
    private static final String SETTING_KEY = "setting_key";
    private static final String GEO_START = "geo_start";
    private static final String GEO_START_KEY = "geo_start_key";
    private static final String GEO_END = "geo_end";
    private static final String GEO_END_KEY = "geo_end_key";
    private static final String GEO_NEXT_TIME = "geo_next_time";
    private static final String GEO_NEXT_TIME_KEY = "geo_next_time_key";
    private static final String GCM_NEXT_TIME = "gcm_next_time";
    private static final String GCM_NEXT_TIME_KEY = "gcm_next_time_key";
    private static final String READ_LAST_TIME = "read_last_time";
    private static final String READ_LAST_TIME_KEY = "read_last_time_key";
    private static final String REG_ID = "reg_id";
    private static final String REG_ID_KEY = "reg_id_key";
    private static final String GCM_DIALOG = "gcm_dialog";
    private static final String GCM_DIALOG_KEY = "gcm_dialog_key";
    private static final String MAPVIEW_ROTATION = "mapview_rotation";
    private static final String MAPVIEW_ROTATION_KEY = "mapview_rotation_key";

    static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Writes one string into the PREF file; passing null makes the editor remove the key, so get
     * then returns null again.
     */
    public static void put(String key, String value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key was never stored or was cleared with a null value.
     */
    public static String get(String key, Context context) {
        Log.d(null, "context : " + context);
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    /**
     * Removes three sets of cookie fields (name, value, path, domain, with no suffix, 2 and 3)
     * from the PREF file, since put with null deletes each key.
     */
    public static void CookieClear(Context context) {
        put("name", null, context);
        put("value", null, context);
        put("path", null, context);
        put("domain", null, context);
        put("name2", null, context);
        put("value2", null, context);
        put("path2", null, context);
        put("domain2", null, context);
        put("name3", null, context);
        put("value3", null, context);
        put("path3", null, context);
        put("domain3", null, context);
    }

    /**
     * Sets the last read time to an empty string rather than removing it, then clears cookies and
     * user info; getReadLastTime afterward returns "" either way.
     */
    public static void Logout(Context context) {
        setReadLastTime("", context);

        CookieClear(context);
        UserInfoClear(context);
    }

    public static void setUpdateDialog(boolean value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(UPDATE_DIALOG, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putBoolean(UPDATE_DIALOG_KEY, value);
        edit.commit();
    }

    /**
     * Defaults to true, so the update dialog stays enabled until setUpdateDialog(false) is stored.
     */
    public static boolean getUpdateDialog(Context context) {
        SharedPreferences pref = context.getSharedPreferences(UPDATE_DIALOG, Context.MODE_PRIVATE);

        return pref.getBoolean(UPDATE_DIALOG_KEY, true);
    }

    /**
     * Storing null removes the key, after which getUserId returns the empty-string default.
     */
    public static void setUserId(String userId, Context context) {
        SharedPreferences pref = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(USERID_KEY, userId);
        edit.commit();
    }

    public static String getUserId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);

        return pref.getString(USERID_KEY, "");
    }

    public static void setUserPw(String userPw, Context context) {
        SharedPreferences pref = context.getSharedPreferences(USERPW, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(USERPW_KEY, userPw);
        edit.commit();
    }

    /**
     * Defaults to false; UserInfoClear reads this to decide whether saved credentials survive a
     * logout.
     */
    public static boolean getAutoLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(AUTOLOGIN, Context.MODE_PRIVATE);

        return pref.getBoolean(AUTOLOGIN_KEY, false);
    }

    /**
     * Must already hold true before Logout runs if the saved id and password are to be kept,
     * because UserInfoClear checks it at that moment.
     */
    public static void setAutoLogin(boolean autoLogin, Context context) {
        SharedPreferences pref = context.getSharedPreferences(AUTOLOGIN, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putBoolean(AUTOLOGIN_KEY, autoLogin);
        edit.commit();
    }

    public static String getUserPw(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USERPW, Context.MODE_PRIVATE);

        return pref.getString(USERPW_KEY, "");
    }

    /**
     * Member type is kept as an int; 0 is both the unset default and the value written on logout.
     */
    public static void setMemberType(int mb_type, Context context) {
        SharedPreferences pref = context.getSharedPreferences(MBID, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(MBID_KEY, mb_type);
        edit.commit();
    }

    public static int getMemberType(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MBID, Context.MODE_PRIVATE);
        return pref.getInt(MBID_KEY, 0);
    }

    /**
     * The member type is reset to 0 in every case, but the id and password are removed only when
     * auto-login is off; with auto-login on they stay stored.
     */
    public static void UserInfoClear(Context context) {
        setMemberType(0, context);
        if (!getAutoLogin(context)) {
            setUserId(null, context);
            setUserPw(null, context);
        }
    }
    
    public static void setSetting(String setting, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(SETTING_KEY, setting);
        edit.commit();
    }
    
    /**
     * Defaults to "address"; SlidingMenuManager stores either "address" or "Location" here and
     * treats any value other than "address" as location.
     */
    public static String getSetting(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return pref.getString(SETTING_KEY, "address");
    }
    
    /**
     * Geo start, end and next times are plain ints in separate files; these methods neither
     * convert nor range-check them.
     */
    public static void setGeoStartTime(int time, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GEO_START, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(GEO_START_KEY, time);
        edit.commit();
    }
    
    /**
     * Start and end times both read as 0 when unset.
     */
    public static int getGeoStartTime(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GEO_START, Context.MODE_PRIVATE);
        return pref.getInt(GEO_START_KEY, 0);
    }
    
    public static void setGeoEndTime(int time, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GEO_END, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(GEO_END_KEY, time);
        edit.commit();
    }
    
    public static int getGeoEndTime(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GEO_END, Context.MODE_PRIVATE);
        return pref.getInt(GEO_END_KEY, 0);
    }
    
    public static void setGeoNextTime(int time, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GEO_NEXT_TIME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(GEO_NEXT_TIME_KEY, time);
        edit.commit();
    }
    
    /**
     * Unset, this returns 10, while the GCM interval below defaults to 3600.
     */
    public static int getGeoNextTime(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GEO_NEXT_TIME, Context.MODE_PRIVATE);
        return pref.getInt(GEO_NEXT_TIME_KEY, 10);
    }
    
    public static void setGCMNextTime(int time, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GCM_NEXT_TIME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(GCM_NEXT_TIME_KEY, time);
        edit.commit();
    }
    
    public static int getGCMNextTime(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GCM_NEXT_TIME, Context.MODE_PRIVATE);
        return pref.getInt(GCM_NEXT_TIME_KEY, 3600);
    }
    
    /**
     * Logout passes "" here, which keeps the key with an empty value instead of removing it.
     */
    public static void setReadLastTime(String lastTime, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(READ_LAST_TIME, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(READ_LAST_TIME_KEY, lastTime);
        edit.commit();
    }
    
    /**
     * Returns "" both when unset and after Logout, so callers need test only for the empty string.
     */
    public static String getReadLastTime(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(READ_LAST_TIME, Context.MODE_PRIVATE);
        return pref.getString(READ_LAST_TIME_KEY, "");
    }
    
    public static void setRegId(String reg_id, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(REG_ID, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(REG_ID_KEY, reg_id);
        edit.commit();
    }
    /**
     * Returns "" until a registration id has been stored with setRegId.
     */
    public static String getRegId(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(REG_ID, Context.MODE_PRIVATE);
        return pref.getString(REG_ID_KEY, "");
    }
    
    public static void setGcmDialog(boolean flag, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GCM_DIALOG, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putBoolean(GCM_DIALOG_KEY, flag);
        edit.commit();
    }
    
    /**
     * Defaults to false, unlike getUpdateDialog, which defaults to true.
     */
    public static boolean getGcmDialog(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(GCM_DIALOG, Context.MODE_PRIVATE);
        return pref.getBoolean(GCM_DIALOG_KEY, false);
    }
    
    public static void setMapRotationType(int type, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(MAPVIEW_ROTATION, Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(MAPVIEW_ROTATION_KEY, type);
        edit.commit();
    }
    
    /**
     * Returns 0 when no rotation type has been stored.
     */
    public static int getMapRotationType(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(MAPVIEW_ROTATION, Context.MODE_PRIVATE);
        return pref.getInt(MAPVIEW_ROTATION_KEY, 0);
    }
}

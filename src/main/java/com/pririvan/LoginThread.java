/*
 * Logs a member in by posting the id, password and proc=LOGIN to the host's member_login.php, then
 * copies every session cookie the HTTP client received into the WebView CookieManager. The first
 * three cookies are also saved in UserPrefs. The same request is then sent again through
 * NetworkUtils.execute, and its text becomes the result. A caller starts the thread and reads
 * getResult once run has finished. Every failure is swallowed, which leaves the result null.
 */
package com.pririvan;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pririvan.Utils.NetworkUtils;
import com.pririvan.Utils.UserPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginThread extends Thread {

	/**
	 * Stays null until NetworkUtils.execute returns; any failure before or inside that call leaves
	 * it null.
	 */
	String result = null;
	/**
	 * Static, so it is shared by every instance, and each new constructor call replaces it for all
	 * of them.
	 */
	static Context mContext;
	String mb_id,mb_pw;
	/**
	 * Once set, any later call to run on this instance does nothing.
	 */
	boolean flag;
	
	
	public LoginThread(String mb_id, String mb_pw,Context context) {
		LoginThread.mContext = context;
		this.mb_id = mb_id;
		this.mb_pw = mb_pw;
		flag = false;
		
	}
	
	public void run(){
		try {
			if(!flag)
			{

				// Set before any network work, so a failed attempt cannot be retried by calling
				// run again on the same object.
				flag = true;
				String url = NetworkUtils.hostUrl() + "member_login.php";
				Log.d(null, "url : " + url);
				List<NameValuePair> valuePair = new ArrayList<NameValuePair>();
				valuePair.add( new BasicNameValuePair("mb_id", mb_id));
				valuePair.add( new BasicNameValuePair("mb_password", mb_pw));
				valuePair.add(new BasicNameValuePair("proc","LOGIN"));
				
				
				
				HttpPost httpPost = new HttpPost(url);
				try {
					// If building the form entity throws, the error is only printed and the post
					// is sent with no body.
					httpPost.setEntity(NetworkUtils.formEntity(valuePair));
				} catch (NetworkErrorException e2) {
					e2.printStackTrace();
				}
				// Another thread's request may replace NetworkUtils.mHttpClient meanwhile, so this
				// login's own client is the one whose cookies are read.
				DefaultHttpClient client = (DefaultHttpClient) NetworkUtils.maybeCreateHttpClient();
				try {
					// The response is not read here; this call only fills the client's cookie
					// store, and on failure the code goes on with whatever cookies that store
					// already holds.
					client.execute(httpPost);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				
				List<Cookie> cookies = client.getCookieStore().getCookies();
				// Position of the current cookie, used to pick its UserPrefs key suffix.
				int i = 0;
				
				// With no cookies, nothing is written to UserPrefs or the CookieManager.
				if( !cookies.isEmpty() )
				{
					// createInstance has to run before getInstance().sync() further down.
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					
					for( Cookie sessonInfo : cookies )
					{
						// A cookie named sid with value 42 and path / gives "sid=42; path=/".
						String cookieString = sessonInfo.getName() + "=" 
	                                    + sessonInfo.getValue() + "; path="
	                                    + sessonInfo.getPath();
	                                   
	                                   // The first cookie uses the plain keys, the second the "2"
	                                   // keys and the third the "3" keys; a fourth or later cookie
	                                   // reaches only the CookieManager.
	                                   if(i==0){
	                                   UserPrefs.put("name", sessonInfo.getName(), mContext);
	                                   UserPrefs.put("value", sessonInfo.getValue(), mContext);
	                                   UserPrefs.put("path", sessonInfo.getPath(), mContext);
	                                   UserPrefs.put("domain", sessonInfo.getDomain(), mContext);
	                                   }
	                                   if(i==1){
	                                   UserPrefs.put("name2", sessonInfo.getName(), mContext);
	                                   UserPrefs.put("value2", sessonInfo.getValue(), mContext);
	                                   UserPrefs.put("path2", sessonInfo.getPath(), mContext);
	                                   UserPrefs.put("domain2", sessonInfo.getDomain(), mContext);
	                                   }else if(i==2){
	                                   UserPrefs.put("name3", sessonInfo.getName(), mContext);
	                                   UserPrefs.put("value3", sessonInfo.getValue(), mContext);
	                                   UserPrefs.put("path3", sessonInfo.getPath(), mContext);
	                                   UserPrefs.put("domain3", sessonInfo.getDomain(), mContext);
	                                   }
	                                   
	                                   // Stored under the cookie's own domain, so WebView requests
	                                   // to that domain send it.
	                                   cookieManager.setCookie(sessonInfo.getDomain(), cookieString);
	                                   CookieSyncManager.getInstance().sync();
	                                   
	                                   Log.e(null,"Name : " + sessonInfo.getName());
	                                   Log.e(null,"Path : " + sessonInfo.getPath());
	                                   Log.e(null,"Domain : " + sessonInfo.getDomain());
	                                   Log.e(null,"=================================================");

	                                   i++;
					}
	        
	                 } 
				
				 try {
					// Sends the same HttpPost a second time; only this call's return value is what
					// getResult reports.
					result=NetworkUtils.execute(httpPost,mContext);
					Log.d(null, "LoginThread result : " + result);
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				
			}
		} catch(Exception ignored) {
		}
	}

	/**
	 * Read this only after run has finished, for example after join; before then it returns null.
	 */
	public String getResult() {
		return result;
	}

}

package beldatro.android.network;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import beldatro.android.utils.Base64Encoder;
import beldatro.android.utils.CommonUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 * beldatro.android.network.Authorization.java 
 * 이용자 Key(AppID:UserKey) 인증을 구현합니다. 
 * </pre>
 */
public class Authorization 
{
	/**싱글톤 인스턴스**/
	private static Authorization auth;
	
	/**결과값 성공**/
	public static final int RESULT_CODE_SUCCESS = 0;
	/**결과값 유저키 없음**/
	public static final int RESULT_CODE_USERKEY_NOT_FOUND = 1;
	/**결과값 인증실패**/
	public static final int RESULT_CODE_AUTHORIZATION_FAIL = 2;
	/**결과값 알수 없는 오류**/
	public static final int RESULT_CODE_UNKNOWN_ERROR = 3;
	/**결과값 네트워크 에러**/
	public static final int RESULT_CODE_NETWORK_FAIL = -1;
	
	/**결과 메시지 네트워크 에러 부분**/
	public final String RESULT_MESSAGE_NETWORK_FAIL = "네트워크 상태가 좋지 않습니다. 잠시후 다시 시도해 주세요";
	/**결과 메시지 userkey 없음 에러 부분**/
	public final String RESULT_MESSAGE_USERKEY_NOT_FOUND = "UserKey를 입력해 주세요";
	/**결과 메시지 인증 에러 부분**/
	public final String RESULT_MESSAGE_AUTHORIZATION_FAIL = "인증에 실패하였습니다. UserKey를 확인해 주세요";
	/**결과 메시지 알수 없는 에러 부분**/
	public final String RESULT_MESSAGE_UNKNOWN_ERROR = "알수 없는 오류가 발생하였습니다. 잠시후 다시 시도해 주세요";
	
	/**
	 * 
	 * Authorization 인스턴스 반환 (없으면 생성)
	 *
	 * @return Authorization 인스턴스
	 */
	public static Authorization getInstance() {
		if(auth == null)
			auth = new Authorization();
			return auth;
	}
	
	/**
	 * 
	 *  AppID 및 UserKey로 맵서버 인증, 이용자 KEY 인증 방식
	 *
	 * @param String appID	앱 ID
	 * @param String userKey 	인증 키 값
	 * @return 결과 코드값 (0:성공,1:유저키 없음,2:인증실패,3:알수없는 오류, -1:네트워크 에러)
	 */
	public int getMapAuthorization(String appID, String userKey)
	{
		String authParam = new StringBuilder()
			.append(appID)
			.append(":")
			.append(userKey).toString();
		
		String authBase64Param = Base64Encoder.toEncode(authParam.getBytes());
		
		StringBuilder builder = new StringBuilder()
			.append(System.getProperty("beldatro.auth.host", "http://auth.tileserver.example")).append("/TileResource/AuthSDK.jsp")
			.append("?").append("userKey=").append(authBase64Param)
			.append("&").append("osType=").append("2");
		
		
		HttpURLConnection conn = null;
		String result_code = null;
		try {
			
			conn = CommonUtils.getInputStream(builder.toString());
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new BufferedInputStream(conn.getInputStream()),"euc-kr");
			
			int eventType;
			
			eventType = parser.getEventType();
			
			while(eventType!=XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Result")) {
					result_code = parser.getAttributeValue(null, "code");
				}
				
				eventType = parser.next();		 
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			
			if(conn!=null)
				conn.disconnect();
			
		}
		
		return (result_code==null) ? -1 : Integer.parseInt(result_code);
	}
	
	/**
	 * 
	 * 이용자 KEY 인증 방식
	 * AppID:UserKey를 인자로 받을시 이용자 KEY 인증 방식
	 *
	 * @param AppID:UserKey
	 * @return 결과 코드값 (0:성공,1:유저키 없음,2:인증실패,3:알수없는 오류, -1:네트워크 에러)
	 */
	public int getMapAuthorization(String userKey)
	{
		Log.d("hts","userKey -------------------------------- : " + (userKey != null ? "****" : null));
		
		StringBuilder builder = new StringBuilder()
			.append(System.getProperty("beldatro.tile.host", "http://tiles.tileserver.example")).append("/TileResource/Auth.jsp")
			.append("?").append("userKey=").append(userKey)
			.append("&").append("osType=").append("2");
		
		HttpURLConnection conn = null;
		String result_code = null;
		try {
			
			conn = CommonUtils.getInputStream(builder.toString());
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new BufferedInputStream(conn.getInputStream()),"euc-kr");
			
			int eventType;
			
			eventType = parser.getEventType();
			
			while(eventType!=XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Result")) {
					result_code = parser.getAttributeValue(null, "code");
				}
				
				eventType = parser.next();		 
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			
			if(conn!=null)
				conn.disconnect();
			
		}
		
		return (result_code==null) ? -1 : Integer.parseInt(result_code);
	}
	
	/**
	 * 
	 * 이용자 KEY 인증 실패시 에러 메소드
	 * 이용자 KEY 인증 에러시 각 Code 값에 따른 메시지 반환
	 *
	 * @param int : ResultCode Field 값
	 * @return String 결과 코드값에 따른 에러메시지 
	 */
	public String getErrorMessage(int code) 
	{
		String returnValue = null;
		
		switch (code) 
		{
			case RESULT_CODE_NETWORK_FAIL:
				returnValue = RESULT_MESSAGE_NETWORK_FAIL;
				break;
			case RESULT_CODE_USERKEY_NOT_FOUND:
				returnValue = RESULT_MESSAGE_USERKEY_NOT_FOUND;
				break;
			case RESULT_CODE_AUTHORIZATION_FAIL:
				returnValue = RESULT_MESSAGE_AUTHORIZATION_FAIL;
				break;
			case RESULT_CODE_UNKNOWN_ERROR:
				returnValue = RESULT_MESSAGE_UNKNOWN_ERROR;
				break;
		}
		
		return returnValue;
	}
}

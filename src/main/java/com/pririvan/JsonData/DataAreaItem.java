package com.pririvan.JsonData;

import android.util.Log;

/**
 * A product name and its count. printInfo logs its argument, not this instance.
 */
public class DataAreaItem
{
	public String pummok;		// 상품명

	public int pummok_count;	// 상품개수

	/**
	 * 전달 받은 DataAreaItem 함수 내용 로그로 프린트
	 * 
	 * @param data
	 *        DataAreaItem
	 * 
	 * @return void
	 */
	public void printInfo(DataAreaItem data)
	{
		Log.d(null, "pummok : " + data.pummok);

		Log.d(null, "pummok_count : " + data.pummok_count);
	}
}

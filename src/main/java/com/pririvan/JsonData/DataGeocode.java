package com.pririvan.JsonData;

import java.io.Serializable;

/**
 * One geocoding result. X and Y are strings, so callers must parse them.
 */
public class DataGeocode implements Serializable
{
	public String	Count;			// 필수 : 개수

	public String	Dong_Code;		// 필수 : 동코드 (법정동 코드)

	public String	Address;		// 필수 : 주소 (대구국제공항)

	public String	X;				// 필수 : 좌표 X (128.616715963704)

	public String	Y;				// 필수 : 좌표 Y (35.9000162450699)

	public DataGeocode()
	{
	}

	/**
	 * DataGeocode 타입 값을 전달 받아, 멤버 초기화
	 * 
	 * @param data
	 *        DataGeocode
	 */
	public DataGeocode(DataGeocode data)
	{
		// Copies the references. Sharing them is enough because strings are immutable.
		this.Count = data.Count;
		this.Dong_Code = data.Dong_Code;
		this.Address = data.Address;
		this.X = data.X;
		this.Y = data.Y;
	}
}

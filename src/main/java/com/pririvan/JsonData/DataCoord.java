/*
 * Carries eleven string fields that can pass between Android components either as Serializable or
 * as Parcelable. writeToParcel and readFromParcel walk the same field order, and CREATOR rebuilds
 * an instance through the Parcel constructor, so the two methods must change together.
 */
package com.pririvan.JsonData;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

public class DataCoord implements Serializable, Parcelable
{
	/**
	 * All fields are strings, so writeString and readString carry null values without extra flags.
	 */
	public String	sx, sy, ex, ey, MaeChul_DanGa_Name, address, pummok, pummok_count,
					JuSunSa_PhoneNum, index, seq;

	public DataCoord()
	{
	}

	public DataCoord(Parcel src)
	{
		readFromParcel(src);
	}

	/**
	 * Logs each field under a null tag, in the same order as the parcel layout.
	 */
	public void LogPrint()
	{
		Log.d(null, "sx : " + sx);
		Log.d(null, "sy : " + sy);
		Log.d(null, "ex : " + ex);
		Log.d(null, "ey : " + ey);
		Log.d(null, "MaeChul_DanGa_Name : " + MaeChul_DanGa_Name);
		Log.d(null, "address : " + address);
		Log.d(null, "pummok : " + pummok);
		Log.d(null, "pummok_count : " + pummok_count);
		Log.d(null, "JuSunSa_PhoneNum : " + JuSunSa_PhoneNum);
		Log.d(null, "index : " + index);
		Log.d(null, "seq : " + seq);
	}

	// Parcelable의 구현

	@Override
	public int describeContents()
	{
		// Zero tells Parcel the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

		// This write order is the parcel layout: swapping two writes without swapping their reads
		// puts, say, the sy value into sx.
		dest.writeString(sx);

		dest.writeString(sy);

		dest.writeString(ex);

		dest.writeString(ey);

		dest.writeString(MaeChul_DanGa_Name);

		dest.writeString(address);

		dest.writeString(pummok);

		dest.writeString(pummok_count);

		dest.writeString(JuSunSa_PhoneNum);

		dest.writeString(index);

		dest.writeString(seq);
	}

	// 파셀에서 값을 받아서 객체 생성
	// Parcelable.Creator<T> 인터페이스를 구현한 클래스는 " CREATOR " 로 명명!
	public static final Parcelable.Creator<DataCoord>	CREATOR	= new Parcelable.Creator<DataCoord>()
																{

																	@Override
																	public DataCoord createFromParcel(Parcel in)
																	{
																		return new DataCoord(in);
																	}

																	@Override
																	public DataCoord[] newArray(int size)
																	{
																		return new DataCoord[size];
																	}
																};

	// 파셀에 쓴 순서대로 값을 읽어 멤버 초기화
	private void readFromParcel(Parcel in)
	{
		sx = in.readString();

		sy = in.readString();

		ex = in.readString();

		ey = in.readString();

		MaeChul_DanGa_Name = in.readString();

		address = in.readString();

		pummok = in.readString();

		pummok_count = in.readString();

		JuSunSa_PhoneNum = in.readString();

		index = in.readString();

		seq = in.readString();
	}

}

/*
 * Serializable pair of strings with a copying constructor that takes both from another instance.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataSangPumInfo implements Serializable
{
	public String	PumMok, cnt;

	public DataSangPumInfo()
	{
	}

	public DataSangPumInfo(DataSangPumInfo data)
	{
		this.PumMok = data.PumMok;
		this.cnt = data.cnt;
	}
}

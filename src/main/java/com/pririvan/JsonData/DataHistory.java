/*
 * Holds three strings and a copying constructor that takes each field from another instance.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataHistory implements Serializable
{
	public String	Date, ItemCount, Money;

	public DataHistory()
	{
	}

	public DataHistory(DataHistory data)
	{
		this.Date = data.Date;
		this.ItemCount = data.ItemCount;
		this.Money = data.Money;
	}
}

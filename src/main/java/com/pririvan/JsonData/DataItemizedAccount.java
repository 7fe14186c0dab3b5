/*
 * Holds four string fields and a copying constructor that takes each from another instance; a null
 * argument throws NullPointerException.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataItemizedAccount implements Serializable
{
	public String	goodsName, count, unitPrice, total;

	public DataItemizedAccount()
	{
	}

	public DataItemizedAccount(DataItemizedAccount data)
	{
		this.goodsName = data.goodsName;
		this.count = data.count;
		this.unitPrice = data.unitPrice;
		this.total = data.total;
	}

}

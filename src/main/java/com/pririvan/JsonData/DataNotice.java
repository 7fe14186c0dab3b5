/*
 * Serializable holder of fifteen public strings with a copying constructor that takes each field
 * from another instance.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataNotice implements Serializable
{
	public String	AppNotice_Seq, Subject, Description, LinkUrl, LinkCount, ViewCount,
					Memo, SortNo, UseYN, reg_date, reg_mb_id, modify_date, modify_mb_id, Gubun,
					_reg_date;

	public DataNotice()
	{
	}

	/**
	 * Copies all fifteen fields, keeping reg_date and _reg_date as separate values; a new field
	 * must be added here too, or copies keep it null.
	 */
	public DataNotice(DataNotice data)
	{
		this.AppNotice_Seq = data.AppNotice_Seq;
		this.Subject = data.Subject;
		this.Description = data.Description;
		this.LinkUrl = data.LinkUrl;
		this.LinkCount = data.LinkCount;
		this.ViewCount = data.ViewCount;
		this.Memo = data.Memo;
		this.SortNo = data.SortNo;
		this.UseYN = data.UseYN;
		this.reg_date = data.reg_date;
		this.reg_mb_id = data.reg_mb_id;
		this.modify_date = data.modify_date;
		this.modify_mb_id = data.modify_mb_id;
		this.Gubun = data.Gubun;
		this._reg_date = data._reg_date;
	}
}

/*
 * Holds one record as 32 public string fields and is Serializable, so it can be passed whole;
 * DataArrDelivery spreads one of these across its parallel lists.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataDelivery implements Serializable
{
	public String	seq, Group_Seq, JuSunSaBaeChaGroup_Seq, MaeChul_SangHo, MaeChul_DanGa_Name, StartAddress,
					EndAddress, PumMok, _SangChaDatetime, HaChaDatetime, CheongGuGa, JeokJaeRang, PayTypeCode, PayTypeCodeName,
					JuSunSa_SangHo, JuSunSa_PhoneNum, Memo, UnSongType, UnSongTypeName, Status, ChaJuMemo, read_last_time, idx,

					IsSangCha, IsHaCha, IsTongHwa, StartAddressPosX, StartAddressPosY, EndAddressPosX, EndAddressPosY,
					EndPhone, Index;

	public DataDelivery()
	{
	}

	/**
	 * Copies field by field, so the copy shares string references, but reassigning a field on one
	 * object later leaves the other unchanged.
	 */
	public DataDelivery(DataDelivery data)
	{
		// A null data throws NullPointerException at this first read.
		this.seq = data.seq;
		this.Group_Seq = data.Group_Seq;
		this.JuSunSaBaeChaGroup_Seq = data.JuSunSaBaeChaGroup_Seq;
		this.MaeChul_SangHo = data.MaeChul_SangHo;
		this.MaeChul_DanGa_Name = data.MaeChul_DanGa_Name;
		this.StartAddress = data.StartAddress;
		this.EndAddress = data.EndAddress;
		this.PumMok = data.PumMok;
		this._SangChaDatetime = data._SangChaDatetime;
		this.HaChaDatetime = data.HaChaDatetime;
		this.CheongGuGa = data.CheongGuGa;
		this.JeokJaeRang = data.JeokJaeRang;
		this.PayTypeCode = data.PayTypeCode;
		this.PayTypeCodeName = data.PayTypeCodeName;
		this.JuSunSa_SangHo = data.JuSunSa_SangHo;
		this.JuSunSa_PhoneNum = data.JuSunSa_PhoneNum;
		this.Memo = data.Memo;
		this.UnSongType = data.UnSongType;
		this.UnSongTypeName = data.UnSongTypeName;
		this.Status = data.Status;
		this.ChaJuMemo = data.ChaJuMemo;
		this.read_last_time = data.read_last_time;
		this.idx = data.idx;

		this.IsSangCha = data.IsSangCha;
		this.IsHaCha = data.IsHaCha;
		this.IsTongHwa = data.IsTongHwa;
		this.StartAddressPosX = data.StartAddressPosX;
		this.StartAddressPosY = data.StartAddressPosY;
		this.EndAddressPosX = data.EndAddressPosX;
		this.EndAddressPosY = data.EndAddressPosY;
		this.EndPhone = data.EndPhone;
		// Any field added to the declaration must also be copied here and in the DataArrDelivery
		// constructor, or copies silently leave it null.
		this.Index = data.Index;
	}
}

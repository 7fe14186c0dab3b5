/*
 * Holds one ArrayList per DataDelivery field, so a record is spread over parallel lists at the
 * same position. The copying constructor appends one value from each field of a DataDelivery, so
 * an instance built that way holds exactly one row. Entries at one index belong together only
 * while every list grows in step. ArrayList and String both serialize, so the whole object can go
 * through Java serialization.
 */
package com.pririvan.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

//상차지어레이
public class DataArrDelivery implements Serializable
{
	/**
	 * Each list starts empty rather than null, so the no-argument constructor yields zero rows and
	 * adds need no null check.
	 */
	public ArrayList<String>	seq							= new ArrayList<String>();

	public ArrayList<String>	Group_Seq					= new ArrayList<String>();

	public ArrayList<String>	JuSunSaBaeChaGroup_Seq		= new ArrayList<String>();

	public ArrayList<String>	MaeChul_SangHo				= new ArrayList<String>();

	public ArrayList<String>	MaeChul_DanGa_Name			= new ArrayList<String>();

	public ArrayList<String>	StartAddress				= new ArrayList<String>();

	public ArrayList<String>	EndAddress					= new ArrayList<String>();

	public ArrayList<String>	PumMok						= new ArrayList<String>();

	public ArrayList<String>	_SangChaDatetime			= new ArrayList<String>();

	public ArrayList<String>	HaChaDatetime				= new ArrayList<String>();

	public ArrayList<String>	CheongGuGa					= new ArrayList<String>();

	public ArrayList<String>	JeokJaeRang					= new ArrayList<String>();

	public ArrayList<String>	PayTypeCode					= new ArrayList<String>();

	public ArrayList<String>	PayTypeCodeName				= new ArrayList<String>();

	public ArrayList<String>	JuSunSa_SangHo				= new ArrayList<String>();

	public ArrayList<String>	JuSunSa_PhoneNum			= new ArrayList<String>();

	public ArrayList<String>	Memo						= new ArrayList<String>();

	public ArrayList<String>	UnSongType					= new ArrayList<String>();

	public ArrayList<String>	UnSongTypeName				= new ArrayList<String>();

	public ArrayList<String>	Status						= new ArrayList<String>();

	public ArrayList<String>	ChaJuMemo					= new ArrayList<String>();

	public ArrayList<String>	read_last_time				= new ArrayList<String>();

	public ArrayList<String>	idx							= new ArrayList<String>();

	public ArrayList<String>	IsSangCha					= new ArrayList<String>();					// 필수 : 상차여부

	public ArrayList<String>	IsHaCha						= new ArrayList<String>();					// 필수 : 하차여부

	public ArrayList<String>	IsTongHwa					= new ArrayList<String>();

	/**
	 * Coordinates are kept as strings, so any numeric use has to parse them first.
	 */
	public ArrayList<String>	StartAddressPosX			= new ArrayList<String>();					// X 좌표

	public ArrayList<String>	StartAddressPosY			= new ArrayList<String>();					// Y 좌표

	public ArrayList<String>	EndAddressPosX				= new ArrayList<String>();

	public ArrayList<String>	EndAddressPosY				= new ArrayList<String>();

	public ArrayList<String>	EndPhone					= new ArrayList<String>();					// 필수 : 수신자핸드폰

	public ArrayList<String>	Index						= new ArrayList<String>();					// 필수 : 배차 그룹핑시 인덱스

	/**
	 * Leaves all 32 lists empty; rows must then be appended to every list in the same order.
	 */
	public DataArrDelivery()
	{
	}

	/**
	 * DataDelivery 타입 값을 전달 받아, 멤버 초기화
	 * 
	 * @param data
	 *        DataDelivery
	 * 
	 * */
	public DataArrDelivery(DataDelivery data)
	{
		// Values are appended as they are, nulls included, since ArrayList accepts null; the lists
		// hold the same string references as data.
		this.seq.add(data.seq);
		this.Group_Seq.add(data.Group_Seq);
		this.JuSunSaBaeChaGroup_Seq.add(data.JuSunSaBaeChaGroup_Seq);
		this.MaeChul_SangHo.add(data.MaeChul_SangHo);
		this.MaeChul_DanGa_Name.add(data.MaeChul_DanGa_Name);
		this.StartAddress.add(data.StartAddress);
		this.EndAddress.add(data.EndAddress);
		this.PumMok.add(data.PumMok);
		this._SangChaDatetime.add(data._SangChaDatetime);
		this.HaChaDatetime.add(data.HaChaDatetime);
		this.CheongGuGa.add(data.CheongGuGa);
		this.JeokJaeRang.add(data.JeokJaeRang);
		this.PayTypeCode.add(data.PayTypeCode);
		this.PayTypeCodeName.add(data.PayTypeCodeName);
		this.JuSunSa_SangHo.add(data.JuSunSa_SangHo);
		this.JuSunSa_PhoneNum.add(data.JuSunSa_PhoneNum);
		this.Memo.add(data.Memo);
		this.UnSongType.add(data.UnSongType);
		this.UnSongTypeName.add(data.UnSongTypeName);
		this.Status.add(data.Status);
		this.ChaJuMemo.add(data.ChaJuMemo);
		this.read_last_time.add(data.read_last_time);
		this.idx.add(data.idx);
		this.IsSangCha.add(data.IsSangCha);
		this.IsHaCha.add(data.IsHaCha);
		this.IsTongHwa.add(data.IsTongHwa);
		this.StartAddressPosX.add(data.StartAddressPosX);
		this.StartAddressPosY.add(data.StartAddressPosY);
		this.EndAddressPosX.add(data.EndAddressPosX);
		this.EndAddressPosY.add(data.EndAddressPosY);
		this.EndPhone.add(data.EndPhone);
		// Index is the last of the 32 lists filled; a field added to DataDelivery needs a matching
		// list and a matching add here, or that list ends up shorter and rows no longer line up.
		this.Index.add(data.Index);

	}
}

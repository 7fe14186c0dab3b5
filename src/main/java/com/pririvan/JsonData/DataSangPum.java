/*
 * Serializable holder of eight strings; the copying constructor takes each field from another
 * instance.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataSangPum implements Serializable
{

	/**
	 * ChaJuPosX and ChaJuPosY are strings, so they must be parsed before any numeric use.
	 */
	public String	JuSunSaBaeCha_Seq, MaeChul_SangHo, EndAddress, PumMok, Memo, ChaJuMemo, ChaJuPosX,
					ChaJuPosY;

	public DataSangPum()
	{
	}

	public DataSangPum(DataSangPum data)
	{
		this.JuSunSaBaeCha_Seq = data.JuSunSaBaeCha_Seq;
		this.MaeChul_SangHo = data.MaeChul_SangHo;
		this.EndAddress = data.EndAddress;
		this.PumMok = data.PumMok;
		this.Memo = data.Memo;
		this.ChaJuMemo = data.ChaJuMemo;
		this.ChaJuPosX = data.ChaJuPosX;
		this.ChaJuPosY = data.ChaJuPosY;
	}
}

/*
 * Serializable holder of ten string fields; the copying constructor reads each from another
 * instance, so a null argument throws NullPointerException.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataJusunsaChart implements Serializable
{
	/**
	 * Every value is a string, so arithmetic on any of them needs parsing first.
	 */
	public String	JuSunSaMaeChul_Seq, MaeIp_mb_id, g_SangHo1, g_SangHo2, cnt, baechaDoneCnt,
					hachaDoneCnt, readyCnt, BaeSongPer, ChaJu_mb_id;

	public DataJusunsaChart()
	{
	}

	public DataJusunsaChart(DataJusunsaChart data)
	{
		this.JuSunSaMaeChul_Seq = data.JuSunSaMaeChul_Seq;
		this.MaeIp_mb_id = data.MaeIp_mb_id;
		this.g_SangHo1 = data.g_SangHo1;
		this.g_SangHo2 = data.g_SangHo2;
		this.cnt = data.cnt;
		this.baechaDoneCnt = data.baechaDoneCnt;
		this.hachaDoneCnt = data.hachaDoneCnt;
		this.readyCnt = data.readyCnt;
		this.BaeSongPer = data.BaeSongPer;
		this.ChaJu_mb_id = data.ChaJu_mb_id;
	}

}

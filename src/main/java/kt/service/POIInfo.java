/*
 * Every field has a setter, but only the name and the coordinate have getters, so codes, phone,
 * address parts and distance are read only from within kt.service.
 */
package kt.service;

import beldatro.android.map.Coord;

/**
 * One POI row of a name, consonant, theme or phone search (SearchManager.makePOIInfo).
 */
public class POIInfo {
	String idPoi;
	String poiCode;
	String poiCodeName;
	String themeCode;
	String name;
	String tel;
	/**
	 * The address is kept as separate parts; nothing here joins them into one string.
	 */
	String sido;
	String sgg;
	String dong;
	String beonji;
	String roadNm;
	String bdNo;
	String badm;
	String hadm;
	/**
	 * Stays 0 until setDistance is called.
	 */
	float distance;
	/**
	 * Null until setPoiCoord is called, so getPoiCoord returns null for a row whose coordinate was
	 * never set.
	 */
	Coord poiCoord;

	public void setIdPoi(String idPoi) {
		this.idPoi = idPoi;
	}

	public void setPoiCode(String poiCode) {
		this.poiCode = poiCode;
	}

	public void setPoiCodeName(String poiCodeName) {
		this.poiCodeName = poiCodeName;
	}

	public void setThemeCode(String themeCode) {
		this.themeCode = themeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setSido(String sido) {
		this.sido = sido;
	}

	public void setSgg(String sgg) {
		this.sgg = sgg;
	}

	public void setDong(String dong) {
		this.dong = dong;
	}

	public void setBeonji(String beonji) {
		this.beonji = beonji;
	}

	public void setRoadNm(String roadNm) {
		this.roadNm = roadNm;
	}

	public void setBdNo(String bdNo) {
		this.bdNo = bdNo;
	}

	public void setBadm(String badm) {
		this.badm = badm;
	}

	public void setHadm(String hadm) {
		this.hadm = hadm;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public Coord getPoiCoord() {
		return poiCoord;
	}

	public void setPoiCoord(Coord poiCoord) {
		this.poiCoord = poiCoord;
	}
}

/*
 * Setters fill each field, but only the name and the coordinate can be read back, so the address,
 * id, new address and distance serve code within kt.service.
 */
package kt.service;

import beldatro.android.map.Coord;

/**
 * A POI near the point of a reverse geocoding request.
 */
public class MainPOIInfo {
	String poiAddress;
	String poiName;
	String idPoi;
	String poiNewaddress;
	/**
	 * The only number besides the coordinate; it stays 0 until setPoiDistance is called, and this
	 * class fixes no unit.
	 */
	float poiDistance;
	Coord poiCoord;

	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public void setIdPoi(String idPoi) {
		this.idPoi = idPoi;
	}

	public void setPoiNewaddress(String poiNewaddress) {
		this.poiNewaddress = poiNewaddress;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public Coord getPoiCoord() {
		return poiCoord;
	}

	public void setPoiCoord(Coord poiCoord) {
		this.poiCoord = poiCoord;
	}
}

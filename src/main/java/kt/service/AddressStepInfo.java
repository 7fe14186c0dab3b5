/*
 * Fields are filled one by one through setters, and only the full address and the coordinate have
 * getters, so the rest is read only from within kt.service.
 */
package kt.service;

import beldatro.android.map.Coord;

/**
 * One administrative area of a step-by-step geocoding request.
 */
public class AddressStepInfo {
	String badm;
	String hadm;
	/**
	 * isMain and level are kept as strings; nothing here parses them.
	 */
	String isMain;
	String name;
	String level;
	String fullAddr;
	Coord addressCoord;

	public void setBADM(String badm) {
		this.badm = badm;
	}

	public void setHADM(String hadm) {
		this.hadm = hadm;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFullAddr() {
		return fullAddr;
	}

	public void setFullAddr(String fullAddr) {
		this.fullAddr = fullAddr;
	}

	public Coord getAddressCoord() {
		return addressCoord;
	}

	public void setAddressCoord(Coord addressCoord) {
		this.addressCoord = addressCoord;
	}
}

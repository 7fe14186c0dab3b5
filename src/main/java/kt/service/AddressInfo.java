package kt.service;

import beldatro.android.map.Coord;

/**
 * An address found by geocoding, old to new address conversion or reverse geocoding.
 */
public class AddressInfo {
	String dongCode;
	String address;
	Coord addressCoord;

	public void setDongCode(String dongCode) {
		this.dongCode = dongCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Coord getAddressCoord() {
		return addressCoord;
	}

	public void setAddressCoord(Coord addressCoord) {
		this.addressCoord = addressCoord;
	}
}

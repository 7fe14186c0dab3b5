package kt.service;

import java.util.ArrayList;

/**
 * The single result of a reverse geocoding request: the addresses and the POIs found at the point.
 */
public class ReverseGeocodeInfo {
	int addrCount;
	int poiCount;
	ArrayList<AddressInfo> addressInfoList;
	ArrayList<MainPOIInfo> poiInfoList;

	public int getAddrCount() {
		return addrCount;
	}

	public void setAddrCount(int addrCount) {
		this.addrCount = addrCount;
	}

	public int getPoiCount() {
		return poiCount;
	}

	public void setPoiCount(int poiCount) {
		this.poiCount = poiCount;
	}

	public ArrayList<AddressInfo> getAddressInfoList() {
		return addressInfoList;
	}

	public void setAddressInfoList(ArrayList<AddressInfo> addressInfoList) {
		this.addressInfoList = addressInfoList;
	}

	public ArrayList<MainPOIInfo> getPoiInfoList() {
		return poiInfoList;
	}

	public void setPoiInfoList(ArrayList<MainPOIInfo> poiInfoList) {
		this.poiInfoList = poiInfoList;
	}
}

package kt.service;

/**
 * One detail entry of a POI: the kind of detail (ADDCD, shown as ADDNM) and its value.
 */
public class DetailPOIInfo {
	String idMstAdd;
	String idPoi;
	String addCd;
	String addNm;
	String addContents;

	public void setIdMstAdd(String idMstAdd) {
		this.idMstAdd = idMstAdd;
	}

	public void setIdPoi(String idPoi) {
		this.idPoi = idPoi;
	}

	public String getAddCd() {
		return addCd;
	}

	public void setAddCd(String addCd) {
		this.addCd = addCd;
	}

	public String getAddNm() {
		return addNm;
	}

	public void setAddNm(String addNm) {
		this.addNm = addNm;
	}

	public String getAddContents() {
		return addContents;
	}

	public void setAddContents(String addContents) {
		this.addContents = addContents;
	}
}

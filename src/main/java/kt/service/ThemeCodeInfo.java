package kt.service;

/**
 * One theme code: its own code (THCD), its top category (THID), level, name, show flag and description.
 */
public class ThemeCodeInfo {
	String thCd;
	String thId;
	String level;
	String thNm;
	String isShow;
	String des;

	public String getThCd() {
		return thCd;
	}

	public void setThCd(String thCd) {
		this.thCd = thCd;
	}

	public String getThId() {
		return thId;
	}

	public void setThId(String thId) {
		this.thId = thId;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getThNm() {
		return thNm;
	}

	public void setThNm(String thNm) {
		this.thNm = thNm;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public void setDes(String des) {
		this.des = des;
	}
}

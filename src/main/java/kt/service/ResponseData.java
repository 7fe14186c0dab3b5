package kt.service;

/**
 * What every SearchManager query returns: the reply's header (ID, NO, ERRCD, ERRMS) and its
 * result. SearchManager fills it only for a reply whose ERRCD is "0".
 */
public class ResponseData {
	String id;
	String no;
	String errcd;
	String errmsg;
	ResultData resultData;

	void setCommonInfo(String id, String no, String errCd, String errMsg, ResultData resultData) {
		this.id = id;
		this.no = no;
		this.errcd = errCd;
		this.errmsg = errMsg;
		this.resultData = resultData;
	}

	public String getId() {
		return id;
	}

	public String getNo() {
		return no;
	}

	public String getErrcd() {
		return errcd;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public ResultData getResultData() {
		return resultData;
	}
}

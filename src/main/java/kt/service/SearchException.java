package kt.service;

/**
 * Keeps the error code and message in its own fields. No constructor passes them to Exception, so
 * getMessage() returns null and the text is only available through getErrormsg().
 */
public class SearchException extends Exception {

    Exception e = null;

    private String errorcode = "-1";

    /**
     * Every constructor assigns errormsg, so getErrormsg() never returns this default.
     */
    private String errormsg = "SEARCHERROR : ";

    private String tr_id = null;

    // 최대검색갯수를 초과할때
    public static final String SEARCH_OVERMAXCOUNT = "1000";

    // 검색 시작 인덱스가 너무 작을때
    public static final String SEARCH_UNDERSTARTINDEX = "1001";

    // 검색어가 없을때
    public static final String SEARCH_VALUEISNULL = "1002";

    // 검색 데이타가 없을때
    public static final String SEARCH_NONRESULTVALUE = "1003";

    // 서버연동 오류가 발생 했을때
    public static final String SEARCH_CONNECTERROR = "1004";

    // 검색 Type 체크
    public static final String SEARCH_TYPE_CHECK = "1005";

    /**
     * SearchException 생성자
     * 
     * @param errorcode
     *        : String
     */
    public SearchException(String errorcode) {

        // The code is stored before the lookup. A null code makes errorCodeToString throw a
        // NullPointerException.
        this.errorcode = errorcode;
        // Codes 1000 to 1004 get a fixed message. SEARCH_TYPE_CHECK and any other code get an
        // empty string.
        errormsg = errorCodeToString(this.errorcode);

    }

    /**
     * SearchException 생성자
     * 
     * @param errorcode
     *        : String
     * @param errormsg
     *        : String
     */
    public SearchException(String errorcode, String errormsg) {

        // The message is used as given, with no lookup by code.
        this.errorcode = errorcode;
        this.errormsg = errormsg;

    }

    /**
     * SearchException 생성자
     * 
     * @param errorcode
     *        : String
     * @param errormsg
     *        : String
     * @param tr_id
     *        : String
     */
    public SearchException(String errorcode, String errormsg, String tr_id) {

        this.errorcode = errorcode;
        this.errormsg = errormsg;
        this.tr_id = tr_id;

    }

    /**
     * 에러코드를 반환한다.
     * 
     * @return : String
     */
    public String getErrorcode() {
        return errorcode;
    }

    /**
     * 에러 메시지를 반환한다.
     * 
     * @return : String
     */
    public String getErrormsg() {
        return errormsg;
    }

    /**
     * TR_ID를 반환한다.
     * 
     * @return : TR_ID
     */
    public String getTRId() {
        return tr_id;
    }

    /**
     * 에러코드를 받아서 메시지를 반환
     * 
     * @param error_code
     *        : String
     * @return : String
     */
    private String errorCodeToString(String error_code) {

        // 최대검색개수 초과
        if (error_code.equals(SearchException.SEARCH_OVERMAXCOUNT))
            return "최대 검색 개수를 초과하였습니다.";
        // 시작 인덱스가 너무 작을때
        else if (error_code.equals(SearchException.SEARCH_UNDERSTARTINDEX))
            return "시작 인덱스 값이 너무 작습니다.";
        // 검색어가 없을때
        else if (error_code.equals(SearchException.SEARCH_VALUEISNULL))
            return "검색어가 null입니다.";
        // 검색 데이타가 없을때
        else if (error_code.equals(SearchException.SEARCH_NONRESULTVALUE))
            return "검색 결과가 존재하지 않습니다.";
        // 서버연동 오류가 발생.
        else if (error_code.equals(SearchException.SEARCH_CONNECTERROR))
            return "서버연동에 실패하였습니다.";
        else
            return "";
    }

}

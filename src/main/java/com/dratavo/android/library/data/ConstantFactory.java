/*
 * Groups the library's shared constants into nested holder classes: error and status codes, JSON
 * field names, request parameter keys, codes for projects, genders, skin types and result kinds,
 * request identifiers, REST method selectors and server endpoints. Members of an interface are
 * implicitly public and static, so each nested class is a static nested class. A type that
 * implements this interface can name these classes unqualified, as CDataAsyncTask does with
 * ErrorSet. The classes hold no state and no logic; the only derived values are the endpoint
 * strings, each built by joining one base address with a path.
 */
package com.dratavo.android.library.data;

public interface ConstantFactory {

	/**
	 * Integer error kinds passed to callbacks; the values skip 1 and 8, so they are not a dense
	 * range and cannot index an array without checks.
	 */
	public class ErrorSet {
		public static final int ERROR_CODE_FAIL = 2;
		public static final int ERROR_CODE_CANCEL = 3;
		public static final int ERROR_CODE_NO_CONNECTION = 4;
		public static final int ERROR_CODE_BAD_REQUEST = 5;
		public static final int ERROR_CODE_SERVER_ERROR = 6;
		public static final int ERROR_CODE_AUTH_EXPIRE = 7;
		public static final int ERROR_CODE_PARSING_ERROR = 9;
	}
	public class ClientInfoSet {
		public static final int DRATAVO = 1;
		public static final int DAVI = 2;
		public static final int ENSUNG = 3;
	}

	/**
	 * Error field names and error values for a JSON reply; these codes are strings, not ints, so
	 * they must be compared with equals, and they are separate from the integer ErrorSet codes.
	 */
	public class CommonConstSet {
		public static final String JSON_ERROR_CODE = "error_code";
		public static final String JSON_ERROR_MESSAGE = "error_message";

		public static final String ERROR_CODE_SUCCESS = "0";
		public static final String ERROR_CODE_FAILE = "-1";
		public static final String ERROR_CODE_SESSION_INVAL = "-2";
		public static final String ERROR_CODE_NODATA = "-3";
		public static final String ERROR_CODE_VALID_CHAT = "-4";
		public static final String ERROR_CODE_DONT_ADVICE_TIME = "-9";
	}

	/**
	 * Parameter keys for a customer record; REQUIRED_CUSTOMER_ID maps to the plain key "id", which
	 * also appears in DeleteAndDetailTypeInfoSet, DiagnosisTypeInfoSet and ResultInfoSet, so the
	 * same key stands for different ids in different requests.
	 */
	public class ParamClientSet {
		public static final String REQUIRED_CLIENT_ID = "client_id";
		public static final String REQUIRED_CUSTOMER_ID = "id";
		public static final String REQUIRED_PROJECT_TYPE = "project_type";
		public static final String REQUIRED_DEVICE_ID = "device_id";
		public static final String REQUIRED_NAME = "name";
		public static final String REQUIRED_FAMILY_NAME = "family_name";
		public static final String REQUIRED_DAY_OF_BIRTH = "day_of_birth";
		public static final String REQUIRED_MONTH_OF_BIRTH = "month_of_birth";
		public static final String REQUIRED_YEAR_OF_BIRTH = "year_of_birth";
		public static final String REQUIRED_GENDER = "gender";
		public static final String EMAIL = "email";
		public static final String TELEPHONE = "telephone";
		public static final String REQUIRED_MOBILE = "mobile";
		public static final String ADDRESS = "address";
		public static final String CITY = "city";
		public static final String ZC = "zc";
		public static final String COUNTRY = "country";
		public static final String SKINTYPE = "skintype";
		public static final String NOTES = "notes";
	}

	/**
	 * Keys for a paged search request; the matching type values sit in SearchTypeInfoSet below.
	 */
	public class ParamSearchSet {
		public static final String REQUIRED_CLIENT_ID = "client_id";
		public static final String REQUIRED_PAGE = "page";
		public static final String REQUIRED_SEARCH_TYPE = "search_type";
		public static final String REQUIRED_SEARCH_VALUE = "search_value";
	}

	/**
	 * DEVICE_ID, NAME and EMAIL reuse the same strings as the matching ParamClientSet keys.
	 */
	public class SearchTypeInfoSet {
		public static final String ALL = "";
		public static final String DEVICE_ID = "device_id";
		public static final String NAME = "name";
		public static final String EMAIL = "email";
	}

	public class DeleteAndDetailTypeInfoSet {
		public static final String CLIENT_ID = "client_id";
		public static final String CUSTOMER_ID = "id";
	}

	/**
	 * Keys for a diagnosis record; DIAGNOSIS_DATE goes out as diag_date, not as a name matching
	 * the constant.
	 */
	public class DiagnosisTypeInfoSet {
		public static final String DIAGNOSIS_ID = "id";
		public static final String MEMBER_ID = "member_id";
		public static final String COMMENT = "comment";
		public static final String DIAGNOSIS_DATE = "diag_date";
	}

	/**
	 * Upper-case keys, unlike the lower-case keys in the other sets, so they do not match any of
	 * those by accident.
	 */
	public class WBUploadInfoSet {
		public static final String FOLDER = "FOLDER";
		public static final String PATH = "PATH";
	}

	public class WBDownloadInfoSet {
		public static final String OPTIC_NUMBER = "OPTIC_NUMBER";
	}

	/**
	 * Integer result kinds from 1 to 9 with no gaps; moisture and sebum each take two entries, a T
	 * and a U variant.
	 */
	public class ResultTypeInfoSet {
		public static final int MOISTURE_T = 1;
		public static final int MOISTURE_U = 2;
		public static final int SEBUM_T = 3;
		public static final int SEBUM_U = 4;
		public static final int PORES = 5;
		public static final int SPOTS = 6;
		public static final int WRINKLES = 7;
		public static final int ACNE = 8;
		public static final int KERATIN = 9;
	}

	public class ResultInfoSet {
		public static final String RESULT_ID = "id";
		public static final String DIAGNOSIS_ID = "diagnosis_id";
		public static final String RESULT_TYPE = "result_type";
		public static final String PROJECT_TYPE = "project_type";
		public static final String RESULT_VALUE = "result_value";
		public static final String DIAG_IMAGE = "diag_image";
	}

	/**
	 * Project codes as numeric strings "1" to "5"; they are strings, so compare with equals, and
	 * they differ from the letter codes in ProjectAPISet.
	 */
	public class ProjectInfoSet {
		public static final String CDP_SKIN = "1";
		public static final String CDP_HAIR = "2";
		public static final String CND_SKIN = "3";
		public static final String CND_HAIR = "4";
		public static final String ENSUNG = "5";
	}
	
	/**
	 * One-letter codes, with "X" when the gender is not known.
	 */
	public class GenderInfoSet {
		public static final String MALE = "M";
		public static final String FEMALE = "F";
		public static final String UNKNOWN = "X";
	}
	
	/**
	 * Two-letter codes, with "XX" when the skin type is not known.
	 */
	public class SkinTypeInfoSet {
		public static final String ASIAN_EAST = "AE";
		public static final String SOUTHEAST_ASIAN = "AS";
		public static final String DARK_SKIN = "DS";
		public static final String CAUCASIAN = "CA";
		public static final String HISPANIC = "HI";
		public static final String UNKNOWN = "XX";
	}

	/**
	 * Request identifiers numbered densely from 0 to 13; a new one should take the next free
	 * number so no two requests share a value.
	 */
	public class RequestAPI {
		public static final int API_INSERT_CONSUMER_INFO = 0;
		public static final int API_UPDATE_CONSUMER_INFO = 1;
		public static final int API_DELETE_CONSUMER_INFO = 2;
		public static final int API_SEARCH_CONSUMER_INFO = 3;
		public static final int API_DETAIL_CONSUMER_INFO = 4;
		public static final int API_SEARCH_DIAGNOSIS_LIST = 5;
		public static final int API_INSERT_DIAGNOSIS_INFO = 6;
		public static final int API_DELETE_DIAGNOSIS_INFO = 7;
		public static final int API_DETAIL_DIAGNOSIS_INFO = 8;
		public static final int API_INSERT_RESULT_INFO = 9;
		public static final int API_DELETE_RESULT_INFO = 10;
		public static final int API_SEARCH_WB_FILE_LIST  = 11;
		public static final int API_UPLOAD_WB_FILE  = 12;
		public static final int API_DOWNLOAD_WB_FILE  = 13;
	}

	/**
	 * Letter codes, kept apart from the numeric strings in ProjectInfoSet.
	 */
	public class ProjectAPISet {
		public static final String Project_DermoBella_Hair = "DBH";
		public static final String Project_DermoBella_Skin = "DBS";
		public static final String Project_DermoPrime_Skin = "CDP";
		public static final String Project_QC  = "QC";
	}
	/**
	 * Real HTTP status codes mixed with local values: HTTP_STATUS_FAIL is 0 and the no-connection
	 * and no-server values lie far outside the HTTP range, so not every value here is one a server
	 * can send.
	 */
	public class HTTPStatusSet {
		public static final int HTTP_STATUS_OK = 200;
		public static final int HTTP_STATUS_BAD_REQUEST = 400;
		public static final int HTTP_STATUS_NOT_FOUND = 404;
		public static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;
		public static final int HTTP_STATUS_SERVICE_UNAVAILABLE = 503;
		public static final int RESPONSE_NO_SERVER_ERROR = 10003;
		public static final int HTTP_STATUS_FAIL = 0;
		public static final int HTTP_STATUS_NO_CONNECTION = 10000;
	}
	/**
	 * Method selectors from 0 to 4; the three POST variants after plain POST are distinct values
	 * for result, upload and download requests.
	 */
	public class RestSet {
		public static final int API_REST_GET = 0;
		public static final int API_REST_POST = 1;
		public static final int API_REST_POST_RESULT = 2;
		public static final int API_REST_POST_UPLOAD_WB = 3;
		public static final int API_REST_POST_DOWNLOAD_WB = 4;
	}
	/**
	 * Each URL is a compile-time constant built from ServerUrl, so Java inlines it into the
	 * classes that use it; changing ServerUrl only reaches those classes once they are recompiled.
	 */
	public class UrlSet {
		public static final String ServerUrl = "http://203.0.113.10:8080";
		public static final String SearchClientUrl = ServerUrl + "/member/memberList.do";
		public static final String DeleteClientUrl = ServerUrl + "/member/deleteMember.do";
		public static final String DetailClientUrl = ServerUrl + "/member/memberView.do";
		public static final String UpdateClientUrl = ServerUrl + "/member/updateMember.do";
		public static final String InsertClientUrl = ServerUrl + "/member/insertMember.do";
		public static final String DiagnosisListUrl = ServerUrl + "/diag/diagList.do";
		public static final String InsertDiagnosisUrl = ServerUrl + "/diag/insertDiag.do";
		public static final String DeleteDiagnosisUrl = ServerUrl + "/diag/deleteDiag.do";
		public static final String DetailDiagnosisUrl = ServerUrl + "/diag/diagView.do";
		public static final String InsertResultUrl = ServerUrl + "/diag/insertDiagResult.do";
		public static final String DeleteResultUrl = ServerUrl + "/diag/deleteDiagResult.do";
		public static final String WBUploadUrl = ServerUrl + "/upload/uploadConfig.do";
		public static final String WBDownloadUrl = ServerUrl + "/upload/downConfig.do";
		public static final String WBListUrl = ServerUrl + "/upload/configList.do";
	}

}

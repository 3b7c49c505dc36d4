package com.dratavo.cdb.skin.setting.dermoprime;

/**
 * Holds table names, column names and CREATE statements for the SQLite schema. Every statement
 * uses CREATE TABLE IF NOT EXISTS, so running it against an existing table does nothing. A column
 * added here therefore reaches only fresh databases, and tables that already exist keep their old
 * layout.
 */
public class DbAdapter {
	
	/************************* Database information **************************/
	
	public static final int DATABASE_VERSION = 11;

	/********************* Tables in the Database **********************/

	public static final String CDP_CONFIG_DATABASE_TABLE = "CDP_CONFIG";
	/**
	 * The CREATE statements that build a table from a literal string repeat the table name inside
	 * that string. Renaming one of these constants does not rename the table it creates.
	 */
	public static final String CDP_CLIENT_DATABASE_TABLE = "CDP_CLIENT";
	public static final String CDP_SKIN_DATABASE_TABLE = "CDP_SKIN";
	public static final String CDP_ANALYSIS_DATABASE_TABLE = "CDP_ANALYSIS";
	/**
	 * The CDP_PHOTOS statement is a literal string. Its columns photos_analysis_id,
	 * photos_section_id and photos_area_id have no constants, so any rename must be changed by
	 * hand wherever they are used.
	 */
	public static final String CDP_PHOTOS_DATABASE_TABLE = "CDP_PHOTOS";
	public static final String CDP_SECTION_DATABASE_TABLE = "CDP_SECTION";
	public static final String CDP_AREA_DATABASE_TABLE = "CDP_AREA";
	public static final String CDP_SAMPLE_PHOTOS_DATABASE_TABLE = "CDP_SAMPLE_PHOTOS";
	public static final String CDP_TRANSLATION_DATABASE_TABLE = "CDP_TRANSLATION";
	public static final String CDP_DIAGNOSIS_DATABASE_TABLE = "CDP_DIAGNOSIS";
	public static final String CDP_PROGRAMS_DATABASE_TABLE = "CDP_PROGRAMS";
	public static final String CDP_LANGS_DATABASE_TABLE = "CDP_LANGS";
	public static final String CDP_TRANSLATION_MEMO_DATABASE_TABLE = "CDP_TRANSLATION_MEMO";
	public static final String CDP_EMAIL_DATABASE_TABLE = "CDP_EMAIL";
	public static final String CDP_AGE_GROUP_DATABASE_TABLE = "CDP_AGE_GROUP";
	public static final String CDP_DIAG_DATABASE_TABLE = "CDP_DIAG";
	public static final String CDP_DIAG_SECTION_DATABASE_TABLE = "CDP_DIAG_SECTION";
	public static final String CDP_SEND_IMAGE_DATABASE_TABLE = "CDP_SEND_IMAGE";
	/**
	 * The product_diag_product_id column is TEXT, matching the TEXT products_id in CDP_PRODUCTS,
	 * while product_diag_diag_id is INTEGER, matching diag_id. Keep these types paired if either
	 * side changes.
	 */
	public static final String CDP_PRODUCT_DIAG_DATABASE_TABLE = "CDP_PRODUCT_DIAG";
	public static final String CDP_PRODUCT_SECTION_DATABASE_TABLE = "CDP_PRODUCT_SECTION";
	/**
	 * products_price is INTEGER NOT NULL DEFAULT 0, so a product saved without a price reads back
	 * as 0. products_active, products_sensible_skin and products_manager have no default and read
	 * back as NULL when not set.
	 */
	public static final String CDP_PRODUCTS_DATABASE_TABLE = "CDP_PRODUCTS";
	/**
	 * family_manager defaults to 0 and cannot be NULL. brand_manager, duration_manager and
	 * frequency_manager have no such default and can hold NULL.
	 */
	public static final String CDP_PRODUCT_FAMILY_DATABASE_TABLE = "CDP_PRODUCT_FAMILY";
	public static final String CDP_DURATION_DATABASE_TABLE = "CDP_DURATION";
	public static final String CDP_FREQUENCY_DATABASE_TABLE = "CDP_FREQUENCY";
	/**
	 * This table declares exactly the same column names as CDP_TRANSLATION. A join of the two
	 * needs table qualifiers, and a cursor would return duplicate names.
	 */
	public static final String CDP_DIAG_SECTION_TRANSLATION_DATABASE_TABLE = "CDP_DIAG_SECTION_TRANSLATION";
	/**
	 * In CDP_TREATMENT the family, frequency and duration ids are TEXT, matching family_id,
	 * frequency_id and duration_id. The section and diag ids are INTEGER, matching the section and
	 * diag tables.
	 */
	public static final String CDP_TREATMENT_DATABASE_TABLE = "CDP_TREATMENT";
	/**
	 * The table is named CDP_BRAND, not CDP_PRODUCT_BRAND as the constant suggests. Code that
	 * builds table names from the constant pattern would point at a table that does not exist.
	 */
	public static final String CDP_PRODUCT_BRAND_DATABASE_TABLE = "CDP_BRAND";
	/**
	 * treatment_brand_treatment_id and treatment_brand_id are both TEXT, matching treatment_id and
	 * brand_id.
	 */
	public static final String CDP_TREATMENT_BRAND_DATABASE_TABLE = "CDP_TREATMENT_BRAND";
	public static final String CDP_PRODUCT_GENDER_DATABASE_TABLE = "CDP_PRODUCT_GENDER";
	public static final String CDP_PRODUCT_AGE_DATABASE_TABLE = "CDP_PRODUCT_AGE";
	public static final String CDP_PRODUCT_SKIN_DATABASE_TABLE = "CDP_PRODUCT_SKIN";

	/************************* Tables fields **************************/
	public static final String CONFIG_SEQ = "config_seq";
	/**
	 * config_optic_number and config_optic_mode are TEXT with no default, so they read back as
	 * NULL until they are set.
	 */
	public static final String CONFIG_OPTIC_NUMBER = "config_optic_number";
	public static final String CONFIG_OPTIC_MODE = "config_optic_mode";
	public static final String CONFIG_CURRENCY = "config_currency";
	public static final String CONFIG_CURRENCY_POSITION = "config_currency_position";
	public static final String CONFIG_SKIN_TYPE_BY = "config_skin_type_by";
	public static final String CONFIG_NUMBER_OF_PARAMETER = "config_number_of_parameter";
	public static final String CONFIG_MAXIMUM_PRODUCTS_PER = "config_maximum_products_per";
	public static final String CONFIG_BACKGROUND = "config_background";
	public static final String CONFIG_LOGO = "config_logo";
	public static final String CONFIG_REPORT_LOGO = "config_report_logo";
	public static final String CONFIG_REPORT_SHOP_NAME = "config_report_shop_name";
	public static final String CONFIG_REPORT_SHOP_ADDRESS = "config_report_shop_address";
	public static final String CONFIG_REPORT_HEADER = "config_report_header";
	public static final String CONFIG_REPORT_CAPTURES = "config_report_captures";
	public static final String CONFIG_REPORT_COMMENTS = "config_report_comments";
	public static final String CONFIG_REPORT_TREATMENTS = "config_report_treatments";
	public static final String CONFIG_REPORT_PRODUCTS = "config_report_products";

	/**
	 * The sender defaults to 'DERMO PRIME' because the column is NOT NULL. Inserting an explicit
	 * null fails, while leaving the column out gets the default.
	 */
	public static final String CONFIG_EMAIL_SENDER = "config_email_sender";
	public static final String CONFIG_EMAIL_SMTP = "config_email_smtp";
	public static final String CONFIG_EMAIL_SECURITY = "config_email_security";
	/**
	 * The port is stored as TEXT, not INTEGER, so it must be converted before it is used as a
	 * number.
	 */
	public static final String CONFIG_EMAIL_PORT = "config_email_port";
		
	/**
	 * The user name and password columns are plain TEXT with no default, so they read back as NULL
	 * until they are set.
	 */
	public static final String CONFIG_EMAIL_USER_NAME = "config_email_user_name";
	public static final String CONFIG_EMAIL_USER_PASSWORD = "config_email_user_password";
	/**
	 * The language defaults to 'en'. The value is matched as text against langs_code and
	 * translation_lang_code elsewhere in the schema.
	 */
	public static final String CONFIG_LANGUAGE = "config_language";
	public static final String CONFIG_INTRO = "config_intro";

	// Brand
	public static final String BRAND_SEQ = "brand_seq";
	public static final String BRAND_ID = "brand_id";
	public static final String BRAND_NAME = "brand_name";
	public static final String BRAND_ACTIVE = "brand_active";
	public static final String BRAND_MANAGER = "brand_manager";
	/**
	 * Like every other table here, brand_seq is INTEGER PRIMARY KEY AUTOINCREMENT. SQLite never
	 * reuses a seq value, even after the highest row is deleted.
	 */
	public static final String CDP_BRAND_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_PRODUCT_BRAND_DATABASE_TABLE + " ("
			+ BRAND_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ BRAND_ID + " TEXT, "
			+ BRAND_NAME + " TEXT, "
			+ BRAND_ACTIVE + " INTEGER, "
			+ BRAND_MANAGER + " INTEGER"
			+ ");";

	
	// Area
	public static final String AREA_SEQ = "area_seq";
	/**
	 * area_id is INTEGER and photos_area_id in CDP_PHOTOS is also INTEGER, so the two compare as
	 * numbers.
	 */
	public static final String AREA_ID = "area_id";
	public static final String AREA_TITLE = "area_title";
	
	/************************************ SQL Queries to Database **********************************/
	
	
	public static final String CDP_CONFIG_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_CONFIG_DATABASE_TABLE + " ("
			+ CONFIG_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ CONFIG_OPTIC_NUMBER + " TEXT, "
			+ CONFIG_OPTIC_MODE + " TEXT, "
			+ CONFIG_CURRENCY + " INTEGER NOT NULL DEFAULT 0, "
			+ CONFIG_CURRENCY_POSITION + " INTEGER NOT NULL DEFAULT 0, "
			+ CONFIG_SKIN_TYPE_BY + " INTEGER NOT NULL DEFAULT 1, "
			+ CONFIG_NUMBER_OF_PARAMETER + " INTEGER NOT NULL DEFAULT 5, "
			+ CONFIG_MAXIMUM_PRODUCTS_PER + " INTEGER NOT NULL DEFAULT 6, "
			+ CONFIG_BACKGROUND + " TEXT, "
			+ CONFIG_LOGO + " TEXT, "
			+ CONFIG_REPORT_HEADER + " INTEGER NOT NULL DEFAULT 1, "
			+ CONFIG_REPORT_CAPTURES + " INTEGER NOT NULL DEFAULT 1, "
			+ CONFIG_REPORT_COMMENTS + " INTEGER NOT NULL DEFAULT 1, "
			+ CONFIG_REPORT_TREATMENTS + " INTEGER NOT NULL DEFAULT 1, "
			+ CONFIG_REPORT_PRODUCTS + " INTEGER NOT NULL DEFAULT 1, "
			+ CONFIG_REPORT_LOGO + " TEXT, "
			+ CONFIG_REPORT_SHOP_NAME + " TEXT, "
			+ CONFIG_REPORT_SHOP_ADDRESS + " TEXT, "
			+ CONFIG_EMAIL_SENDER + " TEXT NOT NULL DEFAULT 'DERMO PRIME', "
			+ CONFIG_EMAIL_SMTP + " TEXT, "
			+ CONFIG_EMAIL_SECURITY + " INTEGER NOT NULL DEFAULT 1, "
			+ CONFIG_EMAIL_PORT + " TEXT, "
			+ CONFIG_EMAIL_USER_NAME + " TEXT, "
			+ CONFIG_EMAIL_USER_PASSWORD + " TEXT, "
			+ CONFIG_LANGUAGE + " TEXT NOT NULL DEFAULT 'en', "  
			+ CONFIG_INTRO + " TEXT"
            + ");";

	/** CLIENT_DATABASE  **/

	public static final String CLIENT_SEQ = "client_seq";
	public static final String CLIENT_ID = "client_id";
	public static final String CLIENT_CODE = "client_code";
	public static final String CLIENT_NAME = "client_name";
	public static final String CLIENT_SURNAME = "client_surname";
	public static final String CLIENT_FULLNAME = "client_fullname";
	public static final String CLIENT_PHONE = "client_phone";
	public static final String CLIENT_MOBILE = "client_mobile";
	public static final String CLIENT_EMAIL = "client_email";
	public static final String CLIENT_GENDER = "client_gender";
	public static final String CLIENT_DAY_OF_BIRTH = "client_day_of_birth";
	public static final String CLIENT_MONTH_OF_BIRTH = "client_month_of_birth";
	public static final String CLIENT_YEAR_OF_BIRTH = "client_year_of_birth";
	/**
	 * The column is INTEGER NOT NULL DEFAULT 20. A row inserted without an age gets 20, never
	 * NULL.
	 */
	public static final String CLIENT_AGE = "client_age";
	public static final String CLIENT_ADDRESS = "client_address";
	public static final String CLIENT_CITY = "client_city";
	public static final String CLIENT_STATE = "client_state";
	public static final String CLIENT_CP = "client_cp";
	public static final String CLIENT_NOTES = "client_notes";
	/**
	 * The default of -1 marks a client with no skin type set. The column is NOT NULL, so readers
	 * see -1, not NULL, when no value was given.
	 */
	public static final String CLIENT_SKINTYPE = "client_skintype";
	/**
	 * The registration date is TEXT, so ordering by it is by string value, not by time.
	 */
	public static final String CLIENT_REGISTRATION_DATE = "client_registration_date";
	
	/**
	 * The columns are created in a different order from the constants above. client_age comes
	 * last, after client_registration_date, so code reading the cursor by index must follow this
	 * statement's order, not the declaration order.
	 */
	public static final String CDP_CLIENT_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + CDP_CLIENT_DATABASE_TABLE + " ("
            + CLIENT_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CLIENT_ID + " TEXT, "
            + CLIENT_CODE + " TEXT, "
            + CLIENT_NAME + " TEXT, "
            + CLIENT_SURNAME + " TEXT, "
            + CLIENT_FULLNAME + " TEXT, "
            + CLIENT_PHONE + " TEXT, "
            + CLIENT_MOBILE + " TEXT, "
            + CLIENT_EMAIL + " TEXT, "
            + CLIENT_GENDER + " TEXT, "
            + CLIENT_DAY_OF_BIRTH + " TEXT, "
            + CLIENT_MONTH_OF_BIRTH + " TEXT, "
            + CLIENT_YEAR_OF_BIRTH + " TEXT, "
            + CLIENT_ADDRESS + " TEXT, "
            + CLIENT_CITY + " TEXT, "
            + CLIENT_STATE + " TEXT, "
            + CLIENT_CP + " TEXT, "
            + CLIENT_NOTES + " TEXT, "
            + CLIENT_SKINTYPE + " INTEGER NOT NULL DEFAULT -1, "
            + CLIENT_REGISTRATION_DATE + " TEXT, "
            + CLIENT_AGE + " INTEGER NOT NULL DEFAULT 20"
            + ");";

	/** SKIN_DATABASE  **/

	public static final String CDP_SKIN_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_SKIN (skin_seq INTEGER PRIMARY KEY AUTOINCREMENT, skin_id INTEGER, skin_translation_code TEXT, skin_translation_desc1 TEXT, skin_translation_desc2 TEXT);";

	/** ANALYSIS_DATABASE **/

	public static final String ANALYSIS_SEQ = "analysis_seq";
	/**
	 * This column has INTEGER affinity, while client_id in CDP_CLIENT is TEXT. A row joined or
	 * compared across the two tables has its value stored under different types.
	 */
	public static final String ANALYSIS_CLIENT_ID = "analysis_client_id";
	/**
	 * The diagnosis date is TEXT, so ordering by it is by string value, not by time.
	 */
	public static final String ANALYSIS_DIAGDATE = "analysis_diagdate";
	public static final String ANALYSIS_MOISTURE = "analysis_moisture";
	public static final String ANALYSIS_KERATIN = "analysis_keratin";
	public static final String ANALYSIS_PORE = "analysis_pore";
	public static final String ANALYSIS_SPOT = "analysis_spot";
	public static final String ANALYSIS_WRINKLE = "analysis_wrinkle";
	public static final String ANALYSIS_UV = "analysis_uv";
	public static final String ANALYSIS_SKIN = "analysis_skin";
	public static final String ANALYSIS_COMMENTS = "analysis_comments";

	/**
	 * The six measurement columns default to -1 and cannot be NULL, so an unmeasured value reads
	 * back as -1. analysis_skin has no default, so it reads back as NULL when it is not set.
	 */
	public static final String CDP_ANALYSIS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_ANALYSIS_DATABASE_TABLE + " ("
			+ ANALYSIS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ANALYSIS_CLIENT_ID + " INTEGER, "
			+ ANALYSIS_DIAGDATE + " TEXT, "
			+ ANALYSIS_MOISTURE + " INTEGER NOT NULL DEFAULT -1, "
			+ ANALYSIS_KERATIN + " INTEGER NOT NULL DEFAULT -1, "
			+ ANALYSIS_PORE + " INTEGER NOT NULL DEFAULT -1, "
			+ ANALYSIS_SPOT + " INTEGER NOT NULL DEFAULT -1, "
			+ ANALYSIS_WRINKLE + " INTEGER NOT NULL DEFAULT -1, "
			+ ANALYSIS_UV + " INTEGER NOT NULL DEFAULT -1, "
			+ ANALYSIS_SKIN + " INTEGER, "
			+ ANALYSIS_COMMENTS + " TEXT"
			+ ");";

	/** PHOTOS_DATABASE **/

	public static final String CDP_PHOTOS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PHOTOS (photos_seq INTEGER PRIMARY KEY AUTOINCREMENT, photos_analysis_id INTEGER, photos_section_id INTEGER, photos_area_id INTEGER, photos_photo_date TEXT, photos_photo_file TEXT);";

	/** SECTION_DATABASE **/

	public static final String CDP_SECTION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_SECTION (section_seq INTEGER PRIMARY KEY AUTOINCREMENT, section_id INTEGER, section_name TEXT);";

	/** AREA_DATABASE **/

	public static final String CDP_AREA_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_AREA_DATABASE_TABLE + " ("
			+ AREA_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ AREA_ID + " INTEGER, "
			+ AREA_TITLE + " TEXT"
			+ ");";
	
	/** SAMPLE_PHOTOS_DATABASE **/

	public static final String CDP_SAMPLE_PHOTOS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_SAMPLE_PHOTOS (sample_photos_seq INTEGER PRIMARY KEY AUTOINCREMENT, sample_photos_id INTEGER, sample_photos_section_id INTEGER, sample_photos_file TEXT, sample_photos_translation_code TEXT);";
	
	/** TRANSLATION_DATABASE **/

	public static final String CDP_TRANSLATION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_TRANSLATION (translation_seq INTEGER PRIMARY KEY AUTOINCREMENT, translation_code TEXT, translation_lang_code TEXT, translation_text TEXT);";

	/** DIAGNOSIS_DATABASE **/
	
	public static final String DIAGNOSIS_SEQ = "diagnosis_seq";
	/**
	 * Each diagnosis row ties an age and a section_id to lower and upper limits and an average,
	 * all stored as INTEGER.
	 */
	public static final String DIAGNOSIS_AGE = "diagnosis_age";
	public static final String DIAGNOSIS_SECTION_ID = "diagnosis_section_id";
	/**
	 * The constant is named LIMIT_INF, but the column is spelled diagnosis_limit_info. Any raw SQL
	 * or cursor lookup must use the string value, not a spelling guessed from the constant name.
	 */
	public static final String DIAGNOSIS_LIMIT_INF = "diagnosis_limit_info";
	public static final String DIAGNOSIS_LIMIT_SUP = "diagnosis_limit_sup";
	public static final String DIAGNOSIS_AVERAGE = "diagnosis_average";
	
	public static final String CDP_DIAGNOSIS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
	+ CDP_DIAGNOSIS_DATABASE_TABLE + " ("
	+ DIAGNOSIS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ DIAGNOSIS_AGE + " INTEGER, "
	+ DIAGNOSIS_SECTION_ID + " INTEGER, "
	+ DIAGNOSIS_LIMIT_INF + " INTEGER, "
	+ DIAGNOSIS_LIMIT_SUP + " INTEGER, "
	+ DIAGNOSIS_AVERAGE + " INTEGER"
	+ ");";
	
	/** PROGRAMS_DATABASE **/
	
	public static final String CDP_PROGRAMS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PROGRAMS (programs_seq INTEGER PRIMARY KEY AUTOINCREMENT, programs_name TEXT, programs_moisture INTEGER NOT NULL DEFAULT 0, programs_pores INTEGER NOT NULL DEFAULT 0, programs_spots INTEGER NOT NULL DEFAULT 0, programs_wrinkles INTEGER NOT NULL DEFAULT 0, programs_evenness INTEGER NOT NULL DEFAULT 0, programs_elasticity INTEGER NOT NULL DEFAULT 0);";
	
	/** LANGS_DATABASE **/

	public static final String LANGS_SEQ = "langs_seq";
	/**
	 * langs_code is plain TEXT with no uniqueness rule, so inserting the same code twice keeps
	 * both rows.
	 */
	public static final String LANGS_CODE = "langs_code";
	public static final String LANGS_NAME = "langs_name";
	
	public static final String CDP_LANGS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_LANGS_DATABASE_TABLE + " ("
			+ LANGS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ LANGS_CODE + " TEXT, "
			+ LANGS_NAME + " TEXT"
			+ ");";
	
	/** TRANSLATION_MEMO_DATABASE **/

	public static final String CDP_TRANSLATION_MEMO_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_TRANSLATION_MEMO (translation_memo_seq INTEGER PRIMARY KEY AUTOINCREMENT, translation_memo_code TEXT, translation_memo_lang_code TEXT, translation_memo_text TEXT);";

	/** SEND_IMAGE_DATABASE_TABLE **/

	public static final String CDP_SEND_IMAGE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_SEND_IMAGE (send_image_seq INTEGER PRIMARY KEY AUTOINCREMENT, send_image_file TEXT);";
	
	/** EMAIL_DATABASE **/

	public static final String EMAIL_SEQ = "email_seq";
	/**
	 * All email columns are TEXT, including email_register_date. Dates compare as text, so their
	 * format decides how they sort.
	 */
	public static final String EMAIL_SENDER = "email_sender";
	public static final String EMAIL_RECEIVER = "email_receiver";
	public static final String EMAIL_PATH = "email_path";
	public static final String EMAIL_REGISTER_DATE = "email_register_date";

	public static final String CDP_EMAIL_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_EMAIL_DATABASE_TABLE + " ("
			+ EMAIL_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ EMAIL_SENDER + " TEXT, "
			+ EMAIL_RECEIVER + " TEXT, "
			+ EMAIL_PATH + " TEXT, "
			+ EMAIL_REGISTER_DATE + " TEXT"
			+ ");";

	/** AGE_GROUP_DATABASE **/

	public static final String AGE_GROUP_SEQ = "age_group_seq";
	/**
	 * Each row holds one age value as an INTEGER, next to its autoincrement seq.
	 */
	public static final String AGE_GROUP_AGE = "age_group_age";
	

	public static final String CDP_AGE_GROUP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_AGE_GROUP_DATABASE_TABLE + " ("
			+ AGE_GROUP_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ AGE_GROUP_AGE + " INTEGER"
			+ ");";

	/** DIAG_DATABASE **/

	public static final String DIAG_SEQ = "diag_seq";
	/**
	 * diag_id is a separate INTEGER from diag_seq. Other tables refer to diag_id, so rows must
	 * keep it stable even when seq values change on reinsert.
	 */
	public static final String DIAG_ID = "diag_id";
	public static final String DIAG_NAME = "diag_name";

	public static final String CDP_DIAG_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_DIAG_DATABASE_TABLE + " ("
			+ DIAG_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DIAG_ID + " INTEGER, "
			+ DIAG_NAME + " TEXT"
			+ ");";
	
	/** DIAG_SECTION_DATABASE **/
	
	public static final String DIAG_SECTION_SEQ = "diag_section_seq";
	public static final String DIAG_SECTION_ID = "diag_section_id";
	/**
	 * The stored column name is diag_tanslation_code. Queries written by hand must match this
	 * exact spelling, or the lookup will not find the column.
	 */
	public static final String DIAG_TRANSLATION_CODE = "diag_tanslation_code";
	
	/**
	 * This table reuses DIAG_ID, so both CDP_DIAG and CDP_DIAG_SECTION have a column called
	 * diag_id. A join between them needs table-qualified names to avoid an ambiguous-column error.
	 */
	public static final String CDP_DIAG_SECTION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_DIAG_SECTION_DATABASE_TABLE + " ("
			+ DIAG_SECTION_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DIAG_ID + " INTEGER, "
			+ DIAG_SECTION_ID + " INTEGER, "
			+ DIAG_TRANSLATION_CODE + " TEXT"
			+ ");";

	/**  PRODUCT_DIAG_DATABASE_TABLE **/

	public static final String CDP_PRODUCT_DIAG_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PRODUCT_DIAG (product_diag_seq INTEGER PRIMARY KEY AUTOINCREMENT, product_diag_product_id TEXT, product_diag_diag_id INTEGER);";

	/** PRODUCT_SECTION_DATABASE_TABLE **/

	public static final String CDP_PRODUCT_SECTION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PRODUCT_SECTION (product_section_seq INTEGER PRIMARY KEY AUTOINCREMENT, product_section_product_id TEXT, product_section_section_id INTEGER);";

	/** PRODCUCTS_DATABASE_TABLE **/

	public static final String CDP_PRODUCTS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PRODUCTS (products_seq INTEGER PRIMARY KEY AUTOINCREMENT, products_id TEXT, products_brand_id TEXT, products_family_id TEXT, products_description_id TEXT, products_properties_date TEXT, products_photo TEXT, products_price INTEGER NOT NULL DEFAULT 0, products_code TEXT, products_active INTEGER, products_sensible_skin INTEGER, products_manager INTEGER);";

	/** PRODUCT_FAMILY_DATABASE_TABLE **/

	public static final String CDP_PRODUCT_FAMILY_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PRODUCT_FAMILY (family_seq INTEGER PRIMARY KEY AUTOINCREMENT, family_id TEXT, family_manager INTEGER NOT NULL DEFAULT 0);";
	
	/** DURATION_DATABASE_TABLE **/

	public static final String DURATION_SEQ = "duration_seq";
	public static final String DURATION_ID = "duration_id";
	/**
	 * The order column is INTEGER, so sorting on it is numeric. duration_id is TEXT and would sort
	 * as text.
	 */
	public static final String DURATION_ORDER = "duration_order";
	public static final String DURATION_MANAGER = "duration_manager";
	
	public static final String CDP_DURATION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_DURATION_DATABASE_TABLE + " ("
			+ DURATION_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DURATION_ID + " TEXT, "
			+ DURATION_ORDER + " INTEGER, "
			+ DURATION_MANAGER + " INTEGER"
			+ ");";

	/** FREQUENCY_DATABASE_TABLE **/

	public static final String FREQUENCY_SEQ = "frequency_seq";
	public static final String FREQUENCY_ID = "frequency_id";
	/**
	 * The order column is INTEGER, so sorting on it is numeric rather than by the TEXT
	 * frequency_id.
	 */
	public static final String FREQUENCY_ORDER = "frequency_order";
	public static final String FREQUENCY_MANAGER = "frequency_manager";
	
	public static final String CDP_FREQUENCY_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_FREQUENCY_DATABASE_TABLE + " ("
			+ FREQUENCY_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FREQUENCY_ID + " TEXT, "
			+ FREQUENCY_ORDER + " INTEGER, "
			+ FREQUENCY_MANAGER + " INTEGER"
			+ ");";

	/** DIAG_SECTION_TRANSLATION_DATABASE_TABLE **/

	public static final String CDP_DIAG_SECTION_TRANSLATION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_DIAG_SECTION_TRANSLATION (translation_seq INTEGER PRIMARY KEY AUTOINCREMENT, translation_code TEXT, translation_lang_code TEXT, translation_text TEXT);";

	/** TREATMENT_DATABASE_TABLE **/

	public static final String CDP_TREATMENT_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_TREATMENT (treatment_seq INTEGER PRIMARY KEY AUTOINCREMENT, treatment_id TEXT, treatment_age INTEGER, treatment_section_id INTEGER, treatment_diag_id INTEGER, treatment_family_id TEXT, treatment_frequency_id TEXT, treatment_duration_id TEXT, treatment_gender TEXT, treatment_manager INTEGER);";

	/** TREATMENT_BRAND_DATABASE_TABLE **/

	public static final String CDP_TREATMENT_BRAND_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_TREATMENT_BRAND (treatment_brand_seq INTEGER PRIMARY KEY AUTOINCREMENT, treatment_brand_treatment_id TEXT, treatment_brand_id TEXT);";

	/** PRODUCT_GENDER_DATABASE_TABLE **/

	public static final String CDP_PRODUCT_GENDER_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PRODUCT_GENDER (product_gender_seq INTEGER PRIMARY KEY AUTOINCREMENT, product_gender_product_id TEXT, product_gender_gender INTEGER);";

	/** PRODUCT_AGE_DATABASE_TABLE **/

	public static final String CDP_PRODUCT_AGE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PRODUCT_AGE (product_age_seq INTEGER PRIMARY KEY AUTOINCREMENT, product_age_product_id TEXT, product_age_age INTEGER);";

	/** PRODUCT_SKIN_DATABASE_TABLE **/

	public static final String CDP_PRODUCT_SKIN_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS CDP_PRODUCT_SKIN (product_skin_seq INTEGER PRIMARY KEY AUTOINCREMENT, product_skin_product_id TEXT, product_skin_skin_id INTEGER);";
}

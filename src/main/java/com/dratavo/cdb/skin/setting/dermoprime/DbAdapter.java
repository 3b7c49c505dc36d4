/*
 * Stores clients, analyses, photos, products, treatments, translations, e-mails and settings in
 * SQLite tables inside one database file on external storage, and offers methods to add, delete,
 * read and update their rows. A caller builds a DbAdapter, calls open() to set the shared database
 * field, runs data methods, then calls close(). Reads walk a cursor into data set objects, and
 * many turn stored codes into display text through getTranslationText, which takes the language
 * from the LANGUAGE preferences and falls back to English, then to any language. The nested
 * DatabaseHelper creates the tables on first open and adds columns when the file carries an older
 * schema version.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dratavo.cdb.skin.dataset.RegisterDataSet;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;

import java.io.File;
import java.util.ArrayList;

/**
 * Each instance owns its own helper and connection, set by open(). getInstance builds a fresh
 * adapter every time, so two adapters opened on the same file hold separate connections, and
 * neither sees the other's opened flag.
 */
public class DbAdapter {
	
	/************************* Database information **************************/
	
	public static final int DATABASE_VERSION = 11;

	/********************* Tables in the Database **********************/

	public static final String CDP_CONFIG_DATABASE_TABLE = "CDP_CONFIG";
	/**
	 * Table names for code that needs them as constants. Most methods pass the same names as
	 * literals such as "CDP_CLIENT", so renaming a table means changing those literals and the
	 * CREATE text as well.
	 */
	public static final String CDP_CLIENT_DATABASE_TABLE = "CDP_CLIENT";
	public static final String CDP_SKIN_DATABASE_TABLE = "CDP_SKIN";
	public static final String CDP_ANALYSIS_DATABASE_TABLE = "CDP_ANALYSIS";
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
	public static final String CDP_PRODUCT_DIAG_DATABASE_TABLE = "CDP_PRODUCT_DIAG";
	public static final String CDP_PRODUCT_SECTION_DATABASE_TABLE = "CDP_PRODUCT_SECTION";
	public static final String CDP_PRODUCTS_DATABASE_TABLE = "CDP_PRODUCTS";
	public static final String CDP_PRODUCT_FAMILY_DATABASE_TABLE = "CDP_PRODUCT_FAMILY";
	public static final String CDP_DURATION_DATABASE_TABLE = "CDP_DURATION";
	public static final String CDP_FREQUENCY_DATABASE_TABLE = "CDP_FREQUENCY";
	public static final String CDP_DIAG_SECTION_TRANSLATION_DATABASE_TABLE = "CDP_DIAG_SECTION_TRANSLATION";
	public static final String CDP_TREATMENT_DATABASE_TABLE = "CDP_TREATMENT";
	/**
	 * The constant name mentions products, but its value is CDP_BRAND, the table that holds brand
	 * rows and that every brand method queries.
	 */
	public static final String CDP_PRODUCT_BRAND_DATABASE_TABLE = "CDP_BRAND";
	public static final String CDP_TREATMENT_BRAND_DATABASE_TABLE = "CDP_TREATMENT_BRAND";
	public static final String CDP_PRODUCT_GENDER_DATABASE_TABLE = "CDP_PRODUCT_GENDER";
	public static final String CDP_PRODUCT_AGE_DATABASE_TABLE = "CDP_PRODUCT_AGE";
	public static final String CDP_PRODUCT_SKIN_DATABASE_TABLE = "CDP_PRODUCT_SKIN";

	/************************* Tables fields **************************/
	public static final String CONFIG_SEQ = "config_seq";
	/**
	 * Column names of the settings table. getConfig and updateConfig repeat these names as
	 * literals, and configColumns lists them in the order the schema creates them.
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
	 * The report flags and config_email_security are INTEGER columns that default to 1.
	 * config_email_port is TEXT, which is why getConfig reads the port with getString.
	 */
	public static final String CONFIG_EMAIL_SENDER = "config_email_sender";
	public static final String CONFIG_EMAIL_SMTP = "config_email_smtp";
	public static final String CONFIG_EMAIL_SECURITY = "config_email_security";
	public static final String CONFIG_EMAIL_PORT = "config_email_port";
		
	public static final String CONFIG_EMAIL_USER_NAME = "config_email_user_name";
	public static final String CONFIG_EMAIL_USER_PASSWORD = "config_email_user_password";
	/**
	 * config_language defaults to 'en' in the schema. The translation lookups do not read it; they
	 * take the language from the LANGUAGE shared preferences, so changing this column alone does
	 * not change the text shown.
	 */
	public static final String CONFIG_LANGUAGE = "config_language";
	/**
	 * onUpgrade adds this column for files below version 11. After such an upgrade, existing rows
	 * hold NULL here until updateConfig writes a value.
	 */
	public static final String CONFIG_INTRO = "config_intro";

	// Brand
	public static final String BRAND_SEQ = "brand_seq";
	/**
	 * brand_id is the text key that products store in products_brand_id. getBrandName and
	 * getProductBrandfromId look brands up by it, while brand_seq only identifies the row for
	 * update and delete.
	 */
	public static final String BRAND_ID = "brand_id";
	public static final String BRAND_NAME = "brand_name";
	/**
	 * An integer flag. getProductBrandActivefromId returns 1 when no brand matches, so an unknown
	 * brand counts as active.
	 */
	public static final String BRAND_ACTIVE = "brand_active";
	public static final String BRAND_MANAGER = "brand_manager";
	/**
	 * IF NOT EXISTS turns the statement into a no-op on a file that already has the table. The
	 * column order matches the CDP_BRAND statement in DatabaseHelper.onCreate.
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
	/**
	 * client_id is a free text code, separate from the row key client_seq. deleteClient, getClient
	 * and updateClient match on client_seq, while the search methods match client_id with LIKE.
	 */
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
	 * The schema gives this column a default of 20 and creates it last, while clientColumns lists
	 * it tenth. Reads look columns up by name, so where a column sits in the table does not
	 * matter.
	 */
	public static final String CLIENT_AGE = "client_age";
	public static final String CLIENT_ADDRESS = "client_address";
	public static final String CLIENT_CITY = "client_city";
	public static final String CLIENT_STATE = "client_state";
	public static final String CLIENT_CP = "client_cp";
	public static final String CLIENT_NOTES = "client_notes";
	public static final String CLIENT_SKINTYPE = "client_skintype";
	public static final String CLIENT_REGISTRATION_DATE = "client_registration_date";
	
	/**
	 * Every personal field is TEXT, including the day, month and year of birth. Any sort or
	 * comparison on those fields therefore follows text rules, not number rules.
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
	 * Links an analysis to a client. getAllDiagnosisList and getAllDiagnosisListScroll filter on
	 * this column with the number they are given, so the value stored here must be that same
	 * number.
	 */
	public static final String ANALYSIS_CLIENT_ID = "analysis_client_id";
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
	 * The six measurement columns default to -1. A row inserted without a measurement therefore
	 * reads back as -1 rather than 0, so -1 can mark a value that was never taken.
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
	public static final String DIAGNOSIS_AGE = "diagnosis_age";
	public static final String DIAGNOSIS_SECTION_ID = "diagnosis_section_id";
	/**
	 * The constant ends in INF, but the column it names, and the one both CREATE statements make,
	 * is diagnosis_limit_info. Any query must use that spelling.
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
	 * email_path holds only a file path string. The e-mail reads order their rows by email_seq,
	 * not by sender or date.
	 */
	public static final String EMAIL_SENDER = "email_sender";
	public static final String EMAIL_RECEIVER = "email_receiver";
	public static final String EMAIL_PATH = "email_path";
	/**
	 * Stored as TEXT, so any ordering by this date would follow its text format. getAllEmailList
	 * orders by email_seq instead.
	 */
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
	public static final String AGE_GROUP_AGE = "age_group_age";
	

	public static final String CDP_AGE_GROUP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ CDP_AGE_GROUP_DATABASE_TABLE + " ("
			+ AGE_GROUP_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ AGE_GROUP_AGE + " INTEGER"
			+ ");";

	/** DIAG_DATABASE **/

	public static final String DIAG_SEQ = "diag_seq";
	/**
	 * getDiagSection and getDiagSectionCode turn every diag_id above 2 into 3. Diagnoses 3, 4 and
	 * 5 therefore share the section texts stored under diag_id 3.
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
	 * The value is spelled diag_tanslation_code. So is the column in both CREATE statements and
	 * the entry in diagSectionColumns, and a query using a corrected spelling would fail with no
	 * such column.
	 */
	public static final String DIAG_TRANSLATION_CODE = "diag_tanslation_code";
	
	/**
	 * Each row ties a diag_id and diag_section_id pair to a translation code. getDiagSection
	 * resolves that code through CDP_DIAG_SECTION_TRANSLATION.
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
	/**
	 * duration_id holds a translation code, which the reads show through getTranslationText.
	 * duration_order sets the list order in getAllTreatmentTimeList.
	 */
	public static final String DURATION_ID = "duration_id";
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
	/**
	 * As with durations, frequency_id is a translation code and frequency_order is the ascending
	 * sort key used by getAllTreatmentFrequencyList.
	 */
	public static final String FREQUENCY_ID = "frequency_id";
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


	/**
	 * Column names for the tables whose CREATE statements are written as single literals above.
	 * Each value must match its literal exactly, because the add, read and update methods pass
	 * these names to ContentValues and to cursor lookups.
	 */
	public static final String PHOTOS_ANALYSIS_ID = "photos_analysis_id";
	public static final String PHOTOS_AREA_ID = "photos_area_id";
	public static final String PHOTOS_PHOTO_DATE = "photos_photo_date";
	public static final String PHOTOS_PHOTO_FILE = "photos_photo_file";
	public static final String PHOTOS_SECTION_ID = "photos_section_id";
	public static final String PHOTOS_SEQ = "photos_seq";
	public static final String PRODUCTS_ACTIVE = "products_active";
	public static final String PRODUCTS_BRAND_ID = "products_brand_id";
	public static final String PRODUCTS_CODE = "products_code";
	/**
	 * Names the column products_description_id. The description passes through the reads
	 * unchanged, unlike the product id and family, which the list reads translate.
	 */
	public static final String PRODUCTS_DESCRIPTION = "products_description_id";
	public static final String PRODUCTS_FAMILY_ID = "products_family_id";
	public static final String PRODUCTS_ID = "products_id";
	public static final String PRODUCTS_MANAGER = "products_manager";
	public static final String PRODUCTS_PHOTO = "products_photo";
	/**
	 * An INTEGER column that defaults to 0 but is read with getString, so a stored price of 1500
	 * reaches setProductPrice as "1500".
	 */
	public static final String PRODUCTS_PRICE = "products_price";
	/**
	 * Names the column products_properties_date. Both add and update write getProductProperties
	 * into it.
	 */
	public static final String PRODUCTS_PROPERTIES = "products_properties_date";
	public static final String PRODUCTS_SENSIBLE_SKIN = "products_sensible_skin";
	public static final String PRODUCTS_SEQ = "products_seq";
	public static final String PRODUCT_AGE_AGE = "product_age_age";
	public static final String PRODUCT_AGE_PRODUCT_ID = "product_age_product_id";
	public static final String PRODUCT_AGE_SEQ = "product_age_seq";
	public static final String PRODUCT_DIAG_DIAG_ID = "product_diag_diag_id";
	public static final String PRODUCT_DIAG_PRODUCT_ID = "product_diag_product_id";
	public static final String PRODUCT_DIAG_SEQ = "product_diag_seq";
	/**
	 * Unlike the other columns, this name has no table prefix: family_id, matching the
	 * CDP_PRODUCT_FAMILY schema and familyColumns. The family code a product points to is stored
	 * in products_family_id.
	 */
	public static final String PRODUCT_FAMILY_ID = "family_id";
	public static final String PRODUCT_FAMILY_MANAGER = "family_manager";
	public static final String PRODUCT_FAMILY_SEQ = "family_seq";
	public static final String PRODUCT_GENDER_GENDER = "product_gender_gender";
	public static final String PRODUCT_GENDER_PRODUCT_ID = "product_gender_product_id";
	public static final String PRODUCT_GENDER_SEQ = "product_gender_seq";
	public static final String PRODUCT_SECTION_PRODUCT_ID = "product_section_product_id";
	public static final String PRODUCT_SECTION_SECTION_ID = "product_section_section_id";
	public static final String PRODUCT_SECTION_SEQ = "product_section_seq";
	public static final String PRODUCT_SKIN_PRODUCT_ID = "product_skin_product_id";
	public static final String PRODUCT_SKIN_SEQ = "product_skin_seq";
	public static final String PRODUCT_SKIN_SKIN_ID = "product_skin_skin_id";
	/**
	 * Holds the value of getProgramsKeratin. addPrograms and updatePrograms write it here, and the
	 * reads hand it back through setProgramsKeratin.
	 */
	public static final String PROGRAMS_ELASTICITY = "programs_elasticity";
	/**
	 * Holds the value of getProgramsAcne, which the reads return through setProgramsAcne.
	 */
	public static final String PROGRAMS_EVENNESS = "programs_evenness";
	public static final String PROGRAMS_MOISTURE = "programs_moisture";
	public static final String PROGRAMS_NAME = "programs_name";
	public static final String PROGRAMS_PORES = "programs_pores";
	public static final String PROGRAMS_SEQ = "programs_seq";
	public static final String PROGRAMS_SPOTS = "programs_spots";
	public static final String PROGRAMS_WRINKLES = "programs_wrinkles";
	public static final String SAMPLE_PHOTOS_FILE = "sample_photos_file";
	public static final String SAMPLE_PHOTOS_ID = "sample_photos_id";
	public static final String SAMPLE_PHOTOS_SECTION_ID = "sample_photos_section_id";
	public static final String SAMPLE_PHOTOS_SEQ = "sample_photos_seq";
	public static final String SAMPLE_PHOTOS_TRANSLATION_CODE = "sample_photos_translation_code";
	public static final String SECTION_ID = "section_id";
	public static final String SECTION_NAME = "section_name";
	public static final String SECTION_SEQ = "section_seq";
	public static final String SEND_IMAGE_FILE = "send_image_file";
	public static final String SEND_IMAGE_SEQ = "send_image_seq";
	/**
	 * getSkinTypeDescription matches this column, not skin_seq, and treats skin_translation_desc1
	 * as a memo code.
	 */
	public static final String SKIN_ID = "skin_id";
	public static final String SKIN_SEQ = "skin_seq";
	public static final String SKIN_TRANSLATION_CODE = "skin_translation_code";
	public static final String SKIN_TRANSLATION_DESC1 = "skin_translation_desc1";
	public static final String SKIN_TRANSLATION_DESC2 = "skin_translation_desc2";

	/**
	 * Log tag "[DB]". LOG_TAG holds the same text, and many methods pass the literal directly.
	 */
	public static final String TAG = "[DB]";

	/**
	 * CDP_TRANSLATION and CDP_DIAG_SECTION_TRANSLATION use the same column names, so
	 * translationColumns serves queries on both tables.
	 */
	public static final String TRANSLATION_CODE = "translation_code";
	public static final String TRANSLATION_LANG_CODE = "translation_lang_code";
	/**
	 * The memo table mirrors the translation table under translation_memo_ names.
	 * TranslationDataSet carries rows of both tables.
	 */
	public static final String TRANSLATION_MEMO_CODE = "translation_memo_code";
	public static final String TRANSLATION_MEMO_LANG_CODE = "translation_memo_lang_code";
	public static final String TRANSLATION_MEMO_SEQ = "translation_memo_seq";
	public static final String TRANSLATION_MEMO_TEXT = "translation_memo_text";
	public static final String TRANSLATION_SEQ = "translation_seq";
	public static final String TRANSLATION_TEXT = "translation_text";
	/**
	 * The searches match age exactly. A treatment applies only when its stored age equals the
	 * requested value, with no range test.
	 */
	public static final String TREATMENT_AGE = "treatment_age";
	public static final String TREATMENT_BRAND_ID = "treatment_brand_id";
	public static final String TREATMENT_BRAND_SEQ = "treatment_brand_seq";
	public static final String TREATMENT_BRAND_TREATMENT_ID = "treatment_brand_treatment_id";
	public static final String TREATMENT_DIAG_ID = "treatment_diag_id";
	public static final String TREATMENT_DURATION_ID = "treatment_duration_id";
	public static final String TREATMENT_FAMILY_ID = "treatment_family_id";
	public static final String TREATMENT_FREQUENCY_ID = "treatment_frequency_id";
	/**
	 * treatment_gender is a TEXT column, so a number written here is stored as text. In a test
	 * such as treatment_gender=1, SQLite converts the literal to text before comparing, so rows
	 * holding '1' still match, and reads with getInt turn '3' back into 3.
	 */
	public static final String TREATMENT_GENDER = "treatment_gender";
	public static final String TREATMENT_ID = "treatment_id";
	public static final String TREATMENT_MANAGER = "treatment_manager";
	public static final String TREATMENT_SECTION_ID = "treatment_section_id";
	public static final String TREATMENT_SEQ = "treatment_seq";

	/**
	 * An absolute path built once when the class loads: the external storage root, then an app
	 * folder, a data folder and the database file. Because the name is absolute, SQLiteOpenHelper
	 * opens this file rather than one in the app's private databases folder. open() creates the
	 * parent folders first.
	 */
	public static final String DATABASE_NAME = Environment.getExternalStorageDirectory() + File.separator + "DermoPrime" + File.separator + "data" + File.separator + "dermoprime.db";
	/**
	 * The helper and the database are public and are assigned by open(); every add method
	 * dereferences database, so open() must run first or the insert throws a NullPointerException.
	 */
	public SQLiteOpenHelper dbHelper;
	/**
	 * Every data method uses this field directly. It is null until open() runs, and it still holds
	 * its reference after close().
	 */
	public SQLiteDatabase database;
	/**
	 * Set by open() and cleared by close(). Only isOpen reads it; the data methods do not check it
	 * before touching the database.
	 */
	public boolean opened;

	/* PHOTOS */
	public final String[] photosColumns = new String[] { PHOTOS_SEQ, PHOTOS_ANALYSIS_ID, PHOTOS_SECTION_ID, PHOTOS_AREA_ID, PHOTOS_PHOTO_DATE, PHOTOS_PHOTO_FILE };

	/* ANALYSIS */
	public final String[] analysisColumns = new String[] { "analysis_seq", "analysis_client_id", "analysis_diagdate", "analysis_moisture", "analysis_pore", "analysis_spot", "analysis_wrinkle", "analysis_uv",
			"analysis_keratin", "analysis_skin", "analysis_comments" };

	/* CLIENT */
	public final String[] clientColumns = new String[] { "client_seq", "client_id", "client_name", "client_surname", "client_fullname", "client_phone", "client_mobile", "client_email", "client_gender",
			"client_age", "client_day_of_birth", "client_month_of_birth", "client_year_of_birth", "client_address", "client_city", "client_state", "client_cp", "client_notes", "client_skintype",
			"client_registration_date" };

	/* PROGRAMS */
	public final String[] programsColumns = new String[] { PROGRAMS_SEQ, PROGRAMS_NAME, PROGRAMS_MOISTURE, PROGRAMS_PORES, PROGRAMS_SPOTS, PROGRAMS_WRINKLES, PROGRAMS_EVENNESS, PROGRAMS_ELASTICITY };

	/* FAMILY */
	public final String[] productFamilyColumns = new String[] { PRODUCT_FAMILY_SEQ, PRODUCT_FAMILY_ID, PRODUCT_FAMILY_MANAGER };

	/* BRAND */
	public final String[] brandColumns = new String[] { "brand_seq", "brand_id", "brand_name", "brand_active", "brand_manager" };

	/* PRODUCTS */
	public final String[] productsColumns = new String[] { PRODUCTS_SEQ, PRODUCTS_ID, PRODUCTS_BRAND_ID, PRODUCTS_FAMILY_ID, PRODUCTS_DESCRIPTION, PRODUCTS_PROPERTIES, PRODUCTS_PHOTO, PRODUCTS_PRICE,
			PRODUCTS_CODE, PRODUCTS_ACTIVE, PRODUCTS_SENSIBLE_SKIN, PRODUCTS_MANAGER };

	/* PRODUCT AGE */
	public final String[] productAgeColumns = new String[] { PRODUCT_AGE_SEQ, PRODUCT_AGE_PRODUCT_ID, PRODUCT_AGE_AGE };

	/* PRODUCT DIAG */
	public final String[] productDiagColumns = new String[] { PRODUCT_DIAG_SEQ, PRODUCT_DIAG_PRODUCT_ID, PRODUCT_DIAG_DIAG_ID };

	/* PRODUCT GENDER */
	public final String[] productGenderColumns = new String[] { PRODUCT_GENDER_SEQ, PRODUCT_GENDER_PRODUCT_ID, PRODUCT_GENDER_GENDER };

	/* PRODUCT SECTION */
	public final String[] productSectionColumns = new String[] { PRODUCT_SECTION_SEQ, PRODUCT_SECTION_PRODUCT_ID, PRODUCT_SECTION_SECTION_ID };

	/* PRODUCT SKIN */
	public final String[] productSkinColumns = new String[] { PRODUCT_SKIN_SEQ, PRODUCT_SKIN_PRODUCT_ID, PRODUCT_SKIN_SKIN_ID };

	/* SKINTYPE */
	public final String[] skinColumns = new String[] { SKIN_SEQ, SKIN_ID, SKIN_TRANSLATION_CODE, SKIN_TRANSLATION_DESC1, SKIN_TRANSLATION_DESC2 };

	/* TRANSLATION */
	public final String[] translationColumns = new String[] { TRANSLATION_SEQ, TRANSLATION_CODE, TRANSLATION_LANG_CODE, TRANSLATION_TEXT };

	/**
	 * Read by position: index 0 is the row seq that onCheckExistTranslationMemo returns, and index
	 * 3 is the text the memo lookups return. Reordering this array changes what those methods
	 * read.
	 */
	public final String[] translationMemoColumns = new String[] { TRANSLATION_MEMO_SEQ, TRANSLATION_MEMO_CODE, TRANSLATION_MEMO_LANG_CODE, TRANSLATION_MEMO_TEXT };

	/* DURATION */
	public final String[] durationColumns = new String[] { "duration_seq", "duration_id", "duration_order", "duration_manager" };

	/* FREQUENCY */
	public final String[] frequencyColumns = new String[] { "frequency_seq", "frequency_id", "frequency_order", "frequency_manager" };

	/* TREATMENT */
	public final String[] treatmentColumns = new String[] { TREATMENT_SEQ, TREATMENT_ID, TREATMENT_AGE, TREATMENT_SECTION_ID, TREATMENT_DIAG_ID, TREATMENT_FAMILY_ID, TREATMENT_FREQUENCY_ID,
			TREATMENT_DURATION_ID, TREATMENT_GENDER, TREATMENT_MANAGER };

	/* CDP_DIAG_SECTION */
	public final String[] diagSectionColumns = new String[] { "diag_section_seq", "diag_id", "diag_section_id", "diag_tanslation_code" };

	/* EMAIL */
	public final String[] emailColumns = new String[] { "email_seq", "email_sender", "email_receiver", "email_path", "email_register_date" };

	/* CONFIG */
	public final String[] configColumns = new String[] { "config_seq", "config_optic_number", "config_optic_mode", "config_currency", "config_currency_position", "config_skin_type_by",
			"config_number_of_parameter", "config_maximum_products_per", "config_background", "config_logo", "config_report_header", "config_report_captures", "config_report_comments",
			"config_report_treatments", "config_report_products", "config_report_logo", "config_report_shop_name", "config_report_shop_address", "config_email_sender", "config_email_smtp",
			"config_email_security", "config_email_port", "config_email_user_name", "config_email_user_password", "config_language", "config_intro" };

	/**
	 * Used to build the DatabaseHelper and to read the LANGUAGE shared preferences on every
	 * translated lookup.
	 */
	public final Context context;

	/**
	 * Only stores the context. No file is opened or created until open().
	 */
	public DbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * DatabaseHelper.onCreate calls this after all tables exist. Its only step is the CLog.d call
	 * in onInsertInitDb, so a new file starts with every table empty, including CDP_CONFIG.
	 */
	public static void initDb() {
		onInsertInitDb();
	}

	public static void onInsertInitDb() {
		CLog.d(TAG, "onInsertInitDB");
	}

	/**
	 * Returns a new adapter on every call, so nothing is shared between callers, and each one must
	 * call open() on what it receives.
	 */
	public static DbAdapter getInstance(Context context) {
		return new DbAdapter(context);
	}

	/**
	 * Runs the same CREATE IF NOT EXISTS text that onCreate uses for CDP_DIAG_SECTION_TRANSLATION.
	 * onUpgrade never creates this table, so a file that reached version 11 through onUpgrade
	 * gains it only through this call. getLastDiagSectionTranslationIdTableCount reports whether
	 * it exists.
	 */
	public void CreateLastDiagSectionTranslationId() {
		database.execSQL("CREATE TABLE IF NOT EXISTS CDP_DIAG_SECTION_TRANSLATION (translation_seq INTEGER PRIMARY KEY AUTOINCREMENT, translation_code TEXT, translation_lang_code TEXT, translation_text TEXT);");
	}

	/* ANALYSIS */
	public long addAnalysis(AnalysisDataSet mAnalysis) {
		CLog.d(TAG, "addAnalysis");
		// A null data set returns -1, the same value SQLiteDatabase.insert returns when the insert
		// fails, so callers can test one value for both cases.
		if (mAnalysis == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// getAllDiagnosisList later filters on analysis_client_id, so this must be the same number
		// the caller will pass there as clientid.
		values.put("analysis_client_id", mAnalysis.getAnalysisClientID());
		values.put("analysis_diagdate", mAnalysis.getAnalysisDiagDate());
		values.put("analysis_moisture", mAnalysis.getAnalysisMoisture());
		values.put("analysis_pore", mAnalysis.getAnalysisPore());
		values.put("analysis_spot", mAnalysis.getAnalysisSpot());
		values.put("analysis_wrinkle", mAnalysis.getAnalysisWrinkle());
		values.put("analysis_uv", mAnalysis.getAnalysisAcne());
		values.put("analysis_keratin", mAnalysis.getAnalysisKeratin());
		values.put("analysis_skin", mAnalysis.getAnalysisSkin());
		values.put("analysis_comments", mAnalysis.getAnalysisComments());

		// Returns the new analysis_seq, because an INTEGER PRIMARY KEY column is the row id;
		// getAnalysis, updateAnalysis and deleteAnalysis take that value. Returns -1 on failure.
		return database.insert("CDP_ANALYSIS", null, values);
	}

	/* CLIENT */
	public long addClient(RegisterDataSet mClient) {
		CLog.d(TAG, "addClient");
		if (mClient == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put("client_id", mClient.getClientID());
		values.put("client_name", mClient.getClientName());
		values.put("client_surname", mClient.getClientSurName());
		values.put("client_fullname", mClient.getClientFullName());
		values.put("client_phone", mClient.getClientTelePhone());
		values.put("client_mobile", mClient.getClientMobile());
		values.put("client_email", mClient.getClientEmail());
		values.put("client_gender", mClient.getClientGender());
		// getClientAge goes into an INTEGER column. The schema default of 20 applies only when an
		// insert leaves the column out, which this method never does.
		values.put("client_age", mClient.getClientAge());
		values.put("client_day_of_birth", mClient.getClientDayofBirth());
		values.put("client_month_of_birth", mClient.getClientMonthofBirth());
		values.put("client_year_of_birth", mClient.getClientYearofBirth());
		values.put("client_address", mClient.getClientAddress());
		values.put("client_city", mClient.getClientCity());
		// client_state receives getClientCountry, and every client read feeds the column back to
		// setClientCountry. The pair must be changed on both sides together.
		values.put("client_state", mClient.getClientCountry());
		// client_cp receives getClientZC, and the reads return it through setClientZC.
		values.put("client_cp", mClient.getClientZC());
		values.put("client_notes", mClient.getClientNotes());
		values.put("client_skintype", mClient.getClientSkinType());
		values.put("client_registration_date", mClient.getClientRegistrationDate());

		// Returns the new client_seq, the key that getClient, updateClient and deleteClient
		// expect, or -1 on failure.
		return database.insert("CDP_CLIENT", null, values);
	}

	/* PROGRAMS */
	public long addPrograms(ProgramsDataSet mPrograms) {
		CLog.d(TAG, "addPrograms");
		if (mPrograms == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(PROGRAMS_NAME, mPrograms.getProgramsName());
		values.put(PROGRAMS_MOISTURE, mPrograms.getProgramsMoisture());
		values.put(PROGRAMS_PORES, mPrograms.getProgramsPores());
		values.put(PROGRAMS_SPOTS, mPrograms.getProgramsSpots());
		values.put(PROGRAMS_WRINKLES, mPrograms.getProgramsWrinkles());
		// programs_evenness receives getProgramsAcne, and programs_elasticity receives
		// getProgramsKeratin. getAllProgramsList and getPrograms map them back the same way, so
		// any change has to be made on both sides.
		values.put(PROGRAMS_EVENNESS, mPrograms.getProgramsAcne());
		values.put(PROGRAMS_ELASTICITY, mPrograms.getProgramsKeratin());

		return database.insert("CDP_PROGRAMS", null, values);
	}

	/* PHOTOS */
	public long addPhoto(PhotoDataSet mPhoto) {
		CLog.d(TAG, "addPhoto");
		if (mPhoto == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// photos_analysis_id and photos_section_id are the two keys that
		// getAllPhotoListWhereAnalysis and getAllPhotoListWhereSection filter on.
		values.put(PHOTOS_ANALYSIS_ID, mPhoto.getPhotoAnalysisID());
		values.put(PHOTOS_SECTION_ID, mPhoto.getPhotoSectionID());
		values.put(PHOTOS_AREA_ID, mPhoto.getPhotoAreaID());
		values.put(PHOTOS_PHOTO_DATE, mPhoto.getPhotoDate());
		// Only the path string from getPhotoPath is stored. The image itself stays in the file
		// system, and no method here reads or deletes that file.
		values.put(PHOTOS_PHOTO_FILE, mPhoto.getPhotoPath());

		return database.insert("CDP_PHOTOS", null, values);
	}

	/* SKINTYPE */
	public long addSkintype(SkinTypeDataSet mSkintype) {
		CLog.d(TAG, "addSkintype");
		if (mSkintype == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// skin_id is the number getSkinTypeDescription matches. skin_translation_desc1 must hold a
		// memo code, because that lookup passes it to getTranslationMemoText.
		values.put(SKIN_ID, mSkintype.getSkinTypeId());
		values.put(SKIN_TRANSLATION_CODE, mSkintype.getSkinTypeTranslate());
		values.put(SKIN_TRANSLATION_DESC1, mSkintype.getSkinTypeDescription1());
		values.put(SKIN_TRANSLATION_DESC2, mSkintype.getSkinTypeDescription2());

		return database.insert("CDP_SKIN", null, values);
	}

	/* FAMILY */
	public long addProductFamily(ProductFamilyDataSet mFamily) {
		CLog.d(TAG, "addProductFamily");
		if (mFamily == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// family_id holds a translation code. getAllProductFamilyList shows its translated text
		// and skips any family whose code has no text in any language.
		values.put(PRODUCT_FAMILY_ID, mFamily.getProductFamilyId());
		values.put(PRODUCT_FAMILY_MANAGER, mFamily.getProductManager());

		return database.insert("CDP_PRODUCT_FAMILY", null, values);
	}

	/* BRAND */
	public long addProductBrand(ProductBrandDataSet mBrand) {
		CLog.d(TAG, "addProductBrand");
		if (mBrand == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// brand_id is the key that products reference, and brand_name is the text getBrandName
		// returns for it.
		values.put("brand_id", mBrand.getProductBrandId());
		values.put("brand_name", mBrand.getProductBrandName());
		values.put("brand_active", mBrand.getProductBrandActive());
		values.put("brand_manager", mBrand.getProductBrandManager());

		return database.insert("CDP_BRAND", null, values);
	}

	/* PRODUCTS */
	public long addProduct(ProductDataSet mProduct) {
		CLog.d(TAG, "addProduct");
		if (mProduct == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// products_id and products_family_id hold translation codes, and products_brand_id holds a
		// brand_id. The list reads replace all three with display text, while getProduct returns
		// them as stored.
		values.put(PRODUCTS_ID, mProduct.getProductId());
		values.put(PRODUCTS_BRAND_ID, mProduct.getProductBrandId());
		values.put(PRODUCTS_FAMILY_ID, mProduct.getProductFamilyId());
		values.put(PRODUCTS_DESCRIPTION, mProduct.getProductDescription());
		values.put(PRODUCTS_PROPERTIES, mProduct.getProductProperties());
		values.put(PRODUCTS_PHOTO, mProduct.getProductPhoto());
		values.put(PRODUCTS_PRICE, mProduct.getProductPrice());
		values.put(PRODUCTS_CODE, mProduct.getProductCode());
		values.put(PRODUCTS_ACTIVE, mProduct.getProductActive());
		values.put(PRODUCTS_SENSIBLE_SKIN, mProduct.getProductSensibleSkin());
		values.put(PRODUCTS_MANAGER, mProduct.getProductManger());

		return database.insert("CDP_PRODUCTS", null, values);
	}

	/* PRODUCT AGE */
	public long addProductAge(ProductSetDataSet mProductAge) {
		CLog.d(TAG, "addProductAge");
		if (mProductAge == null) {
			return -1;
		}

		// ProductSetDataSet is a generic pair: getId supplies the product id and getContent the
		// linked value, here an age. addProductDiag, addProductGender, addProductSection and
		// addProductSkin use the same pair for their own link tables.
		ContentValues values = new ContentValues();
		values.put(PRODUCT_AGE_PRODUCT_ID, mProductAge.getId());
		// product_age_age is an INTEGER column. If getContent supplies numeric text, the column's
		// affinity stores it as a number, and getProductAgeSeq's bound text arguments are
		// converted the same way when matching.
		values.put(PRODUCT_AGE_AGE, mProductAge.getContent());

		return database.insert("CDP_PRODUCT_AGE", null, values);
	}

	/* PRODUCT DIAG */
	public long addProductDiag(ProductSetDataSet mProductDiag) {
		CLog.d(TAG, "addProductDiag");
		if (mProductDiag == null) {
			return -1;
		}

		// product_diag_diag_id is the column getProductDiagSeq matches. That method treats the ids
		// 3, 4 and 5 as one group.
		ContentValues values = new ContentValues();
		values.put(PRODUCT_DIAG_PRODUCT_ID, mProductDiag.getId());
		values.put(PRODUCT_DIAG_DIAG_ID, mProductDiag.getContent());

		return database.insert("CDP_PRODUCT_DIAG", null, values);
	}

	/* PRODUCT GENDER */
	public long addProductGender(ProductSetDataSet mProductGender) {
		CLog.d(TAG, "addProductGender");
		if (mProductGender == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(PRODUCT_GENDER_PRODUCT_ID, mProductGender.getId());
		values.put(PRODUCT_GENDER_GENDER, mProductGender.getContent());

		return database.insert("CDP_PRODUCT_GENDER", null, values);
	}

	/* PRODUCT SECTION */
	public long addProductSection(ProductSetDataSet mProductSection) {
		CLog.d(TAG, "addProductSection");
		if (mProductSection == null) {
			return -1;
		}

		// getProductIDBySection later finds products through product_section_section_id, so the
		// section id must be stored in the same form the caller will search with.
		ContentValues values = new ContentValues();
		values.put(PRODUCT_SECTION_PRODUCT_ID, mProductSection.getId());
		values.put(PRODUCT_SECTION_SECTION_ID, mProductSection.getContent());

		return database.insert("CDP_PRODUCT_SECTION", null, values);
	}

	/* PRODUCT SKIN */
	public long addProductSkin(ProductSetDataSet mProductSkin) {
		CLog.d(TAG, "addProductSkin");
		if (mProductSkin == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(PRODUCT_SKIN_PRODUCT_ID, mProductSkin.getId());
		values.put(PRODUCT_SKIN_SKIN_ID, mProductSkin.getContent());

		return database.insert("CDP_PRODUCT_SKIN", null, values);
	}

	/* TRANSLATION */
	public long addTranslation(TranslationDataSet mTranslation) {
		CLog.d(TAG, "addTranslation");
		if (mTranslation == null) {
			return -1;
		}

		// Inserts without checking for an existing row with the same code and language. A second
		// insert adds a duplicate, and the lookups then return the text of the last matching row
		// the cursor yields.
		ContentValues values = new ContentValues();
		values.put(TRANSLATION_CODE, mTranslation.getTranslationCode());
		values.put(TRANSLATION_LANG_CODE, mTranslation.getTranslationLangCode());
		values.put(TRANSLATION_TEXT, mTranslation.getTranslationText());

		return database.insert("CDP_TRANSLATION", null, values);
	}

	/**
	 * Same columns as addTranslation, but written to CDP_DIAG_SECTION_TRANSLATION, the table
	 * getDiagSectionTranslationText searches first. If that table does not exist, insert catches
	 * the error and returns -1, so CreateLastDiagSectionTranslationId may need to run first.
	 */
	public long addDiagSectionTranslation(TranslationDataSet mTranslation) {
		CLog.d(TAG, "addTranslation");
		if (mTranslation == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(TRANSLATION_CODE, mTranslation.getTranslationCode());
		values.put(TRANSLATION_LANG_CODE, mTranslation.getTranslationLangCode());
		values.put(TRANSLATION_TEXT, mTranslation.getTranslationText());

		return database.insert("CDP_DIAG_SECTION_TRANSLATION", null, values);
	}

	/**
	 * Writes under the memo column names. onCheckExistTranslationMemo can be called first to learn
	 * whether a row for that code and language already exists.
	 */
	public long addTranslationMemo(TranslationDataSet mTranslation) {
		CLog.d(TAG, "addTranslationMemo");
		if (mTranslation == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(TRANSLATION_MEMO_CODE, mTranslation.getTranslationCode());
		values.put(TRANSLATION_MEMO_LANG_CODE, mTranslation.getTranslationLangCode());
		values.put(TRANSLATION_MEMO_TEXT, mTranslation.getTranslationText());

		return database.insert("CDP_TRANSLATION_MEMO", null, values);
	}

	/* EMAIL */
	public long addEmail(EmailDataSet mEmail) {
		CLog.d(TAG, "addEmail");
		if (mEmail == null) {
			return -1;
		}

		// The date is stored as given. getAllEmailList orders by email_seq, so list order follows
		// insertion, not this date.
		ContentValues values = new ContentValues();
		values.put("email_sender", mEmail.getEmailSender());
		values.put("email_receiver", mEmail.getEmailReceiver());
		values.put("email_path", mEmail.getEmailPath());
		values.put("email_register_date", mEmail.getEmailDate());

		return database.insert("CDP_EMAIL", null, values);
	}

	/* CDP_DIAG_SECTION */
	public long addDiagSection(DiagSectionDataSet mDiagSection) {
		CLog.d(TAG, "addDiagSection");
		if (mDiagSection == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// The translation code goes into the column spelled diag_tanslation_code, the same
		// spelling every read of this table uses.
		values.put("diag_id", mDiagSection.getDiagId());
		values.put("diag_section_id", mDiagSection.getSectionId());
		values.put("diag_tanslation_code", mDiagSection.getCode());

		return database.insert("CDP_DIAG_SECTION", null, values);
	}

	/* SEND IMAGE */
	public long addSendImage(String sPath) {
		CLog.d(TAG, "addSendImage");
		// Only null is rejected. An empty path is stored, and the same path can be stored twice;
		// onExistFile is the way to test for a path before adding it.
		if (sPath == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(SEND_IMAGE_FILE, sPath);

		return database.insert("CDP_SEND_IMAGE", null, values);
	}

	/* CONFIG */
	public long addConfig(ConfigDataSet mConfig) {
		CLog.d(TAG, "addConfig");
		if (mConfig == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		// Only config_optic_number is set. Every other column takes its schema default, for
		// example currency 0, number_of_parameter 5, maximum_products_per 6, the report flags 1
		// and language 'en', or NULL where the schema gives no default.
		values.put("config_optic_number", mConfig.getOptic_number());

		// updateConfig always targets config_seq 1, so on a new, empty table the first addConfig
		// creates the row that later updates change.
		return database.insert("CDP_CONFIG", null, values);
	}


    /**
     * Writes a treatment whose age, section, diagnosis and gender are the keys
     * getSearchAllTreatment and getSearchTreatmentList filter on. The family, frequency and
     * duration columns hold codes that getSearchAllTreatment translates.
     */
    public long addTreatment(TreatmentDataSet treatmentInfoDataSet) {
        CLog.d("[DB]", "addTreatment");
        if (null == treatmentInfoDataSet)
            return -1;

        ContentValues values = new ContentValues();

        values.put("treatment_id", treatmentInfoDataSet.getTreatmentId());
        values.put("treatment_age", treatmentInfoDataSet.getTreatmentAge());
        values.put("treatment_section_id", treatmentInfoDataSet.getTreatmentSectionId());
        values.put("treatment_diag_id", treatmentInfoDataSet.getTreatmentDiagId());
        values.put("treatment_family_id", treatmentInfoDataSet.getTreatmentFamilyId());
        values.put("treatment_frequency_id", treatmentInfoDataSet.getTreatmentFrequencyId());
        values.put("treatment_duration_id", treatmentInfoDataSet.getTreatmentDurationId());
        values.put("treatment_gender", treatmentInfoDataSet.getTreatmentGender());
        values.put("treatment_manager", treatmentInfoDataSet.getTreatmentManager());

        // Returns the new treatment_seq, or -1 if the insert failed.
        long insertId = database.insert("CDP_TREATMENT", null, values);

        return insertId;
    }

    /**
     * Frequency and duration rows share the TreatmentInfoDataSet shape: getId is a translation
     * code, and getOrder is the list position that getAllTreatmentFrequencyList sorts by.
     */
    public long addTreatmentFrequency(TreatmentInfoDataSet treatmentFrequencyDataSet) {
        CLog.d("[DB]", "addTreatmentFrequency");
        if (null == treatmentFrequencyDataSet)
            return -1;

        ContentValues values = new ContentValues();

        values.put("frequency_id", treatmentFrequencyDataSet.getId());
        values.put("frequency_order", treatmentFrequencyDataSet.getOrder());
        values.put("frequency_manager", treatmentFrequencyDataSet.getManager());

        long insertId = database.insert("CDP_FREQUENCY", null, values);

        return insertId;
    }

    /**
     * The Time methods all work on CDP_DURATION. The duration_seq returned here is the value
     * getSearchTreatmentTime, getTreatmentTime and deleteTreatmentTime take.
     */
    public long addTreatmentTime(TreatmentInfoDataSet treatmentDurationDataSet) {
        CLog.d("[DB]", "addTreatmentTime");
        if (null == treatmentDurationDataSet)
            return -1;

        ContentValues values = new ContentValues();

        values.put("duration_id", treatmentDurationDataSet.getId());
        values.put("duration_order", treatmentDurationDataSet.getOrder());
        values.put("duration_manager", treatmentDurationDataSet.getManager());

        long insertId = database.insert("CDP_DURATION", null, values);

        return insertId;
    }


    /**
     * Closing the helper also closes the database it handed to open(). The database field still
     * holds that object, so data calls made after close() fail until open() runs again and
     * replaces it.
     */
    public void close() {
        dbHelper.close();
        opened = false;
    }

    /**
     * Returns the number of rows removed, 0 when no analysis_seq matches. Photo rows that point at
     * this analysis through photos_analysis_id stay in CDP_PHOTOS.
     */
    public int deleteAnalysis(int seqid) {
        CLog.d("[DB]", "deleteAnalysis");
        String whereclause = "analysis_seq=" + seqid;
        return database.delete("CDP_ANALYSIS", whereclause, null);
    }

    /**
     * Matches client_seq, not the text client_id. Analyses stored for this client stay in
     * CDP_ANALYSIS.
     */
    public int deleteClient(int clientid) {
        CLog.d("[DB]", "deleteClient");
        String whereclause = "client_seq=" + clientid;
        return database.delete("CDP_CLIENT", whereclause, null);
    }

    /**
     * Once config_seq 1 is deleted, updateConfig has no row to change, because AUTOINCREMENT gives
     * the next inserted row a seq higher than any used before.
     */
    public int deleteConfig(int seqid) {
        CLog.d("[DB]", "deleteConfig");
        String whereclause = "config_seq=" + seqid;
        return database.delete("CDP_CONFIG", whereclause, null);
    }

    /**
     * Context.deleteDatabase reports failure through its return value, which this method drops.
     * Only a thrown exception reaches the catch and its log line.
     */
    public void deleteDB(String name) {
        try {
            context.deleteDatabase(name);
        } catch (Exception ignored) {
            CLog.d("[DB]", "Failed Delete DB!");
        }
    }

    /**
     * Clears every row with raw SQL, so no count comes back. Because the table uses AUTOINCREMENT,
     * rows inserted afterwards continue from the old highest diag_section_seq instead of
     * restarting at 1.
     */
    public void deleteDiagSection() {
        CLog.d("[DB]", "deleteDiagSection");
        database.execSQL("delete from CDP_DIAG_SECTION");
    }

    /**
     * Empties CDP_DIAG_SECTION_TRANSLATION. Until rows are added again, getDiagSection falls
     * through to the text stored in CDP_TRANSLATION.
     */
    public void deleteDiagSectionTranslationId() {
        CLog.d("[DB]", "deleteTranslationId");
        database.execSQL("delete from CDP_DIAG_SECTION_TRANSLATION");
    }

    /**
     * Removes only the database row. The file named in email_path stays on disk.
     */
    public int deleteEmail(int seqid) {
        CLog.d("[DB]", "deleteEmail");
        String whereclause = "email_seq=" + seqid;
        return database.delete("CDP_EMAIL", whereclause, null);
    }

    /**
     * Removes the row keyed by photos_seq. The image named in photos_photo_file is left in place.
     */
    public int deletePhoto(int photoid) {
        CLog.d("[DB]", "deletePhoto");

        String whereclause = "photos_seq=" + photoid;
        return database.delete("CDP_PHOTOS", whereclause, null);
    }

    /**
     * Deletes the product row only. Its age, diagnosis, gender, section and skin link rows are
     * keyed by the product id text and remain in their tables.
     */
    public int deleteProduct(int seqid) {
        CLog.d("[DB]", "deleteProduct");
        String whereclause = "products_seq=" + seqid;
        return database.delete("CDP_PRODUCTS", whereclause, null);
    }

    /**
     * Removes one link row by its seq. getProductAgeSeq finds that seq from a product id and an
     * age.
     */
    public int deleteProductAge(int seqid) {
        CLog.d("[DB]", "deleteProductAge");
        String whereclause = "product_age_seq=" + seqid;
        return database.delete("CDP_PRODUCT_AGE", whereclause, null);
    }

    /**
     * The argument is matched as a brand_seq. Products whose products_brand_id named this brand
     * then get an empty name from getBrandName.
     */
    public int deleteProductBrand(int productid) {
        CLog.d("[DB]", "deleteProductBrand");
        String whereclause = "brand_seq=" + productid;
        return database.delete("CDP_BRAND", whereclause, null);
    }

    /**
     * Removes one diagnosis link by product_diag_seq, the value getProductDiagSeq returns.
     */
    public int deleteProductDiag(int seqid) {
        CLog.d("[DB]", "deleteProductDiag");
        String whereclause = "product_diag_seq=" + seqid;
        return database.delete("CDP_PRODUCT_DIAG", whereclause, null);
    }

    /**
     * Matches family_seq even though the parameter is named brandid. Products that store this
     * family's code keep it.
     */
    public int deleteProductFamily(int brandid) {
        CLog.d("[DB]", "deleteProductFamily");
        String whereclause = "family_seq=" + brandid;
        return database.delete("CDP_PRODUCT_FAMILY", whereclause, null);
    }

    /**
     * Removes one gender link by its seq; getProductGenderSeq maps a product id and gender to that
     * seq.
     */
    public int deleteProductGender(int genderid) {
        CLog.d("[DB]", "deleteProductGender");
        String whereclause = "product_gender_seq=" + genderid;
        return database.delete("CDP_PRODUCT_GENDER", whereclause, null);
    }

    public int deleteProductSection(int seqid) {
        CLog.d("[DB]", "deleteProductSection");
        String whereclause = "product_section_seq=" + seqid;
        return database.delete("CDP_PRODUCT_SECTION", whereclause, null);
    }

    public int deleteProductSkin(int skinid) {
        CLog.d("[DB]", "deleteProductSkin");
        String whereclause = "product_skin_seq=" + skinid;
        return database.delete("CDP_PRODUCT_SKIN", whereclause, null);
    }

    /**
     * Removes one program by programs_seq. Returns 0 when nothing matches.
     */
    public int deletePrograms(int seqid) {
        CLog.d("[DB]", "deletePrograms");
        String whereclause = "programs_seq=" + seqid;
        return database.delete("CDP_PROGRAMS", whereclause, null);
    }

    /**
     * Removes one row by translation_seq. Rows in other languages for the same code stay, so
     * lookups for that code can fall back to them.
     */
    public int deleteTranslation(int seqid) {
        CLog.d("[DB]", "deleteTranslation");
        String whereclause = "translation_seq=" + seqid;
        return database.delete("CDP_TRANSLATION", whereclause, null);
    }

    /**
     * Empties the whole CDP_TRANSLATION table, not one row. Every translated lookup then returns
     * an empty string, and the list reads that skip empty text return no families, durations,
     * frequencies or products until rows are inserted again.
     */
    public void deleteTranslationId() {
        CLog.d("[DB]", "deleteTranslationId");
        database.execSQL("delete from CDP_TRANSLATION");
    }

    /**
     * Removes one memo row by translation_memo_seq, the value onCheckExistTranslationMemo returns.
     */
    public int deleteTranslationMemo(int translationid) {
        CLog.d("[DB]", "deleteTranslationMemo");
        String whereclause = "translation_memo_seq=" + translationid;
        return database.delete("CDP_TRANSLATION_MEMO", whereclause, null);
    }

    /**
     * Removes one treatment by treatment_seq. Returns the count of rows deleted.
     */
    public int deleteTreatment(int treatmentId) {
        CLog.d("[DB]", "deleteTreatment");
        String whereClause = "treatment_seq=" + treatmentId;
        return database.delete("CDP_TREATMENT", whereClause, null);
    }

    /**
     * Removes a frequency row by frequency_seq. Treatments that refer to it are not changed.
     */
    public int deleteTreatmentFrequency(int frequencyId) {
        CLog.d("[DB]", "deleteTreatmentFrequency");
        String whereClause = "frequency_seq=" + frequencyId;
        return database.delete("CDP_FREQUENCY", whereClause, null);
    }

    /**
     * Removes a CDP_DURATION row by duration_seq. Treatments that refer to it are not changed.
     */
    public int deleteTreatmentTime(int timeId) {
        CLog.d("[DB]", "deleteTreatmentTime");
        String whereClause = "duration_seq=" + timeId;
        return database.delete("CDP_DURATION", whereClause, null);
    }

    /**
     * Newest clients first: passes "DESC" to the one-argument overload, which orders by
     * client_seq.
     */
    public ArrayList<RegisterDataSet> getAllClientList() {
        return getAllClientList("DESC");
    }

    /**
     * Sorts by client_name with SQLite's default binary collation, so upper-case names come before
     * lower-case ones: "Zoe" precedes "adam" in ascending order.
     */
    public ArrayList<RegisterDataSet> getAllClientListOrderCustomer(boolean descending) {
        CLog.d("[DB]", "getAllClientListOrderCustomer");
        ArrayList<RegisterDataSet> registerList = new ArrayList<>();
        String orderBy = (descending) ? "client_name DESC" : "client_name ASC";

        Cursor cursor = database.query("CDP_CLIENT", clientColumns, null, null, null, null, orderBy);
        // moveToFirst is false for an empty table, which leaves the returned list empty rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                RegisterDataSet register = new RegisterDataSet();
                register.setClientSeq(cursor.getInt(cursor.getColumnIndex("client_seq")));
                register.setClientID(cursor.getString(cursor.getColumnIndex("client_id")));
                register.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                register.setClientSurName(cursor.getString(cursor.getColumnIndex("client_surname")));
                register.setClientFullName(cursor.getString(cursor.getColumnIndex("client_fullname")));
                register.setClientTelePhone(cursor.getString(cursor.getColumnIndex("client_phone")));
                register.setClientMobile(cursor.getString(cursor.getColumnIndex("client_mobile")));
                register.setClientEmail(cursor.getString(cursor.getColumnIndex("client_email")));
                register.setClientGender(cursor.getString(cursor.getColumnIndex("client_gender")));
                register.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                register.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                register.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                register.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                register.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                register.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                register.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                register.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                register.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                // client_skintype is an INTEGER column read with getString, so the schema default
                // -1 arrives as the text "-1".
                register.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                register.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));
                registerList.add(register);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning. The list holds the data set objects built from
        // it, not the cursor.
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return registerList;
    }

    /**
     * client_id is TEXT, so the order goes by characters: ascending puts "10" before "9".
     */
    public ArrayList<RegisterDataSet> getAllClientListOrderCustomerId(boolean descending) {
        CLog.d("[DB]", "getAllClientListOrderCustomer");
        ArrayList<RegisterDataSet> registerList = new ArrayList<>();
        String orderBy = (descending) ? "client_id DESC" : "client_id ASC";

        Cursor cursor = database.query("CDP_CLIENT", clientColumns, null, null, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                RegisterDataSet register = new RegisterDataSet();
                register.setClientSeq(cursor.getInt(cursor.getColumnIndex("client_seq")));
                register.setClientID(cursor.getString(cursor.getColumnIndex("client_id")));
                register.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                register.setClientSurName(cursor.getString(cursor.getColumnIndex("client_surname")));
                register.setClientFullName(cursor.getString(cursor.getColumnIndex("client_fullname")));
                register.setClientTelePhone(cursor.getString(cursor.getColumnIndex("client_phone")));
                register.setClientMobile(cursor.getString(cursor.getColumnIndex("client_mobile")));
                register.setClientEmail(cursor.getString(cursor.getColumnIndex("client_email")));
                register.setClientGender(cursor.getString(cursor.getColumnIndex("client_gender")));
                register.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                register.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                register.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                register.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                register.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                register.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                register.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                register.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                register.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                register.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                register.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));
                registerList.add(register);
            } while (cursor.moveToNext());
        }
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return registerList;
    }

    /**
     * client_seq grows with each insert, so this orders clients by the order in which they were
     * added to the table.
     */
    public ArrayList<RegisterDataSet> getAllClientListOrderID(boolean descending) {
        CLog.d("[DB]", "getAllClientListOrderID");
        ArrayList<RegisterDataSet> registerList = new ArrayList<>();
        String orderBy = (descending) ? "client_seq DESC" : "client_seq ASC";

        Cursor cursor = database.query("CDP_CLIENT", clientColumns, null, null, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                RegisterDataSet register = new RegisterDataSet();
                register.setClientSeq(cursor.getInt(cursor.getColumnIndex("client_seq")));
                register.setClientID(cursor.getString(cursor.getColumnIndex("client_id")));
                register.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                register.setClientSurName(cursor.getString(cursor.getColumnIndex("client_surname")));
                register.setClientFullName(cursor.getString(cursor.getColumnIndex("client_fullname")));
                register.setClientTelePhone(cursor.getString(cursor.getColumnIndex("client_phone")));
                register.setClientMobile(cursor.getString(cursor.getColumnIndex("client_mobile")));
                register.setClientEmail(cursor.getString(cursor.getColumnIndex("client_email")));
                register.setClientGender(cursor.getString(cursor.getColumnIndex("client_gender")));
                register.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                register.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                register.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                register.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                register.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                register.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                register.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                register.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                register.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                register.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                register.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));
                registerList.add(register);
            } while (cursor.moveToNext());
        }
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return registerList;
    }

    /**
     * Appends one page to the caller's list and returns that same list. The limit "offset, 10"
     * skips offset rows and takes the next ten, so offset 20 yields the 21st to 30th clients; the
     * caller advances offset by ten for each page.
     */
    public ArrayList<RegisterDataSet> getAllClientListOrderIDScroll(ArrayList<RegisterDataSet> registerList, boolean descending, int offset) {
        CLog.d("[DB]", "getAllClientListOrderID");
        String limit = offset + ", 10";
        String orderBy = (descending) ? "client_seq DESC" : "client_seq ASC";

        // An empty selection string adds no WHERE clause, the same as null, so every client is
        // paged.
        Cursor cursor = database.query("CDP_CLIENT", clientColumns, "", null, null, null, orderBy, limit);
        if (cursor.moveToFirst()) {
            do {
                RegisterDataSet register = new RegisterDataSet();
                register.setClientSeq(cursor.getInt(cursor.getColumnIndex("client_seq")));
                register.setClientID(cursor.getString(cursor.getColumnIndex("client_id")));
                register.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                register.setClientSurName(cursor.getString(cursor.getColumnIndex("client_surname")));
                register.setClientFullName(cursor.getString(cursor.getColumnIndex("client_fullname")));
                register.setClientTelePhone(cursor.getString(cursor.getColumnIndex("client_phone")));
                register.setClientMobile(cursor.getString(cursor.getColumnIndex("client_mobile")));
                register.setClientEmail(cursor.getString(cursor.getColumnIndex("client_email")));
                register.setClientGender(cursor.getString(cursor.getColumnIndex("client_gender")));
                register.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                register.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                register.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                register.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                register.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                register.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                register.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                register.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                register.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                register.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                register.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));
                // Rows are added to the list that was passed in. To start over, the caller must
                // pass a fresh list, or the pages pile up.
                registerList.add(register);
            } while (cursor.moveToNext());
        }
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return registerList;
    }

    /**
     * Returns every analysis of one client, oldest first when asc is true. The int client id is
     * joined into the WHERE text directly, so it needs no quoting.
     */
    public ArrayList<AnalysisDataSet> getAllDiagnosisList(int clientid, boolean asc) {
        CLog.d("[DB]", "getAllDiagnosisList");
        ArrayList<AnalysisDataSet> recodeList = new ArrayList<>();

        String sort = (asc) ? "ASC" : "DESC";
        String orderBy = "analysis_seq " + sort;
        String whereClause = "analysis_client_id=" + clientid;

        Cursor cursor = database.query("CDP_ANALYSIS", analysisColumns, whereClause, null, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                AnalysisDataSet recode = new AnalysisDataSet();
                recode.setAnalysisSeq(cursor.getInt(cursor.getColumnIndex("analysis_seq")));
                recode.setAnalysisClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
                recode.setAnalysisDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
                recode.setAnalysisMoisture(cursor.getInt(cursor.getColumnIndex("analysis_moisture")));
                recode.setAnalysisPore(cursor.getInt(cursor.getColumnIndex("analysis_pore")));
                recode.setAnalysisSpot(cursor.getInt(cursor.getColumnIndex("analysis_spot")));
                recode.setAnalysisWrinkle(cursor.getInt(cursor.getColumnIndex("analysis_wrinkle")));
                // The UV column feeds the acne field, mirroring how addAnalysis and updateAnalysis
                // write it. Changing one side alone would move values between fields.
                recode.setAnalysisAcne(cursor.getInt(cursor.getColumnIndex("analysis_uv")));
                recode.setAnalysisKeratin(cursor.getInt(cursor.getColumnIndex("analysis_keratin")));
                recode.setAnalysisSkin(cursor.getInt(cursor.getColumnIndex("analysis_skin")));
                recode.setAnalysisComments(cursor.getString(cursor.getColumnIndex("analysis_comments")));
                recodeList.add(recode);
            } while (cursor.moveToNext());
        }
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return recodeList;
    }

    /**
     * Always newest first, ten rows starting at offset, appended to recodeList. Offset 0 gives the
     * ten latest analyses of the client.
     */
    public ArrayList<AnalysisDataSet> getAllDiagnosisListScroll(ArrayList<AnalysisDataSet> recodeList, int clientid, int offset) {
        CLog.d("[DB]", "getAllDiagnosisList");

        String sort = "DESC";
        String limit = offset + ", 10";
        String orderBy = "analysis_seq " + sort;
        String whereClause = "analysis_client_id=" + clientid;

        Cursor cursor = database.query("CDP_ANALYSIS", analysisColumns, whereClause, null, null, null, orderBy, limit);

        if (cursor.moveToFirst()) {
            do {
                AnalysisDataSet recode = new AnalysisDataSet();
                recode.setAnalysisSeq(cursor.getInt(cursor.getColumnIndex("analysis_seq")));
                recode.setAnalysisClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
                recode.setAnalysisDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
                recode.setAnalysisMoisture(cursor.getInt(cursor.getColumnIndex("analysis_moisture")));
                recode.setAnalysisPore(cursor.getInt(cursor.getColumnIndex("analysis_pore")));
                recode.setAnalysisSpot(cursor.getInt(cursor.getColumnIndex("analysis_spot")));
                recode.setAnalysisWrinkle(cursor.getInt(cursor.getColumnIndex("analysis_wrinkle")));
                recode.setAnalysisAcne(cursor.getInt(cursor.getColumnIndex("analysis_uv")));
                recode.setAnalysisKeratin(cursor.getInt(cursor.getColumnIndex("analysis_keratin")));
                recode.setAnalysisSkin(cursor.getInt(cursor.getColumnIndex("analysis_skin")));
                recode.setAnalysisComments(cursor.getString(cursor.getColumnIndex("analysis_comments")));
                recodeList.add(recode);
            } while (cursor.moveToNext());
        }
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return recodeList;
    }

    /**
     * Same text as TAG. It is static but not final, so assigning it would change the tag for every
     * instance.
     */
    static String LOG_TAG = "[DB]";

    /**
     * Second names for tables already listed above. The list reads that follow use these, while
     * most other methods pass literals.
     */
    public static final String DATABASE_TABLE_EMAIL = "CDP_EMAIL";
    public static final String DATABASE_TABLE_PHOTOS = "CDP_PHOTOS";
    public static final String DATABASE_TABLE_ANALYSIS = "CDP_ANALYSIS";
    public static final String DATABASE_TABLE_CLIENT = "CDP_CLIENT";
    public static final String DATABASE_TABLE_CONFIG = "CDP_CONFIG";
    public static final String DATABASE_TABLE_PROGRAMS = "CDP_PROGRAMS";

    public static final String DATABASE_TABLE_PRODUCT_FAMILY = "CDP_PRODUCT_FAMILY";
    public static final String DATABASE_TABLE_BRAND = "CDP_BRAND";
    public static final String DATABASE_TABLE_PRODUCTS = "CDP_PRODUCTS";
    public static final String DATABASE_TABLE_DURATION = "CDP_DURATION";
    public static final String DATABASE_TABLE_FREQUENCY = "CDP_FREQUENCY";
    public static final String DATABASE_TABLE_TREATMENT = "CDP_TREATMENT";

    /**
     * Same three columns as productFamilyColumns. getAllProductFamilyList, getProductFamily and
     * updateProductFamily read it by position: 0 is the seq, 1 the family code, 2 the manager
     * flag.
     */
    public final String[] familyColumns = new String[]{
            "family_seq",
            "family_id",
            "family_manager",
    };


    /**
     * Newest first by email_seq. Fields are read by position in emailColumns: 0 seq, 1 sender, 2
     * receiver, 3 path, 4 date.
     */
    public ArrayList<EmailDataSet> getAllEmailList() {
        CLog.d(LOG_TAG, "getAllEmailList");

        ArrayList<EmailDataSet> mArrayOfEmailList = new ArrayList<EmailDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_EMAIL, emailColumns, null, null, null, null, "email_seq" + " DESC");

        if (cursor.moveToFirst()) {

            do {
                EmailDataSet emailList = new EmailDataSet();

                emailList.setEmailSeq(cursor.getInt(cursor.getColumnIndex(emailColumns[0])));
                emailList.setEmailSender(cursor.getString(cursor.getColumnIndex(emailColumns[1])));
                emailList.setEmailReceiver(cursor.getString(cursor.getColumnIndex(emailColumns[2])));
                emailList.setEmailPath(cursor.getString(cursor.getColumnIndex(emailColumns[3])));
                emailList.setEmailDate(cursor.getString(cursor.getColumnIndex(emailColumns[4])));

                mArrayOfEmailList.add(emailList);
            } while (cursor.moveToNext());


        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfEmailList;
    }

    /**
     * Photos of one analysis, ordered by photos_seq, so ascending order is the order in which they
     * were stored.
     */
    public ArrayList<PhotoDataSet> getAllPhotoListWhereAnalysis(int analysisID, boolean isASC) {
        CLog.d(LOG_TAG, "getAllPhotoListWhereAnalysis");

        ArrayList<PhotoDataSet> mArrayOfPhotoList = new ArrayList<PhotoDataSet>();

        // Any false isASC gives DESC. Only these two words can reach the ORDER BY text.
        String isAsc = "ASC";
        if (!isASC)
            isAsc = "DESC";

        String whereStatementAnalysis = "photos_analysis_id" + "=" + analysisID;
        Cursor cursor = database.query(DATABASE_TABLE_PHOTOS, photosColumns, whereStatementAnalysis, null, null, null, "photos_seq" + " " + isAsc);

        if (cursor.moveToFirst()) {

            do {
                PhotoDataSet photoList = new PhotoDataSet();

                photoList.setPhotoSeq(cursor.getInt(cursor.getColumnIndex("photos_seq")));
                photoList.setPhotoAnalysisID(cursor.getInt(cursor.getColumnIndex("photos_analysis_id")));
                photoList.setPhotoSectionID(cursor.getInt(cursor.getColumnIndex("photos_section_id")));
                photoList.setPhotoAreaID(cursor.getInt(cursor.getColumnIndex("photos_area_id")));
                photoList.setPhotoDate(cursor.getString(cursor.getColumnIndex("photos_photo_date")));
                photoList.setPhotoPath(cursor.getString(cursor.getColumnIndex("photos_photo_file")));

                mArrayOfPhotoList.add(photoList);
            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfPhotoList;
    }

    /**
     * Narrows to one section of one analysis by joining both ids with AND: section 2 of analysis 7
     * becomes photos_analysis_id=7 AND photos_section_id=2.
     */
    public ArrayList<PhotoDataSet> getAllPhotoListWhereSection(int analysisID, int sectionID, boolean isASC) {
        CLog.d(LOG_TAG, "getAllDiagnosisList");

        ArrayList<PhotoDataSet> mArrayOfPhotoList = new ArrayList<PhotoDataSet>();

        String isAsc = "ASC";
        if (!isASC)
            isAsc = "DESC";


        String whereStatementSection = "photos_analysis_id" + "=" + analysisID + " AND " + "photos_section_id" + "=" + sectionID;
        Cursor cursor = database.query(DATABASE_TABLE_PHOTOS, photosColumns, whereStatementSection, null, null, null, "photos_seq" + " " + isAsc);


        if (cursor.moveToFirst()) {

            do {
                PhotoDataSet photoList = new PhotoDataSet();

                photoList.setPhotoSeq(cursor.getInt(cursor.getColumnIndex("photos_seq")));
                photoList.setPhotoAnalysisID(cursor.getInt(cursor.getColumnIndex("photos_analysis_id")));
                photoList.setPhotoSectionID(cursor.getInt(cursor.getColumnIndex("photos_section_id")));
                photoList.setPhotoAreaID(cursor.getInt(cursor.getColumnIndex("photos_area_id")));
                photoList.setPhotoDate(cursor.getString(cursor.getColumnIndex("photos_photo_date")));
                photoList.setPhotoPath(cursor.getString(cursor.getColumnIndex("photos_photo_file")));

                mArrayOfPhotoList.add(photoList);
            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfPhotoList;
    }


    /**
     * Brands sorted by brand_name with binary collation. Every row is kept whatever its active
     * flag.
     */
    public ArrayList<ProductBrandDataSet> getAllProductBrandList() {
        CLog.d(LOG_TAG, "getAllProductBrandList");

        ArrayList<ProductBrandDataSet> mArrayOfBrandList = new ArrayList<ProductBrandDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_BRAND, brandColumns, null, null, null, null, "brand_name" + " ASC");

        if (cursor.moveToFirst()) {

            do {
                ProductBrandDataSet brandList = new ProductBrandDataSet();

                brandList.setProductBrandSeq(cursor.getInt(cursor.getColumnIndex(brandColumns[0])));
                brandList.setProductBrandId(cursor.getString(cursor.getColumnIndex(brandColumns[1])));
                brandList.setProductBrandName(cursor.getString(cursor.getColumnIndex(brandColumns[2])));
                brandList.setProductBrandActive(cursor.getInt(cursor.getColumnIndex(brandColumns[3])));
                brandList.setProductBrandManager(cursor.getInt(cursor.getColumnIndex(brandColumns[4])));

                mArrayOfBrandList.add(brandList);
            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfBrandList;
    }

    /**
     * Orders by the stored family code, not by the translated text that is shown, so the displayed
     * list need not look alphabetical.
     */
    public ArrayList<ProductFamilyDataSet> getAllProductFamilyList() {
        CLog.d(LOG_TAG, "getAllProductFamilyList");

        ArrayList<ProductFamilyDataSet> mArrayOfFamilyList = new ArrayList<ProductFamilyDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_PRODUCT_FAMILY, familyColumns, null, null, null, null, "family_id" + " DESC");

        if (cursor.moveToFirst()) {

            do {
                ProductFamilyDataSet famillyList = new ProductFamilyDataSet();

                famillyList.setProductFamilySeq(cursor.getInt(cursor.getColumnIndex(familyColumns[0])));
                // The stored code is replaced by its text in the current language, then English,
                // then any language. A NULL code is bound as the text "null" by String.valueOf and
                // finds nothing.
                famillyList.setProductFamilyId(getTranslationText(cursor.getString(cursor.getColumnIndex(familyColumns[1]))));
                famillyList.setProductManager(cursor.getInt(cursor.getColumnIndex(familyColumns[2])));

                // Families whose code resolves to empty text are left out, so the list can hold
                // fewer items than the table has rows.
                if (!TextUtils.isEmpty(famillyList.getProductFamilyId())) {
                    mArrayOfFamilyList.add(famillyList);
                }

            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfFamilyList;
    }

    /**
     * Each row costs further queries: up to three for the product name, up to three for the family
     * and one for the brand, so in the worst case 1 + 3 + 3 + 1 queries per product.
     */
    public ArrayList<ProductDataSet> getAllProductList() {
        CLog.d(LOG_TAG, "getAllProductList");

        ArrayList<ProductDataSet> mArrayOfProductList = new ArrayList<ProductDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_PRODUCTS, productsColumns, null, null, null, null, "products_seq" + " DESC");
        // Logs the raw row count under the tag TEST, before the rows with empty names are filtered
        // out.
        Log.d("TEST", " cursor.getCount(): " + cursor.getCount());
        if (cursor.moveToFirst()) {

            do {
                ProductDataSet productList = new ProductDataSet();

                productList.setProductSeq(cursor.getInt(cursor.getColumnIndex(productsColumns[0])));
                productList.setProductId(getTranslationText(cursor.getString(cursor.getColumnIndex(productsColumns[1]))));
                // getBrandName turns the stored brand_id into the brand's name, or into an empty
                // string when no brand has that id.
                productList.setProductBrandId(getBrandName(cursor.getString(cursor.getColumnIndex(productsColumns[2]))));
                productList.setProductFamilyId(getTranslationText(cursor.getString(cursor.getColumnIndex(productsColumns[3]))));
                productList.setProductDescription(cursor.getString(cursor.getColumnIndex(productsColumns[4])));
                productList.setProductProperties(cursor.getString(cursor.getColumnIndex(productsColumns[5])));
                productList.setProductPhoto(cursor.getString(cursor.getColumnIndex(productsColumns[6])));
                productList.setProductPrice(cursor.getString(cursor.getColumnIndex(productsColumns[7])));
                productList.setProductCode(cursor.getString(cursor.getColumnIndex(productsColumns[8])));
                productList.setProductActive(cursor.getInt(cursor.getColumnIndex(productsColumns[9])));
                productList.setProductSensibleSkin(cursor.getInt(cursor.getColumnIndex(productsColumns[10])));
                productList.setProductManger(cursor.getInt(cursor.getColumnIndex(productsColumns[11])));

                // Products whose name code has no text in any language are skipped, so the list
                // can be shorter than the count logged above.
                if (!TextUtils.isEmpty(productList.getProductId())) {
                    mArrayOfProductList.add(productList);
                }
            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfProductList;
    }

    /**
     * Newest programs first. The acne and keratin fields are filled from the evenness and
     * elasticity columns.
     */
    public ArrayList<ProgramsDataSet> getAllProgramsList() {
        CLog.d(LOG_TAG, "getAllProgramsList");

        ArrayList<ProgramsDataSet> mArrayOfProgramList = new ArrayList<ProgramsDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_PROGRAMS, programsColumns, null, null, null, null, "programs_seq" + " DESC");

        if (cursor.moveToFirst()) {

            do {
                ProgramsDataSet programList = new ProgramsDataSet();

                programList.setProgramsSeq(cursor.getInt(cursor.getColumnIndex("programs_seq")));
                programList.setProgramsName(cursor.getString(cursor.getColumnIndex("programs_name")));
                programList.setProgramsMoisture(cursor.getInt(cursor.getColumnIndex("programs_moisture")));
                programList.setProgramsPores(cursor.getInt(cursor.getColumnIndex("programs_pores")));
                programList.setProgramsSpots(cursor.getInt(cursor.getColumnIndex("programs_spots")));
                programList.setProgramsWrinkles(cursor.getInt(cursor.getColumnIndex("programs_wrinkles")));
                programList.setProgramsAcne(cursor.getInt(cursor.getColumnIndex("programs_evenness")));
                programList.setProgramsKeratin(cursor.getInt(cursor.getColumnIndex("programs_elasticity")));

                mArrayOfProgramList.add(programList);
            } while (cursor.moveToNext());

        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfProgramList;
    }

    /**
     * Durations in ascending duration_order, each shown as translated text. Entries whose code has
     * no text in any language are dropped.
     */
    public ArrayList<TreatmentInfoDataSet> getAllTreatmentTimeList() {
        CLog.d(LOG_TAG, "getAllTreatmentTimeList");

        ArrayList<TreatmentInfoDataSet> mArrayOfTimeList = new ArrayList<TreatmentInfoDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_DURATION, durationColumns, null, null, null, null, "duration_order" + " ASC");

        if (cursor.moveToFirst()) {

            do {
                TreatmentInfoDataSet duartionList = new TreatmentInfoDataSet();

                duartionList.setSeq(cursor.getInt(cursor.getColumnIndex(durationColumns[0])));
                duartionList.setId(getTranslationText(cursor.getString(cursor.getColumnIndex(durationColumns[1]))));
                duartionList.setOrder(cursor.getInt(cursor.getColumnIndex(durationColumns[2])));
                duartionList.setManager(cursor.getInt(cursor.getColumnIndex(durationColumns[3])));

                if (!TextUtils.isEmpty(duartionList.getId())) {
                    mArrayOfTimeList.add(duartionList);
                }

            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfTimeList;
    }

    /**
     * Frequencies in ascending frequency_order, translated the same way, with untranslatable
     * entries dropped.
     */
    public ArrayList<TreatmentInfoDataSet> getAllTreatmentFrequencyList() {
        CLog.d(LOG_TAG, "getAllTreatmentFrequencyList");

        ArrayList<TreatmentInfoDataSet> mArrayOfFrequencyList = new ArrayList<TreatmentInfoDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_FREQUENCY, frequencyColumns, null, null, null, null, "frequency_order" + " ASC");

        if (cursor.moveToFirst()) {

            do {
                TreatmentInfoDataSet frequencyList = new TreatmentInfoDataSet();

                frequencyList.setSeq(cursor.getInt(cursor.getColumnIndex(frequencyColumns[0])));
                frequencyList.setId(getTranslationText(cursor.getString(cursor.getColumnIndex(frequencyColumns[1]))));
                frequencyList.setOrder(cursor.getInt(cursor.getColumnIndex(frequencyColumns[2])));
                frequencyList.setManager(cursor.getInt(cursor.getColumnIndex(frequencyColumns[3])));

                if (!TextUtils.isEmpty(frequencyList.getId())) {
                    mArrayOfFrequencyList.add(frequencyList);
                }

            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfFrequencyList;
    }

    /**
     * Oldest first and untranslated: family, frequency and duration stay as stored codes, unlike
     * in getSearchAllTreatment.
     */
    public ArrayList<TreatmentDataSet> getAllTreatmentList() {
        CLog.d(LOG_TAG, "getAllTreatmentList");

        ArrayList<TreatmentDataSet> mArrayOfTreatmentList = new ArrayList<TreatmentDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_TREATMENT, treatmentColumns, null, null, null, null, "treatment_seq" + " ASC");

        if (cursor.moveToFirst()) {

            do {
                TreatmentDataSet treatmentList = new TreatmentDataSet();

                treatmentList.setTreatmentSeq(cursor.getInt(cursor.getColumnIndex(treatmentColumns[0])));
                treatmentList.setTreatmentId(cursor.getString(cursor.getColumnIndex(treatmentColumns[1])));
                treatmentList.setTreatmentAge(cursor.getInt(cursor.getColumnIndex(treatmentColumns[2])));
                treatmentList.setTreatmentSectionId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[3])));
                treatmentList.setTreatmentDiagId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[4])));
                treatmentList.setTreatmentFamilyId(cursor.getString(cursor.getColumnIndex(treatmentColumns[5])));
                treatmentList.setTreatmentFrequencyId(cursor.getString(cursor.getColumnIndex(treatmentColumns[6])));
                treatmentList.setTreatmentDurationId(cursor.getString(cursor.getColumnIndex(treatmentColumns[7])));
                // treatment_gender is stored as text and read with getInt, so '3' becomes 3.
                treatmentList.setTreatmentGender(cursor.getInt(cursor.getColumnIndex(treatmentColumns[8])));
                treatmentList.setTreatmentManager(cursor.getInt(cursor.getColumnIndex(treatmentColumns[9])));

                mArrayOfTreatmentList.add(treatmentList);
            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfTreatmentList;
    }


    /**
     * Looks up a brand by brand_id and returns its brand_name. When no brand matches, the result
     * is the empty string; when several match, the last one read wins.
     */
    public String getBrandName(String productBrandID) {
        CLog.d(LOG_TAG, "getBrandName");

        String productBrandName = "";
        // Doubling each single quote keeps the id inside the SQL string literal: O'Neil becomes
        // brand_id='O''Neil'.
        String whereStatementBrand = brandColumns[1] + "='" + productBrandID.replace("'","''") + "'";

        Cursor cursor = null;
        try {
            cursor = database.query(DATABASE_TABLE_BRAND, brandColumns, whereStatementBrand, null, null, null, null);
        }catch (Exception e) {cursor.close(); e.printStackTrace();}


        if (cursor.moveToFirst()) {
            do {
                productBrandName = cursor.getString(cursor.getColumnIndex(brandColumns[2]));
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return productBrandName;

    }

    /**
     * Returns a new RegisterDataSet even when no client_seq matches. In that case none of its
     * setters run, so a caller can only tell a missing client by the object's unset fields.
     */
    public RegisterDataSet getClient(int clientID) {
        CLog.d(LOG_TAG, "getClient");

        RegisterDataSet clientList = new RegisterDataSet();

        String whereStatementClient = "client_seq" + "=" + clientID;
        Cursor cursor = database.query(DATABASE_TABLE_CLIENT, clientColumns, whereStatementClient, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {


                clientList.setClientSeq(cursor.getInt(cursor.getColumnIndex("client_seq")));

                clientList.setClientID(cursor.getString(cursor.getColumnIndex("client_id")));
                clientList.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                clientList.setClientSurName(cursor.getString(cursor.getColumnIndex("client_surname")));
                clientList.setClientFullName(cursor.getString(cursor.getColumnIndex("client_fullname")));
                clientList.setClientTelePhone(cursor.getString(cursor.getColumnIndex("client_phone")));
                clientList.setClientMobile(cursor.getString(cursor.getColumnIndex("client_mobile")));
                clientList.setClientEmail(cursor.getString(cursor.getColumnIndex("client_email")));
                clientList.setClientGender(cursor.getString(cursor.getColumnIndex("client_gender")));
                clientList.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                clientList.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                clientList.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                clientList.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                clientList.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                clientList.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                clientList.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                clientList.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                clientList.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                clientList.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                clientList.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));

            } while (cursor.moveToNext());

        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return clientList;
    }

    /**
     * Same pattern as getClient: an unknown analysis_seq returns a new AnalysisDataSet whose
     * setters were never called.
     */
    public AnalysisDataSet getAnalysis(int analysisID) {
        CLog.d(LOG_TAG, "getAnalysis");

        AnalysisDataSet analysisList = new AnalysisDataSet();

        String whereStatementClient = "analysis_seq" + "=" + analysisID;
        Cursor cursor = database.query(DATABASE_TABLE_ANALYSIS, analysisColumns, whereStatementClient, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {


                analysisList.setAnalysisSeq(cursor.getInt(cursor.getColumnIndex("analysis_seq")));
                analysisList.setAnalysisClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
                analysisList.setAnalysisDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
                analysisList.setAnalysisMoisture(cursor.getInt(cursor.getColumnIndex("analysis_moisture")));
                analysisList.setAnalysisPore(cursor.getInt(cursor.getColumnIndex("analysis_pore")));
                analysisList.setAnalysisSpot(cursor.getInt(cursor.getColumnIndex("analysis_spot")));
                analysisList.setAnalysisWrinkle(cursor.getInt(cursor.getColumnIndex("analysis_wrinkle")));
                analysisList.setAnalysisAcne(cursor.getInt(cursor.getColumnIndex("analysis_uv")));
                analysisList.setAnalysisKeratin(cursor.getInt(cursor.getColumnIndex("analysis_keratin")));
                analysisList.setAnalysisSkin(cursor.getInt(cursor.getColumnIndex("analysis_skin")));
                analysisList.setAnalysisComments(cursor.getString(cursor.getColumnIndex("analysis_comments")));

            } while (cursor.moveToNext());

        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return analysisList;
    }

    /**
     * Reads every config row into one object, so when several rows exist the last one read
     * supplies the values. On an empty table no setter runs.
     */
    public ConfigDataSet getConfig() {
        CLog.d(LOG_TAG, "getConfig");

        ConfigDataSet config = new ConfigDataSet();

        Cursor cursor = database.query(DATABASE_TABLE_CONFIG, configColumns, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                config.setOptic_number(cursor.getString(cursor.getColumnIndex("config_optic_number")));
                // config_optic_mode is a TEXT column read with getInt, so it yields the intended
                // number only when the stored text is numeric.
                config.setOptic_ModeButton(cursor.getInt(cursor.getColumnIndex("config_optic_mode")));
                config.setCurrency(cursor.getInt(cursor.getColumnIndex("config_currency")));
                config.setCurrency_position(cursor.getInt(cursor.getColumnIndex("config_currency_position")));
                config.setSkin_type_by(cursor.getInt(cursor.getColumnIndex("config_skin_type_by")));
                config.setNumber_of_parameter(cursor.getInt(cursor.getColumnIndex("config_number_of_parameter")));
                config.setMaximum_products_per(cursor.getInt(cursor.getColumnIndex("config_maximum_products_per")));
                config.setBackground(cursor.getString(cursor.getColumnIndex("config_background")));
                config.setLogo(cursor.getString(cursor.getColumnIndex("config_logo")));
                config.setReport_header(cursor.getInt(cursor.getColumnIndex("config_report_header")));
                config.setReport_captures(cursor.getInt(cursor.getColumnIndex("config_report_captures")));
                config.setReport_comments(cursor.getInt(cursor.getColumnIndex("config_report_comments")));
                config.setReport_treatments(cursor.getInt(cursor.getColumnIndex("config_report_treatments")));
                config.setReport_products(cursor.getInt(cursor.getColumnIndex("config_report_products")));
                config.setReport_logo(cursor.getString(cursor.getColumnIndex("config_report_logo")));
                config.setReport_shop_name(cursor.getString(cursor.getColumnIndex("config_report_shop_name")));
                config.setReport_shop_address(cursor.getString(cursor.getColumnIndex("config_report_shop_address")));
                config.setEmail_sender(cursor.getString(cursor.getColumnIndex("config_email_sender")));
                config.setEmail_smtp(cursor.getString(cursor.getColumnIndex("config_email_smtp")));
                config.setEmail_security(cursor.getInt(cursor.getColumnIndex("config_email_security")));
                config.setEmail_port(cursor.getString(cursor.getColumnIndex("config_email_port")));
                config.setEmail_user_name(cursor.getString(cursor.getColumnIndex("config_email_user_name")));
                config.setEmail_user_password(cursor.getString(cursor.getColumnIndex("config_email_user_password")));
                config.setLanguage(cursor.getString(cursor.getColumnIndex("config_language")));
                config.setIntro(cursor.getString(cursor.getColumnIndex("config_intro")));
            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return config;
    }


	public Context getContext() {
		return context;
	}

	/**
	 * Builds a new DatabaseHelper on every call. Only the one that open() stores in dbHelper is
	 * closed by close().
	 */
	public SQLiteOpenHelper getDbHelper() {
		return new DatabaseHelper(context, this);
	}

	/**
	 * Returns the shared database, which is null before open().
	 */
	public SQLiteDatabase getDB() {
		return database;
	}

	/**
	 * Finds the translation code for a diagnosis and section and returns its text in the current
	 * language. Diagnoses above 2 read the row stored under diag_id 3: diagId 5 with section 1
	 * queries diag_id=3 AND diag_section_id=1.
	 */
	public String getDiagSection(int diagId, int sectionId) {
		String sectionText = "";
		CLog.d("[DB]", "getDiagSection");

		String where;
		if (diagId > 2) {
			where = "diag_id=3 AND diag_section_id=" + sectionId;
		} else {
			where = "diag_id=" + diagId + " AND diag_section_id=" + sectionId;
		}

		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION",
				diagSectionColumns, where, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				// If several rows match, each one is translated and the last one's text is
				// returned.
				sectionText = getDiagSectionTranslationText(cursor.getString(cursor
						.getColumnIndex("diag_tanslation_code")));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return sectionText;
	}

	/**
	 * Same lookup as getDiagSection, but returns the raw code, or an empty string when no row
	 * matches.
	 */
	public String getDiagSectionCode(int diagId, int sectionId) {
        String uniqueCode = "";
		CLog.d("[DB]", "getDiagSectionCode");

		String where;
		if (diagId > 2) {
			where = "diag_id=3 AND diag_section_id=" + sectionId;
		} else {
			where = "diag_id=" + diagId + " AND diag_section_id=" + sectionId;
		}

		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION",
				diagSectionColumns, where, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
                uniqueCode = cursor.getString(cursor
                        .getColumnIndex("diag_tanslation_code"));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
        return uniqueCode;
	}

	/**
	 * Lists every diagnosis row for one section. The code field of each item receives the
	 * translated text, not the stored code.
	 */
	public ArrayList<DiagSectionDataSet> getDiagSectionList(int sectionId) {
		CLog.d("[DB]", "getDiagSectionList");
		ArrayList<DiagSectionDataSet> setList = new ArrayList<DiagSectionDataSet>();
		String where = "diag_section_id=" + sectionId;
		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION", diagSectionColumns, where, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				DiagSectionDataSet set = new DiagSectionDataSet();
				set.setSeq(cursor.getInt(cursor.getColumnIndex(diagSectionColumns[0])));
				set.setDiagId(cursor.getInt(cursor.getColumnIndex(diagSectionColumns[1])));
				set.setSectionId(cursor.getInt(cursor.getColumnIndex(diagSectionColumns[2])));
				set.setCode(getDiagSectionTranslationText(cursor.getString(cursor
						.getColumnIndex(diagSectionColumns[3]))));
				setList.add(set);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return setList;
	}

	/**
	 * Searches CDP_DIAG_SECTION_TRANSLATION for the code and language. When nothing is found or
	 * the query throws, it continues in CDP_TRANSLATION through getTranslationTextEnglish with
	 * "en" and then with any language.
	 */
	public String getDiagSectionTranslationText(String code, String languageCode) {
		String translationText = "";

		// Query
		String whereCode = "translation_code=?";
		String whereLanguage = "translation_lang_code=?";
		String whereClause = whereCode + " AND " + whereLanguage;
		Cursor cursor = null;
		try {

			cursor = database.query("CDP_DIAG_SECTION_TRANSLATION",
					translationColumns, whereClause,
					new String[] { String.valueOf(code), String.valueOf(languageCode) }, null, null,
					null);

			if (cursor.moveToFirst()) {
				do {
					translationText = cursor.getString(cursor
							.getColumnIndex(translationColumns[3]));
				} while (cursor.moveToNext());
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			// A query that throws, for example when the table does not exist in the file, is
			// caught here, so the fallback below still runs.
			if (cursor != null) {
				cursor.close();
			}
			e.printStackTrace();
		}

		// fall back to the English text
		if (TextUtils.isEmpty(translationText)) {
			return getTranslationTextEnglish(code, "en");
		}
		return translationText;
	}

	/**
	 * Returns an EmailDataSet whose setters were never called when no row has this seq.
	 */
	public EmailDataSet getEmail(int seq) {
		CLog.d("[DB]", "getEmail");
		EmailDataSet emailDataSet = new EmailDataSet();
		String where = "email_seq=" + seq;

		// Query
		Cursor cursor = database
				.query("CDP_EMAIL", emailColumns, where, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {

				emailDataSet.setEmailSeq(cursor.getInt(cursor
						.getColumnIndex(emailColumns[0])));

				emailDataSet.setEmailSender(cursor.getString(cursor
						.getColumnIndex(emailColumns[1])));

				emailDataSet.setEmailReceiver(cursor.getString(cursor
						.getColumnIndex(emailColumns[2])));

				emailDataSet.setEmailPath(cursor.getString(cursor
						.getColumnIndex(emailColumns[3])));

				emailDataSet.setEmailDate(cursor.getString(cursor
						.getColumnIndex(emailColumns[4])));

			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return emailDataSet;
	}

	/**
	 * Returns a PhotoDataSet whose setters were never called when no row has this seq.
	 */
	public PhotoDataSet getPhoto(int seq) {
		CLog.d("[DB]", "getPhoto");
		PhotoDataSet photoDataSet = new PhotoDataSet();
		String where = "photos_seq=" + seq;
		// Query
		Cursor cursor = database.query("CDP_PHOTOS", photosColumns, where, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				photoDataSet.setPhotoSeq(cursor.getInt(cursor
						.getColumnIndex("photos_seq")));
				photoDataSet.setPhotoAnalysisID(cursor.getInt(cursor
						.getColumnIndex("photos_analysis_id")));
				photoDataSet.setPhotoSectionID(cursor.getInt(cursor
						.getColumnIndex("photos_section_id")));
				photoDataSet.setPhotoAreaID(cursor.getInt(cursor
						.getColumnIndex("photos_area_id")));
				photoDataSet.setPhotoDate(cursor.getString(cursor
						.getColumnIndex("photos_photo_date")));
				photoDataSet.setPhotoPath(cursor.getString(cursor
						.getColumnIndex("photos_photo_file")));

			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return photoDataSet;
	}

	/**
	 * Unlike the list reads, returns the stored form: products_id and products_family_id as
	 * translation codes and products_brand_id as a brand_id, which is the form updateProduct
	 * writes back.
	 */
	public ProductDataSet getProduct(int seq) {
		CLog.d("[DB]", "getProduct");
		ProductDataSet dataSet = new ProductDataSet();
		String where = "products_seq=" + seq;
		// Query
		Cursor cursor = database.query("CDP_PRODUCTS", productsColumns, where,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {

				dataSet.setProductSeq(cursor.getInt(cursor
						.getColumnIndex(productsColumns[0])));
				dataSet.setProductId(cursor.getString(cursor
						.getColumnIndex(productsColumns[1])));
				dataSet.setProductBrandId(cursor.getString(cursor
						.getColumnIndex(productsColumns[2])));

				dataSet.setProductFamilyId(cursor.getString(cursor
						.getColumnIndex(productsColumns[3])));

				dataSet.setProductDescription(cursor.getString(cursor
						.getColumnIndex(productsColumns[4])));

				dataSet.setProductProperties(cursor.getString(cursor
						.getColumnIndex(productsColumns[5])));

				dataSet.setProductPhoto(cursor.getString(cursor
						.getColumnIndex(productsColumns[6])));

				dataSet.setProductPrice(cursor.getString(cursor
						.getColumnIndex(productsColumns[7])));

				dataSet.setProductCode(cursor.getString(cursor
						.getColumnIndex(productsColumns[8])));

				dataSet.setProductActive(cursor.getInt(cursor
						.getColumnIndex(productsColumns[9])));

				dataSet.setProductSensibleSkin(cursor.getInt(cursor
						.getColumnIndex(productsColumns[10])));

				dataSet.setProductManger(cursor.getInt(cursor
						.getColumnIndex(productsColumns[11])));

			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return dataSet;
	}

	/**
	 * Returns every age link of one product. Ages come back through getString, so a stored 30
	 * arrives as "30".
	 */
	public ArrayList<ProductSetDataSet> getProductAge(String productId) {
		CLog.d("[DB]", "getProductAge");
		ArrayList<ProductSetDataSet> tempSet = new ArrayList<ProductSetDataSet>();

		String where = "product_age_product_id=?";

		// Query
		Cursor cursor = database.query("CDP_PRODUCT_AGE", productAgeColumns, where,
				new String[] { String.valueOf(productId) }, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				ProductSetDataSet productSetDataSet = new ProductSetDataSet();
				productSetDataSet.setSeq(cursor.getInt(cursor
						.getColumnIndex(productAgeColumns[0])));
				productSetDataSet.setId(cursor.getString(cursor
						.getColumnIndex(productAgeColumns[1])));
				productSetDataSet.setContent(cursor.getString(cursor
						.getColumnIndex(productAgeColumns[2])));
				tempSet.add(productSetDataSet);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return tempSet;
	}

	/**
	 * Finds the seq of the link row for a product and an age, taking the last row the unordered
	 * query returns, or -1 when none matches. deleteProductAge and updateProductAge take that seq.
	 */
	public long getProductAgeSeq(String productId, String age) {
		// Query
		String whereCode = "product_age_product_id=?";
		String whereLanguage = "product_age_age=?";
		String where = whereCode + " AND " + whereLanguage;
		Cursor cursor = database.query("CDP_PRODUCT_AGE", new String[] {
			"product_age_seq" }, where,
				new String[] { String.valueOf(productId), String.valueOf(age) }, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("product_age_seq"));
			}
			cursor.close();
		}

		return foundId;
	}

	/**
	 * Returns the brand row stored under this brand_seq, with the raw brand_id and name, or an
	 * object whose setters were never called.
	 */
	public ProductBrandDataSet getProductBrand(int seq) {
		CLog.d("[DB]", "getProductBrand");
		ProductBrandDataSet dataSet = new ProductBrandDataSet();
		String where = "brand_seq=" + seq;
		// Query
		Cursor cursor = database.query("CDP_BRAND", brandColumns, where, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				dataSet.setProductBrandSeq(cursor.getInt(cursor
						.getColumnIndex(brandColumns[0])));
				dataSet.setProductBrandId(cursor.getString(cursor
						.getColumnIndex(brandColumns[1])));
				dataSet.setProductBrandName(cursor.getString(cursor
						.getColumnIndex(brandColumns[2])));
				dataSet.setProductBrandActive(cursor.getInt(cursor
						.getColumnIndex(brandColumns[3])));
				dataSet.setProductBrandManager(cursor.getInt(cursor
						.getColumnIndex(brandColumns[4])));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return dataSet;
	}

	/**
	 * Despite its name, this matches brand_name, not brand_id. An unknown name yields 1, so a
	 * product whose brand is not found counts as active.
	 */
	public int getProductBrandActivefromId(String code) {
		CLog.d("[DB]", "getProductBrandActivefromId");
		int activeNumber = 1;
        String where = "brand_name='" + code.replace("'", "''") + "'";
        // Query
		Cursor cursor = database.query("CDP_BRAND", brandColumns, where, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				activeNumber = cursor.getInt(cursor
						.getColumnIndex(brandColumns[3]));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return activeNumber;
	}

	/**
	 * Maps a brand_id to its name. When no brand has that id, or its name is empty, the id itself
	 * is returned, so the caller always gets a string to show.
	 */
	public String getProductBrandfromId(String code) {
		CLog.d("[DB]", "getProductBrandfromId");
		String title = "";
		String where = "brand_id=?";
		// Query
		Cursor cursor = database.query("CDP_BRAND", brandColumns, where,
				new String[] { String.valueOf(code) }, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				title = cursor.getString(cursor.getColumnIndex(brandColumns[2]));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

        // if brand is not exist
        if (TextUtils.isEmpty(title)) {
            return code;
		}

		return title;
	}

	/**
	 * Returns 0 when the table is empty, while the other getLast methods return -1, so callers
	 * must test for the value this method uses. The result is the analysis_seq of the last row the
	 * unordered cursor yields.
	 */
	public long getLastAnalysisId() {
		// Query
		Cursor cursor = database.query("CDP_ANALYSIS", new String[] {
			"analysis_seq" }, null, null, null, null, null);
		long foundId = 0;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor.getColumnIndex("analysis_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	/**
	 * Reads every client_seq only to keep the last one, and returns -1 on an empty table. The
	 * getLast methods below follow the same pattern for their own tables.
	 */
	public long getLastClientId() {
		// Query
		Cursor cursor = database.query("CDP_CLIENT", new String[] {
			"client_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor.getColumnIndex("client_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastConfigId() {
		// Query
		Cursor cursor = database.query("CDP_CONFIG", new String[] {
			"config_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor.getColumnIndex("config_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastDiagSection() {
		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION",
				new String[] { "diag_section_seq" }, null, null,
				null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("diag_section_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	/**
	 * Returns the number of rows in CDP_DIAG_SECTION, not a seq, so 0 means the table is empty.
	 */
	public int getLastDiagSectionCount() {
		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION",
				new String[] { "diag_section_seq" }, null, null,
				null, null, null);
		int diagSectionCount = 0;
		if (cursor != null) {
			diagSectionCount = cursor.getCount();
			cursor.close();
		}
		return diagSectionCount;
	}

	/**
	 * Queries CDP_DIAG_SECTION_TRANSLATION directly. On a file where that table does not exist the
	 * query throws, so getLastDiagSectionTranslationIdTableCount can be checked first.
	 */
	public long getLastDiagSectionTranslationId() {
		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION_TRANSLATION",
				new String[] { "translation_seq" }, null, null,
				null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("translation_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public int getLastDiagSectionTranslationIdCount() {
		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION_TRANSLATION",
				new String[] { "translation_seq" }, null, null,
				null, null, null);
		int translationCount = 0;
		if (cursor != null) {
			translationCount = cursor.getCount();
			cursor.close();
		}
		return translationCount;
	}

	/**
	 * Returns 1 when sqlite_master lists a table named CDP_DIAG_SECTION_TRANSLATION and 0
	 * otherwise, since no two tables share a name.
	 */
	public int getLastDiagSectionTranslationIdTableCount() {
		// Query
		Cursor cursor = database
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name = 'CDP_DIAG_SECTION_TRANSLATION'",
						null);
		int diagTableCount = 0;
		if (cursor != null) {
			diagTableCount = cursor.getCount();
			cursor.close();
		}
		return diagTableCount;
	}

	public long getLastEmailId() {
		CLog.d("[DB]", "getLastEmailId");
		// Query
		Cursor cursor = database.query("CDP_EMAIL", new String[] {
			"email_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor.getColumnIndex("email_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastPhotoId() {
		// Query
		Cursor cursor = database.query("CDP_PHOTOS", new String[] {
			"photos_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor.getColumnIndex("photos_seq"));
			}
			cursor.close();
		}

		return foundId;
	}

	public long getLastProductAgeId() {
		// Query
		Cursor cursor = database.query("CDP_PRODUCT_AGE", new String[] {
			"product_age_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("product_age_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastProductBrandId() {
		// Query
		Cursor cursor = database.query("CDP_BRAND", new String[] {
			"brand_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor
						.getLong(cursor.getColumnIndex("brand_seq"));
			}
			cursor.close();
		}
		return foundId;
	}


	public long getLastProductDiagId() {
		// Query
		Cursor cursor = database.query("CDP_PRODUCT_DIAG", new String[] {
			"product_diag_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("product_diag_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastProductFamilyId() {
		// Query
		Cursor cursor = database.query("CDP_PRODUCT_FAMILY", new String[] {
			"family_seq" }, null, null,
				null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("family_seq"));
			}
			cursor.close();
		}

		return foundId;
	}

	public long getLastProductGenderId() {
		// Query
		Cursor cursor = database.query("CDP_PRODUCT_GENDER", new String[] {
			"product_gender_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("product_gender_seq"));
			}
			cursor.close();
		}

		return foundId;
	}

	public long getLastProductId() {
		// Query
		Cursor cursor = database.query("CDP_PRODUCTS", new String[] {
			"products_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor
						.getLong(cursor.getColumnIndex("products_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastProductSectionId() {
		// Query
		Cursor cursor = database.query("CDP_PRODUCT_SECTION", new String[] {
			"product_section_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("product_section_seq"));
			}
			cursor.close();
		}

		return foundId;
	}

	public long getLastProductSkinId() {
		// Query
		Cursor cursor = database.query("CDP_PRODUCT_SKIN", new String[] {
			"product_skin_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("product_skin_seq"));
			}
			cursor.close();
		}

		return foundId;
	}

	public long getLastProgramsId() {
		// Query
		Cursor cursor = database.query("CDP_PROGRAMS", new String[] {
			"programs_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor
						.getLong(cursor.getColumnIndex("programs_seq"));
			}
			cursor.close();
		}

		return foundId;
	}



	/**
	 * Last send_image_seq the cursor yields, or -1 when no image path has been stored.
	 */
	public long getLastSendImage() {
		// Query
		Cursor cursor = database.query("CDP_SEND_IMAGE", new String[] {
			"send_image_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("send_image_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastSkintypeId() {
		// Query
		Cursor cursor = database.query("CDP_SKIN", new String[] {
			"skin_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor.getColumnIndex("skin_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastTranslationId() {
		CLog.d("[DB]", "getLastTranslationId");
		// Query
		Cursor cursor = database.query("CDP_TRANSLATION", new String[] {
			"translation_seq" }, null, null,
				null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("translation_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public int getLastTranslationIdCount() {
		// Query
		Cursor cursor = database.query("CDP_TRANSLATION", new String[] {
			"translation_seq" }, null, null,
				null, null, null);
		int translationCount = 0;
		if (cursor != null) {
			translationCount = cursor.getCount();
			cursor.close();
		}
		return translationCount;
	}

	public long getLastTranslationMemoId() {
		// Query
		Cursor cursor = database.query("CDP_TRANSLATION_MEMO", new String[] {
			"translation_memo_seq" },
				null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("translation_memo_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastTreatmentFrequencyId() {
		// Query
		Cursor cursor = database.query("CDP_FREQUENCY", new String[] {
			"frequency_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("frequency_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastTreatmentId() {
		// Query
		Cursor cursor = database.query("CDP_TREATMENT", new String[] {
			"treatment_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("treatment_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastTreatmentTimeId() {
		// Query
		Cursor cursor = database.query("CDP_DURATION", new String[] {
			"duration_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor.getColumnIndex("duration_seq"));
			}
			cursor.close();
		}
		return foundId;
	}


////////////////////////////////////////  Table Columns name List ///////////////////////////////////////////////////////  
	
	//////////////////////////////////////////  Product Diag Table   /////////////////////////////////////////////////////////////
	public ArrayList<ProductSetDataSet> getProductDiag(String product_id){
		// Returns every diagnosis link of one product. The product id is bound as an argument, so
		// it needs no quoting.
		CLog.d("[DB]", "getProductDiag");
		
		ArrayList<ProductSetDataSet> productdiag= new ArrayList<ProductSetDataSet>();
		Cursor cursor;		
		cursor = database.query("CDP_PRODUCT_DIAG", productDiagColumns, "product_diag_product_id=?", new String[] { product_id }, null, null, null);
		if (cursor.moveToFirst()) {			
			do {
				ProductSetDataSet productdiag_data = new ProductSetDataSet();
				productdiag_data.setSeq(cursor.getInt(cursor.getColumnIndex(productDiagColumns[0])));
				productdiag_data.setId(cursor.getString(cursor.getColumnIndex(productDiagColumns[1])));
				productdiag_data.setContent(cursor.getString(cursor.getColumnIndex(productDiagColumns[2])));
				
				productdiag.add(productdiag_data);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return productdiag;
	}
	
	public long getProductDiagSeq(String product_Id, String diag_Id){
		long product_seq = -1;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric diag_Id, so
		// callers must pass digits such as "3".
		int diag = Integer.parseInt(diag_Id);
		String where;
		String[] whereArgs;
		
		// diagnosis ids above 2 are matched as the group 3, 4 and 5
		if(diag > 2){
			where = "product_diag_product_id=?"
					+" AND (product_diag_diag_id='3' OR product_diag_diag_id='4' OR product_diag_diag_id='5')";
			// The quoted '3', '4' and '5' still match INTEGER values, because the column's INTEGER
			// affinity turns the text literals into numbers before comparing.
			whereArgs = new String[] { product_Id };
		}else{
			where = "product_diag_product_id=?"+" AND "+
					"product_diag_diag_id=?" ;
			// Bound arguments arrive as text and are converted the same way, so diag_Id "2"
			// matches a stored 2.
			whereArgs = new String[] { product_Id, diag_Id };
		}
		
		Cursor cursor = database.query("CDP_PRODUCT_DIAG", new String[] { "product_diag_seq" }, where, whereArgs, null, null, null);
		if(cursor != null){
			// The last matching row is taken, so with diag_Id 4 the seq returned may belong to a
			// link stored under 3, 4 or 5.
			if(cursor.moveToLast()){
				product_seq = cursor.getLong(cursor.getColumnIndex("product_diag_seq"));
			}
			cursor.close();
		}
		return product_seq;
	}
	//////////////////////////////////////////  Product Diag Table   /////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////  Product Family Table   /////////////////////////////////////////////////////////////
	public ProductFamilyDataSet getProductFamily(int product_seq){
		// Returns the raw family code rather than translated text, ready to be edited and passed
		// to updateProductFamily.
		CLog.d("[DB]", "getProductFamily");
		
		
		ProductFamilyDataSet pfamily = new ProductFamilyDataSet();
		Cursor cursor;
	
		cursor = database.query("CDP_PRODUCT_FAMILY",familyColumns,"family_seq="+product_seq , null, null, null, null);
		if (cursor.moveToFirst()) {
			
			do {
				pfamily.setProductFamilySeq(cursor.getInt(cursor.getColumnIndex(familyColumns[0])));
				pfamily.setProductFamilyId(cursor.getString(cursor.getColumnIndex(familyColumns[1])));
				pfamily.setProductManager(cursor.getInt(cursor.getColumnIndex(familyColumns[2])));
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return pfamily;
	}
	//////////////////////////////////////////  Product Family Table   /////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////  Product Gender Table   /////////////////////////////////////////////////////////////
	public ArrayList<ProductSetDataSet> getProductGender(String product_id){
		// Returns every gender link of one product, with the gender as text in the content field.
		CLog.d("[DB]", "getProductGender");
		
		ArrayList<ProductSetDataSet> productGender= new ArrayList<ProductSetDataSet>();
		Cursor cursor;		
		cursor = database.query("CDP_PRODUCT_GENDER", productGenderColumns, "product_gender_product_id=?", new String[] { product_id }, null, null, null);
		if (cursor.moveToFirst()) {			
			do {
				ProductSetDataSet product_gender = new ProductSetDataSet();
				product_gender.setSeq(cursor.getInt(cursor.getColumnIndex(productGenderColumns[0])));
				product_gender.setId(cursor.getString(cursor.getColumnIndex(productGenderColumns[1])));
				product_gender.setContent(cursor.getString(cursor.getColumnIndex(productGenderColumns[2])));
				
				productGender.add(product_gender);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return productGender;
	}
	
	/**
	 * Seq of the last link matching both product id and gender, or -1, for use with
	 * deleteProductGender or updateProductGender.
	 */
	public long getProductGenderSeq(String product_Id, String gender){
		long product_seq = -1;
		String where;
		
		where = "product_gender_product_id=?"+" AND "+"product_gender_gender=?" ;
		
		Cursor cursor = database.query("CDP_PRODUCT_GENDER", new String[] { "product_gender_seq" }, where, new String[] { product_Id, gender }, null, null, null);
		if(cursor != null){
			if(cursor.moveToLast()){
				product_seq = cursor.getLong(cursor.getColumnIndex("product_gender_seq"));
			}
			cursor.close();
		}
		return product_seq;
	}
	//////////////////////////////////////////  Product Gender Table   /////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////  Product Section Table /////////////////////////////////////////////////////////////
	public ArrayList<ProductSetDataSet> getProductIDBySection(String value){
		// Matches the section id, not the product id: each returned item's id is a product that
		// belongs to that section.
		CLog.d("[DB]", "getProductSection");
		
		ArrayList<ProductSetDataSet> product_section= new ArrayList<ProductSetDataSet>();
		Cursor cursor;		
		cursor = database.query("CDP_PRODUCT_SECTION", productSectionColumns, "product_section_section_id=?", new String[] { value }, null, null, null);
		if (cursor.moveToFirst()) {			
			do {
				ProductSetDataSet productsection = new ProductSetDataSet();
				productsection.setSeq(cursor.getInt(cursor.getColumnIndex(productSectionColumns[0])));
				productsection.setId(cursor.getString(cursor.getColumnIndex(productSectionColumns[1])));
				productsection.setContent(cursor.getString(cursor.getColumnIndex(productSectionColumns[2])));
				
				product_section.add(productsection);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return product_section;
	}
	/**
	 * Appends a page of ten products, newest first and starting at offset me, to
	 * final_product_list and returns that list. bodycare_seq filters products_family_id and
	 * brand_seq filters products_brand_id, and either may be empty.
	 */
	public ArrayList<ProductDataSet> getProductListforScroll(ArrayList<ProductDataSet> final_product_list, String bodycare_seq, String brand_seq, boolean orderby, int me) {
		Cursor cursor;
		String where = "";
		String limit = "";
		ArrayList<String> whereArgs = new ArrayList<String>();
		
		// The WHERE clause and its bound arguments are built together, so their order matches:
		// family "F1" with brand "B2" gives products_family_id=? AND products_brand_id=? with
		// arguments F1, then B2.
		if (!TextUtils.isEmpty(bodycare_seq)) {
			where = "products_family_id=?";
			whereArgs.add(bodycare_seq);
			
			if (!TextUtils.isEmpty(brand_seq)) {

				where += " AND "+"products_brand_id=?";
				whereArgs.add(brand_seq);
			}
		} else {
			if (!TextUtils.isEmpty(brand_seq)) {
				
				where += "products_brand_id=?";
				whereArgs.add(brand_seq);
			}  
		}
		// pages of 10 rows starting at the given offset
		limit = me + ", 10";
		// With neither filter, where stays "" and the arguments are null, which selects every
		// product.
		cursor = database.query("CDP_PRODUCTS", productsColumns, where,
				whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]),
				null, null, "products_seq DESC", limit);
		
		
		if (cursor.moveToFirst()) {
			
			do {
				ProductDataSet pdbrand = new ProductDataSet();
				
				pdbrand.setProductSeq(cursor.getInt(cursor.getColumnIndex(productsColumns[0])));
				// orderby decides only whether the product name and family are translated. The
				// sort order is fixed to products_seq DESC.
				if(orderby){
					pdbrand.setProductId(getTranslationText(cursor.getString(cursor.getColumnIndex(productsColumns[1]))));
					pdbrand.setProductFamilyId(getTranslationText(cursor.getString(cursor.getColumnIndex(productsColumns[3]))));
				}
				else{
					pdbrand.setProductId(cursor.getString(cursor.getColumnIndex(productsColumns[1])));
					pdbrand.setProductFamilyId(cursor.getString(cursor.getColumnIndex(productsColumns[3])));
				}
									
				// The brand is always replaced by its name, whichever way orderby is set.
				pdbrand.setProductBrandId(getBrandName( cursor.getString(cursor.getColumnIndex(productsColumns[2]))));
				pdbrand.setProductDescription(cursor.getString(cursor.getColumnIndex(productsColumns[4])));
				pdbrand.setProductProperties(cursor.getString(cursor.getColumnIndex(productsColumns[5])));
				pdbrand.setProductPhoto(cursor.getString(cursor.getColumnIndex(productsColumns[6])));
				pdbrand.setProductPrice(cursor.getString(cursor.getColumnIndex(productsColumns[7])));
				pdbrand.setProductCode(cursor.getString(cursor.getColumnIndex(productsColumns[8])));
				pdbrand.setProductActive(cursor.getInt(cursor.getColumnIndex(productsColumns[9])));
				pdbrand.setProductSensibleSkin(cursor.getInt(cursor.getColumnIndex(productsColumns[10])));
				pdbrand.setProductManger(cursor.getInt(cursor.getColumnIndex(productsColumns[11])));
				
				final_product_list.add(pdbrand);
				
			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return final_product_list;
	}
	/**
	 * Returns every section link of one product, matched on the product id.
	 */
	public ArrayList<ProductSetDataSet> getProductSection(String product_id){
		CLog.d("[DB]", "getProductSection");
		
		ArrayList<ProductSetDataSet> product_section= new ArrayList<ProductSetDataSet>();
		Cursor cursor;		
		cursor = database.query("CDP_PRODUCT_SECTION", productSectionColumns, "product_section_product_id=?", new String[] { product_id }, null, null, null);
		if (cursor.moveToFirst()) {			
			do {
				ProductSetDataSet productsection = new ProductSetDataSet();
				productsection.setSeq(cursor.getInt(cursor.getColumnIndex(productSectionColumns[0])));
				productsection.setId(cursor.getString(cursor.getColumnIndex(productSectionColumns[1])));
				productsection.setContent(cursor.getString(cursor.getColumnIndex(productSectionColumns[2])));
				
				product_section.add(productsection);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return product_section;
	}
	
	/**
	 * Seq of the last link matching product and section, or -1 when the product is not linked to
	 * that section.
	 */
	public long getProductSectionSeq(String product_Id, String section_Id){
		long product_seq = -1;
		String where;
		
		where = "product_section_product_id=?"+" AND "+"product_section_section_id=?" ;
		
		Cursor cursor = database.query("CDP_PRODUCT_SECTION", new String[] { "product_section_seq" }, where, new String[] { product_Id, section_Id }, null, null, null);
		if(cursor != null){
			if(cursor.moveToLast()){
				product_seq = cursor.getLong(cursor.getColumnIndex("product_section_seq"));
			}
			cursor.close();
		}
		return product_seq;
	}
	/////////////////////////////////////////  Product Section Table ///////////////////////////////////////////////////////////

	//////////////////////////////////////////  Product Skin Table   /////////////////////////////////////////////////////////////
	public ArrayList<ProductSetDataSet> getProductSkin(String product_id){
		CLog.d("[DB]", "getProductSkin");
		
		ArrayList<ProductSetDataSet> productskin= new ArrayList<ProductSetDataSet>();
		Cursor cursor;		
		cursor = database.query("CDP_PRODUCT_SKIN", productSkinColumns, "product_skin_product_id=?", new String[] { product_id }, null, null, null);
		if (cursor.moveToFirst()) {			
			do {
				ProductSetDataSet product_skin = new ProductSetDataSet();
				product_skin.setSeq(cursor.getInt(cursor.getColumnIndex(productSkinColumns[0])));
				product_skin.setId(cursor.getString(cursor.getColumnIndex(productSkinColumns[1])));
				product_skin.setContent(cursor.getString(cursor.getColumnIndex(productSkinColumns[2])));
				
				productskin.add(product_skin);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return productskin;
	}
	
	/**
	 * Seq of the last link matching product and skin type, or -1 when no such link exists.
	 */
	public long getProductSkinSeq(String product_Id, String skin_Id){
		long product_seq = -1;
		String where;
		
		where = "product_skin_product_id=?"+" AND "+"product_skin_skin_id=?" ;
		
		Cursor cursor = database.query("CDP_PRODUCT_SKIN", new String[] { "product_skin_seq" }, where, new String[] { product_Id, skin_Id }, null, null, null);
		if(cursor != null){
			if(cursor.moveToLast()){
				product_seq = cursor.getLong(cursor.getColumnIndex("product_skin_seq"));
			}
			cursor.close();
		}
		return product_seq;
	}

	
	//////////////////////////////////////////  Product Skin Table   /////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////  Programs Table   /////////////////////////////////////////////////////////////
	
	public ProgramsDataSet getPrograms(int home_cf_seq) {
		// Returns the program under this programs_seq, or a ProgramsDataSet whose setters were
		// never called.
		CLog.d("[DB]", "getPrograms");
		
		
		ProgramsDataSet pdpro= new ProgramsDataSet();
		Cursor cursor;
	
		cursor = database.query("CDP_PROGRAMS", programsColumns, "programs_seq="+home_cf_seq, null, null, null, null);
		if (cursor.moveToFirst()) {
			
			do {

				pdpro.setProgramsSeq(cursor.getInt(cursor.getColumnIndex("programs_seq")));
				pdpro.setProgramsName(cursor.getString(cursor.getColumnIndex("programs_name")));
				pdpro.setProgramsMoisture(cursor.getInt(cursor.getColumnIndex("programs_moisture")));
				pdpro.setProgramsPores(cursor.getInt(cursor.getColumnIndex("programs_pores")));
				pdpro.setProgramsSpots(cursor.getInt(cursor.getColumnIndex("programs_spots")));
				pdpro.setProgramsWrinkles(cursor.getInt(cursor.getColumnIndex("programs_wrinkles")));
				pdpro.setProgramsAcne(cursor.getInt(cursor.getColumnIndex("programs_evenness")));
				pdpro.setProgramsKeratin(cursor.getInt(cursor.getColumnIndex("programs_elasticity")));

			} while (cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return pdpro;
	}
	
	//////////////////////////////////////////  Programs Table   /////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////  Client Table /////////////////////////////////////////////////////////////

	public int getSearch(String customer_num) {

		// Counts clients whose mobile number contains the text anywhere. Empty or null text
		// returns 0 without a query. LIKE treats % and _ in the input as wildcards, so "5_5" also
		// matches "505".
		Cursor cursor;
		String where = null;
		int data=0;
		ArrayList<RegisterDataSet> search_data = new ArrayList<RegisterDataSet>();

		
		if (!TextUtils.isEmpty(customer_num)) {		

			where = "client_mobile like " + "\'%"+customer_num.replace("'", "''")+"%\'";

			cursor = database.query("CDP_CLIENT", clientColumns, where, null, null, null, "client_seq ASC");

			if (cursor.moveToFirst()) {
				do {	
					RegisterDataSet pdbrand = new RegisterDataSet();
					
					pdbrand.setClientSeq(cursor.getInt(cursor.getColumnIndex(clientColumns[0])));
					pdbrand.setClientID(cursor.getString(cursor.getColumnIndex(clientColumns[1])));
					pdbrand.setClientName(cursor.getString(cursor.getColumnIndex(clientColumns[2])));
					pdbrand.setClientSurName(cursor.getString(cursor.getColumnIndex(clientColumns[3])));
					pdbrand.setClientFullName( cursor.getString(cursor.getColumnIndex(clientColumns[4])));
					pdbrand.setClientTelePhone(cursor.getString(cursor.getColumnIndex(clientColumns[5])));
					pdbrand.setClientMobile(cursor.getString(cursor.getColumnIndex(clientColumns[6])));
					pdbrand.setClientEmail(cursor.getString(cursor.getColumnIndex(clientColumns[7])));
					pdbrand.setClientGender(cursor.getString(cursor.getColumnIndex(clientColumns[8])));
					pdbrand.setClientAge(cursor.getInt(cursor.getColumnIndex(clientColumns[9])));
					pdbrand.setClientDayofBirth(cursor.getString(cursor.getColumnIndex(clientColumns[10])));
					pdbrand.setClientMonthofBirth( cursor.getString(cursor.getColumnIndex(clientColumns[11])));
					pdbrand.setClientYearofBirth( cursor.getString(cursor.getColumnIndex(clientColumns[12])));
					pdbrand.setClientAddress(cursor.getString(cursor.getColumnIndex(clientColumns[13])));
					pdbrand.setClientCity(cursor.getString(cursor.getColumnIndex(clientColumns[14])));
					pdbrand.setClientCountry(cursor.getString(cursor.getColumnIndex(clientColumns[15])));
					pdbrand.setClientZC(cursor.getString(cursor.getColumnIndex(clientColumns[16])));
					pdbrand.setClientNotes(cursor.getString(cursor.getColumnIndex(clientColumns[17])));
					pdbrand.setClientSkinType(cursor.getString(cursor.getColumnIndex(clientColumns[18])));
					pdbrand.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex(clientColumns[19])));
					
					search_data.add(pdbrand);

				} while (cursor.moveToNext());
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Only the size of the list is returned; the objects built for it are discarded.
			data = search_data.size();
		}
		return data;
	}
	
	/**
	 * Finds treatments for one age, section and diagnosis, filtered by gender and ordered newest
	 * first, with the family, frequency and duration codes replaced by translated text.
	 */
	public ArrayList<TreatmentDataSet> getSearchAllTreatment(int age_search, int section_search, int diag_search, int gender){
		CLog.d("[DB]", "getSearchAllTreatment");
		
		ArrayList<TreatmentDataSet> dbtreatment = new ArrayList<TreatmentDataSet>();
		Cursor cursor;
		
		// gender 3 rows apply to everyone and are included for any gender filter
		String gender_where = "";
		// Gender 0 accepts rows stored as 1, 2 or 3. Any value outside 0 to 3 adds no gender
		// condition, so rows of every gender match.
		switch (gender){
			case 1:
				gender_where = " AND " + "(treatment_gender=1 OR treatment_gender=3)";
				break;
			case 2:
				gender_where = " AND " + "(treatment_gender=2 OR treatment_gender=3)";
				break;
			case 3:
				gender_where = " AND " + "treatment_gender=3";
				break;
			case 0:
				gender_where = " AND " + "(treatment_gender=1 OR treatment_gender=2 OR treatment_gender=3)";
				break;
			default:
				break;
		}
		String where;
		// Diagnoses up to 2, including 0 and negative values, are matched exactly.
		if (diag_search <= 2)
		{
			where = "treatment_age=" + age_search
					+ " AND " + "treatment_section_id=" + section_search
					+ " AND " + "treatment_diag_id=" + diag_search
					+ gender_where;
		} else {
			// The pre-increments inside the concatenation run left to right: diag_search starts at
			// 3, then becomes 4 and 5. Any value above 2, say 7, therefore yields
			// (treatment_diag_id=3 OR treatment_diag_id=4 OR treatment_diag_id=5).
			diag_search = 3;
			where = "treatment_age=" + age_search
					+ " AND " + "treatment_section_id=" + section_search
					+ " AND " + "(" + "treatment_diag_id=" + diag_search
					+ " OR " + "treatment_diag_id=" + ++diag_search
					+ " OR " + "treatment_diag_id=" + ++diag_search + ")"
					+ gender_where;
		}
				
		cursor = database.query("CDP_TREATMENT", treatmentColumns, where, null, null, null, "treatment_seq DESC");
		
		if (cursor.moveToFirst()) {			
			do {
				TreatmentDataSet dbtreatment_data = new TreatmentDataSet();
				dbtreatment_data.setTreatmentSeq(cursor.getInt(cursor.getColumnIndex(treatmentColumns[0])));
				dbtreatment_data.setTreatmentId(cursor.getString(cursor.getColumnIndex(treatmentColumns[1])));
				dbtreatment_data.setTreatmentAge(cursor.getInt(cursor.getColumnIndex(treatmentColumns[2])));
				dbtreatment_data.setTreatmentSectionId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[3])));
				dbtreatment_data.setTreatmentDiagId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[4])));
				// Each of these three calls may run up to three translation queries per row.
				dbtreatment_data.setTreatmentFamilyId(getTranslationText(cursor.getString(cursor.getColumnIndex(treatmentColumns[5]))));
				dbtreatment_data.setTreatmentFrequencyId(getTranslationText(cursor.getString(cursor.getColumnIndex(treatmentColumns[6]))));
				dbtreatment_data.setTreatmentDurationId(getTranslationText(cursor.getString(cursor.getColumnIndex(treatmentColumns[7]))));
				dbtreatment_data.setTreatmentGender(cursor.getInt(cursor.getColumnIndex(treatmentColumns[8])));
				dbtreatment_data.setTreatmentManager(cursor.getInt(cursor.getColumnIndex(treatmentColumns[9])));
				
				dbtreatment.add(dbtreatment_data);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return dbtreatment;
	}

	/**
	 * Looks up a frequency by frequency_seq and returns the translated text of its frequency_id,
	 * or an empty string when no row matches.
	 */
	public String getSearchFrequency(String frequency){
		CLog.d("[DB]", "getSearchFrequency");
		String str_frequency = "";
		Cursor cursor;	
		String where;
		
		where = "frequency_seq=?";
		
		cursor = database.query("CDP_FREQUENCY", new String[]{"frequency_id"}, where, new String[] { frequency }, null, null, null);
		if (cursor.moveToFirst()) {			
			do {			
				str_frequency = getTranslationText((cursor.getString(cursor.getColumnIndex("frequency_id"))));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return str_frequency;
	}
	
	/**
	 * Builds a LIKE filter from whichever of name, id and surname are non-empty, joined with AND,
	 * and orders by client_name. Name "an" with surname "lee" gives client_name like '%an%' AND
	 * client_surname like '%lee%'. With all three empty, where stays null and every client is
	 * returned.
	 */
	public ArrayList<RegisterDataSet> getSearchOrderCustomer(String customer_name, String customer_idseq,String customer_surname, boolean isDesc) {
		CLog.d("[DB]", "getSearchOrderCustomer");
		
		Cursor cursor;
		String where = null;
		String orderby_sel = null;
		ArrayList<RegisterDataSet> search_data = new ArrayList<RegisterDataSet>();
		
		if(isDesc)
			orderby_sel = "client_name DESC";
		else
			orderby_sel = "client_name ASC";
		
		if (!TextUtils.isEmpty(customer_name)) {			
			where = "client_name like " + "\'%"+customer_name.replace("'", "''")+"%\'";
			
		// The surname test stands beside the id test, so each fragment is added whenever it is
		// given.
		if (!TextUtils.isEmpty(customer_surname))
			where += " AND "+"client_surname like " + "\'%"+customer_surname.replace("'", "''")+"%\'";
		if (!TextUtils.isEmpty(customer_idseq)) {

					where += " AND "+"client_id like " + "\'%"+customer_idseq.replace("'", "''")+"%\'";
					
			}
		}
		 else if (!TextUtils.isEmpty(customer_idseq)) {		
			where = "client_id like " + "\'%"+customer_idseq.replace("'", "''")+"%\'";
			
			// Without a name, the id test leads and the surname test is appended to it.
			if (!TextUtils.isEmpty(customer_surname))
			where += " AND "+"client_surname like " + "\'%"+customer_surname.replace("'", "''")+"%\'";	
			
			} 
		 else if (!TextUtils.isEmpty(customer_surname)) {		
				where = "client_surname like " + "\'%"+customer_surname.replace("'", "''")+"%\'";
			}  
		 else{
			 where = null;
			}
		
		cursor = database.query("CDP_CLIENT", clientColumns, where, null, null, null, orderby_sel);

		if (cursor.moveToFirst()) {
			do {	
				RegisterDataSet pdbrand = new RegisterDataSet();
				
				pdbrand.setClientSeq(cursor.getInt(cursor.getColumnIndex(clientColumns[0])));
				pdbrand.setClientID(cursor.getString(cursor.getColumnIndex(clientColumns[1])));
				pdbrand.setClientName(cursor.getString(cursor.getColumnIndex(clientColumns[2])));
				pdbrand.setClientSurName(cursor.getString(cursor.getColumnIndex(clientColumns[3])));
				pdbrand.setClientFullName( cursor.getString(cursor.getColumnIndex(clientColumns[4])));
				pdbrand.setClientTelePhone(cursor.getString(cursor.getColumnIndex(clientColumns[5])));
				pdbrand.setClientMobile(cursor.getString(cursor.getColumnIndex(clientColumns[6])));
				pdbrand.setClientEmail(cursor.getString(cursor.getColumnIndex(clientColumns[7])));
				pdbrand.setClientGender(cursor.getString(cursor.getColumnIndex(clientColumns[8])));
				pdbrand.setClientAge(cursor.getInt(cursor.getColumnIndex(clientColumns[9])));
				pdbrand.setClientDayofBirth(cursor.getString(cursor.getColumnIndex(clientColumns[10])));
				pdbrand.setClientMonthofBirth( cursor.getString(cursor.getColumnIndex(clientColumns[11])));
				pdbrand.setClientYearofBirth( cursor.getString(cursor.getColumnIndex(clientColumns[12])));
				pdbrand.setClientAddress(cursor.getString(cursor.getColumnIndex(clientColumns[13])));
				pdbrand.setClientCity(cursor.getString(cursor.getColumnIndex(clientColumns[14])));
				pdbrand.setClientCountry(cursor.getString(cursor.getColumnIndex(clientColumns[15])));
				pdbrand.setClientZC(cursor.getString(cursor.getColumnIndex(clientColumns[16])));
				pdbrand.setClientNotes(cursor.getString(cursor.getColumnIndex(clientColumns[17])));
				pdbrand.setClientSkinType(cursor.getString(cursor.getColumnIndex(clientColumns[18])));
				pdbrand.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex(clientColumns[19])));
				
				search_data.add(pdbrand);

			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return search_data;
	}
	
	
	/////////////////////////////////////////  Client Table /////////////////////////////////////////////////////////////


    /**
     * Returns clients whose ID, name or surname contain the given text, sorted by client_id. Each
     * non-empty filter is added. With all three
     * inputs empty, the WHERE clause stays null and every client is returned.
     */
    public ArrayList<RegisterDataSet> getSearchOrderCustomerId(String name, String id, String surname, boolean isDESC) {
        CLog.d("[DB]", "getSearchOrderCustomerId");
        ArrayList<RegisterDataSet> items = new ArrayList<RegisterDataSet>();
        String where = null;
        // client_id is TEXT, so the sort goes by characters: ascending puts "100" before "20".
        String orderBy = "client_id ASC";

        if (isDESC) {
            orderBy = "client_id DESC";
        }

        if (!TextUtils.isEmpty(name)) {
            // Name search
            where = "client_name like '%" + name.replace("'", "''") + "%'";
            if (!TextUtils.isEmpty(id)) {
                // Name, ID search
                where = where + " AND client_id like '%" + id.replace("'", "''") + "%'";
            }
            if (!TextUtils.isEmpty(surname)) {
                // Name, SurName search
                where = where + " AND client_surname like '%" + surname.replace("'", "''") + "%'";
            }
        } else {
            if (!TextUtils.isEmpty(id)) {
                // ID search
                where = "client_id like '%" + id.replace("'", "''") + "%'";
                if (!TextUtils.isEmpty(surname)) {
                    // ID, SurName search
                    where = where + " AND client_surname like '%" + surname.replace("'", "''") + "%'";
                }
            } else {
                if (!TextUtils.isEmpty(surname)) {
                    // SurName search
                    where = "client_surname like '%" + surname.replace("'", "''") + "%'";
                }
            }
        }

        Cursor cursor = database.query("CDP_CLIENT", clientColumns, where, null, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                RegisterDataSet item = new RegisterDataSet();
                item.setClientSeq(cursor.getInt(cursor.getColumnIndex("client_seq")));
                item.setClientID(cursor.getString(cursor.getColumnIndex("client_id")));
                item.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                item.setClientSurName(cursor.getString(cursor.getColumnIndex("client_surname")));
                item.setClientFullName(cursor.getString(cursor.getColumnIndex("client_fullname")));
                item.setClientTelePhone(cursor.getString(cursor.getColumnIndex("client_phone")));
                item.setClientMobile(cursor.getString(cursor.getColumnIndex("client_mobile")));
                item.setClientEmail(cursor.getString(cursor.getColumnIndex("client_email")));
                item.setClientGender(cursor.getString(cursor.getColumnIndex("client_gender")));
                item.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                item.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                item.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                item.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                item.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                item.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                item.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                item.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                item.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                item.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                item.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));
                items.add(item);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return items;
    }

    /**
     * Passes section as the family filter and diagnosis as the brand filter of the three-argument
     * overload, with translation turned on.
     */
    public ArrayList<ProductDataSet> getSearchProductList(String section, String diagnosis) {
        return getSearchProductList(section, diagnosis, true);
    }

    /**
     * Searches treatments by age, area and result, oldest first, with codes left as stored. For
     * result 1, area 2, age 30 and gender 2 the clause is treatment_age=30 AND
     * treatment_section_id=2 AND treatment_diag_id=1 AND (treatment_gender=2 OR
     * treatment_gender=3).
     */
    public ArrayList<TreatmentDataSet> getSearchTreatmentList(int result, int area, int age, int gender) {
        CLog.d("[DB]", "getSearchTreatmentList");
        ArrayList<TreatmentDataSet> items = new ArrayList<TreatmentDataSet>();
        // In treatmentColumns, index 2 is age, 3 is section, 4 is diagnosis and 8 is gender.
        String where = treatmentColumns[2] + "=" + age + " AND " + treatmentColumns[3] + "=" + area;

        // Results above 2 match every diagnosis from 3 to 5
        if(result > 2) {
            where = where + " AND (" + "treatment_diag_id=3 OR treatment_diag_id=4 OR treatment_diag_id=5)";
        } else {
            where = where + " AND " + treatmentColumns[4] + "=" + result;
        }

        where = where + " AND (" + treatmentColumns[8] + "=" + gender + " OR " + treatmentColumns[8] + "=3)";
        // Gender 3 rows match any requested gender. Asking for gender 3 makes both sides of the OR
        // the same test.
        String orderBy = treatmentColumns[0] + " ASC";
        Cursor cursor = database.query("CDP_TREATMENT", treatmentColumns, where, null, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                TreatmentDataSet item = new TreatmentDataSet();
                item.setTreatmentSeq(cursor.getInt(cursor.getColumnIndex(treatmentColumns[0])));
                item.setTreatmentId(cursor.getString(cursor.getColumnIndex(treatmentColumns[1])));
                item.setTreatmentAge(cursor.getInt(cursor.getColumnIndex(treatmentColumns[2])));
                item.setTreatmentSectionId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[3])));
                item.setTreatmentDiagId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[4])));
                item.setTreatmentFamilyId(cursor.getString(cursor.getColumnIndex(treatmentColumns[5])));
                item.setTreatmentFrequencyId(cursor.getString(cursor.getColumnIndex(treatmentColumns[6])));
                item.setTreatmentDurationId(cursor.getString(cursor.getColumnIndex(treatmentColumns[7])));
                item.setTreatmentGender(cursor.getInt(cursor.getColumnIndex(treatmentColumns[8])));
                item.setTreatmentManager(cursor.getInt(cursor.getColumnIndex(treatmentColumns[9])));
                items.add(item);
            } while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return items;
    }

    /**
     * String.valueOf returns a String argument unchanged, or "null" for null, which matches no
     * duration_seq and leaves the result empty.
     */
    public String getSearchTreatmentTime(String seq) {
        CLog.d("[DB]", "getSearchTreatmentTime");
        String result = "";
        String id;
        String text;
        String where = "duration_seq=?";
        Cursor cursor = database.query("CDP_DURATION", new String[]{"duration_id"}, where, new String[]{String.valueOf(seq)}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                id = cursor.getString(cursor.getColumnIndex("duration_id"));
                text = getTranslationText(id);
                result = text;
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the stored paths in the cursor's unordered sequence. The seq column is fetched but
     * not returned.
     */
    public ArrayList<String> getSendImages() {
        CLog.d("[DB]", "getSendImages");
        ArrayList<String> items = new ArrayList<String>();
        String where = null;

        Cursor cursor = database.query("CDP_SEND_IMAGE", new String[]{"send_image_seq", "send_image_file"}, where, null, null, null, null);
        if(cursor.moveToFirst()) {
            do {
                items.add(cursor.getString(cursor.getColumnIndex("send_image_file")));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return items;
    }

    /**
     * Finds the skin row by skin_id, not skin_seq, and returns the memo text for its
     * skin_translation_desc1 code, tried in the current language, then English, then any language.
     */
    public String getSkinTypeDescription(String seq) {
        CLog.d("[DB]", "getSkinTypeDescription");
        String result = "";
        String translationseq;
        String text;
        String where = "skin_id=?";
        Cursor cursor = null;
        try {
            cursor = database.query("CDP_SKIN", new String[]{"skin_translation_desc1"}, where, new String[]{String.valueOf(seq)}, null, null, null);
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }

        if (cursor.moveToFirst()) {
            do {
                translationseq = cursor.getString(cursor.getColumnIndex("skin_translation_desc1"));
                text = getTranslationMemoText(translationseq);
                result = text;
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return result;
    }

    /**
     * Returns one CDP_TRANSLATION row by translation_seq, with its code, language and text as
     * stored.
     */
    public TranslationDataSet getTranslation(int seq) {
        CLog.d("[DB]", "getTranslation");
        TranslationDataSet item = new TranslationDataSet();
        String where = "translation_seq=" + seq;
        Cursor cursor = database
            .query("CDP_TRANSLATION", translationColumns, where, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                item.setTranslationSeq(cursor.getInt(cursor.getColumnIndex(translationColumns[0])));
                item.setTranslationCode(cursor.getString(cursor.getColumnIndex(translationColumns[1])));
                item.setTranslationLangCode(cursor.getString(cursor.getColumnIndex(translationColumns[2])));
                item.setTranslationText(cursor.getString(cursor.getColumnIndex(translationColumns[3])));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return item;
    }

    /**
     * Returns one memo row by translation_memo_seq, carried in the same TranslationDataSet type as
     * plain translations.
     */
    public TranslationDataSet getTranslationMemo(int seq) {
        CLog.d("[DB]", "getTranslationMemo");
        TranslationDataSet item = new TranslationDataSet();
        String where = "translation_memo_seq=" + seq;
        Cursor cursor = database.query("CDP_TRANSLATION_MEMO", translationMemoColumns, where, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                item.setTranslationSeq(cursor.getInt(cursor.getColumnIndex(translationMemoColumns[0])));
                item.setTranslationCode(cursor.getString(cursor.getColumnIndex(translationMemoColumns[1])));
                item.setTranslationLangCode(cursor.getString(cursor.getColumnIndex(translationMemoColumns[2])));
                item.setTranslationText(cursor.getString(cursor.getColumnIndex(translationMemoColumns[3])));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return item;
    }

    /**
     * Memo text for a code and language. When it is empty, getTranslationMemoTextEnglish tries
     * "en" and then any language, so code "M1" asked in "fr" with only an "en" row returns the
     * English text.
     */
    public String getTranslationMemoText(String code, String lang) {
        String result = "";
        String where = "translation_memo_code=?";
        where = where + " AND " + "translation_memo_lang_code=?";
        Cursor cursor = null;
        try {
            cursor = database.query("CDP_TRANSLATION_MEMO", translationMemoColumns, where,
                    new String[]{String.valueOf(code), String.valueOf(lang)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getString(cursor.getColumnIndex(translationMemoColumns[3]));
                } while (cursor.moveToNext());
            }

            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }

        // When lang is already "en" and no row exists, the English query runs a second time before
        // the any-language query.
        if (TextUtils.isEmpty(result)) {
            return getTranslationMemoTextEnglish(code, "en");
        }

        return result;
    }

    /**
     * Looks up the memo text in the given language; if none is found, takes the text of any language.
     */
    public String getTranslationMemoTextEnglish(String code, String lang) {
        String result = "";
        String where = "translation_memo_code=?";
        where = where + " AND " + "translation_memo_lang_code=?";
        Cursor cursor = null;
        try {
            cursor = database.query("CDP_TRANSLATION_MEMO", translationMemoColumns, where,
                    new String[]{String.valueOf(code), String.valueOf(lang)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getString(cursor.getColumnIndex(translationMemoColumns[3]));
                } while (cursor.moveToNext());
            }
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }

        // Logs each result under the tag TEST, once before and once after the fallback.
        Log.d("TEST", "text: " + result);
        if (TextUtils.isEmpty(result)) {
            where = "translation_memo_code=?";
            // The second pass drops the language condition and keeps the text of the last row for
            // the code, whatever its language.
            cursor = null;
            try {
                cursor = database
                        .query("CDP_TRANSLATION_MEMO", translationMemoColumns, where, new String[]{String.valueOf(code)}, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        result = cursor.getString(cursor.getColumnIndex(translationMemoColumns[3]));
                    } while (cursor.moveToNext());
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                cursor.close();
                e.printStackTrace();
            }
        }
        Log.d("TEST", "text: " + result);
        return result;
    }

    /**
     * Text for a code in one language from CDP_TRANSLATION, falling back through
     * getTranslationTextEnglish to "en" and then to any language. The result is empty only when no
     * row exists for the code or every match is empty.
     */
    public String getTranslationText(String code, String lang) {
        String result = "";
        String where = "translation_code=?";
        where = where + " AND " + "translation_lang_code=?";
        Cursor cursor = null;
        try {
            cursor = database.query("CDP_TRANSLATION", translationColumns, where,
                    new String[]{String.valueOf(code), String.valueOf(lang)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getString(cursor.getColumnIndex(translationColumns[3]));
                } while (cursor.moveToNext());
            }

            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(result)) {
            return getTranslationTextEnglish(code, "en");
        }

        return result;
    }

    /**
     * Looks up the text in the given language; if none is found, takes the text of any language.
     */
    public String getTranslationTextEnglish(String code, String lang) {
        String result = "";
        String where = "translation_code=?";
        where = where + " AND " + "translation_lang_code=?";
        Cursor cursor = null;
        try {
            cursor = database.query("CDP_TRANSLATION", translationColumns, where,
                    new String[]{String.valueOf(code), String.valueOf(lang)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getString(cursor.getColumnIndex(translationColumns[3]));
                } while (cursor.moveToNext());
            }

            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }
        Log.d("TEST", "text: " + result);
        if (TextUtils.isEmpty(result)) {
            where = "translation_code=?";
            cursor = null;

            try {
                // The fallback ignores the language column, so a code translated only into "de"
                // returns the German text.
                cursor = database.query("CDP_TRANSLATION", translationColumns, where, new String[]{String.valueOf(code)}, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        result = cursor.getString(cursor.getColumnIndex(translationColumns[3]));
                    } while (cursor.moveToNext());
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                cursor.close();
                e.printStackTrace();
            }
        }
        Log.d("TEST", "text: " + result);
        return result;
    }

    /**
     * Returns one treatment with its codes as stored, the form updateTreatment writes back.
     */
    public TreatmentDataSet getTreatment(int seq) {
        CLog.d("[DB]", "getTreatment");
        TreatmentDataSet item = new TreatmentDataSet();
        String where = treatmentColumns[0] + "=" + seq;
        Cursor cursor = database
            .query("CDP_TREATMENT", treatmentColumns, where, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                item.setTreatmentSeq(cursor.getInt(cursor.getColumnIndex(treatmentColumns[0])));
                item.setTreatmentId(cursor.getString(cursor.getColumnIndex(treatmentColumns[1])));
                item.setTreatmentAge(cursor.getInt(cursor.getColumnIndex(treatmentColumns[2])));
                item.setTreatmentSectionId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[3])));
                item.setTreatmentDiagId(cursor.getInt(cursor.getColumnIndex(treatmentColumns[4])));
                item.setTreatmentFamilyId(cursor.getString(cursor.getColumnIndex(treatmentColumns[5])));
                item.setTreatmentFrequencyId(cursor.getString(cursor.getColumnIndex(treatmentColumns[6])));
                item.setTreatmentDurationId(cursor.getString(cursor.getColumnIndex(treatmentColumns[7])));
                item.setTreatmentGender(cursor.getInt(cursor.getColumnIndex(treatmentColumns[8])));
                item.setTreatmentManager(cursor.getInt(cursor.getColumnIndex(treatmentColumns[9])));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return item;
    }

    /**
     * Returns the raw frequency_id code. getSearchFrequency returns the translated text instead.
     */
    public TreatmentInfoDataSet getTreatmentFrequency(int seq) {
        CLog.d("[DB]", "getTreatmentFrequency");
        TreatmentInfoDataSet item = new TreatmentInfoDataSet();
        String where = "frequency_seq=" + seq;
        Cursor cursor = database.query("CDP_FREQUENCY", frequencyColumns, where, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                item.setSeq(cursor.getInt(cursor.getColumnIndex(frequencyColumns[0])));
                item.setId(cursor.getString(cursor.getColumnIndex(frequencyColumns[1])));
                item.setOrder(cursor.getInt(cursor.getColumnIndex(frequencyColumns[2])));
                item.setManager(cursor.getInt(cursor.getColumnIndex(frequencyColumns[3])));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return item;
    }

    public TreatmentInfoDataSet getTreatmentTime(int seq) {
        CLog.d("[DB]", "getTreatmentTime");
        TreatmentInfoDataSet item = new TreatmentInfoDataSet();
        String where = "duration_seq=" + seq;
        Cursor cursor = database.query("CDP_DURATION", durationColumns, where, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                item.setSeq(cursor.getInt(cursor.getColumnIndex(durationColumns[0])));
                item.setId(cursor.getString(cursor.getColumnIndex(durationColumns[1])));
                item.setOrder(cursor.getInt(cursor.getColumnIndex(durationColumns[2])));
                item.setManager(cursor.getInt(cursor.getColumnIndex(durationColumns[3])));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return item;
    }

    /**
     * Checks for the named file through the context's database path. The file test says nothing
     * about whether the tables inside are complete.
     */
    public boolean isExist(String s) {
        return context.getDatabasePath(s).exists();
    }

    /**
     * Only the current language counts, with no English or any-language fallback. A code
     * translated only into English returns false while the preference is "fr".
     */
    public boolean isExistTranslationText(String code) {
        CLog.d("[DB]", "isExistTranslationText");
        boolean result = false;
        String text = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getString("LANGUAGE", "en");
        String where = "translation_code=?";
        where = where + " AND " + "translation_lang_code=?";
        Cursor cursor = database.query("CDP_TRANSLATION", translationColumns, where,
                new String[]{String.valueOf(code), String.valueOf(text)}, null, null, null);

        String s = "";
        if (cursor.moveToFirst()) {
            do {
                s = cursor.getString(cursor.getColumnIndex(translationColumns[3]));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        if (!TextUtils.isEmpty(s)) {
            result = true;
        }

        return result;
    }

    /**
     * Same check on the memo table: true only when the current language has non-empty memo text
     * for the code.
     */
    public boolean isExistTranslationTextMemo(String code) {
        CLog.d("[DB]", "isExistTranslationTextMemo");
        boolean result = false;
        String text = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getString("LANGUAGE", "en");
        String where = "translation_memo_code=?";
        where = where + " AND " + "translation_memo_lang_code=?";
        Cursor cursor = database
            .query("CDP_TRANSLATION_MEMO", translationMemoColumns, where,
                new String[]{String.valueOf(code), String.valueOf(text)}, null, null, null);

        String s = "";
        if (cursor.moveToFirst()) {
            do {
                s = cursor.getString(cursor.getColumnIndex(translationMemoColumns[3]));
            } while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        if (!TextUtils.isEmpty(s)) {
            result = true;
        }

        return result;
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * Returns the translation_memo_seq of the last row matching code and language, or -1. When the
     * query throws, the -1 is kept.
     */
    public int onCheckExistTranslationMemo(String code, String lang) {
        int result = -1;
        String where = "translation_memo_code=?";
        where = where + " AND " + "translation_memo_lang_code=?";
        Cursor cursor = null;
        try {
            cursor = database
                .query("CDP_TRANSLATION_MEMO", translationMemoColumns, where,
                    new String[]{String.valueOf(code), String.valueOf(lang)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getInt(cursor.getColumnIndex(translationMemoColumns[0]));
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every AUTOINCREMENT seq is at least 1, so the > -1 test holds for any matching row, and the
     * method answers whether the path is already stored.
     */
    public boolean onExistFile(String s) {
        CLog.d("[DB]", "onCheckFile");
        boolean result = false;
        String sendImagecolumns[] = {"send_image_seq"};
        String where = "send_image_file=?";
        Cursor cursor = database.query("CDP_SEND_IMAGE", sendImagecolumns, where, new String[]{String.valueOf(s)}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(cursor.getColumnIndex(sendImagecolumns[0])) > -1;
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Creates the folder for DATABASE_NAME, builds the helper and opens the file for writing,
     * which runs DatabaseHelper.onCreate on a new file or onUpgrade when the stored version is
     * below 11. Returns this so a caller can write DbAdapter.getInstance(context).open().
     */
    public DbAdapter open() {
        // No start-up step creates the data folder under the DermoPrime folder.
        new File(DATABASE_NAME).getParentFile().mkdirs();
        dbHelper = getDbHelper();
        // getWritableDatabase throws if the file cannot be created or opened, for example when
        // external storage is not writable. In that case opened stays false.
        database = dbHelper.getWritableDatabase();
        opened = true;
        return this;
    }

	
	/**
	 * Rewrites every column of the analysis whose analysis_seq equals key. Returns true when at
	 * least one row changed, and false for an unknown key.
	 */
	public boolean updateAnalysis(int key, AnalysisDataSet data) {
		CLog.d("[DB]", "updateAnalysis");
		if(data == null)
			return false;
		
		String where = "analysis_seq" + "=" + key;
		ContentValues cv = new ContentValues();
		
		cv.put("analysis_client_id", data.getAnalysisClientID());
		cv.put("analysis_diagdate", data.getAnalysisDiagDate());
		
		cv.put("analysis_moisture", data.getAnalysisMoisture());
		cv.put("analysis_pore", data.getAnalysisPore());
		cv.put("analysis_spot", data.getAnalysisSpot());
		cv.put("analysis_wrinkle", data.getAnalysisWrinkle());
		cv.put("analysis_uv", data.getAnalysisAcne()); // acne value is stored in the UV column
		cv.put("analysis_keratin", data.getAnalysisKeratin());		
		cv.put("analysis_skin", data.getAnalysisSkin());
		cv.put("analysis_comments", data.getAnalysisComments());
		
		return database.update("CDP_ANALYSIS", cv, where, null) > 0;
	}
	
	/**
	 * All client columns are rewritten from data, so a data set holding only the changed fields
	 * would overwrite the others with whatever its getters return.
	 */
	public boolean updateClient(int key, RegisterDataSet data) {
		CLog.d("[DB]", "updateClient");
		if(data == null)
			return false;
		
		String where = "client_seq" + "=" + key;
		ContentValues cv = new ContentValues();
		
		cv.put("client_id", data.getClientID());
		cv.put("client_name", data.getClientName());
		cv.put("client_surname", data.getClientSurName());
		cv.put("client_fullname", data.getClientFullName());
		cv.put("client_phone", data.getClientTelePhone());
		cv.put("client_mobile", data.getClientMobile());
		cv.put("client_email", data.getClientEmail());
		cv.put("client_gender", data.getClientGender());
		cv.put("client_age", data.getClientAge());
		cv.put("client_day_of_birth", data.getClientDayofBirth());
		cv.put("client_month_of_birth", data.getClientMonthofBirth());
		cv.put("client_year_of_birth", data.getClientYearofBirth());
		cv.put("client_address", data.getClientAddress());
		cv.put("client_city", data.getClientCity());
		cv.put("client_state", data.getClientCountry());
		cv.put("client_cp", data.getClientZC());
		cv.put("client_notes", data.getClientNotes());
		cv.put("client_skintype", data.getClientSkinType());
		cv.put("client_registration_date", data.getClientRegistrationDate());
		
		return database.update("CDP_CLIENT", cv, where, null) > 0;
	}
	
	/**
	 * Every column is rewritten from data, including config_language and config_intro. Returns
	 * false when no row with config_seq 1 exists.
	 */
	public boolean updateConfig(ConfigDataSet data) {
		CLog.d("[DB]", "updateConfig");
		if(data == null)
			return false;
		
		String where = "config_seq" + "=1";
		ContentValues cv = new ContentValues();
		
		cv.put("config_optic_number", data.getOptic_number());
		cv.put("config_optic_mode", data.getOptic_ModeButton());
		cv.put("config_currency", data.getCurrency());
		cv.put("config_currency_position", data.getCurrency_position());
		cv.put("config_skin_type_by", data.getSkin_type_by());
		cv.put("config_number_of_parameter", data.getNumber_of_parameter());
		cv.put("config_maximum_products_per", data.getMaximum_products_per());
		cv.put("config_background", data.getBackground());
		cv.put("config_logo", data.getLogo());
		cv.put("config_report_header", data.getReport_header());
		cv.put("config_report_captures", data.getReport_captures());
		cv.put("config_report_comments", data.getReport_comments());
		cv.put("config_report_treatments", data.getReport_treatments());
		cv.put("config_report_products", data.getReport_products());
		cv.put("config_report_logo", data.getReport_logo());
		cv.put("config_report_shop_name", data.getReport_shop_name());
		cv.put("config_report_shop_address", data.getReport_shop_address());
		cv.put("config_email_sender", data.getEmail_sender());
		cv.put("config_email_smtp", data.getEmail_smtp());
		cv.put("config_email_security", data.getEmail_security());
		cv.put("config_email_port", data.getEmail_port());
		cv.put("config_email_user_name", data.getEmail_user_name());
		cv.put("config_email_user_password", data.getEmail_user_password());
		cv.put("config_language", data.getLanguage());
		cv.put("config_intro", data.getIntro());
		
		return database.update("CDP_CONFIG", cv, where, null) > 0;
	}
	
	/**
	 * Finds every diagnosis row for the exact diag_id and section, without the above-2 grouping
	 * that getDiagSection uses, and writes the text for each row's code into CDP_TRANSLATION
	 * through updateTranslation. getDiagSection reads CDP_DIAG_SECTION_TRANSLATION first and
	 * reaches CDP_TRANSLATION only through its fallback. The returned string is always empty.
	 */
	public String updateDiagSection(int diag_id, int diag_section_id, String langCode, String text) {
		CLog.d("[DB]", "updateDiagSection");
		String where = "diag_id=" + diag_id + " AND " + "diag_section_id=" + diag_section_id;
		Cursor c = database.query("CDP_DIAG_SECTION", diagSectionColumns, where, null, null, null, null);
		
		if(c.moveToFirst()) {
			do {
				String transID = c.getString(c.getColumnIndex("diag_tanslation_code"));
				
				updateTranslation(transID, langCode, text);
			}while(c.moveToNext());
		}
		
		if(c != null && !c.isClosed())
			c.close();
		
		return "";
	}
	
	/**
	 * Rewrites the code of every row for that diag_id and section. The diag_id and section columns
	 * are written back with the same values they were matched on.
	 */
	public boolean updateDiagSectionCode(int diag_id, int diag_section_id, String translationId) {
		CLog.d("[DB]", "updateDiagSectionCode");
		String where = this.diagSectionColumns[1] + "=" + diag_id 
				+ " AND " + this.diagSectionColumns[2] + "=" + diag_section_id;
		ContentValues cv = new ContentValues();
		
		cv.put(this.diagSectionColumns[1], diag_id);
		cv.put(this.diagSectionColumns[2], diag_section_id);
		cv.put(this.diagSectionColumns[3], translationId);
		
		return database.update("CDP_DIAG_SECTION", cv, where, null) > 0;
	}
	
	/**
	 * Writes products_brand_id and products_family_id from data as given. Data from the list reads
	 * holds brand names and translated text in those fields, while getProduct returns the stored
	 * codes this method expects.
	 */
	public boolean updateProduct(int key, ProductDataSet data) {
		CLog.d("[DB]", "updateProduct");
		if (data == null)
			return false;

		String where = "products_seq" + "="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("products_id", data.getProductId());
		cv.put("products_brand_id", data.getProductBrandId());
		cv.put("products_family_id", data.getProductFamilyId());
		cv.put("products_description_id", data.getProductDescription());
		cv.put("products_properties_date", data.getProductProperties());
		cv.put("products_photo", data.getProductPhoto());
		cv.put("products_price", data.getProductPrice());
		cv.put("products_code", data.getProductCode());
		cv.put("products_active", data.getProductActive());
		cv.put("products_sensible_skin", data.getProductSensibleSkin());
		cv.put("products_manager", data.getProductManger());
		
		return database.update("CDP_PRODUCTS", cv, where, null) > 0;
	}
	
	/**
	 * Changes only products_active and leaves every other column as stored.
	 */
	public boolean updateProductActive(int key, int active) {
		CLog.d("[DB]", "updateProductActive");
		String where = "products_seq" + "="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("products_active", active);
		
		return database.update("CDP_PRODUCTS", cv, where, null) > 0;
	}
	
	/**
	 * Moves the age link row identified by key to the product id and age in data.
	 */
	public boolean updateProductAge(int key, ProductSetDataSet data) {
		CLog.d("[DB]", "updateProductAge");
		if(data == null)
			return false;
		
		String where = "product_age_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("product_age_product_id", data.getId());
		cv.put("product_age_age", data.getContent());
		
		return database.update("CDP_PRODUCT_AGE", cv, where, null) > 0;
	}
	
	/**
	 * Rewrites the brand row under brand_seq key, including brand_id. Products that stored the old
	 * brand_id no longer find this brand by it.
	 */
	public boolean updateProductBrand(int key, ProductBrandDataSet data) {
		CLog.d("[DB]", "updateProductBrand");
		if(data == null)
			return false;
		
		String where = "brand_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("brand_id", data.getProductBrandId());
		cv.put("brand_name", data.getProductBrandName());
		cv.put("brand_active", data.getProductBrandActive());
		cv.put("brand_manager", data.getProductBrandManager());
		return database.update("CDP_BRAND", cv, where, null) > 0;
	}
	
	/**
	 * Changes only brand_active, which getProductBrandActivefromId reads.
	 */
	public boolean updateProductBrandActive(int key, int active) {
		CLog.d("[DB]", "updateProductBrandActive");
		String where = "brand_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("brand_active", active);
		return database.update("CDP_BRAND", cv, where, null) > 0;
	}
	
	public boolean updateProductDiag(int key, ProductSetDataSet data) {
		CLog.d("[DB]", "updateProductDiag");
		if(data == null)
			return false;
		
		String where = "product_diag_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("product_diag_product_id", data.getId());
		cv.put("product_diag_diag_id", data.getContent());
		
		return database.update("CDP_PRODUCT_DIAG", cv, where, null) > 0;
	}
	
	/**
	 * familyColumns 1 and 2 are family_id and family_manager. The seq is matched but never
	 * rewritten.
	 */
	public boolean updateProductFamily(int key, ProductFamilyDataSet data) {
		CLog.d("[DB]", "updateProductFamily");
		if(data == null)
			return false;
		
		String where = "family_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put(this.familyColumns[1], data.getProductFamilyId());
		cv.put(this.familyColumns[2], data.getProductManager());
		
		return database.update("CDP_PRODUCT_FAMILY", cv, where, null) > 0;
	}
	
	public boolean updateProductGender(int key, ProductSetDataSet data) {
		CLog.d("[DB]", "updateProductGender");
		if(data == null)
			return false;
		
		String where = "product_gender_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("product_gender_product_id", data.getId());
		cv.put("product_gender_gender", data.getContent());
		
		return database.update("CDP_PRODUCT_GENDER", cv, where, null) > 0;
	}
	
	public boolean updateProductSection(int key, ProductSetDataSet data) {
		CLog.d("[DB]", "updateProductSection");
		if(data == null)
			return false;
		
		String where = "product_section_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("product_section_product_id", data.getId());
		cv.put("product_section_section_id", data.getContent());
		
		return database.update("CDP_PRODUCT_SECTION", cv, where, null) > 0;
	}
	
	public boolean updateProductSkin(int key, ProductSetDataSet data) {
		CLog.d("[DB]", "updateProductSkin");
		if(data == null)
			return false;
		
		String where = "product_skin_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("product_skin_product_id", data.getId());
		cv.put("product_skin_skin_id", data.getContent());
		
		return database.update("CDP_PRODUCT_SKIN", cv, where, null) > 0;
	}
	
	/**
	 * Writes acne to programs_evenness and keratin to programs_elasticity, as addPrograms does.
	 */
	public boolean updatePrograms(int key, ProgramsDataSet data) {
		CLog.d("[DB]", "updatePrograms");
		if(data == null)
			return false;
		
		String where = "programs_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("programs_name", data.getProgramsName());
		cv.put("programs_moisture", data.getProgramsMoisture());
		cv.put("programs_pores", data.getProgramsPores());
		cv.put("programs_spots", data.getProgramsSpots());
		cv.put("programs_wrinkles", data.getProgramsWrinkles());
		cv.put("programs_evenness", data.getProgramsAcne());
		cv.put("programs_elasticity", data.getProgramsKeratin());
		
		return database.update("CDP_PROGRAMS", cv, where, null) > 0;
	}
	
	/**
	 * Updates only existing rows for that code and language. When no row exists, it inserts
	 * nothing and returns false, so adding a new language needs addTranslation.
	 */
	public boolean updateTranslation(String key, String langCode, String text) {
		CLog.d("[DB]", "updateTranslation");
		String where = "translation_code=?" + " AND " + "translation_lang_code=?";
		String[] whereArgs = new String[] { String.valueOf(key), String.valueOf(langCode) };
		
		ContentValues cv = new ContentValues();
		cv.put("translation_code", key);
		cv.put("translation_lang_code", langCode);
		cv.put("translation_text", text);
		
		return database.update("CDP_TRANSLATION", cv, where, whereArgs) > 0;
	}
	
	/**
	 * Returns false when no row has that code and language; no memo row is created.
	 */
	public boolean updateTranslationMemo(TranslationDataSet data) {
		CLog.d("[DB]", "updateTranslationMemo");
		if(data == null)
			return false;
		
		// Matches on the memo code and language, so only that language row is overwritten.
		String where = "translation_memo_code=?" + " AND " + "translation_memo_lang_code=?";
		String[] whereArgs = new String[] { String.valueOf(data.getTranslationCode()), String.valueOf(data.getTranslationLangCode()) };
		ContentValues cv = new ContentValues();
		
		cv.put("translation_memo_code", data.getTranslationCode());
		cv.put("translation_memo_lang_code", data.getTranslationLangCode());
		cv.put("translation_memo_text", data.getTranslationText());
		
		return database.update("CDP_TRANSLATION_MEMO", cv, where, whereArgs) > 0;
	}
	
	/**
	 * Rewrites every treatment column under treatment_seq key.
	 */
	public boolean updateTreatment(int key, TreatmentDataSet data) {
		CLog.d("[DB]", "updateTreatment");
		if(data == null)
			return false;
		
		String where = "treatment_seq"+"="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("treatment_id", data.getTreatmentId());
		cv.put("treatment_age", data.getTreatmentAge());
		cv.put("treatment_section_id", data.getTreatmentSectionId());
		cv.put("treatment_diag_id", data.getTreatmentDiagId());
		cv.put("treatment_family_id", data.getTreatmentFamilyId());
		cv.put("treatment_frequency_id", data.getTreatmentFrequencyId());
		cv.put("treatment_duration_id", data.getTreatmentDurationId());
		cv.put("treatment_gender", data.getTreatmentGender());
		cv.put("treatment_manager", data.getTreatmentManager());
		return database.update("CDP_TREATMENT", cv, where, null) > 0;
	}
	
	/**
	 * Only frequency_id is rewritten. frequency_order and frequency_manager keep their stored
	 * values.
	 */
	public boolean updateTreatmentFrequency(int key, TreatmentInfoDataSet data) {
		CLog.d("[DB]", "updateTreatmentFrequency");
		if(data == null)
			return false;
		
		String where = "frequency_seq="+key;
		ContentValues cv = new ContentValues();
		
		cv.put(this.frequencyColumns[1], data.getId());
		return database.update("CDP_FREQUENCY", cv, where, null) > 0;
	}
	
	/**
	 * Only duration_id is rewritten. duration_order and duration_manager keep their stored values.
	 */
	public boolean updateTreatmentTime(int key, TreatmentInfoDataSet data) {
		CLog.d("[DB]", "updateTreatmentTime");
		if(data == null)
			return false;
		
		String where = "duration_seq="+key;
		ContentValues cv = new ContentValues();
		
		cv.put(durationColumns[1], data.getId());
		return database.update("CDP_DURATION", cv, where, null) > 0;
	}
	
	/**
	 * Any order other than exactly "DESC" becomes ASC, so "desc" in lower case sorts oldest first.
	 * Only these two words ever reach ORDER BY.
	 */
	public ArrayList<RegisterDataSet> getAllClientList(String order) {
		CLog.d("[DB]", "getAllClientList");
		ArrayList<RegisterDataSet> list = new ArrayList<RegisterDataSet>();
		
		String by = "DESC".equals(order) ? order : "ASC";
		String orderBy = "client_seq" + " " + by;
		
		String where = null;
		
		Cursor c = database.query("CDP_CLIENT", clientColumns, where, null, null, null, orderBy);
		
		if(c.moveToFirst()) {
			do {
				RegisterDataSet data = new RegisterDataSet();
				
				data.setClientSeq(c.getInt(c.getColumnIndex(clientColumns[0])));
				data.setClientID(c.getString(c.getColumnIndex(clientColumns[1])));
				data.setClientName(c.getString(c.getColumnIndex(clientColumns[2])));
				data.setClientSurName(c.getString(c.getColumnIndex(clientColumns[3])));
				data.setClientFullName(c.getString(c.getColumnIndex(clientColumns[4])));
				data.setClientTelePhone(c.getString(c.getColumnIndex(clientColumns[5])));
				data.setClientMobile(c.getString(c.getColumnIndex(clientColumns[6])));
				data.setClientEmail(c.getString(c.getColumnIndex(clientColumns[7])));
				data.setClientGender(c.getString(c.getColumnIndex(clientColumns[8])));
				data.setClientAge(c.getInt(c.getColumnIndex(clientColumns[9])));
				data.setClientDayofBirth(c.getString(c.getColumnIndex(clientColumns[10])));
				data.setClientMonthofBirth(c.getString(c.getColumnIndex(clientColumns[11])));
				data.setClientYearofBirth(c.getString(c.getColumnIndex(clientColumns[12])));
				data.setClientAddress(c.getString(c.getColumnIndex(clientColumns[13])));
				data.setClientCity(c.getString(c.getColumnIndex(clientColumns[14])));
				data.setClientCountry(c.getString(c.getColumnIndex(clientColumns[15])));
				data.setClientZC(c.getString(c.getColumnIndex(clientColumns[16])));
				data.setClientNotes(c.getString(c.getColumnIndex(clientColumns[17])));
				data.setClientSkinType(c.getString(c.getColumnIndex(clientColumns[18])));
				data.setClientRegistrationDate(c.getString(c.getColumnIndex(clientColumns[19])));
				
				list.add(data);
				
			}while(c.moveToNext());
		}

		if(c != null && !c.isClosed())
			c.close();
		
		return list;
	}

	/**
	 * Filters by family and brand when they are given, newest first. translation decides whether
	 * the product name and family are replaced by text; the brand always becomes its name.
	 */
	public ArrayList<ProductDataSet> getSearchProductList(String familyID, String brandID, boolean translation) {
		CLog.d("[DB]", "getSearchProductList");
		ArrayList<ProductDataSet> data = new ArrayList<ProductDataSet>();
		
		String where = "";
		String[] whereArgs = null;
		// The argument array is rebuilt to match the placeholders: both filters give two arguments
		// and one filter gives one. With none, where stays "" and whereArgs null, which selects
		// all products.
		if(!TextUtils.isEmpty(familyID)) {
			where = productsColumns[3] +"=?";
			whereArgs = new String[] { familyID };
			if(!TextUtils.isEmpty(brandID)) {
				where += " AND " + productsColumns[2] + "=?";
				whereArgs = new String[] { familyID, brandID };
			}
		}else if(!TextUtils.isEmpty(brandID)) {
			where = productsColumns[2] + "=?";
			whereArgs = new String[] { brandID };
		}
		
		String orderBy = productsColumns[0] + " DESC";
		
		Cursor c = database.query("CDP_PRODUCTS", productsColumns, where, whereArgs, null, null, orderBy);
		
		if(c.moveToFirst()) {
			do {
				ProductDataSet product = new ProductDataSet();
				
				product.setProductSeq(c.getInt(c.getColumnIndex(productsColumns[0])));
				
				if(translation) {
					
					product.setProductId(getTranslationText(c.getString(c.getColumnIndex(productsColumns[1]))));
					
					product.setProductFamilyId(getTranslationText(c.getString(c.getColumnIndex(productsColumns[3])))); //Family
				}else {
					product.setProductId(c.getString(c.getColumnIndex(productsColumns[1])));
					
					product.setProductFamilyId(c.getString(c.getColumnIndex(productsColumns[3]))); //Family
				}
				
				product.setProductBrandId(getBrandName(c.getString(c.getColumnIndex(productsColumns[2])))); //Brand Name
				
				product.setProductDescription(c.getString(c.getColumnIndex(productsColumns[4])));
				product.setProductProperties(c.getString(c.getColumnIndex(productsColumns[5])));
				product.setProductPhoto(c.getString(c.getColumnIndex(productsColumns[6])));
				product.setProductPrice(c.getString(c.getColumnIndex(productsColumns[7]))); //Price
				product.setProductCode(c.getString(c.getColumnIndex(productsColumns[8]))); //Code
				product.setProductActive(c.getInt(c.getColumnIndex(productsColumns[9])));
				product.setProductSensibleSkin(c.getInt(c.getColumnIndex(productsColumns[10]))); //sensible skin
				product.setProductManger(c.getInt(c.getColumnIndex(productsColumns[11])));
				
				data.add(product);
			}while(c.moveToNext());
		}
		
		if(c != null && !c.isClosed())
			c.close();
		
		return data;
	}
	
	/**
	 * Unlike the two-argument form, matches only the product id and returns the seq of the last
	 * skin link of that product, or -1.
	 */
	public long getProductSkinSeq(String id) {
		String where = "product_skin_product_id" + "=?";
		String[] whereArgs = new String[] { String.valueOf(id) };
		Cursor c = database.query("CDP_PRODUCT_SKIN",
				new String[]{"product_skin_seq"}, where, whereArgs, null, null, null);
		
		long seq = -1;
		if(c != null) {
			if(c.moveToLast()) {
				seq = c.getLong(c.getColumnIndex("product_skin_seq"));
			}
			c.close();
		}
		
		return seq;
	}
	
	/**
	 * Updates the text of the row matching the data's code and language, and returns false when no
	 * such row exists.
	 */
	public boolean updateTranslation(TranslationDataSet data) {
		CLog.d("[DB]", "updateTranslation");
		if(data == null)
			return false;
		
		// Matches on translation_code and language, so only that language row receives the text.
		String where = "translation_code=?" + " AND " + "translation_lang_code=?";
		String[] whereArgs = new String[] { String.valueOf(data.getTranslationCode()), String.valueOf(data.getTranslationLangCode()) };
		ContentValues cv = new ContentValues();
		
		cv.put("translation_code", data.getTranslationCode());
		cv.put("translation_lang_code", data.getTranslationLangCode());
		cv.put("translation_text", data.getTranslationText());
		
		return database.update("CDP_TRANSLATION", cv, where, whereArgs) > 0;
	}
	
	/**
	 * Reads the language from the preferences file LANGUAGE, key LANGUAGE, default "en", on every
	 * call, so a changed preference takes effect on the next lookup.
	 */
	public String getDiagSectionTranslationText(String diagSectionTid) {
		SharedPreferences pref = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
		String language = pref.getString("LANGUAGE", "en");
		Log.d("TEST", "language : " + language);
		return getDiagSectionTranslationText(diagSectionTid, language);
	}
	
	/**
	 * Same preference lookup as getTranslationText. The local named number holds the preferences
	 * file name.
	 */
	public String getTranslationMemoText(String transcode) {
		String number = "LANGUAGE";
		SharedPreferences pref = context.getSharedPreferences(number, Context.MODE_PRIVATE);
		String language = pref.getString(number, "en");
		return getTranslationMemoText(transcode, language);
	}


	/**
	 * The translated reads in this class go through here or through the memo and diagnosis-section
	 * variants, so the language used is always the preference value at the moment of the call.
	 */
	public String getTranslationText(String code){
        SharedPreferences pref = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
        String lang_code = pref.getString("LANGUAGE", "en" );
        Log.d("TEST", "language : " + lang_code);
        String translationStr = getTranslationText(code, lang_code);
        return translationStr;
    }

    /**
     * Analyses of all clients together, ordered by analysis_seq. The empty selection adds no WHERE
     * clause.
     */
    public ArrayList<AnalysisDataSet> getAllDiagnosisList(boolean isAscending) {
        CLog.d("[DB]", "getAllDiagnosisList");
        ArrayList<AnalysisDataSet> allDiagData = new ArrayList<AnalysisDataSet>();
        String seqType = "DESC";
        if (isAscending) {
            seqType = "ASC";
        }
        String orderBy = "analysis_seq "+seqType;
        Cursor cursor = database.query("CDP_ANALYSIS", analysisColumns, "", null, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                AnalysisDataSet newAnalysisDataSet = new AnalysisDataSet();
                newAnalysisDataSet.setAnalysisSeq(cursor.getInt(cursor.getColumnIndex("analysis_seq")));
                newAnalysisDataSet.setAnalysisClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
                newAnalysisDataSet.setAnalysisDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
                newAnalysisDataSet.setAnalysisMoisture(cursor.getInt(cursor.getColumnIndex("analysis_moisture")));
                newAnalysisDataSet.setAnalysisPore(cursor.getInt(cursor.getColumnIndex("analysis_pore")));
                newAnalysisDataSet.setAnalysisSpot(cursor.getInt(cursor.getColumnIndex("analysis_spot")));
                newAnalysisDataSet.setAnalysisWrinkle(cursor.getInt(cursor.getColumnIndex("analysis_wrinkle")));
                newAnalysisDataSet.setAnalysisAcne(cursor.getInt(cursor.getColumnIndex("analysis_uv")));
                newAnalysisDataSet.setAnalysisKeratin(cursor.getInt(cursor.getColumnIndex("analysis_keratin")));
                newAnalysisDataSet.setAnalysisSkin(cursor.getInt(cursor.getColumnIndex("analysis_skin")));
                newAnalysisDataSet.setAnalysisComments(cursor.getString(cursor.getColumnIndex("analysis_comments")));

                allDiagData.add(newAnalysisDataSet);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return allDiagData;
    }

    /**
     * Defaults to newest first by client_seq.
     */
    public ArrayList<RegisterDataSet> getSearch(String clientName, String clientID, String clientSName)
    {
        return getSearch(clientName,clientID,clientSName,"DESC");
    }

	/**
	 * Builds the same AND-joined LIKE filter as getSearchOrderCustomerId, but orders by
	 * client_seq. Any orderType other than exactly "DESC" becomes "ASC". With only clientID "07",
	 * the filter is client_id like '%07%'.
	 */
	public ArrayList<RegisterDataSet> getSearch(String clientName, String clientID, String clientSName, String orderType) {
        CLog.d("[DB]", "getSearch");
        ArrayList<RegisterDataSet> allRegisterData = new ArrayList<RegisterDataSet>();
        String whereStr = null;
        String orderBy;
        if(!"DESC".equals(orderType))
            orderType = "ASC";
        orderBy = "client_seq "+orderType;
        if(!TextUtils.isEmpty(clientName))
            whereStr = "client_name like '%"+clientName.replace("'", "''")+"%'";
        if(!TextUtils.isEmpty(clientName))
        {
            if(!TextUtils.isEmpty(clientID))
            {
                whereStr += " AND client_id like '%"+clientID.replace("'", "''")+"%'";
            }
            if(!TextUtils.isEmpty(clientSName))
                whereStr += " AND client_surname like '%"+clientSName.replace("'", "''")+"%'";
        }
        else
        {
            if(!TextUtils.isEmpty(clientID))
            {
                whereStr = "client_id like '%"+clientID.replace("'", "''")+"%'";
                if(!TextUtils.isEmpty(clientSName))
                    whereStr += " AND client_surname like '%"+clientSName.replace("'", "''")+"%'";
            }
            else
            {
                if(!TextUtils.isEmpty(clientSName))
                    whereStr = "client_surname like '%"+clientSName.replace("'", "''")+"%'";
            }
        }
        Cursor cursor = database.query("CDP_CLIENT", clientColumns, whereStr, null, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                RegisterDataSet newRegisterData = new RegisterDataSet();
                newRegisterData.setClientSeq(cursor.getInt(cursor.getColumnIndex("client_seq")));
                newRegisterData.setClientID(cursor.getString(cursor.getColumnIndex("client_id")));
                newRegisterData.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                newRegisterData.setClientSurName(cursor.getString(cursor.getColumnIndex("client_surname")));
                newRegisterData.setClientFullName(cursor.getString(cursor.getColumnIndex("client_fullname")));
                newRegisterData.setClientTelePhone(cursor.getString(cursor.getColumnIndex("client_phone")));
                newRegisterData.setClientMobile(cursor.getString(cursor.getColumnIndex("client_mobile")));
                newRegisterData.setClientEmail(cursor.getString(cursor.getColumnIndex("client_email")));
                newRegisterData.setClientGender(cursor.getString(cursor.getColumnIndex("client_gender")));
                newRegisterData.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                newRegisterData.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                newRegisterData.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                newRegisterData.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                newRegisterData.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                newRegisterData.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                newRegisterData.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                newRegisterData.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                newRegisterData.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                newRegisterData.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                newRegisterData.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));

                allRegisterData.add(newRegisterData);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return allRegisterData;
    }

	// Creates the database tables and upgrades older schema versions
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Passes DATABASE_NAME and the literal version 11. SQLiteOpenHelper compares that version
		 * with the one stored in the file to choose onCreate, onUpgrade or neither, and a file
		 * stamped higher than 11 makes the default onDowngrade throw.
		 */
		public DatabaseHelper(Context context, DbAdapter dbAdapter) {
			super(context, DbAdapter.DATABASE_NAME, null, 11);
		}

		/**
		 * Runs only when the file has no schema version yet, inside a transaction opened by
		 * SQLiteOpenHelper. If any statement throws, none of the tables are kept and the next open
		 * tries again. It creates the same tables the table-name constants list and inserts no
		 * rows.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_ANALYSIS (" + "analysis_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "analysis_client_id INTEGER, " + "analysis_diagdate TEXT, "
					+ "analysis_moisture INTEGER NOT NULL DEFAULT -1, " + "analysis_keratin INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_pore INTEGER NOT NULL DEFAULT -1, " + "analysis_spot INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_wrinkle INTEGER NOT NULL DEFAULT -1, " + "analysis_uv INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_skin INTEGER, " + "analysis_comments TEXT" + ");");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS CDP_AGE_GROUP (" + "age_group_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "age_group_age INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_AREA (" + "area_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "area_id INTEGER, " + "area_title TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_BRAND (" + "brand_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "brand_id TEXT, " + "brand_name TEXT, " + "brand_active INTEGER, " + "brand_manager INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_CLIENT (" + "client_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "client_id TEXT, " + "client_code TEXT, " + "client_name TEXT, " + "client_surname TEXT, "
					+ "client_fullname TEXT, " + "client_phone TEXT, " + "client_mobile TEXT, " + "client_email TEXT, "
                    + "client_gender TEXT, " + "client_day_of_birth TEXT, "
                    + "client_month_of_birth TEXT, " + "client_year_of_birth TEXT, " + "client_address TEXT, "
                    + "client_city TEXT, " + "client_state TEXT, " + "client_cp TEXT, " +"client_notes TEXT, "
					+ "client_skintype INTEGER NOT NULL DEFAULT -1, " + "client_registration_date TEXT, " + "client_age INTEGER NOT NULL DEFAULT 20" + ");");

			// The settings table starts empty, so updateConfig has nothing to change until
			// addConfig inserts the row that receives config_seq 1.
			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_CONFIG (" + "config_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "config_optic_number TEXT, " + "config_optic_mode TEXT, " + "config_currency INTEGER NOT NULL DEFAULT 0, "
					+ "config_currency_position INTEGER NOT NULL DEFAULT 0, "
					+ "config_skin_type_by INTEGER NOT NULL DEFAULT 1, "
					+ "config_number_of_parameter INTEGER NOT NULL DEFAULT 5, "
					+ "config_maximum_products_per INTEGER NOT NULL DEFAULT 6, " + "config_background TEXT, "
					+ "config_logo TEXT, " + "config_report_header INTEGER NOT NULL DEFAULT 1, "
					+ "config_report_captures INTEGER NOT NULL DEFAULT 1, "
					+ "config_report_comments INTEGER NOT NULL DEFAULT 1, "
					+ "config_report_treatments INTEGER NOT NULL DEFAULT 1, "
					+ "config_report_products INTEGER NOT NULL DEFAULT 1, " + "config_report_logo TEXT, "
					+ "config_report_shop_name TEXT, " + "config_report_shop_address TEXT, " + "config_email_sender TEXT NOT NULL DEFAULT 'DERMO PRIME', "
					+ "config_email_smtp TEXT, " + "config_email_security INTEGER NOT NULL DEFAULT 1, "
					+ "config_email_port TEXT, " + "config_email_user_name TEXT, " + "config_email_user_password TEXT, config_language TEXT NOT NULL DEFAULT 'en', config_intro TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_DIAG (" + "diag_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "diag_id INTEGER, " + "diag_name TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_DIAGNOSIS (" + "diagnosis_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "diagnosis_age INTEGER, " + "diagnosis_section_id INTEGER, " + "diagnosis_limit_info INTEGER, "
					+ "diagnosis_limit_sup INTEGER, " + "diagnosis_average INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_DIAG_SECTION (" + "diag_section_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "diag_id INTEGER, " + "diag_section_id INTEGER, " + "diag_tanslation_code TEXT" + ");");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS CDP_DURATION (" + "duration_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "duration_id TEXT, " + "duration_order INTEGER, " + "duration_manager INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PRODUCT_FAMILY (" + "family_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "family_id TEXT, " + "family_manager INTEGER NOT NULL DEFAULT 0" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_FREQUENCY (" + "frequency_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "frequency_id TEXT, " + "frequency_order INTEGER, " + "frequency_manager INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_LANGS (" + "langs_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "langs_code TEXT, " + "langs_name TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PHOTOS (" + "photos_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "photos_analysis_id INTEGER, " + "photos_section_id INTEGER, " + "photos_area_id INTEGER, "
					+ "photos_photo_date TEXT, " + "photos_photo_file TEXT" + ");");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS CDP_PRODUCTS (" + "products_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "products_id TEXT, " + "products_brand_id TEXT, " + "products_family_id TEXT, "
							+ "products_description_id TEXT, " + "products_properties_date TEXT, "
							+ "products_photo TEXT, " + "products_price INTEGER NOT NULL DEFAULT 0, "
							+ "products_code TEXT, " + "products_active INTEGER, "
							+ "products_sensible_skin INTEGER, " + "products_manager INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PRODUCT_AGE (" + "product_age_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "product_age_product_id TEXT, " + "product_age_age INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PRODUCT_DIAG (" + "product_diag_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "product_diag_product_id TEXT, " + "product_diag_diag_id INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PRODUCT_GENDER (" + "product_gender_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "product_gender_product_id TEXT, " + "product_gender_gender INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PRODUCT_SECTION (" + "product_section_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "product_section_product_id TEXT, " + "product_section_section_id INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PRODUCT_SKIN (" + "product_skin_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "product_skin_product_id TEXT, " + "product_skin_skin_id INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_PROGRAMS (" + "programs_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "programs_name TEXT, " + "programs_moisture INTEGER NOT NULL DEFAULT 0, "
					+ "programs_pores INTEGER NOT NULL DEFAULT 0, "
					+ "programs_spots INTEGER NOT NULL DEFAULT 0, "
					+ "programs_wrinkles INTEGER NOT NULL DEFAULT 0, "
					+ "programs_evenness INTEGER NOT NULL DEFAULT 0, "
					+ "programs_elasticity INTEGER NOT NULL DEFAULT 0" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_SAMPLE_PHOTOS (" + "sample_photos_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "sample_photos_id INTEGER, " + "sample_photos_section_id INTEGER, " + "sample_photos_file TEXT, "
					+ "sample_photos_translation_code TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_SECTION (" + "section_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "section_id INTEGER, " + "section_name TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_SKIN (" + "skin_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "skin_id INTEGER, " + "skin_translation_code TEXT, " + "skin_translation_desc1 TEXT, "
					+ "skin_translation_desc2 TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_TRANSLATION (" + "translation_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "translation_code TEXT, " + "translation_lang_code TEXT, " + "translation_text TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_TRANSLATION_MEMO ("
					+ "translation_memo_seq INTEGER PRIMARY KEY AUTOINCREMENT, " + "translation_memo_code TEXT, "
					+ "translation_memo_lang_code TEXT, " + "translation_memo_text TEXT" + ");");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS CDP_TREATMENT_BRAND (" + "treatment_brand_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "treatment_brand_treatment_id TEXT, " + "treatment_brand_id TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_TREATMENT (" + "treatment_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "treatment_id TEXT, " + "treatment_age INTEGER, " + "treatment_section_id INTEGER, "
					+ "treatment_diag_id INTEGER, " + "treatment_family_id TEXT, " + "treatment_frequency_id TEXT, "
					+ "treatment_duration_id TEXT, " + "treatment_gender TEXT, " + "treatment_manager INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS CDP_EMAIL (" + "email_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "email_sender TEXT, " + "email_receiver TEXT, " + "email_path TEXT, " + "email_register_date TEXT" + ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS CDP_SEND_IMAGE (" + "send_image_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "send_image_file TEXT" + ");");

            // Creating this table here covers new files. Files that only pass through onUpgrade
            // get it from CreateLastDiagSectionTranslationId.
            db.execSQL("CREATE TABLE IF NOT EXISTS CDP_DIAG_SECTION_TRANSLATION (" + "translation_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "translation_code TEXT, " + "translation_lang_code TEXT, " + "translation_text TEXT" + ");");

            // initDb adds no rows; its only step is a CLog.d call.
            DbAdapter.initDb();

			CLog.d("[DB]", "CDP_DATABASE_CREATE");
		}

		/**
		 * Applies each step whose threshold is above oldVersion, so a file at version 4 runs all
		 * three blocks and one at 9 or 10 runs only the config_intro step. Failures are caught and
		 * logged, and SQLiteOpenHelper still records version 11 when this method returns.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			CLog.d("[DB]", "Database Upgrade! oldVersion: " + oldVersion);
			{
				// ALTER TABLE ADD COLUMN gives existing rows NULL and sets no default here, so on
				// an upgraded file config_email_sender starts empty instead of holding the default
				// a new file gets.
				if ( oldVersion < 5 )
				{
					try {
						db.execSQL("ALTER TABLE CDP_CONFIG ADD COLUMN config_email_sender TEXT;");
					} catch (SQLException e) {
						e.printStackTrace();
						// Logs a fixed message and continues. This is the path taken when the
						// column is already present, because adding a duplicate column raises
						// SQLException.
						CLog.d("[DB]", "COLUMN 존재");
					}
				}
				{
					// Files below version 9 also gain the CDP_SEND_IMAGE table and the
					// config_optic_mode column. Each statement has its own try, so one failure
					// does not skip the other.
					if ( oldVersion < 9 )
					{
						CLog.d("[DB]", "==== UPDATE ====");

						try{
							db.execSQL("CREATE TABLE IF NOT EXISTS CDP_SEND_IMAGE (" + "send_image_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
									+ "send_image_file TEXT" + ");");
						}catch(SQLException e){
							e.printStackTrace();
						}


						try {
							db.execSQL("ALTER TABLE CDP_CONFIG ADD COLUMN config_optic_mode TEXT;");
						} catch (SQLException e) {
							e.printStackTrace();
							CLog.d("[DB]", "COLUMN 존재");
						}
					}
				}

				// config_intro is added as plain TEXT, matching its definition in onCreate, so
				// upgraded and new files hold the same column type.
				if ( oldVersion < 11 )
                {
                    try {
                        db.execSQL("ALTER TABLE CDP_CONFIG ADD COLUMN config_intro TEXT;");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        CLog.d("[DB]", "COLUMN 존재");
                    }
                }
			}
		}
	}
}

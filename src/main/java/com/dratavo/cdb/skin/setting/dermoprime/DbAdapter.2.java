package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Adapter over the dermoprime SQLite file that holds column-name constants, projection arrays per
 * table and one insert method per table. Each insert returns the new row id, -1 from
 * SQLiteDatabase.insert when the insert fails, or -1 when the argument is null, so callers cannot
 * tell those two cases apart by the result.
 */
public class DbAdapter {

	public static final String PHOTOS_ANALYSIS_ID = "photos_analysis_id";
	public static final String PHOTOS_AREA_ID = "photos_area_id";
	public static final String PHOTOS_PHOTO_DATE = "photos_photo_date";
	public static final String PHOTOS_PHOTO_FILE = "photos_photo_file";
	public static final String PHOTOS_SECTION_ID = "photos_section_id";
	public static final String PHOTOS_SEQ = "photos_seq";
	public static final String PRODUCTS_ACTIVE = "products_active";
	public static final String PRODUCTS_BRAND_ID = "products_brand_id";
	public static final String PRODUCTS_CODE = "products_code";
	public static final String PRODUCTS_DESCRIPTION = "products_description_id";
	public static final String PRODUCTS_FAMILY_ID = "products_family_id";
	public static final String PRODUCTS_ID = "products_id";
	public static final String PRODUCTS_MANAGER = "products_manager";
	public static final String PRODUCTS_PHOTO = "products_photo";
	public static final String PRODUCTS_PRICE = "products_price";
	public static final String PRODUCTS_PROPERTIES = "products_properties_date";
	public static final String PRODUCTS_SENSIBLE_SKIN = "products_sensible_skin";
	public static final String PRODUCTS_SEQ = "products_seq";
	public static final String PRODUCT_AGE_AGE = "product_age_age";
	public static final String PRODUCT_AGE_PRODUCT_ID = "product_age_product_id";
	public static final String PRODUCT_AGE_SEQ = "product_age_seq";
	public static final String PRODUCT_DIAG_DIAG_ID = "product_diag_diag_id";
	public static final String PRODUCT_DIAG_PRODUCT_ID = "product_diag_product_id";
	public static final String PRODUCT_DIAG_SEQ = "product_diag_seq";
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
	public static final String PROGRAMS_ELASTICITY = "programs_elasticity";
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
	public static final String SKIN_ID = "skin_id";
	public static final String SKIN_SEQ = "skin_seq";
	public static final String SKIN_TRANSLATION_CODE = "skin_translation_code";
	public static final String SKIN_TRANSLATION_DESC1 = "skin_translation_desc1";
	public static final String SKIN_TRANSLATION_DESC2 = "skin_translation_desc2";

	public static final String TAG = "[DB]";

	public static final String TRANSLATION_CODE = "translation_code";
	public static final String TRANSLATION_LANG_CODE = "translation_lang_code";
	public static final String TRANSLATION_MEMO_CODE = "translation_memo_code";
	public static final String TRANSLATION_MEMO_LANG_CODE = "translation_memo_lang_code";
	public static final String TRANSLATION_MEMO_SEQ = "translation_memo_seq";
	public static final String TRANSLATION_MEMO_TEXT = "translation_memo_text";
	public static final String TRANSLATION_SEQ = "translation_seq";
	public static final String TRANSLATION_TEXT = "translation_text";
	public static final String TREATMENT_AGE = "treatment_age";
	public static final String TREATMENT_BRAND_ID = "treatment_brand_id";
	public static final String TREATMENT_BRAND_SEQ = "treatment_brand_seq";
	public static final String TREATMENT_BRAND_TREATMENT_ID = "treatment_brand_treatment_id";
	public static final String TREATMENT_DIAG_ID = "treatment_diag_id";
	public static final String TREATMENT_DURATION_ID = "treatment_duration_id";
	public static final String TREATMENT_FAMILY_ID = "treatment_family_id";
	public static final String TREATMENT_FREQUENCY_ID = "treatment_frequency_id";
	public static final String TREATMENT_GENDER = "treatment_gender";
	public static final String TREATMENT_ID = "treatment_id";
	public static final String TREATMENT_MANAGER = "treatment_manager";
	public static final String TREATMENT_SECTION_ID = "treatment_section_id";
	public static final String TREATMENT_SEQ = "treatment_seq";

	/**
	 * Path is resolved once, when the class loads, from the external storage root, so every
	 * adapter uses the same file. The file sits outside app-private storage and is reachable only
	 * while that storage is mounted.
	 */
	public static final String DATABASE_NAME = Environment.getExternalStorageDirectory() + File.separator + "DermoPrime" + File.separator + "data" + File.separator + "dermoprime.db";
	/**
	 * The helper and the database are public and are never assigned in this class; every add
	 * method dereferences database, so a caller must set it to an open database first or the
	 * insert throws a NullPointerException.
	 */
	public SQLiteOpenHelper dbHelper;
	public SQLiteDatabase database;
	/**
	 * No method here reads or writes this flag; it holds whatever the owner of the adapter sets.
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
	 * Same column layout as the translation table but with memo_ prefixed names, so a
	 * TranslationDataSet maps onto it field for field.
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

	public final Context context;

	public DbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Static and needs no database; it only runs the logging hook below.
	 */
	public static void initDb() {
		onInsertInitDb();
	}

	public static void onInsertInitDb() {
		CLog.d(TAG, "onInsertInitDB");
	}

	/**
	 * Returns a fresh adapter on every call rather than a shared one, so each caller must give it
	 * its own open database.
	 */
	public static DbAdapter getInstance(Context context) {
		return new DbAdapter(context);
	}

	/**
	 * Uses IF NOT EXISTS so running it again on a database that already has the table does
	 * nothing. It must run before addDiagSectionTranslation on a database that lacks the table, or
	 * that insert returns -1. The column names match the TRANSLATION_* constants that
	 * addDiagSectionTranslation writes.
	 */
	public void CreateLastDiagSectionTranslationId() {
		database.execSQL("CREATE TABLE IF NOT EXISTS CDP_DIAG_SECTION_TRANSLATION (translation_seq INTEGER PRIMARY KEY AUTOINCREMENT, translation_code TEXT, translation_lang_code TEXT, translation_text TEXT);");
	}

	/* ANALYSIS */
	public long addAnalysis(AnalysisDataSet mAnalysis) {
		// The seq column is never put here or in the other add methods; the database assigns it on
		// insert, and the returned id is that new row id.
		CLog.d(TAG, "addAnalysis");
		if (mAnalysis == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put("analysis_client_id", mAnalysis.getAnalysisClientID());
		values.put("analysis_diagdate", mAnalysis.getAnalysisDiagDate());
		values.put("analysis_moisture", mAnalysis.getAnalysisMoisture());
		values.put("analysis_pore", mAnalysis.getAnalysisPore());
		values.put("analysis_spot", mAnalysis.getAnalysisSpot());
		values.put("analysis_wrinkle", mAnalysis.getAnalysisWrinkle());
		// The acne value from the data set is stored in the analysis_uv column; readers of that
		// column get whatever getAnalysisAcne returned.
		values.put("analysis_uv", mAnalysis.getAnalysisAcne());
		values.put("analysis_keratin", mAnalysis.getAnalysisKeratin());
		values.put("analysis_skin", mAnalysis.getAnalysisSkin());
		values.put("analysis_comments", mAnalysis.getAnalysisComments());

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
		values.put("client_age", mClient.getClientAge());
		values.put("client_day_of_birth", mClient.getClientDayofBirth());
		values.put("client_month_of_birth", mClient.getClientMonthofBirth());
		values.put("client_year_of_birth", mClient.getClientYearofBirth());
		values.put("client_address", mClient.getClientAddress());
		values.put("client_city", mClient.getClientCity());
		// The country getter fills client_state, and the zip-code getter fills client_cp.
		values.put("client_state", mClient.getClientCountry());
		values.put("client_cp", mClient.getClientZC());
		values.put("client_notes", mClient.getClientNotes());
		values.put("client_skintype", mClient.getClientSkinType());
		values.put("client_registration_date", mClient.getClientRegistrationDate());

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
		// Acne is stored under programs_evenness and keratin under programs_elasticity. Any query
		// over these columns must keep the same mapping.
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
		values.put(PHOTOS_ANALYSIS_ID, mPhoto.getPhotoAnalysisID());
		values.put(PHOTOS_SECTION_ID, mPhoto.getPhotoSectionID());
		values.put(PHOTOS_AREA_ID, mPhoto.getPhotoAreaID());
		values.put(PHOTOS_PHOTO_DATE, mPhoto.getPhotoDate());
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
		// The seq column is left out, so the database assigns it.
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
		values.put(PRODUCTS_ID, mProduct.getProductId());
		values.put(PRODUCTS_BRAND_ID, mProduct.getProductBrandId());
		values.put(PRODUCTS_FAMILY_ID, mProduct.getProductFamilyId());
		values.put(PRODUCTS_DESCRIPTION, mProduct.getProductDescription());
		// PRODUCTS_PROPERTIES names the column "products_properties_date" and PRODUCTS_DESCRIPTION
		// names "products_description_id". The column names come from the constant values, not
		// from the constant names.
		values.put(PRODUCTS_PROPERTIES, mProduct.getProductProperties());
		values.put(PRODUCTS_PHOTO, mProduct.getProductPhoto());
		values.put(PRODUCTS_PRICE, mProduct.getProductPrice());
		values.put(PRODUCTS_CODE, mProduct.getProductCode());
		values.put(PRODUCTS_ACTIVE, mProduct.getProductActive());
		values.put(PRODUCTS_SENSIBLE_SKIN, mProduct.getProductSensibleSkin());
		// Copies the value from getProductManger, whose name is spelled that way on the data set.
		values.put(PRODUCTS_MANAGER, mProduct.getProductManger());

		return database.insert("CDP_PRODUCTS", null, values);
	}

	/* PRODUCT AGE */
	public long addProductAge(ProductSetDataSet mProductAge) {
		// The product age, diag, gender, section and skin link tables all take the same
		// ProductSetDataSet. getId goes into the product id column and getContent into the column
		// for the linked value.
		CLog.d(TAG, "addProductAge");
		if (mProductAge == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put(PRODUCT_AGE_PRODUCT_ID, mProductAge.getId());
		values.put(PRODUCT_AGE_AGE, mProductAge.getContent());

		return database.insert("CDP_PRODUCT_AGE", null, values);
	}

	/* PRODUCT DIAG */
	public long addProductDiag(ProductSetDataSet mProductDiag) {
		CLog.d(TAG, "addProductDiag");
		if (mProductDiag == null) {
			return -1;
		}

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

		ContentValues values = new ContentValues();
		values.put(TRANSLATION_CODE, mTranslation.getTranslationCode());
		values.put(TRANSLATION_LANG_CODE, mTranslation.getTranslationLangCode());
		values.put(TRANSLATION_TEXT, mTranslation.getTranslationText());

		return database.insert("CDP_TRANSLATION", null, values);
	}

	/**
	 * Same mapping as addTranslation, written to CDP_DIAG_SECTION_TRANSLATION. Run
	 * CreateLastDiagSectionTranslationId first so the table exists. The log tag repeats
	 * "addTranslation", so log lines from the two methods look the same.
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
	 * Takes the same TranslationDataSet as addTranslation but writes into the memo columns.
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
		values.put("diag_id", mDiagSection.getDiagId());
		values.put("diag_section_id", mDiagSection.getSectionId());
		// The column name is spelled "diag_tanslation_code" to match diagSectionColumns and the
		// table. Changing the spelling in only one place breaks the insert or the queries that use
		// it.
		values.put("diag_tanslation_code", mDiagSection.getCode());

		return database.insert("CDP_DIAG_SECTION", null, values);
	}

	/* SEND IMAGE */
	public long addSendImage(String sPath) {
		CLog.d(TAG, "addSendImage");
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
		values.put("config_optic_number", mConfig.getOptic_number());

		return database.insert("CDP_CONFIG", null, values);
	}
}

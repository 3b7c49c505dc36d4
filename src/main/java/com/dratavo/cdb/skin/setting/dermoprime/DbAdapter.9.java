package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class DbAdapter {

	public static final String DATABASE_NAME = Environment.getExternalStorageDirectory() + File.separator + "DermoPrime" + File.separator + "data" + File.separator + "dermoprime.db";

	public SQLiteOpenHelper dbHelper;
	public SQLiteDatabase database;
	public boolean opened;

	public final String[] photosColumns = { "photos_seq", "photos_analysis_id", "photos_section_id", "photos_area_id",
			"photos_photo_date", "photos_photo_file" };

    public final String[] analysisColumns = { "analysis_seq", "analysis_client_id", "analysis_diagdate", "analysis_moisture",
			"analysis_pore", "analysis_spot", "analysis_wrinkle", "analysis_uv", "analysis_keratin", "analysis_skin", "analysis_comments" };

    public final String[] clientColumns = { "client_seq", "client_id","client_name" , "client_surname", "client_fullname", "client_phone", "client_mobile", "client_email", "client_gender",
            "client_age", "client_day_of_birth", "client_month_of_birth", "client_year_of_birth", "client_address", "client_city", "client_state",
            "client_cp", "client_notes", "client_skintype", "client_registration_date" };


	public final String[] familyColumns = {"family_seq", "family_id", "family_manager"};

	public final Context context;

	public String getTranslationText(String code){
        SharedPreferences pref = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
        String lang_code = pref.getString("LANGUAGE", "en" );
        Log.d("TEST", "language : " + lang_code);
        String translationStr = getTranslationText(code, lang_code);
        return translationStr;
    }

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

    public ArrayList<RegisterDataSet> getSearch(String clientName, String clientID, String clientSName)
    {
        return getSearch(clientName,clientID,clientSName,"DESC");
    }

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
                if(!TextUtils.isEmpty(clientSName))
                    whereStr += " AND client_surname like '%"+clientSName.replace("'", "''")+"%'";
            }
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

		public DatabaseHelper(Context context, DbAdapter dbAdapter) {
			super(context, DbAdapter.DATABASE_NAME, null, 11);
		}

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

            db.execSQL("CREATE TABLE IF NOT EXISTS CDP_DIAG_SECTION_TRANSLATION (" + "translation_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "translation_code TEXT, " + "translation_lang_code TEXT, " + "translation_text TEXT" + ");");

            DbAdapter.initDb();

			CLog.d("[DB]", "CDP_DATABASE_CREATE");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			CLog.d("[DB]", "Database Upgrade! oldVersion: " + oldVersion);
			{
				if ( oldVersion < 5 )
				{
					try {
						db.execSQL("ALTER TABLE CDP_CONFIG ADD COLUMN config_email_sender TEXT;");
					} catch (SQLException e) {
						e.printStackTrace();
						CLog.d("[DB]", "COLUMN 존재");
					}
				}
				else
				{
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

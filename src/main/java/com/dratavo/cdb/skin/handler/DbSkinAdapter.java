/*
 * Wraps one SQLite file on external storage and maps its tables to and from the app's data-set
 * objects. A caller gets a fresh adapter from getInstance and must call open() before any query,
 * because open() creates the folder, builds the helper and sets the database field that every
 * method uses. The caller then calls close() when done. Each table has a private pair of helpers:
 * one turns a data set into ContentValues, the other turns cursor rows back into data sets, so
 * inserts and updates share one column mapping. The single-row tables are reached through a fixed
 * seq (config) or the last seq found by getLastId (recommended products).
 */
package com.dratavo.cdb.skin.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratavo.cdb.skin.email.EmailDataSet;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.register.AnalysisExpertDataSet;
import com.dratavo.cdb.skin.setting.ProgramsDataSet;
import com.dratavo.cdb.skin.setting.RecommandDataSet;

import java.io.File;
import java.util.ArrayList;

/**
 * The skin database (CDBS_* tables): config, analyses, expert analyses, programs, e-mail queue,
 * recommended products and sent images. It is a file of its own beside the client database of
 * handler.DbAdapter and the DermoPrime database; like those, it lives on external storage.
 */
public class DbSkinAdapter {

	/**
	 * An absolute path, so SQLiteOpenHelper opens this file rather than one in the app's private
	 * database folder. SQLite does not create folders itself, which is why open() makes the parent
	 * folders first.
	 */
	public static final String DATABASE_NAME = Constants.ANALYSIS_DATAPATH + File.separator + "dermobellas.db";
	/**
	 * Raising this number calls onUpgrade on files made under an older one. onUpgrade runs no
	 * statements, so such files keep the tables they already have.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String TAG = "TEST";

	public static final String CDBS_CONFIG_DATABASE_TABLE = "CDBS_CONFIG";
	public static final String CDBS_ANALYSIS_DATABASE_TABLE = "CDBS_ANALYSIS";
	public static final String CDBS_ANALYSIS_EXPERT_DATABASE_TABLE = "CDBS_ANALYSIS_EXPERT";
	public static final String CDBS_PROGRAMS_DATABASE_TABLE = "CDBS_PROGRAMS";
	public static final String CDBS_EMAIL_DATABASE_TABLE = "CDBS_EMAIL";
	public static final String CDBS_RECOMMAND_PRODUCT_DATABASE_TABLE = "CDBS_RECOMMAND_PRODUCT";
	public static final String CDBS_SEND_IMAGE_DATABASE_TABLE = "CDBS_SEND_IMAGE";
	public static final String CDBS_DROPBOX_SEND_IMAGE_DATABASE_TABLE = "CDBS_DROPBOX_SEND_IMAGE";

	/**
	 * addConfig sets only config_optic_number, so a new row takes every other value from these
	 * DEFAULTs, for example 5 for config_number_of_parameter and 'ko' for config_language.
	 */
	public static final String CDBS_CONFIG_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_CONFIG_DATABASE_TABLE + " ("
			+ "config_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "config_optic_number TEXT, "
			+ "config_optic_mode INTEGER NOT NULL DEFAULT 0, "
			+ "config_currency INTEGER NOT NULL DEFAULT 0, "
			+ "config_currency_position INTEGER NOT NULL DEFAULT 0, "
			+ "config_skin_type_by INTEGER NOT NULL DEFAULT 1, "
			+ "config_number_of_parameter INTEGER NOT NULL DEFAULT 5, "
			+ "config_maximum_products_per INTEGER NOT NULL DEFAULT 6, "
			+ "config_background TEXT, "
			+ "config_logo TEXT, "
			+ "config_report_header INTEGER NOT NULL DEFAULT 1, "
			+ "config_report_captures INTEGER NOT NULL DEFAULT 1, "
			+ "config_report_comments INTEGER NOT NULL DEFAULT 1, "
			+ "config_report_treatments INTEGER NOT NULL DEFAULT 1, "
			+ "config_report_products INTEGER NOT NULL DEFAULT 1, "
			+ "config_report_logo TEXT, "
			+ "config_report_shop_name TEXT, "
			+ "config_report_shop_address TEXT, "
			+ "config_email_sender TEXT, "
			+ "config_email_smtp TEXT, "
			+ "config_email_security INTEGER NOT NULL DEFAULT 1, "
			+ "config_email_port TEXT, "
			+ "config_email_user_name TEXT, "
			+ "config_email_user_password TEXT, "
			+ "config_language TEXT NOT NULL DEFAULT 'ko', "
			+ "config_moisture_mode INTEGER NOT NULL DEFAULT 0, "
			+ "config_skin_age_mode INTEGER NOT NULL DEFAULT 0, "
			+ "config_nologo_mode INTEGER NOT NULL DEFAULT 0, "
			+ "config_fitzpatrick_mode INTEGER NOT NULL DEFAULT 0, "
			+ "config_auto_capture_mode INTEGER NOT NULL DEFAULT 1"
			+ ");";

	/**
	 * The measurement columns default to -1. analysisValues writes all of them, so a stored row's
	 * values always come from the data set rather than from these defaults.
	 */
	public static final String CDBS_ANALYSIS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_ANALYSIS_DATABASE_TABLE + " ("
			+ "analysis_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "analysis_client_id INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_diagdate TEXT, "
			+ "analysis_moisture_t INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_moisture_u INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_sebum_t INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_sebum_u INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_pore INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_spot INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_wrinkle INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_acne INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_keratin INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_comments TEXT"
			+ ");";

	// Same statement as the one IntroActivity.createDatabaseTables and StartActivity.migrateDatabases run.
	public static final String CDBS_ANALYSIS_EXPERT_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_ANALYSIS_EXPERT_DATABASE_TABLE + " ("
			+ "analysis_expert_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "analysis_client_id INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_diagdate TEXT, "
			+ "analysis_expert_sensitivity INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_expert_sensitivity_moisture INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_expert_sensitivity_qa TEXT, "
			+ "analysis_expert_skintone_head TEXT, "
			+ "analysis_expert_skintone_cheek TEXT, "
			+ "analysis_expert_skintone_chin TEXT, "
			+ "analysis_expert_skintone_neck TEXT, "
			+ "analysis_expert_skintone_avg TEXT, "
			+ "analysis_expert_blackhead INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_expert_skintexture INTEGER NOT NULL DEFAULT -1, "
			+ "analysis_expert_comments TEXT, "
			+ "analysis_expert_reserve1 TEXT, "
			+ "analysis_expert_reserve2 TEXT"
			+ ");";

	// programs_evenness holds the acne flag and programs_elasticity the keratin flag, as in the DermoPrime table.
	public static final String CDBS_PROGRAMS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_PROGRAMS_DATABASE_TABLE + " ("
			+ "programs_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "programs_name TEXT, "
			+ "programs_moisture INTEGER NOT NULL DEFAULT 0, "
			+ "programs_pores INTEGER NOT NULL DEFAULT 0, "
			+ "programs_spots INTEGER NOT NULL DEFAULT 0, "
			+ "programs_wrinkles INTEGER NOT NULL DEFAULT 0, "
			+ "programs_evenness INTEGER NOT NULL DEFAULT 0, "
			+ "programs_elasticity INTEGER NOT NULL DEFAULT 0"
			+ ");";

	/**
	 * email_path and email_register_date are plain text, stored exactly as addEmail receives them.
	 */
	public static final String CDBS_EMAIL_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_EMAIL_DATABASE_TABLE + " ("
			+ "email_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "email_sender TEXT, "
			+ "email_sender_name TEXT, "
			+ "email_receiver TEXT, "
			+ "email_path TEXT, "
			+ "email_register_date TEXT"
			+ ");";

	/**
	 * Fourteen text columns, one per product slot; recommandValues and getRecommand map product_1
	 * through product_14 one to one.
	 */
	public static final String CDBS_RECOMMAND_PRODUCT_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_RECOMMAND_PRODUCT_DATABASE_TABLE + " ("
			+ "product_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "product_1 TEXT, product_2 TEXT, product_3 TEXT, product_4 TEXT, product_5 TEXT, "
			+ "product_6 TEXT, product_7 TEXT, product_8 TEXT, product_9 TEXT, product_10 TEXT, "
			+ "product_11 TEXT, product_12 TEXT, product_13 TEXT, product_14 TEXT"
			+ ");";

	/**
	 * send_image_file has no UNIQUE constraint, so addSendImage can store the same path twice.
	 * onExistFile is the lookup for an existing entry.
	 */
	public static final String CDBS_SEND_IMAGE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_SEND_IMAGE_DATABASE_TABLE + " ("
			+ "send_image_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "send_image_file TEXT"
			+ ");";

	public static final String CDBS_DROPBOX_SEND_IMAGE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + CDBS_DROPBOX_SEND_IMAGE_DATABASE_TABLE + " ("
			+ "dropbox_send_image_seq INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "dropbox_send_image_file TEXT"
			+ ");";

	/**
	 * These names must match the CREATE statement and the reads in getConfig. If a name is left
	 * out here, getColumnIndex returns -1 for it and the matching cursor getter fails.
	 */
	public final String[] configColumns = { "config_seq", "config_optic_number", "config_optic_mode", "config_currency", "config_currency_position",
			"config_skin_type_by", "config_number_of_parameter", "config_maximum_products_per", "config_background", "config_logo",
			"config_report_header", "config_report_captures", "config_report_comments", "config_report_treatments", "config_report_products",
			"config_report_logo", "config_report_shop_name", "config_report_shop_address", "config_email_sender", "config_email_smtp",
			"config_email_security", "config_email_port", "config_email_user_name", "config_email_user_password", "config_language",
			"config_moisture_mode", "config_skin_age_mode", "config_nologo_mode", "config_fitzpatrick_mode", "config_auto_capture_mode" };

	/**
	 * queryAnalysis reads by name only the columns listed here, so a column added to the table
	 * must also be added to this list.
	 */
	public final String[] analysisColumns = { "analysis_seq", "analysis_client_id", "analysis_diagdate", "analysis_moisture_t", "analysis_moisture_u",
			"analysis_sebum_t", "analysis_sebum_u", "analysis_pore", "analysis_spot", "analysis_wrinkle", "analysis_acne", "analysis_keratin",
			"analysis_comments" };

	/**
	 * Read by queryAnalysisExpert. The same rule holds: any column it reads by name must be listed
	 * here.
	 */
	public final String[] analysisExpertColumns = { "analysis_expert_seq", "analysis_client_id", "analysis_diagdate", "analysis_expert_sensitivity",
			"analysis_expert_sensitivity_moisture", "analysis_expert_sensitivity_qa", "analysis_expert_skintone_head", "analysis_expert_skintone_cheek",
			"analysis_expert_skintone_chin", "analysis_expert_skintone_neck", "analysis_expert_skintone_avg", "analysis_expert_blackhead",
			"analysis_expert_skintexture", "analysis_expert_comments", "analysis_expert_reserve1", "analysis_expert_reserve2" };

	/**
	 * Read by queryPrograms, including programs_evenness and programs_elasticity, which carry the
	 * acne and keratin flags.
	 */
	public final String[] programsColumns = { "programs_seq", "programs_name", "programs_moisture", "programs_pores", "programs_spots",
			"programs_wrinkles", "programs_evenness", "programs_elasticity" };

	public final String[] emailColumns = { "email_seq", "email_sender", "email_sender_name", "email_receiver", "email_path", "email_register_date" };

	public final Context context;
	/**
	 * Null until open(). Every query and write in this class goes through it.
	 */
	public SQLiteDatabase database;
	/**
	 * Null until open(). close() goes through this helper, which also closes database.
	 */
	public SQLiteOpenHelper dbHelper;

	public DbSkinAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A new adapter per call, as handler.DbAdapter does: each caller opens and closes its own
	 * connection, so a background task closing its adapter does not close another screen's.
	 */
	public static DbSkinAdapter getInstance(Context context) {
		// The new adapter holds no connection yet; open() has to be called before any other
		// method.
		return new DbSkinAdapter(context);
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only on the first open of a file whose schema version is
		 * still 0. A table added here later therefore reaches new files only.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS throughout: IntroActivity may already have made some of these tables
			// in the file before the first open().
			db.execSQL(CDBS_CONFIG_DATABASE_CREATE);
			db.execSQL(CDBS_ANALYSIS_DATABASE_CREATE);
			db.execSQL(CDBS_ANALYSIS_EXPERT_DATABASE_CREATE);
			db.execSQL(CDBS_PROGRAMS_DATABASE_CREATE);
			db.execSQL(CDBS_EMAIL_DATABASE_CREATE);
			db.execSQL(CDBS_RECOMMAND_PRODUCT_DATABASE_CREATE);
			db.execSQL(CDBS_SEND_IMAGE_DATABASE_CREATE);
			db.execSQL(CDBS_DROPBOX_SEND_IMAGE_DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DbSkinAdapter open() {
		// Must come before getWritableDatabase, since SQLite cannot create the analysis data
		// folder itself. mkdirs returning false because the folders already exist does no harm.
		new File(DATABASE_NAME).getParentFile().mkdirs();
		dbHelper = new DatabaseHelper(context);
		// Creates the file and runs onCreate on first use. It throws when external storage cannot
		// be written.
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper closes database too. It needs a prior open(), because dbHelper stays
		// null until then.
		dbHelper.close();
	}

	/* CONFIG */
	public long addConfig(ConfigDataSet mConfig) {
		// Null input writes nothing and returns -1, the same value insert returns on failure.
		if (mConfig == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put("config_optic_number", mConfig.getOptic_number());

		// On a new table the first row gets config_seq 1, which is the row updateConfig writes to.
		return database.insert(CDBS_CONFIG_DATABASE_TABLE, null, values);
	}

	public long getLastConfigId() {
		// Gives -1 while the config table has no row.
		return getLastId(CDBS_CONFIG_DATABASE_TABLE, "config_seq");
	}

	/**
	 * The config is a single row; an empty table gives a ConfigDataSet with default field values.
	 */
	public ConfigDataSet getConfig() {
		ConfigDataSet config = new ConfigDataSet();

		// There is no ORDER BY and only the first row is read, so with more than one row the
		// result is whichever row SQLite yields first.
		Cursor cursor = database.query(CDBS_CONFIG_DATABASE_TABLE, configColumns, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			config.setSeq(cursor.getInt(cursor.getColumnIndex("config_seq")));
			config.setOptic_number(cursor.getString(cursor.getColumnIndex("config_optic_number")));
			config.setOptic_mode(cursor.getInt(cursor.getColumnIndex("config_optic_mode")));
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
			config.setMoisture_mode(cursor.getInt(cursor.getColumnIndex("config_moisture_mode")));
			config.setSkinAge_mode(cursor.getInt(cursor.getColumnIndex("config_skin_age_mode")));
			config.setNologo_mode(cursor.getInt(cursor.getColumnIndex("config_nologo_mode")));
			config.setFitzpatrick_mode(cursor.getInt(cursor.getColumnIndex("config_fitzpatrick_mode")));
			config.setAuto_capture_mode(cursor.getInt(cursor.getColumnIndex("config_auto_capture_mode")));
		}
		cursor.close();

		return config;
	}

	/**
	 * Writes every field into the config row (config_seq 1); false when that row does not exist.
	 */
	public boolean updateConfig(ConfigDataSet data) {
		if (data == null) {
			return false;
		}

		ContentValues cv = new ContentValues();
		cv.put("config_optic_number", data.getOptic_number());
		cv.put("config_optic_mode", data.getOptic_mode());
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
		cv.put("config_moisture_mode", data.getMoisture_mode());
		cv.put("config_skin_age_mode", data.getSkinAge_mode());
		cv.put("config_nologo_mode", data.getNologo_mode());
		cv.put("config_fitzpatrick_mode", data.getFitzpatrick_mode());
		cv.put("config_auto_capture_mode", data.getAuto_capture_mode());

		// The seq is fixed at 1. AUTOINCREMENT never hands out 1 again, so if that row is deleted
		// and another is added, nothing matches and the method returns false.
		return database.update(CDBS_CONFIG_DATABASE_TABLE, cv, "config_seq=?", new String[] { "1" }) > 0;
	}

	/* ANALYSIS */
	public long addAnalysis(AnalysisDataSet mAnalysis) {
		if (mAnalysis == null) {
			return -1;
		}
		// analysisValues leaves out analysis_seq, so SQLite assigns the next one and insert
		// returns it, or -1 on failure.
		return database.insert(CDBS_ANALYSIS_DATABASE_TABLE, null, analysisValues(mAnalysis));
	}

	/**
	 * A seq with no row gives an AnalysisDataSet with default field values.
	 */
	public AnalysisDataSet getAnalysis(int analysisID) {
		ArrayList<AnalysisDataSet> list = queryAnalysis("analysis_seq=?", new String[] { String.valueOf(analysisID) }, null);
		// analysis_seq is the primary key, so the list holds at most one row.
		return list.isEmpty() ? new AnalysisDataSet() : list.get(0);
	}

	public boolean updateAnalysis(int key, AnalysisDataSet data) {
		if (data == null) {
			return false;
		}
		// key is the analysis_seq, not the client id. The result is true only when a row with that
		// seq exists.
		return database.update(CDBS_ANALYSIS_DATABASE_TABLE, analysisValues(data), "analysis_seq=?", new String[] { String.valueOf(key) }) > 0;
	}

	public int deleteAnalysis(int seqid) {
		// Returns the number of rows removed: 1, or 0 when no row has that seq.
		return database.delete(CDBS_ANALYSIS_DATABASE_TABLE, "analysis_seq=?", new String[] { String.valueOf(seqid) });
	}

	/**
	 * Every analysis of one client, ordered by analysis_seq; asc true means oldest first.
	 */
	public ArrayList<AnalysisDataSet> getAllDiagnosisList(int clientid, boolean asc) {
		// AUTOINCREMENT never reuses a seq, even after deletes, so seq order is insert order. For
		// seqs 3, 7 and 9, asc false gives 9, 7, 3.
		return queryAnalysis("analysis_client_id=?", new String[] { String.valueOf(clientid) }, "analysis_seq " + (asc ? "ASC" : "DESC"));
	}

	/**
	 * Shared by add and update so both write the same twelve columns. Keeping analysis_seq out
	 * means an update can never change a row's key.
	 */
	private ContentValues analysisValues(AnalysisDataSet data) {
		ContentValues values = new ContentValues();
		values.put("analysis_client_id", data.getAnalysisClientID());
		values.put("analysis_diagdate", data.getAnalysisDiagDate());
		values.put("analysis_moisture_t", data.getAnalysisMoisture_t());
		values.put("analysis_moisture_u", data.getAnalysisMoisture_u());
		values.put("analysis_sebum_t", data.getAnalysisSebum_t());
		values.put("analysis_sebum_u", data.getAnalysisSebum_u());
		values.put("analysis_pore", data.getAnalysisPore());
		values.put("analysis_spot", data.getAnalysisSpot());
		values.put("analysis_wrinkle", data.getAnalysisWrinkle());
		values.put("analysis_acne", data.getAnalysisAcne());
		values.put("analysis_keratin", data.getAnalysisKeratin());
		values.put("analysis_comments", data.getAnalysisComments());
		return values;
	}

	/**
	 * A null where reads the whole table and a null orderBy leaves the order to SQLite. whereArgs
	 * fill the ? placeholders in order.
	 */
	private ArrayList<AnalysisDataSet> queryAnalysis(String where, String[] whereArgs, String orderBy) {
		ArrayList<AnalysisDataSet> recodeList = new ArrayList<AnalysisDataSet>();

		Cursor cursor = database.query(CDBS_ANALYSIS_DATABASE_TABLE, analysisColumns, where, whereArgs, null, null, orderBy);
		// moveToFirst is false on an empty result, which leaves an empty list rather than null.
		if (cursor.moveToFirst()) {
			do {
				AnalysisDataSet recode = new AnalysisDataSet();
				recode.setAnalysisSeq(cursor.getInt(cursor.getColumnIndex("analysis_seq")));
				recode.setAnalysisClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
				recode.setAnalysisDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
				recode.setAnalysisMoisture_t(cursor.getInt(cursor.getColumnIndex("analysis_moisture_t")));
				recode.setAnalysisMoisture_u(cursor.getInt(cursor.getColumnIndex("analysis_moisture_u")));
				recode.setAnalysisSebum_t(cursor.getInt(cursor.getColumnIndex("analysis_sebum_t")));
				recode.setAnalysisSebum_u(cursor.getInt(cursor.getColumnIndex("analysis_sebum_u")));
				recode.setAnalysisPore(cursor.getInt(cursor.getColumnIndex("analysis_pore")));
				recode.setAnalysisSpot(cursor.getInt(cursor.getColumnIndex("analysis_spot")));
				recode.setAnalysisWrinkle(cursor.getInt(cursor.getColumnIndex("analysis_wrinkle")));
				recode.setAnalysisAcne(cursor.getInt(cursor.getColumnIndex("analysis_acne")));
				recode.setAnalysisKeratin(cursor.getInt(cursor.getColumnIndex("analysis_keratin")));
				recode.setAnalysisComments(cursor.getString(cursor.getColumnIndex("analysis_comments")));
				recodeList.add(recode);
			} while (cursor.moveToNext());
		}
		// The cursor is closed before returning; the list holds the values already read into plain
		// objects.
		cursor.close();
		return recodeList;
	}

	/* ANALYSIS EXPERT */
	public long addAnalysisExpert(AnalysisExpertDataSet mAnalysis) {
		if (mAnalysis == null) {
			return -1;
		}
		// Works as addAnalysis does: the new analysis_expert_seq is returned, or -1 on failure.
		return database.insert(CDBS_ANALYSIS_EXPERT_DATABASE_TABLE, null, analysisExpertValues(mAnalysis));
	}

	/**
	 * A seq with no row gives an AnalysisExpertDataSet with default field values.
	 */
	public AnalysisExpertDataSet getAnalysisExpert(int analysisID) {
		ArrayList<AnalysisExpertDataSet> list = queryAnalysisExpert("analysis_expert_seq=?", new String[] { String.valueOf(analysisID) }, null);
		// analysis_expert_seq is the primary key, so the list holds at most one row.
		return list.isEmpty() ? new AnalysisExpertDataSet() : list.get(0);
	}

	public boolean updateAnalysisExpert(int key, AnalysisExpertDataSet data) {
		if (data == null) {
			return false;
		}
		// key is the analysis_expert_seq. The result is true only when that row exists.
		return database.update(CDBS_ANALYSIS_EXPERT_DATABASE_TABLE, analysisExpertValues(data), "analysis_expert_seq=?", new String[] { String.valueOf(key) }) > 0;
	}

	public int deleteAnalysisExpert(int seqid) {
		// Returns 1, or 0 when no row has that seq.
		return database.delete(CDBS_ANALYSIS_EXPERT_DATABASE_TABLE, "analysis_expert_seq=?", new String[] { String.valueOf(seqid) });
	}

	// Each expert diagnosis fills its own result and leaves the others at -1 (or empty), so each
	// per-kind list keeps the client's rows whose result of that kind is set.
	public ArrayList<AnalysisExpertDataSet> getExpertBlackheadDiagnosisList(int clientid, boolean asc) {
		// For example, if client 4 has rows with blackhead 2, -1 and 0, this returns the first and
		// third.
		return getExpertDiagnosisList(clientid, "analysis_expert_blackhead<>-1", asc);
	}

	public ArrayList<AnalysisExpertDataSet> getExpertSkinSensitivityDiagnosisList(int clientid, boolean asc) {
		return getExpertDiagnosisList(clientid, "analysis_expert_sensitivity<>-1", asc);
	}

	public ArrayList<AnalysisExpertDataSet> getExpertSkinTextureDiagnosisList(int clientid, boolean asc) {
		return getExpertDiagnosisList(clientid, "analysis_expert_skintexture<>-1", asc);
	}

	public ArrayList<AnalysisExpertDataSet> getExpertSkinToneDiagnosisList(int clientid, boolean asc) {
		// The skin-tone columns are TEXT and may be NULL. IFNULL turns NULL into '', so rows with
		// NULL and rows with an empty string are both left out.
		return getExpertDiagnosisList(clientid, "IFNULL(analysis_expert_skintone_avg,'')<>''", asc);
	}

	/**
	 * The skin-tone result of one expert diagnosis (analysis_expert_seq) of the client.
	 */
	public ArrayList<AnalysisExpertDataSet> getExpertSkinToneDiagnosis(int clientid, int diagnosisSeq, boolean asc) {
		// The seq is the key, so the list holds zero or one row and asc changes nothing. The
		// client id must also match, so passing another client's seq gives an empty list.
		return queryAnalysisExpert("analysis_client_id=? AND analysis_expert_seq=? AND IFNULL(analysis_expert_skintone_avg,'')<>''",
				new String[] { String.valueOf(clientid), String.valueOf(diagnosisSeq) }, "analysis_expert_seq " + (asc ? "ASC" : "DESC"));
	}

	private ArrayList<AnalysisExpertDataSet> getExpertDiagnosisList(int clientid, String kind, boolean asc) {
		// kind is pasted into the SQL text, while clientid is bound through the ? placeholder. The
		// callers above pass only fixed clauses as kind.
		return queryAnalysisExpert("analysis_client_id=? AND " + kind, new String[] { String.valueOf(clientid) }, "analysis_expert_seq " + (asc ? "ASC" : "DESC"));
	}

	/**
	 * analysis_client_id and analysis_diagdate use the same names as in the analysis table.
	 * Leaving out the expert seq means add gets a new key and update keeps the existing one.
	 */
	private ContentValues analysisExpertValues(AnalysisExpertDataSet data) {
		ContentValues values = new ContentValues();
		values.put("analysis_client_id", data.getAnalysisExpertClientID());
		values.put("analysis_diagdate", data.getAnalysisExpertDiagDate());
		values.put("analysis_expert_sensitivity", data.getAnalysisExpertSensitivity());
		values.put("analysis_expert_sensitivity_moisture", data.getAnalysisExpertSensitivityMoisture());
		values.put("analysis_expert_sensitivity_qa", data.getAnalysisExpertSensitivityQA());
		values.put("analysis_expert_skintone_head", data.getAnalysisExpertSkintoneHead());
		values.put("analysis_expert_skintone_cheek", data.getAnalysisExpertSkintoneCheek());
		values.put("analysis_expert_skintone_chin", data.getAnalysisExpertSkintoneChin());
		values.put("analysis_expert_skintone_neck", data.getAnalysisExpertSkintoneNeck());
		values.put("analysis_expert_skintone_avg", data.getAnalysisExpertSkintoneAvg());
		values.put("analysis_expert_blackhead", data.getAnalysisExpertBlackhead());
		values.put("analysis_expert_skintexture", data.getAnalysisExpertSkinTexture());
		values.put("analysis_expert_comments", data.getAnalysisExpertComments());
		values.put("analysis_expert_reserve1", data.getAnalysisExpertReserve1());
		values.put("analysis_expert_reserve2", data.getAnalysisExpertReserve2());
		return values;
	}

	/**
	 * Same pattern as queryAnalysis: null where or orderBy are allowed, an empty result gives an
	 * empty list, and the cursor is closed before returning.
	 */
	private ArrayList<AnalysisExpertDataSet> queryAnalysisExpert(String where, String[] whereArgs, String orderBy) {
		ArrayList<AnalysisExpertDataSet> recodeList = new ArrayList<AnalysisExpertDataSet>();

		Cursor cursor = database.query(CDBS_ANALYSIS_EXPERT_DATABASE_TABLE, analysisExpertColumns, where, whereArgs, null, null, orderBy);
		if (cursor.moveToFirst()) {
			do {
				AnalysisExpertDataSet recode = new AnalysisExpertDataSet();
				recode.setAnalysisExpertSeq(cursor.getInt(cursor.getColumnIndex("analysis_expert_seq")));
				recode.setAnalysisExpertClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
				recode.setAnalysisExpertDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
				recode.setAnalysisExpertSensitivity(cursor.getInt(cursor.getColumnIndex("analysis_expert_sensitivity")));
				recode.setAnalysisExpertSensitivityMoisture(cursor.getInt(cursor.getColumnIndex("analysis_expert_sensitivity_moisture")));
				recode.setAnalysisExpertSensitivityQA(cursor.getString(cursor.getColumnIndex("analysis_expert_sensitivity_qa")));
				recode.setAnalysisExpertSkintoneHead(cursor.getString(cursor.getColumnIndex("analysis_expert_skintone_head")));
				recode.setAnalysisExpertSkintoneCheek(cursor.getString(cursor.getColumnIndex("analysis_expert_skintone_cheek")));
				recode.setAnalysisExpertSkintoneChin(cursor.getString(cursor.getColumnIndex("analysis_expert_skintone_chin")));
				recode.setAnalysisExpertSkintoneNeck(cursor.getString(cursor.getColumnIndex("analysis_expert_skintone_neck")));
				recode.setAnalysisExpertSkintoneAvg(cursor.getString(cursor.getColumnIndex("analysis_expert_skintone_avg")));
				recode.setAnalysisExpertBlackhead(cursor.getInt(cursor.getColumnIndex("analysis_expert_blackhead")));
				recode.setAnalysisExpertSkinTexture(cursor.getInt(cursor.getColumnIndex("analysis_expert_skintexture")));
				recode.setAnalysisExpertComments(cursor.getString(cursor.getColumnIndex("analysis_expert_comments")));
				recode.setAnalysisExpertReserve1(cursor.getString(cursor.getColumnIndex("analysis_expert_reserve1")));
				recode.setAnalysisExpertReserve2(cursor.getString(cursor.getColumnIndex("analysis_expert_reserve2")));
				recodeList.add(recode);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return recodeList;
	}

	/* EMAIL */
	public ArrayList<EmailDataSet> getAllEmailList() {
		ArrayList<EmailDataSet> mArrayOfEmailList = new ArrayList<EmailDataSet>();

		// Newest first, since email_seq grows with each addEmail.
		Cursor cursor = database.query(CDBS_EMAIL_DATABASE_TABLE, emailColumns, null, null, null, null, "email_seq DESC");
		if (cursor.moveToFirst()) {
			do {
				EmailDataSet emailList = new EmailDataSet();
				emailList.setEmailSeq(cursor.getInt(cursor.getColumnIndex("email_seq")));
				emailList.setEmailSenderAddress(cursor.getString(cursor.getColumnIndex("email_sender")));
				emailList.setEmailSenderName(cursor.getString(cursor.getColumnIndex("email_sender_name")));
				emailList.setEmailReceiver(cursor.getString(cursor.getColumnIndex("email_receiver")));
				emailList.setEmailPath(cursor.getString(cursor.getColumnIndex("email_path")));
				emailList.setEmailDate(cursor.getString(cursor.getColumnIndex("email_register_date")));
				mArrayOfEmailList.add(emailList);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return mArrayOfEmailList;
	}

	public int deleteEmail(int seqid) {
		// Returns 1, or 0 when no row has that seq.
		return database.delete(CDBS_EMAIL_DATABASE_TABLE, "email_seq=?", new String[] { String.valueOf(seqid) });
	}

	public long addEmail(EmailDataSet mEmail) {
		if (mEmail == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("email_sender", mEmail.getEmailSenderAddress());
		values.put("email_sender_name", mEmail.getEmailSenderName());
		values.put("email_receiver", mEmail.getEmailReceiver());
		values.put("email_path", mEmail.getEmailPath());
		values.put("email_register_date", mEmail.getEmailDate());
		// Returns the new email_seq, or -1 when the insert fails.
		return database.insert(CDBS_EMAIL_DATABASE_TABLE, null, values);
	}

	/* PROGRAMS */
	public long addPrograms(ProgramsDataSet mPrograms) {
		if (mPrograms == null) {
			return -1;
		}
		// Returns the new programs_seq, or -1 for null input or a failed insert.
		return database.insert(CDBS_PROGRAMS_DATABASE_TABLE, null, programsValues(mPrograms));
	}

	public ArrayList<ProgramsDataSet> getAllProgramsList() {
		// Every program, newest first, because queryPrograms always orders by programs_seq DESC.
		return queryPrograms(null, null);
	}

	/**
	 * A seq with no row gives a ProgramsDataSet with default field values.
	 */
	public ProgramsDataSet getPrograms(int seq) {
		ArrayList<ProgramsDataSet> list = queryPrograms("programs_seq=?", new String[] { String.valueOf(seq) });
		// programs_seq is the key, so the list holds zero or one row.
		return list.isEmpty() ? new ProgramsDataSet() : list.get(0);
	}

	public boolean updatePrograms(int key, ProgramsDataSet data) {
		if (data == null) {
			return false;
		}
		return database.update(CDBS_PROGRAMS_DATABASE_TABLE, programsValues(data), "programs_seq=?", new String[] { String.valueOf(key) }) > 0;
	}

	public int deletePrograms(int seqid) {
		return database.delete(CDBS_PROGRAMS_DATABASE_TABLE, "programs_seq=?", new String[] { String.valueOf(seqid) });
	}

	public long getLastProgramsId() {
		// The highest programs_seq, or -1 when there are no programs.
		return getLastId(CDBS_PROGRAMS_DATABASE_TABLE, "programs_seq");
	}

	private ContentValues programsValues(ProgramsDataSet data) {
		ContentValues values = new ContentValues();
		values.put("programs_name", data.getProgramsName());
		values.put("programs_moisture", data.getProgramsMoisture());
		values.put("programs_pores", data.getProgramsPores());
		values.put("programs_spots", data.getProgramsSpots());
		values.put("programs_wrinkles", data.getProgramsWrinkles());
		// The acne value goes to programs_evenness and the keratin value to programs_elasticity.
		// queryPrograms reads them back the same way, so changing only one side swaps the values.
		values.put("programs_evenness", data.getProgramsAcne());
		values.put("programs_elasticity", data.getProgramsKeratin());
		return values;
	}

	private ArrayList<ProgramsDataSet> queryPrograms(String where, String[] whereArgs) {
		ArrayList<ProgramsDataSet> mArrayOfProgramList = new ArrayList<ProgramsDataSet>();

		// The order is fixed at DESC for both callers; it makes no difference to a single-row
		// lookup.
		Cursor cursor = database.query(CDBS_PROGRAMS_DATABASE_TABLE, programsColumns, where, whereArgs, null, null, "programs_seq DESC");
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
		cursor.close();

		return mArrayOfProgramList;
	}

	/* RECOMMAND PRODUCT */
	public long addRecommand(RecommandDataSet mRecommand) {
		if (mRecommand == null) {
			return -1;
		}
		// Each call adds a new row. getRecommand and updateRecommand then work on the row with the
		// highest seq.
		return database.insert(CDBS_RECOMMAND_PRODUCT_DATABASE_TABLE, null, recommandValues(mRecommand));
	}

	/**
	 * The recommended products are one row, the last one; the data set's own seq is not used.
	 */
	public boolean updateRecommand(RecommandDataSet data) {
		if (data == null) {
			return false;
		}
		// With seqs 1 and 2, only row 2 changes. On an empty table getLastRecommandId gives -1, no
		// row matches and the result is false, so the first set has to go through addRecommand.
		return database.update(CDBS_RECOMMAND_PRODUCT_DATABASE_TABLE, recommandValues(data), "product_seq=?", new String[] { String.valueOf(getLastRecommandId()) }) > 0;
	}

	/**
	 * The last row; an empty table gives a RecommandDataSet with empty paths.
	 */
	public RecommandDataSet getRecommand() {
		RecommandDataSet recommand = new RecommandDataSet();

		// A null column list reads every column. Sorting by product_seq ascending means moveToLast
		// lands on the highest seq.
		Cursor cursor = database.query(CDBS_RECOMMAND_PRODUCT_DATABASE_TABLE, null, null, null, null, null, "product_seq");
		if (cursor.moveToLast()) {
			recommand.setSeq(cursor.getInt(cursor.getColumnIndex("product_seq")));
			recommand.setProduct_1(cursor.getString(cursor.getColumnIndex("product_1")));
			recommand.setProduct_2(cursor.getString(cursor.getColumnIndex("product_2")));
			recommand.setProduct_3(cursor.getString(cursor.getColumnIndex("product_3")));
			recommand.setProduct_4(cursor.getString(cursor.getColumnIndex("product_4")));
			recommand.setProduct_5(cursor.getString(cursor.getColumnIndex("product_5")));
			recommand.setProduct_6(cursor.getString(cursor.getColumnIndex("product_6")));
			recommand.setProduct_7(cursor.getString(cursor.getColumnIndex("product_7")));
			recommand.setProduct_8(cursor.getString(cursor.getColumnIndex("product_8")));
			recommand.setProduct_9(cursor.getString(cursor.getColumnIndex("product_9")));
			recommand.setProduct_10(cursor.getString(cursor.getColumnIndex("product_10")));
			recommand.setProduct_11(cursor.getString(cursor.getColumnIndex("product_11")));
			recommand.setProduct_12(cursor.getString(cursor.getColumnIndex("product_12")));
			recommand.setProduct_13(cursor.getString(cursor.getColumnIndex("product_13")));
			recommand.setProduct_14(cursor.getString(cursor.getColumnIndex("product_14")));
		}
		cursor.close();

		return recommand;
	}

	public long getLastRecommandId() {
		// The highest product_seq, or -1 when the table is empty.
		return getLastId(CDBS_RECOMMAND_PRODUCT_DATABASE_TABLE, "product_seq");
	}

	/**
	 * product_seq stays out, so the same values serve both insert and update.
	 */
	private ContentValues recommandValues(RecommandDataSet data) {
		ContentValues values = new ContentValues();
		values.put("product_1", data.getProduct_1());
		values.put("product_2", data.getProduct_2());
		values.put("product_3", data.getProduct_3());
		values.put("product_4", data.getProduct_4());
		values.put("product_5", data.getProduct_5());
		values.put("product_6", data.getProduct_6());
		values.put("product_7", data.getProduct_7());
		values.put("product_8", data.getProduct_8());
		values.put("product_9", data.getProduct_9());
		values.put("product_10", data.getProduct_10());
		values.put("product_11", data.getProduct_11());
		values.put("product_12", data.getProduct_12());
		values.put("product_13", data.getProduct_13());
		values.put("product_14", data.getProduct_14());
		return values;
	}

	/* SEND IMAGE */
	public long addSendImage(String sPath) {
		// A null path writes nothing and returns -1. Otherwise the new send_image_seq is returned.
		if (sPath == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values.put("send_image_file", sPath);

		return database.insert(CDBS_SEND_IMAGE_DATABASE_TABLE, null, values);
	}

	public ArrayList<String> getSendImages() {
		ArrayList<String> items = new ArrayList<String>();

		// There is no ORDER BY, so the paths come in whatever order SQLite returns. getString(0)
		// reads send_image_file, the only column requested.
		Cursor cursor = database.query(CDBS_SEND_IMAGE_DATABASE_TABLE, new String[] { "send_image_file" }, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				items.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}

	public boolean onExistFile(String s) {
		// String.valueOf turns a null s into the text "null", so a null lookup searches for that
		// text. The match is exact and case-sensitive.
		Cursor cursor = database.query(CDBS_SEND_IMAGE_DATABASE_TABLE, new String[] { "send_image_seq" }, "send_image_file=?", new String[] { String.valueOf(s) }, null, null, null);
		// True when at least one row matches; a path stored twice still gives true.
		boolean result = cursor.moveToFirst();
		cursor.close();
		return result;
	}

	/**
	 * The seq of the last row of a table, -1 when the table is empty.
	 */
	private long getLastId(String table, String seqColumn) {
		// Reads the whole seq column in ascending order and takes the last value, which is the
		// largest. For seqs 1, 2 and 5 the result is 5.
		Cursor cursor = database.query(table, new String[] { seqColumn }, null, null, null, null, seqColumn);
		long foundId = -1;
		if (cursor.moveToLast()) {
			foundId = cursor.getLong(0);
		}
		cursor.close();
		return foundId;
	}
}

package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

/**
 * Holds the SQLite helper and an open database for the CDP_* tables. Every method except close()
 * and deleteDB() uses the database field directly, so it must be assigned and open before they are
 * called.
 */
public class DbAdapter {

    public final Context context;
    public SQLiteOpenHelper dbHelper;
    public SQLiteDatabase database;

    /**
     * Set to false by close(). Nothing in this class sets it to true.
     */
    public boolean opened;

    /**
     * Column order here is the projection used by every client query. Rows are read by column
     * name, not position, so the order can change, but every name read below must stay in this
     * array or getColumnIndex returns -1.
     */
    public final String[] clientColumns = new String[]{
            "client_seq",
            "client_id",
            "client_name",
            "client_surname",
            "client_fullname",
            "client_phone",
            "client_mobile",
            "client_email",
            "client_gender",
            "client_age",
            "client_day_of_birth",
            "client_month_of_birth",
            "client_year_of_birth",
            "client_address",
            "client_city",
            "client_state",
            "client_cp",
            "client_notes",
            "client_skintype",
            "client_registration_date"
    };
    /**
     * Projection for CDP_ANALYSIS queries. Every column read by name in the analysis loops must be
     * listed here.
     */
    public final String[] analysisColumns = new String[]{
            "analysis_seq",
            "analysis_client_id",
            "analysis_diagdate",
            "analysis_moisture",
            "analysis_pore",
            "analysis_spot",
            "analysis_wrinkle",
            "analysis_uv",
            "analysis_keratin",
            "analysis_skin",
            "analysis_comments"
    };

    /**
     * Inserts one CDP_TREATMENT row. Returns -1 for null input without touching the database;
     * otherwise returns the new row id, which SQLiteDatabase.insert also reports as -1 if the
     * insert fails.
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

        long insertId = database.insert("CDP_TREATMENT", null, values);

        return insertId;
    }

    /**
     * Inserts one CDP_FREQUENCY row. Null input returns -1 and writes nothing; a failed insert
     * also gives -1.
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
     * Inserts one CDP_DURATION row, the table removed by deleteTreatmentTime. Null input returns
     * -1 and writes nothing.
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
     * Closes through the helper, which closes the database it handed out, so the database field
     * must not be used after this.
     */
    public void close() {
        dbHelper.close();
        opened = false;
    }

    /**
     * The id is an int joined straight into the WHERE text, so no quoting is needed. The return is
     * the number of rows removed, 0 when no row has that analysis_seq.
     */
    public int deleteAnalysis(int seqid) {
        CLog.d("[DB]", "deleteAnalysis");
        String whereclause = "analysis_seq=" + seqid;
        return database.delete("CDP_ANALYSIS", whereclause, null);
    }

    /**
     * Removes only the CDP_CLIENT row matched by client_seq. Analyses with that client in
     * analysis_client_id are not touched here.
     */
    public int deleteClient(int clientid) {
        CLog.d("[DB]", "deleteClient");
        String whereclause = "client_seq=" + clientid;
        return database.delete("CDP_CLIENT", whereclause, null);
    }

    public int deleteConfig(int seqid) {
        CLog.d("[DB]", "deleteConfig");
        String whereclause = "config_seq=" + seqid;
        return database.delete("CDP_CONFIG", whereclause, null);
    }

    /**
     * Deletes the database file by name through the Context. A thrown exception is logged and
     * swallowed, so the caller gets no sign of failure.
     */
    public void deleteDB(String name) {
        try {
            context.deleteDatabase(name);
        } catch (Exception ignored) {
            CLog.d("[DB]", "Failed Delete DB!");
        }
    }

    /**
     * Empties CDP_DIAG_SECTION with no condition and returns no row count.
     */
    public void deleteDiagSection() {
        CLog.d("[DB]", "deleteDiagSection");
        database.execSQL("delete from CDP_DIAG_SECTION");
    }

    /**
     * Empties CDP_DIAG_SECTION_TRANSLATION with no condition.
     */
    public void deleteDiagSectionTranslationId() {
        CLog.d("[DB]", "deleteTranslationId");
        database.execSQL("delete from CDP_DIAG_SECTION_TRANSLATION");
    }

    public int deleteEmail(int seqid) {
        CLog.d("[DB]", "deleteEmail");
        String whereclause = "email_seq=" + seqid;
        return database.delete("CDP_EMAIL", whereclause, null);
    }

    public int deletePhoto(int photoid) {
        CLog.d("[DB]", "deletePhoto");

        String whereclause = "photos_seq=" + photoid;
        return database.delete("CDP_PHOTOS", whereclause, null);
    }

    public int deleteProduct(int seqid) {
        CLog.d("[DB]", "deleteProduct");
        String whereclause = "products_seq=" + seqid;
        return database.delete("CDP_PRODUCTS", whereclause, null);
    }

    public int deleteProductAge(int seqid) {
        CLog.d("[DB]", "deleteProductAge");
        String whereclause = "product_age_seq=" + seqid;
        return database.delete("CDP_PRODUCT_AGE", whereclause, null);
    }

    /**
     * The parameter is matched against brand_seq in CDP_BRAND.
     */
    public int deleteProductBrand(int productid) {
        CLog.d("[DB]", "deleteProductBrand");
        String whereclause = "brand_seq=" + productid;
        return database.delete("CDP_BRAND", whereclause, null);
    }

    public int deleteProductDiag(int seqid) {
        CLog.d("[DB]", "deleteProductDiag");
        String whereclause = "product_diag_seq=" + seqid;
        return database.delete("CDP_PRODUCT_DIAG", whereclause, null);
    }

    /**
     * The parameter is matched against family_seq in CDP_PRODUCT_FAMILY.
     */
    public int deleteProductFamily(int brandid) {
        CLog.d("[DB]", "deleteProductFamily");
        String whereclause = "family_seq=" + brandid;
        return database.delete("CDP_PRODUCT_FAMILY", whereclause, null);
    }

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

    public int deletePrograms(int seqid) {
        CLog.d("[DB]", "deletePrograms");
        String whereclause = "programs_seq=" + seqid;
        return database.delete("CDP_PROGRAMS", whereclause, null);
    }

    public int deleteTranslation(int seqid) {
        CLog.d("[DB]", "deleteTranslation");
        String whereclause = "translation_seq=" + seqid;
        return database.delete("CDP_TRANSLATION", whereclause, null);
    }

    /**
     * Empties the whole CDP_TRANSLATION table. deleteTranslation below removes a single row by
     * translation_seq.
     */
    public void deleteTranslationId() {
        CLog.d("[DB]", "deleteTranslationId");
        database.execSQL("delete from CDP_TRANSLATION");
    }

    /**
     * The parameter is matched against translation_memo_seq.
     */
    public int deleteTranslationMemo(int translationid) {
        CLog.d("[DB]", "deleteTranslationMemo");
        String whereclause = "translation_memo_seq=" + translationid;
        return database.delete("CDP_TRANSLATION_MEMO", whereclause, null);
    }

    /**
     * Matches treatment_seq, the row key, not the treatment_id value stored by addTreatment.
     */
    public int deleteTreatment(int treatmentId) {
        CLog.d("[DB]", "deleteTreatment");
        String whereClause = "treatment_seq=" + treatmentId;
        return database.delete("CDP_TREATMENT", whereClause, null);
    }

    /**
     * Matches frequency_seq, not the frequency_id value stored by addTreatmentFrequency.
     */
    public int deleteTreatmentFrequency(int frequencyId) {
        CLog.d("[DB]", "deleteTreatmentFrequency");
        String whereClause = "frequency_seq=" + frequencyId;
        return database.delete("CDP_FREQUENCY", whereClause, null);
    }

    /**
     * Matches duration_seq in CDP_DURATION, the table filled by addTreatmentTime.
     */
    public int deleteTreatmentTime(int timeId) {
        CLog.d("[DB]", "deleteTreatmentTime");
        String whereClause = "duration_seq=" + timeId;
        return database.delete("CDP_DURATION", whereClause, null);
    }

    /**
     * Passes "DESC" as the sort direction to the overload that takes a String.
     */
    public ArrayList<RegisterDataSet> getAllClientList() {
        return getAllClientList("DESC");
    }

    /**
     * Returns all clients sorted by client_name. An empty table gives an empty list, never null.
     */
    public ArrayList<RegisterDataSet> getAllClientListOrderCustomer(boolean descending) {
        CLog.d("[DB]", "getAllClientListOrderCustomer");
        ArrayList<RegisterDataSet> registerList = new ArrayList<>();
        // Only the fixed literals ASC and DESC reach the ORDER BY text, so the caller cannot
        // inject other SQL through it.
        String orderBy = (descending) ? "client_name DESC" : "client_name ASC";

        Cursor cursor = database.query("CDP_CLIENT", clientColumns, null, null, null, null, orderBy);
        // moveToFirst is false on an empty result, which skips the do-while that would otherwise
        // read a row that does not exist.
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
                // client_age is read as an int, so a NULL age comes back as 0.
                register.setClientAge(cursor.getInt(cursor.getColumnIndex("client_age")));
                register.setClientDayofBirth(cursor.getString(cursor.getColumnIndex("client_day_of_birth")));
                register.setClientMonthofBirth(cursor.getString(cursor.getColumnIndex("client_month_of_birth")));
                register.setClientYearofBirth(cursor.getString(cursor.getColumnIndex("client_year_of_birth")));
                register.setClientAddress(cursor.getString(cursor.getColumnIndex("client_address")));
                register.setClientCity(cursor.getString(cursor.getColumnIndex("client_city")));
                // The client_state column fills the country field.
                register.setClientCountry(cursor.getString(cursor.getColumnIndex("client_state")));
                // The client_cp column fills the ZC field.
                register.setClientZC(cursor.getString(cursor.getColumnIndex("client_cp")));
                register.setClientNotes(cursor.getString(cursor.getColumnIndex("client_notes")));
                register.setClientSkinType(cursor.getString(cursor.getColumnIndex("client_skintype")));
                register.setClientRegistrationDate(cursor.getString(cursor.getColumnIndex("client_registration_date")));
                registerList.add(register);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only on the normal path. An exception while reading rows leaves it
        // open.
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return registerList;
    }

    /**
     * Returns all clients sorted by the client_id text column, so ids compare as strings: "10"
     * sorts before "9".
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
     * Returns all clients sorted by client_seq, the numeric row key.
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
     * Appends the next page of at most 10 clients, ordered by client_seq, to the list passed in
     * and returns that same list. The caller keeps the list across calls and advances offset by
     * the page size to load further pages.
     */
    public ArrayList<RegisterDataSet> getAllClientListOrderIDScroll(ArrayList<RegisterDataSet> registerList, boolean descending, int offset) {
        CLog.d("[DB]", "getAllClientListOrderID");
        // SQLite reads a limit of "offset, count" as skip offset rows, then return at most 10.
        // With offset 20 the string is "20, 10" and rows 21 to 30 in the chosen order come back.
        String limit = offset + ", 10";
        String orderBy = (descending) ? "client_seq DESC" : "client_seq ASC";

        // An empty selection string adds no WHERE clause, so every client row is a candidate
        // before the limit is applied.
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
                // Rows are added to the caller's list rather than a new one, so calling twice with
                // the same offset adds those rows twice.
                registerList.add(register);
            } while (cursor.moveToNext());
        }
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return registerList;
    }

    /**
     * Returns every analysis of one client, ordered by analysis_seq. Here asc true means oldest
     * first.
     */
    public ArrayList<AnalysisDataSet> getAllDiagnosisList(int clientid, boolean asc) {
        CLog.d("[DB]", "getAllDiagnosisList");
        ArrayList<AnalysisDataSet> recodeList = new ArrayList<>();

        String sort = (asc) ? "ASC" : "DESC";
        String orderBy = "analysis_seq " + sort;
        // clientid is matched against analysis_client_id, which is read back as an int below.
        String whereClause = "analysis_client_id=" + clientid;

        Cursor cursor = database.query("CDP_ANALYSIS", analysisColumns, whereClause, null, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                AnalysisDataSet recode = new AnalysisDataSet();
                recode.setAnalysisSeq(cursor.getInt(cursor.getColumnIndex("analysis_seq")));
                recode.setAnalysisClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
                recode.setAnalysisDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
                // Score columns are read with getInt, so NULL scores come back as 0.
                recode.setAnalysisMoisture(cursor.getInt(cursor.getColumnIndex("analysis_moisture")));
                recode.setAnalysisPore(cursor.getInt(cursor.getColumnIndex("analysis_pore")));
                recode.setAnalysisSpot(cursor.getInt(cursor.getColumnIndex("analysis_spot")));
                recode.setAnalysisWrinkle(cursor.getInt(cursor.getColumnIndex("analysis_wrinkle")));
                // The value read from the analysis_uv column is stored through setAnalysisAcne, so
                // whatever reads the acne field of an AnalysisDataSet gets the analysis_uv value.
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
     * Appends the next page of at most 10 analyses for one client, always newest analysis_seq
     * first, to the list passed in and returns that same list.
     */
    public ArrayList<AnalysisDataSet> getAllDiagnosisListScroll(ArrayList<AnalysisDataSet> recodeList, int clientid, int offset) {
        CLog.d("[DB]", "getAllDiagnosisList");

        String sort = "DESC";
        // Same "offset, count" form as the client scroll query. Offset 0 gives the 10 highest
        // analysis_seq rows for the client.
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
                // Rows go into the caller's list, so repeating an offset adds the same analyses
                // again.
                recodeList.add(recode);
            } while (cursor.moveToNext());
        }
        if (null != cursor && !(cursor.isClosed()))
            cursor.close();
        return recodeList;
    }


}

package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import java.util.ArrayList;

public class DbAdapter {

    public SQLiteDatabase database;
    public SQLiteOpenHelper dbHelper;
    public boolean opened;

    public final Context context;

    public final String[] translationColumns = {
        "translation_seq",
        "translation_code",
        "translation_lang_code",
        "translation_text"
    };

    public final String[] translationMemoColumns = {
        "translation_memo_seq",
        "translation_memo_code",
        "translation_memo_lang_code",
        "translation_memo_text"
    };

    public final String[] durationColumns = {
        "duration_seq",
        "duration_id",
        "duration_order",
        "duration_manager"
    };

    public final String[] frequencyColumns = {
        "frequency_seq",
        "frequency_id",
        "frequency_order",
        "frequency_manager"
    };

    public final String[] clientColumns = {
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

    public final String[] treatmentColumns = {
        "treatment_seq",
        "treatment_id",
        "treatment_age",
        "treatment_section_id",
        "treatment_diag_id",
        "treatment_family_id",
        "treatment_frequency_id",
        "treatment_duration_id",
        "treatment_gender",
        "treatment_manager"
    };

    /**
     * Returns clients whose ID, name or surname contain the given text, sorted by client_id. When
     * a name is given, the surname filter is only added if an ID is given too. With all three
     * inputs empty, the WHERE clause stays null and every client is returned.
     */
    public ArrayList<RegisterDataSet> getSearchOrderCustomerId(String name, String id, String surname, boolean isDESC) {
        CLog.d("[DB]", "getSearchOrderCustomerId");
        ArrayList<RegisterDataSet> items = new ArrayList<RegisterDataSet>();
        String where = null;
        String orderBy = "client_id ASC";

        if (isDESC) {
            orderBy = "client_id DESC";
        }

        // TextUtils.isEmpty treats null and "" the same, so a null argument simply drops that
        // filter.
        if (!TextUtils.isEmpty(name)) {
            // Name search
            where = "client_name like '%" + name.replace("'", "''") + "%'";
            if (!TextUtils.isEmpty(id)) {
                // Name, ID search
                where = where + " AND client_id like '%" + id.replace("'", "''") + "%'";
                if (!TextUtils.isEmpty(surname)) {
                    // Name, ID, SurName search
                    where = where + " AND client_surname like '%" + surname.replace("'", "''") + "%'";
                }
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

        // Column order follows clientColumns, but every field below is read by name, so reordering
        // that array does not affect the mapping.
        Cursor cursor = database.query("CDP_CLIENT", clientColumns, where, null, null, null, orderBy);

        // moveToFirst returns false on an empty result, so no item is built and an empty list is
        // returned.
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

    public final String[] photosColumns = {
            "photos_seq",
            "photos_analysis_id",
            "photos_section_id",
            "photos_area_id",
            "photos_photo_date",
            "photos_photo_file"
    };

    public ArrayList<ProductDataSet> getSearchProductList(String section, String diagnosis) {
        return getSearchProductList(section, diagnosis, true);
    }

    /**
     * Treatment rows must match age and area exactly. The diagnosis and gender filters below are
     * added on top of these.
     */
    public ArrayList<TreatmentDataSet> getSearchTreatmentList(int result, int area, int age, int gender) {
        CLog.d("[DB]", "getSearchTreatmentList");
        ArrayList<TreatmentDataSet> items = new ArrayList<TreatmentDataSet>();
        // The numbers are concatenated straight into the clause: age 2 and area 5 give
        // "treatment_age=2 AND treatment_section_id=5".
        String where = treatmentColumns[2] + "=" + age + " AND " + treatmentColumns[3] + "=" + area;

        // Results above 2 match every diagnosis from 3 to 5
        if(result > 2) {
            where = where + " AND (" + "treatment_diag_id=3 OR treatment_diag_id=4 OR treatment_diag_id=5)";
        } else {
            where = where + " AND " + treatmentColumns[4] + "=" + result;
        }

        where = where + " AND (" + treatmentColumns[8] + "=" + gender + " OR " + treatmentColumns[8] + "=3)";
        // Sorting by treatment_seq keeps the list in insertion order of the rows.
        String orderBy = treatmentColumns[0] + " ASC";
        Cursor cursor = database.query("CDP_TREATMENT", treatmentColumns, where, null, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                TreatmentDataSet item = new TreatmentDataSet();
                // treatmentColumns is read by index here, so inserting or reordering entries in
                // that array shifts every field below.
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
     * Reads duration_id for the given duration_seq and turns it into text. If several rows match,
     * the last row's text is kept. With no row, "" is returned.
     */
    public String getSearchTreatmentTime(String seq) {
        CLog.d("[DB]", "getSearchTreatmentTime");
        String result = "";
        String id;
        String text;
        String where = "duration_seq=?";
        // Here seq is bound as an argument rather than concatenated, so quotes in it are not
        // interpreted as SQL.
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
     * Returns the send_image_file of every CDP_SEND_IMAGE row. The null WHERE clause means there
     * is no filter. The order is whatever the database yields, since no ORDER BY is given.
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
     * Reads skin_translation_desc1 for the given skin_id and resolves it through the memo table.
     * The last matching row wins, and "" is returned when none match.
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
     * Always returns a non-null object. When no row has this seq, its fields are left at their
     * defaults, so callers cannot rely on null to detect a miss.
     */
    public TranslationDataSet getTranslation(int seq) {
        CLog.d("[DB]", "getTranslation");
        TranslationDataSet item = new TranslationDataSet();
        // seq is an int, so concatenating it cannot inject text into the clause.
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
     * Same contract as getTranslation, but it reads CDP_TRANSLATION_MEMO into the same
     * TranslationDataSet type.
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
     * Looks up a memo text by code and language. If that yields null or "", it falls back to the
     * "en" row and then to any language for the code. Example: code X with lang "fr" missing tries
     * X/"en", then any X row.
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
                    // When several rows share code and language, each overwrites the last, so the
                    // final row returned wins.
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

        // A stored empty string is treated the same as a missing row and also triggers the
        // fallback.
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

        Log.d("TEST", "text: " + result);
        // The second query drops the language condition, so any language's text for the code is
        // accepted. The last row returned wins.
        if (TextUtils.isEmpty(result)) {
            where = "translation_memo_code=?";
            // cursor is reset so a later close call cannot act on the cursor already closed above.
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
     * Looks up a translation by code and language. If that yields null or "", it falls back to
     * "en" and then to any language for the code. The result is never null only if some row with a
     * non-null text exists; otherwise it is the last value read or "".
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

        // An empty stored text is treated like a missing row, so a blank translation in one
        // language falls through to English.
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
        // The fallback matches on code alone, so the text may come from any language. Which one
        // depends on row order.
        if (TextUtils.isEmpty(result)) {
            where = "translation_code=?";
            cursor = null;

            try {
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
     * Always returns a non-null TreatmentDataSet. With no row for seq, its fields stay at their
     * defaults.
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
     * Returns the CDP_FREQUENCY row for seq, or an empty TreatmentInfoDataSet when there is none.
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

    /**
     * Same as getTreatmentFrequency but reads CDP_DURATION, which shares the seq, id, order,
     * manager layout.
     */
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
     * Only checks that the file exists at the app's database path for this name. It does not open
     * it or check its contents.
     */
    public boolean isExist(String s) {
        return context.getDatabasePath(s).exists();
    }

    /**
     * True only when the code has a non-empty text in the language saved under "LANGUAGE" in the
     * "LANGUAGE" preferences, which defaults to "en". Unlike getTranslationText, there is no
     * fallback to other languages.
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
        // A row whose text is null or "" counts as not existing.
        if (!TextUtils.isEmpty(s)) {
            result = true;
        }

        return result;
    }

    /**
     * Memo-table counterpart of isExistTranslationText, with the same language source and the same
     * empty-text rule.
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

    /**
     * Reports the flag set by open(), not whether the underlying database handle is still open.
     */
    public boolean isOpen() {
        return opened;
    }

    /**
     * Returns the translation_memo_seq of the row for this code and language, or -1 when there is
     * none. If duplicates exist, the seq of the last row returned is used.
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
            // The null check keeps the catch from failing when query itself threw before a cursor
            // was assigned.
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when CDP_SEND_IMAGE already has a row for this file name with a send_image_seq above
     * -1. No matching row gives false.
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
     * Must be called before any query method, since they all use database directly. The flag is
     * set only after getWritableDatabase returns, so a failure there leaves opened false. Returns
     * this so a call can be chained onto the constructor.
     */
    public DbAdapter open() {
        dbHelper = getDbHelper();
        database = dbHelper.getWritableDatabase();
        opened = true;
        return this;
    }
}

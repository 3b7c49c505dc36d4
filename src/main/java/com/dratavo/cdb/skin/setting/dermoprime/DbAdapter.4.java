package com.dratavo.cdb.skin.setting.dermoprime;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import java.util.ArrayList;

/**
 * Each method reads one table through the public database field, which must be opened and assigned
 * before any call; a null database throws NullPointerException at the first query.
 */
public class DbAdapter {
    static String LOG_TAG = "[DB]";

    public SQLiteDatabase database;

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
     * Each column array is passed as the projection of its query; a name read later by
     * getColumnIndex that is left out of its array gives -1.
     */
    public final String[] photosColumns = new String[]{
            "photos_seq",
            "photos_analysis_id",
            "photos_section_id",
            "photos_area_id",
            "photos_photo_date",
            "photos_photo_file",
    };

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
            "analysis_comments",
    };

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
            "client_registration_date",
    };

    public final String[] programsColumns = new String[]{
            "programs_seq",
            "programs_name",
            "programs_moisture",
            "programs_pores",
            "programs_spots",
            "programs_wrinkles",
            "programs_evenness",
            "programs_elasticity",
    };

    public final String[] familyColumns = new String[]{
            "family_seq",
            "family_id",
            "family_manager",
    };

    public final String[] brandColumns = new String[]{
            "brand_seq",
            "brand_id",
            "brand_name",
            "brand_active",
            "brand_manager",
    };

    public final String[] productsColumns = new String[]{
            "products_seq",
            "products_id",
            "products_brand_id",
            "products_family_id",
            "products_description_id",
            "products_properties_date",
            "products_photo",
            "products_price",
            "products_code",
            "products_active",
            "products_sensible_skin",
            "products_manager",
    };

    public final String[] durationColumns = new String[]{
            "duration_seq",
            "duration_id",
            "duration_order",
            "duration_manager",
    };

    public final String[] frequencyColumns = new String[]{
            "frequency_seq",
            "frequency_id",
            "frequency_order",
            "frequency_manager",
    };

    public final String[] treatmentColumns = new String[]{
            "treatment_seq",
            "treatment_id",
            "treatment_age",
            "treatment_section_id",
            "treatment_diag_id",
            "treatment_family_id",
            "treatment_frequency_id",
            "treatment_duration_id",
            "treatment_gender",
            "treatment_manager",
    };

    public final String[] emailColumns = new String[]{
            "email_seq",
            "email_sender",
            "email_receiver",
            "email_path",
            "email_register_date",
    };


    public ArrayList<EmailDataSet> getAllEmailList() {
        CLog.d(LOG_TAG, "getAllEmailList");

        ArrayList<EmailDataSet> mArrayOfEmailList = new ArrayList<EmailDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_EMAIL, emailColumns, null, null, null, null, "email_seq" + " DESC");

        // moveToFirst returns false on an empty table, so the do-while body never runs and an
        // empty list is returned rather than null.
        if (cursor.moveToFirst()) {

            do {
                EmailDataSet emailList = new EmailDataSet();

                // Columns are found by name through the array, so reordering emailColumns does not
                // break these reads, but renaming an entry must match the table.
                emailList.setEmailSeq(cursor.getInt(cursor.getColumnIndex(emailColumns[0])));
                emailList.setEmailSender(cursor.getString(cursor.getColumnIndex(emailColumns[1])));
                emailList.setEmailReceiver(cursor.getString(cursor.getColumnIndex(emailColumns[2])));
                emailList.setEmailPath(cursor.getString(cursor.getColumnIndex(emailColumns[3])));
                emailList.setEmailDate(cursor.getString(cursor.getColumnIndex(emailColumns[4])));

                mArrayOfEmailList.add(emailList);
            } while (cursor.moveToNext());


        }

        // The cursor is closed on every normal path; an exception thrown while reading a row skips
        // this and leaves it open.
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfEmailList;
    }

    public ArrayList<PhotoDataSet> getAllPhotoListWhereAnalysis(int analysisID, boolean isASC) {
        CLog.d(LOG_TAG, "getAllPhotoListWhereAnalysis");

        ArrayList<PhotoDataSet> mArrayOfPhotoList = new ArrayList<PhotoDataSet>();

        String isAsc = "ASC";
        if (!isASC)
            isAsc = "DESC";

        // analysisID is an int, so concatenating it into the where clause cannot inject text; the
        // clause matches only that one analysis.
        String whereStatementAnalysis = "photos_analysis_id" + "=" + analysisID;
        // isASC picks the sort direction on photos_seq: true gives oldest sequence first, false
        // gives newest first.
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

    public ArrayList<PhotoDataSet> getAllPhotoListWhereSection(int analysisID, int sectionID, boolean isASC) {
        // The log tag names a different method, so log lines from this query appear under
        // getAllDiagnosisList.
        CLog.d(LOG_TAG, "getAllDiagnosisList");

        ArrayList<PhotoDataSet> mArrayOfPhotoList = new ArrayList<PhotoDataSet>();

        String isAsc = "ASC";
        if (!isASC)
            isAsc = "DESC";


        // Both ids are ints joined with AND, so only photos of the given section within the given
        // analysis are returned.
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


    public ArrayList<ProductBrandDataSet> getAllProductBrandList() {
        CLog.d(LOG_TAG, "getAllProductBrandList");

        ArrayList<ProductBrandDataSet> mArrayOfBrandList = new ArrayList<ProductBrandDataSet>();

        // Brands come back sorted by name, not by sequence, so list position does not follow
        // insertion order.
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

    public ArrayList<ProductFamilyDataSet> getAllProductFamilyList() {
        CLog.d(LOG_TAG, "getAllProductFamilyList");

        ArrayList<ProductFamilyDataSet> mArrayOfFamilyList = new ArrayList<ProductFamilyDataSet>();

        // Families are sorted by their raw id in descending order, before translation, so the
        // translated names need not appear sorted.
        Cursor cursor = database.query(DATABASE_TABLE_PRODUCT_FAMILY, familyColumns, null, null, null, null, "family_id" + " DESC");

        if (cursor.moveToFirst()) {

            do {
                ProductFamilyDataSet famillyList = new ProductFamilyDataSet();

                famillyList.setProductFamilySeq(cursor.getInt(cursor.getColumnIndex(familyColumns[0])));
                // The stored id is swapped for its translated text before the emptiness check
                // below, so that check tests the translation, not the raw column value.
                famillyList.setProductFamilyId(getTranslationText(cursor.getString(cursor.getColumnIndex(familyColumns[1]))));
                famillyList.setProductManager(cursor.getInt(cursor.getColumnIndex(familyColumns[2])));

                // Rows whose translated family id is empty are dropped, so the returned list can
                // be shorter than the table and callers must not index it by row position.
                if (!TextUtils.isEmpty(famillyList.getProductFamilyId())) {
                    mArrayOfFamilyList.add(famillyList);
                }

            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfFamilyList;
    }

    public ArrayList<ProductDataSet> getAllProductList() {
        CLog.d(LOG_TAG, "getAllProductList");

        ArrayList<ProductDataSet> mArrayOfProductList = new ArrayList<ProductDataSet>();

        Cursor cursor = database.query(DATABASE_TABLE_PRODUCTS, productsColumns, null, null, null, null, "products_seq" + " DESC");
        // This logs the raw row count under a separate tag through android.util.Log rather than
        // CLog.
        Log.d("TEST", " cursor.getCount(): " + cursor.getCount());
        if (cursor.moveToFirst()) {

            do {
                ProductDataSet productList = new ProductDataSet();

                productList.setProductSeq(cursor.getInt(cursor.getColumnIndex(productsColumns[0])));
                productList.setProductId(getTranslationText(cursor.getString(cursor.getColumnIndex(productsColumns[1]))));
                // The brand column holds an id, but the field is filled with the brand name found
                // by getBrandName, which runs one extra query per product row; an unknown id
                // yields an empty string.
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

                // Products whose translated id is empty are left out of the result, even though
                // they are counted in the cursor total logged above.
                if (!TextUtils.isEmpty(productList.getProductId())) {
                    mArrayOfProductList.add(productList);
                }
            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfProductList;
    }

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
                // The evenness column is read into the acne field; the column names and setter
                // names do not match one to one, so keep this mapping when either side changes.
                programList.setProgramsAcne(cursor.getInt(cursor.getColumnIndex("programs_evenness")));
                // The elasticity column fills the keratin field in the same mismatched way.
                programList.setProgramsKeratin(cursor.getInt(cursor.getColumnIndex("programs_elasticity")));

                mArrayOfProgramList.add(programList);
            } while (cursor.moveToNext());

        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfProgramList;
    }

    public ArrayList<TreatmentInfoDataSet> getAllTreatmentTimeList() {
        CLog.d(LOG_TAG, "getAllTreatmentTimeList");

        ArrayList<TreatmentInfoDataSet> mArrayOfTimeList = new ArrayList<TreatmentInfoDataSet>();

        // Durations are ordered by the explicit duration_order column, which defines display order
        // independent of insertion.
        Cursor cursor = database.query(DATABASE_TABLE_DURATION, durationColumns, null, null, null, null, "duration_order" + " ASC");

        if (cursor.moveToFirst()) {

            do {
                TreatmentInfoDataSet duartionList = new TreatmentInfoDataSet();

                duartionList.setSeq(cursor.getInt(cursor.getColumnIndex(durationColumns[0])));
                duartionList.setId(getTranslationText(cursor.getString(cursor.getColumnIndex(durationColumns[1]))));
                duartionList.setOrder(cursor.getInt(cursor.getColumnIndex(durationColumns[2])));
                duartionList.setManager(cursor.getInt(cursor.getColumnIndex(durationColumns[3])));

                // An empty translated duration id excludes the row, so the list order follows
                // duration_order but gaps are possible.
                if (!TextUtils.isEmpty(duartionList.getId())) {
                    mArrayOfTimeList.add(duartionList);
                }

            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfTimeList;
    }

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

                // As with durations, frequency rows whose translated id is empty are skipped.
                if (!TextUtils.isEmpty(frequencyList.getId())) {
                    mArrayOfFrequencyList.add(frequencyList);
                }

            } while (cursor.moveToNext());


        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return mArrayOfFrequencyList;
    }

    public ArrayList<TreatmentDataSet> getAllTreatmentList() {
        CLog.d(LOG_TAG, "getAllTreatmentList");

        ArrayList<TreatmentDataSet> mArrayOfTreatmentList = new ArrayList<TreatmentDataSet>();

        // Treatments keep their stored ids untranslated, unlike durations, frequencies and
        // families, and no row is filtered out.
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
                treatmentList.setTreatmentGender(cursor.getInt(cursor.getColumnIndex(treatmentColumns[8])));
                treatmentList.setTreatmentManager(cursor.getInt(cursor.getColumnIndex(treatmentColumns[9])));

                mArrayOfTreatmentList.add(treatmentList);
            } while (cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return mArrayOfTreatmentList;
    }


    public String getBrandName(String productBrandID) {
        CLog.d(LOG_TAG, "getBrandName");

        String productBrandName = "";
        // Single quotes are doubled so a brand id containing an apostrophe stays inside the SQL
        // string literal. A null productBrandID throws NullPointerException here, before any query
        // runs.
        String whereStatementBrand = brandColumns[1] + "='" + productBrandID.replace("'","''") + "'";

        Cursor cursor = null;
        // If query throws, cursor is still null, so the cleanup call in the catch block and the
        // moveToFirst below both throw NullPointerException instead of returning an empty name.
        try {
            cursor = database.query(DATABASE_TABLE_BRAND, brandColumns, whereStatementBrand, null, null, null, null);
        }catch (Exception e) {cursor.close(); e.printStackTrace();}


        if (cursor.moveToFirst()) {
            do {
                // Every matching row overwrites the name, so with duplicate brand_id rows the last
                // row the cursor returns wins; with no match the result stays the empty string.
                productBrandName = cursor.getString(cursor.getColumnIndex(brandColumns[2]));
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return productBrandName;

    }

    public RegisterDataSet getClient(int clientID) {
        CLog.d(LOG_TAG, "getClient");

        RegisterDataSet clientList = new RegisterDataSet();

        String whereStatementClient = "client_seq" + "=" + clientID;
        Cursor cursor = database.query(DATABASE_TABLE_CLIENT, clientColumns, whereStatementClient, null, null, null, null);

        if (cursor.moveToFirst()) {
            // client_seq is expected to match at most one row; if several match, each later row
            // overwrites the fields, and with no match the caller gets an empty RegisterDataSet,
            // never null.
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
                // The client_state column is written to the country field.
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

    public AnalysisDataSet getAnalysis(int analysisID) {
        CLog.d(LOG_TAG, "getAnalysis");

        AnalysisDataSet analysisList = new AnalysisDataSet();

        String whereStatementClient = "analysis_seq" + "=" + analysisID;
        Cursor cursor = database.query(DATABASE_TABLE_ANALYSIS, analysisColumns, whereStatementClient, null, null, null, null);

        if (cursor.moveToFirst()) {
            // The same rule holds here: a missing analysis returns a default AnalysisDataSet, and
            // duplicate seq values leave the last row's values.
            do {


                analysisList.setAnalysisSeq(cursor.getInt(cursor.getColumnIndex("analysis_seq")));
                analysisList.setAnalysisClientID(cursor.getInt(cursor.getColumnIndex("analysis_client_id")));
                analysisList.setAnalysisDiagDate(cursor.getString(cursor.getColumnIndex("analysis_diagdate")));
                analysisList.setAnalysisMoisture(cursor.getInt(cursor.getColumnIndex("analysis_moisture")));
                analysisList.setAnalysisPore(cursor.getInt(cursor.getColumnIndex("analysis_pore")));
                analysisList.setAnalysisSpot(cursor.getInt(cursor.getColumnIndex("analysis_spot")));
                analysisList.setAnalysisWrinkle(cursor.getInt(cursor.getColumnIndex("analysis_wrinkle")));
                // The analysis_uv column is stored through the acne setter, so changing either
                // name means updating this pairing.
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

    public ConfigDataSet getConfig() {
        CLog.d(LOG_TAG, "getConfig");

        ConfigDataSet config = new ConfigDataSet();

        // configColumns is not among the arrays above, so the columns read below must all be
        // present in it, or getColumnIndex returns -1 and the read fails.
        Cursor cursor = database.query(DATABASE_TABLE_CONFIG, configColumns, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            // The config table is read as a single row; if it holds several, the values from the
            // last row returned are kept, and an empty table yields a default ConfigDataSet.
            do {

                config.setOptic_number(cursor.getString(cursor.getColumnIndex("config_optic_number")));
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

}

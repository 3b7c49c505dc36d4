package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.ArrayList;

/**
 * Queries the CDP_* tables through one open SQLiteDatabase. Single-row getters return empty
 * objects when nothing matches, and getLast methods return -1 for an empty table, except
 * getLastAnalysisId, which returns 0.
 */
public class DbAdapter {
	public final Context context;

	public Context getContext() {
		return context;
	}

	/**
	 * Each call builds a new DatabaseHelper around this adapter. The result is not cached, and it
	 * is not the helper behind the database field.
	 */
	public SQLiteOpenHelper getDbHelper() {
		return new DatabaseHelper(context, this);
	}

	public SQLiteDatabase getDB() {
		return database;
	}

	/**
	 * This must be opened before any query method runs. Every method dereferences it without a
	 * null check.
	 */
	public SQLiteDatabase database;
	/**
	 * The order of these names matters: methods read fields by array index, so inserting or
	 * reordering a name shifts every later index.
	 */
	public final String[] photosColumns = { "photos_seq", "photos_analysis_id",
		"photos_section_id", "photos_area_id",
		"photos_photo_date", "photos_photo_file", };

	public final String[] brandColumns = { "brand_seq", "brand_id",
		"brand_name", "brand_active", "brand_manager", };

	/**
	 * getProduct reads indexes 0 to 11 of this array. Adding a column anywhere but the end changes
	 * which setter gets which value.
	 */
	public final String[] productsColumns = { "products_seq", "products_id",
		"products_brand_id", "products_family_id",
		"products_description_id", "products_properties_date",
		"products_photo", "products_price",
		"products_code", "products_active",
		"products_sensible_skin", "products_manager", };

	public final String[] productAgeColumns = { "product_age_seq",
		"product_age_product_id", "product_age_age", };

	public final String[] translationColumns = { "translation_seq",
		"translation_code", "translation_lang_code",
		"translation_text", };

	/**
	 * The spelling "diag_tanslation_code" must match the table column exactly, because the same
	 * string is used in getColumnIndex.
	 */
	public final String[] diagSectionColumns = { "diag_section_seq",
		"diag_id", "diag_section_id",
		"diag_tanslation_code", };

	public final String[] emailColumns = { "email_seq", "email_sender", "email_receiver", "email_path",
		"email_register_date", };

	public String getDiagSection(int diagId, int sectionId) {
		String sectionText = "";
		CLog.d("[DB]", "getDiagSection");

		String where;
		// diagId values above 2 all read the rows stored under diag_id=3, so 3, 4 and 7 give the
		// same result. Values of 2 or less, including 0 and negatives, are used as given.
		if (diagId > 2) {
			where = "diag_id=3 AND diag_section_id=" + sectionId;
		} else {
			where = "diag_id=" + diagId + " AND diag_section_id=" + sectionId;
		}

		// Query
		Cursor cursor = database.query("CDP_DIAG_SECTION",
				diagSectionColumns, where, null, null, null, null);
		// When several rows match, the last row's translation wins. When none match, the method
		// returns the empty string rather than null.
		if (cursor.moveToFirst()) {
			do {
				sectionText = getDiagSectionTranslationText(cursor.getString(cursor
						.getColumnIndex("diag_tanslation_code")));
			} while (cursor.moveToNext());
		}
		// Once query has returned, the cursor is never null here, so this check only guards
		// against closing it twice.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return sectionText;
	}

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
                // Unlike getDiagSection, this returns the raw diag_tanslation_code without
                // translating it. The same diagId clamp to 3 applies.
                uniqueCode = cursor.getString(cursor
                        .getColumnIndex("diag_tanslation_code"));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
        return uniqueCode;
	}

	public ArrayList<DiagSectionDataSet> getDiagSectionList(int sectionId) {
		CLog.d("[DB]", "getDiagSectionList");
		ArrayList<DiagSectionDataSet> setList = new ArrayList<DiagSectionDataSet>();
		// All diag_id values for the section are returned, one entry per row, in SQLite's order.
		// No rows gives an empty list, never null.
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
				// The code field receives the translated text for diag_tanslation_code, not the
				// raw code.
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
	 * Looks up the text for a code in one language. An empty or null result, or a failed query,
	 * falls back to getTranslationTextEnglish(code, "en"). String.valueOf turns a null code or
	 * languageCode into the literal "null", so the lookup finds no row instead of throwing.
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

	public EmailDataSet getEmail(int seq) {
		CLog.d("[DB]", "getEmail");
		// An empty EmailDataSet is returned, never null, when no row has this seq. Callers must
		// tell "not found" apart by its unset fields.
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

	public PhotoDataSet getPhoto(int seq) {
		CLog.d("[DB]", "getPhoto");
		// If no photo has this seq, the returned object is empty rather than null.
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

	public ProductDataSet getProduct(int seq) {
		CLog.d("[DB]", "getProduct");
		// When no product matches, a blank ProductDataSet is returned.
		ProductDataSet dataSet = new ProductDataSet();
		String where = "products_seq=" + seq;
		// Query
		Cursor cursor = database.query("CDP_PRODUCTS", productsColumns, where,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {

				// seq is the table's primary sequence, so at most one row is expected. A second
				// match would overwrite these fields.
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

	public ArrayList<ProductSetDataSet> getProductAge(String productId) {
		CLog.d("[DB]", "getProductAge");
		ArrayList<ProductSetDataSet> tempSet = new ArrayList<ProductSetDataSet>();

		// The product id is bound as an argument, so it needs no quoting. A null id is sent as the
		// text "null" and matches nothing.
		String where = "product_age_product_id=?";

		// Query
		Cursor cursor = database.query("CDP_PRODUCT_AGE", productAgeColumns, where,
				new String[] { String.valueOf(productId) }, null, null, null);
		// Each row becomes a new element. An unknown product gives an empty list.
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

	public long getProductAgeSeq(String productId, String age) {
		// Query
		String whereCode = "product_age_product_id=?";
		String whereLanguage = "product_age_age=?";
		String where = whereCode + " AND " + whereLanguage;
		Cursor cursor = database.query("CDP_PRODUCT_AGE", new String[] {
			"product_age_seq" }, where,
				new String[] { String.valueOf(productId), String.valueOf(age) }, null, null, null);
		long foundId = -1;
		// "Last" means the last row in the order SQLite returns. No ORDER BY is given, so this is
		// not guaranteed to be the highest seq. The result is -1 when no row has this product and
		// age.
		if (cursor != null) {
			if (cursor.moveToLast()) {
				foundId = cursor.getLong(cursor
						.getColumnIndex("product_age_seq"));
			}
			cursor.close();
		}

		return foundId;
	}

	public ProductBrandDataSet getProductBrand(int seq) {
		CLog.d("[DB]", "getProductBrand");
		// If the brand seq is not found, the caller gets an empty dataset, not null.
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

	public int getProductBrandActivefromId(String code) {
		CLog.d("[DB]", "getProductBrandActivefromId");
		// This returns 1 when no brand has this name. When several brands match, the last row's
		// brand_active value is used.
		int activeNumber = 1;
        // Single quotes are doubled because the name is placed directly inside the SQL literal.
        // For example, a'b becomes brand_name='a''b'. A null code throws here.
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
            // When no brand has this id, or its name is empty, the id itself is returned, so
            // callers always get something to show.
            return code;
		}

		return title;
	}

	/**
	 * This returns 0 when the table is empty, unlike the other getLast methods, which return -1.
	 */
	public long getLastAnalysisId() {
		// Query
		Cursor cursor = database.query("CDP_ANALYSIS", new String[] {
			"analysis_seq" }, null, null, null, null, null);
		long foundId = 0;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				// analysis_seq is read as a long, since seq values may exceed the int range used
				// in the single-row getters.
				foundId = cursor.getLong(cursor.getColumnIndex("analysis_seq"));
			}
			cursor.close();
		}
		return foundId;
	}

	public long getLastClientId() {
		// Query
		Cursor cursor = database.query("CDP_CLIENT", new String[] {
			"client_seq" }, null, null, null, null, null);
		long foundId = -1;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				// This returns -1 for an empty table, so callers can tell "no rows" apart from a
				// real seq.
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
	 * Despite its name, this returns the row count of CDP_DIAG_SECTION, not a seq value. An empty
	 * table gives 0.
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

	/**
	 * Like getLastDiagSectionCount, this returns the number of rows, which is 0 when the table is
	 * empty.
	 */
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
	 * The result is 1 if the CDP_DIAG_SECTION_TRANSLATION table exists and 0 if it does not. It
	 * reads sqlite_master, so it works before that table is created.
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
	 * Same pattern as the other getLast methods: the seq of the final row returned, or -1 when
	 * CDP_SEND_IMAGE is empty.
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

	/**
	 * This is the row count of CDP_TRANSLATION, not the last seq.
	 */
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

}

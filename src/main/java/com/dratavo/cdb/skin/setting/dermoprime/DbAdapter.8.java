package com.dratavo.cdb.skin.setting.dermoprime;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import java.util.ArrayList;

public class DbAdapter {
	public SQLiteDatabase database;
	public final Context context;
	
	public final String[] clientColumns = new String[] {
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
	public final String[] familyColumns = new String[] {
			"family_seq",
			"family_id",
			"family_manager"
	};
	public final String[] productsColumns = new String[] {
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
			"products_manager"
	};
	public final String[] durationColumns = new String[] {
			"duration_seq",
			"duration_id",
			"duration_order",
			"duration_manager",
	};
	
	public final String[] frequencyColumns = new String[] {
			"frequency_seq",
			"frequency_id",
			"frequency_order",
			"frequency_manager",
	};
	
	public final String[] diagSectionColumns = new String[] {
			"diag_section_seq",
			"diag_id",
			"diag_section_id",
			"diag_tanslation_code"
	};
	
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
		// The acne score goes into analysis_uv; reads of this table must take that column as acne,
		// not UV.
		cv.put("analysis_uv", data.getAnalysisAcne()); // acne value is stored in the UV column
		cv.put("analysis_keratin", data.getAnalysisKeratin());		
		cv.put("analysis_skin", data.getAnalysisSkin());
		cv.put("analysis_comments", data.getAnalysisComments());
		
		return database.update("CDP_ANALYSIS", cv, where, null) > 0;
	}
	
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
		// The country value is stored in client_state; getAllClientList reads it back with
		// setClientCountry, so both sides must keep this pairing.
		cv.put("client_state", data.getClientCountry());
		cv.put("client_cp", data.getClientZC());
		cv.put("client_notes", data.getClientNotes());
		cv.put("client_skintype", data.getClientSkinType());
		cv.put("client_registration_date", data.getClientRegistrationDate());
		
		return database.update("CDP_CLIENT", cv, where, null) > 0;
	}
	
	public boolean updateConfig(ConfigDataSet data) {
		CLog.d("[DB]", "updateConfig");
		if(data == null)
			return false;
		
		// The configuration lives in a single row with config_seq 1; if that row does not exist,
		// update touches nothing and this returns false.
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
	
	public String updateDiagSection(int diag_id, int diag_section_id, String langCode, String text) {
		CLog.d("[DB]", "updateDiagSection");
		// Both ids are ints, so concatenating them into the WHERE clause cannot inject text; every
		// row with this diag and section pair has its translation updated.
		String where = "diag_id=" + diag_id + " AND " + "diag_section_id=" + diag_section_id;
		Cursor c = database.query("CDP_DIAG_SECTION", diagSectionColumns, where, null, null, null, null);
		
		// One translation update per matching row; if several rows share a translation code the
		// same text is written more than once, which is harmless.
		if(c.moveToFirst()) {
			do {
				String transID = c.getString(c.getColumnIndex("diag_tanslation_code"));
				
				updateTranslation(transID, langCode, text);
			}while(c.moveToNext());
		}
		
		if(c != null && !c.isClosed())
			c.close();
		
		// Always returns an empty string, whatever was updated; callers get no success signal from
		// this method.
		return "";
	}
	
	public boolean updateDiagSectionCode(int diag_id, int diag_section_id, String translationId) {
		CLog.d("[DB]", "updateDiagSectionCode");
		// diagSectionColumns[1] is diag_id and [2] is diag_section_id, so the WHERE matches on the
		// same pair the values rewrite; only the translation code actually changes.
		String where = this.diagSectionColumns[1] + "=" + diag_id 
				+ " AND " + this.diagSectionColumns[2] + "=" + diag_section_id;
		ContentValues cv = new ContentValues();
		
		cv.put(this.diagSectionColumns[1], diag_id);
		cv.put(this.diagSectionColumns[2], diag_section_id);
		cv.put(this.diagSectionColumns[3], translationId);
		
		return database.update("CDP_DIAG_SECTION", cv, where, null) > 0;
	}
	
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
	 * Sets only the active flag and leaves every other product column unchanged; returns false
	 * when no product has this seq.
	 */
	public boolean updateProductActive(int key, int active) {
		CLog.d("[DB]", "updateProductActive");
		String where = "products_seq" + "="+key;
		ContentValues cv = new ContentValues();
		
		cv.put("products_active", active);
		
		return database.update("CDP_PRODUCTS", cv, where, null) > 0;
	}
	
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
		// Acne is written to programs_evenness and keratin to programs_elasticity, so readers of
		// CDP_PROGRAMS must map these columns back the same way.
		cv.put("programs_evenness", data.getProgramsAcne());
		cv.put("programs_elasticity", data.getProgramsKeratin());
		
		return database.update("CDP_PROGRAMS", cv, where, null) > 0;
	}
	
	public boolean updateTranslation(String key, String langCode, String text) {
		CLog.d("[DB]", "updateTranslation");
		// Placeholders keep the code and language values out of the SQL text; only the row for
		// this exact code and language is changed.
		String where = "translation_code=?" + " AND " + "translation_lang_code=?";
		// String.valueOf turns a null key or langCode into the text "null", so a null argument
		// matches a literal "null" code rather than SQL NULL.
		String[] whereArgs = new String[] { String.valueOf(key), String.valueOf(langCode) };
		
		ContentValues cv = new ContentValues();
		cv.put("translation_code", key);
		cv.put("translation_lang_code", langCode);
		cv.put("translation_text", text);
		
		return database.update("CDP_TRANSLATION", cv, where, whereArgs) > 0;
	}
	
	public boolean updateTranslationMemo(TranslationDataSet data) {
		CLog.d("[DB]", "updateTranslationMemo");
		if(data == null)
			return false;
		
		// Matches on the memo code alone, so every language row with this code is overwritten,
		// including its language code.
		String where = "translation_memo_code=?";
		String[] whereArgs = new String[] { String.valueOf(data.getTranslationCode()) };
		ContentValues cv = new ContentValues();
		
		cv.put("translation_memo_code", data.getTranslationCode());
		cv.put("translation_memo_lang_code", data.getTranslationLangCode());
		cv.put("translation_memo_text", data.getTranslationText());
		
		return database.update("CDP_TRANSLATION_MEMO", cv, where, whereArgs) > 0;
	}
	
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
	
	public boolean updateTreatmentFrequency(int key, TreatmentInfoDataSet data) {
		CLog.d("[DB]", "updateTreatmentFrequency");
		if(data == null)
			return false;
		
		String where = "frequency_seq="+key;
		ContentValues cv = new ContentValues();
		
		// Only the id column is rewritten; order and manager stay as stored.
		cv.put(this.frequencyColumns[1], data.getId());
		return database.update("CDP_FREQUENCY", cv, where, null) > 0;
	}
	
	public boolean updateTreatmentTime(int key, TreatmentInfoDataSet data) {
		CLog.d("[DB]", "updateTreatmentTime");
		if(data == null)
			return false;
		
		String where = "duration_seq="+key;
		ContentValues cv = new ContentValues();
		
		// Only duration_id changes; durationColumns[1] is that column.
		cv.put(durationColumns[1], data.getId());
		return database.update("CDP_DURATION", cv, where, null) > 0;
	}
	
	public ArrayList<RegisterDataSet> getAllClientList(String order) {
		CLog.d("[DB]", "getAllClientList");
		ArrayList<RegisterDataSet> list = new ArrayList<RegisterDataSet>();
		
		// Any value other than exactly "DESC", including null or lowercase "desc", falls back to
		// ascending, so only these two keywords ever reach the ORDER BY.
		String by = "DESC".equals(order) ? order : "ASC";
		String orderBy = "client_seq" + " " + by;
		
		String where = null;
		
		Cursor c = database.query("CDP_CLIENT", clientColumns, where, null, null, null, orderBy);
		
		// An empty table gives an empty list, never null.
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
				// Age is read as an int; a NULL or non-numeric column value comes back as 0 from
				// SQLite.
				data.setClientAge(c.getInt(c.getColumnIndex(clientColumns[9])));
				data.setClientDayofBirth(c.getString(c.getColumnIndex(clientColumns[10])));
				data.setClientMonthofBirth(c.getString(c.getColumnIndex(clientColumns[11])));
				data.setClientYearofBirth(c.getString(c.getColumnIndex(clientColumns[12])));
				data.setClientAddress(c.getString(c.getColumnIndex(clientColumns[13])));
				data.setClientCity(c.getString(c.getColumnIndex(clientColumns[14])));
				// Column 15 is client_state, which holds the country, matching updateClient.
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
	 * Empty or null filters are ignored: neither gives every product, one filter uses one
	 * placeholder, both combine with AND in family, brand order so the argument order matches the
	 * placeholders.
	 */
	public ArrayList<ProductDataSet> getSearchProductList(String familyID, String brandID, boolean translation) {
		CLog.d("[DB]", "getSearchProductList");
		ArrayList<ProductDataSet> data = new ArrayList<ProductDataSet>();
		
		// An empty selection string makes query return all rows, the same as no WHERE clause.
		String where = "";
		String[] whereArgs = null;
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
		
		// Newest products first, since seq is ordered descending.
		String orderBy = productsColumns[0] + " DESC";
		
		Cursor c = database.query("CDP_PRODUCTS", productsColumns, where, whereArgs, null, null, orderBy);
		
		if(c.moveToFirst()) {
			do {
				ProductDataSet product = new ProductDataSet();
				
				product.setProductSeq(c.getInt(c.getColumnIndex(productsColumns[0])));
				
				// With translation on, id and family hold translated text rather than the stored
				// codes, so the result should not be written back through updateProduct.
				if(translation) {
					
					product.setProductId(getTranslationText(c.getString(c.getColumnIndex(productsColumns[1]))));
					
					product.setProductFamilyId(getTranslationText(c.getString(c.getColumnIndex(productsColumns[3])))); //Family
				}else {
					product.setProductId(c.getString(c.getColumnIndex(productsColumns[1])));
					
					product.setProductFamilyId(c.getString(c.getColumnIndex(productsColumns[3]))); //Family
				}
				
				// Brand is always resolved to a name, whatever the translation flag, so
				// getProductBrandId on the result holds a name, not an id.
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
	 * Returns the seq of the last row the cursor gives for this product, or -1 when none match;
	 * with no ORDER BY, which row is last depends on SQLite's row order.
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
	
	public boolean updateTranslation(TranslationDataSet data) {
		CLog.d("[DB]", "updateTranslation");
		if(data == null)
			return false;
		
		// Matches on translation_code only, so every language row for this code receives the same
		// language code and text; use the three-argument overload to change a single language.
		String where = "translation_code=?";
		String[] whereArgs = new String[] { String.valueOf(data.getTranslationCode()) };
		ContentValues cv = new ContentValues();
		
		cv.put("translation_code", data.getTranslationCode());
		cv.put("translation_lang_code", data.getTranslationLangCode());
		cv.put("translation_text", data.getTranslationText());
		
		return database.update("CDP_TRANSLATION", cv, where, whereArgs) > 0;
	}
	
	public String getDiagSectionTranslationText(String diagSectionTid) {
		// Language comes from the "LANGUAGE" preference, defaulting to "en" when it has never been
		// saved.
		SharedPreferences pref = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
		String language = pref.getString("LANGUAGE", "en");
		Log.d("TEST", "language : " + language);
		return getDiagSectionTranslationText(diagSectionTid, language);
	}
	
	public String getTranslationMemoText(String transcode) {
		// The preference file name and its key are both "LANGUAGE", the same as in
		// getDiagSectionTranslationText.
		String number = "LANGUAGE";
		SharedPreferences pref = context.getSharedPreferences(number, Context.MODE_PRIVATE);
		String language = pref.getString(number, "en");
		return getTranslationMemoText(transcode, language);
	}

}

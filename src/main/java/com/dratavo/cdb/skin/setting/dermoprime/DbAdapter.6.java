package com.dratavo.cdb.skin.setting.dermoprime;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import java.util.ArrayList;

/*
 * Database queries that read product diagnosis, gender, section, skin and family records,
 * product lists, programs, treatments, clients and frequencies.
 */
public class DbAdapter {

    public SQLiteDatabase database;
    
////////////////////////////////////////  Table Columns name List ///////////////////////////////////////////////////////    
    public final String[] clientColumns = {"client_seq", "client_id", "client_name",
    		"client_surname", "client_fullname", "client_phone", "client_mobile",
    		"client_email", "client_gender", "client_age", "client_day_of_birth",
    		"client_month_of_birth", "client_year_of_birth", "client_address",
    		"client_city", "client_state", "client_cp",
    		"client_notes", "client_skintype", "client_registration_date"};	
		
    public final String[] programsColumns = {"programs_seq", "programs_name", "programs_moisture",
    		"programs_pores", "programs_spots", "programs_wrinkles", "programs_evenness",
    		"programs_elasticity"};
		
	public final String[] familyColumns = {"family_seq", "family_id", "family_manager"};
	public final String[] productsColumns = {"products_seq", "products_id", "products_brand_id",
	   	   	   							"products_family_id", "products_description_id", "products_properties_date",
	   	   	   							"products_photo", "products_price", "products_code",
	   	   	   							"products_active", "products_sensible_skin", "products_manager"};
	public final String[] productDiagColumns = {"product_diag_seq", "product_diag_product_id", "product_diag_diag_id"};
	public final String[] productGenderColumns = {"product_gender_seq", "product_gender_product_id", "product_gender_gender"};
	public final String[] productSectionColumns = {"product_section_seq", "product_section_product_id", "product_section_section_id"};
	public final String[] productSkinColumns = {"product_skin_seq", "product_skin_product_id", "product_skin_skin_id"};
	public final String[] treatmentColumns = {"treatment_seq", "treatment_id", "treatment_age",
		   	   "treatment_section_id", "treatment_diag_id", "treatment_family_id", 
		   	   "treatment_frequency_id", "treatment_duration_id", "treatment_gender", "treatment_manager"};

////////////////////////////////////////  Table Columns name List ///////////////////////////////////////////////////////  
	
	//////////////////////////////////////////  Product Diag Table   /////////////////////////////////////////////////////////////
	public ArrayList<ProductSetDataSet> getProductDiag(String product_id){
		CLog.d("[DB]", "getProductDiag");
		
		// Returns every diagnosis link for the product, with the diagnosis id in content and the
		// product id in id. An empty list means no links.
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

		// The cursor is closed only on the normal path. An exception thrown while reading rows
		// leaves it open.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return productdiag;
	}
	
	/**
	 * Returns the seq of a product/diagnosis link row, or -1 when none exists.
	 */
	public long getProductDiagSeq(String product_Id, String diag_Id){
		long product_seq = -1;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric diag_Id, before
		// any query runs.
		int diag = Integer.parseInt(diag_Id);
		String where;
		String[] whereArgs;
		
		// diagnosis ids above 2 are matched as the group 3, 4 and 5
		if(diag > 2){
			where = "product_diag_product_id=?"
					+" AND (product_diag_diag_id='3' OR product_diag_diag_id='4' OR product_diag_diag_id='5')";
			whereArgs = new String[] { product_Id };
		}else{
			where = "product_diag_product_id=?"+" AND "+
					"product_diag_diag_id=?" ;
			whereArgs = new String[] { product_Id, diag_Id };
		}
		
		Cursor cursor = database.query("CDP_PRODUCT_DIAG", new String[] { "product_diag_seq" }, where, whereArgs, null, null, null);
		if(cursor != null){
			// When several rows match, moveToLast picks the last row in the order the query
			// returns them. No ORDER BY is given, so that order is whatever SQLite yields. -1
			// means no row matched.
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
		CLog.d("[DB]", "getProductFamily");
		
		
		ProductFamilyDataSet pfamily = new ProductFamilyDataSet();
		Cursor cursor;
	
		// product_seq is an int concatenated into the selection, so no binding is needed. If
		// several rows match, the fields of the last row win. With no match the returned object
		// keeps its defaults and is never null.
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
		CLog.d("[DB]", "getProductGender");
		
		// Returns every gender link for the product, with the gender value in content.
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
	 * Returns the seq of the last matching product/gender row, or -1 when none matches.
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
	 * Appends one page of products to the caller's list and returns that same list, so repeated
	 * calls with a growing offset build up a scrolling list. The family filter and the brand
	 * filter are each applied only when non-empty. With both empty, every product is paged.
	 */
	public ArrayList<ProductDataSet> getProductListforScroll(ArrayList<ProductDataSet> final_product_list, String bodycare_seq, String brand_seq, boolean orderby, int me) {
		Cursor cursor;
		String where = "";
		String limit = "";
		ArrayList<String> whereArgs = new ArrayList<String>();
		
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
		// An empty where string with null args queries without a filter. Args are passed only when
		// there is at least one, so their count matches the ? marks.
		cursor = database.query("CDP_PRODUCTS", productsColumns, where,
				whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]),
				null, null, "products_seq DESC", limit);
		
		
		if (cursor.moveToFirst()) {
			
			do {
				ProductDataSet pdbrand = new ProductDataSet();
				
				pdbrand.setProductSeq(cursor.getInt(cursor.getColumnIndex(productsColumns[0])));
				// When orderby is true the id and family values pass through getTranslationText
				// before being stored. Otherwise the raw column text is kept.
				if(orderby){
					pdbrand.setProductId(getTranslationText(cursor.getString(cursor.getColumnIndex(productsColumns[1]))));
					pdbrand.setProductFamilyId(getTranslationText(cursor.getString(cursor.getColumnIndex(productsColumns[3]))));
				}
				else{
					pdbrand.setProductId(cursor.getString(cursor.getColumnIndex(productsColumns[1])));
					pdbrand.setProductFamilyId(cursor.getString(cursor.getColumnIndex(productsColumns[3])));
				}
									
				// The brand column is always resolved through getBrandName, whatever the value of
				// orderby.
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
	 * Returns the seq of the last matching product/section row, or -1 when none matches.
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
		
		// Returns every skin link for the product, with the skin id in content.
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
	 * Returns the seq of the last matching product/skin row, or -1 when none matches.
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
		CLog.d("[DB]", "getPrograms");
		
		
		ProgramsDataSet pdpro= new ProgramsDataSet();
		Cursor cursor;
	
		// Each matching row overwrites the same object, so the last row wins. No match returns a
		// default ProgramsDataSet rather than null.
		cursor = database.query("CDP_PROGRAMS", programsColumns, "programs_seq="+home_cf_seq, null, null, null, null);
		if (cursor.moveToFirst()) {
			
			do {

				pdpro.setProgramsSeq(cursor.getInt(cursor.getColumnIndex("programs_seq")));
				pdpro.setProgramsName(cursor.getString(cursor.getColumnIndex("programs_name")));
				pdpro.setProgramsMoisture(cursor.getInt(cursor.getColumnIndex("programs_moisture")));
				pdpro.setProgramsPores(cursor.getInt(cursor.getColumnIndex("programs_pores")));
				pdpro.setProgramsSpots(cursor.getInt(cursor.getColumnIndex("programs_spots")));
				pdpro.setProgramsWrinkles(cursor.getInt(cursor.getColumnIndex("programs_wrinkles")));
				// The evenness column is stored through setProgramsAcne and the elasticity column
				// through setProgramsKeratin. Keep this pairing if the setters or columns change.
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

		Cursor cursor;
		String where = null;
		int data=0;
		// The rows are built only to be counted; only the size leaves this method.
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
			data = search_data.size();
		}
		return data;
	}
	
	public ArrayList<TreatmentDataSet> getSearchAllTreatment(int age_search, int section_search, int diag_search, int gender){
		CLog.d("[DB]", "getSearchAllTreatment");
		
		ArrayList<TreatmentDataSet> dbtreatment = new ArrayList<TreatmentDataSet>();
		Cursor cursor;
		
		// gender 3 rows apply to everyone and are included for any gender filter
		String gender_where = "";
		// Gender 1 and 2 also take rows stored with gender 3, gender 3 takes only its own rows,
		// and 0 takes all three. Any other value adds no gender filter at all, so every gender
		// comes back.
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
		// The age, section and diagnosis ints are placed straight into the SQL text instead of
		// being bound as arguments. This only works because they are ints.
		if (diag_search <= 2)
		{
			where = "treatment_age=" + age_search
					+ " AND " + "treatment_section_id=" + section_search
					+ " AND " + "treatment_diag_id=" + diag_search
					+ gender_where;
		} else {
			// Diagnosis ids above 2 collapse to the group 3, 4 and 5, and the pre-increments
			// inside the concatenation run left to right. With diag_search reset to 3 the clause
			// reads treatment_diag_id=3 OR 4 OR 5 whatever id was passed in, so the reset has to
			// stay ahead of the string build.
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

	public String getSearchFrequency(String frequency){
		CLog.d("[DB]", "getSearchFrequency");
		String str_frequency = "";
		Cursor cursor;	
		String where;
		
		where = "frequency_seq=?";
		
		// Binds the frequency seq as an argument. If several rows match, the last translated id is
		// returned, and "" is returned when none match.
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
	 * Returns clients whose name, id and surname contain the given fragments, sorted by name. Each
	 * fragment is matched only when non-empty, and all empty returns every client. Quotes are
	 * doubled before each fragment is inlined.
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
			
		// The surname test is nested inside the id test here. So with a name given and an empty
		// id, the surname fragment is ignored.
		if (!TextUtils.isEmpty(customer_idseq)) {

					where += " AND "+"client_id like " + "\'%"+customer_idseq.replace("'", "''")+"%\'";
					if (!TextUtils.isEmpty(customer_surname))
					where += " AND "+"client_surname like " + "\'%"+customer_surname.replace("'", "''")+"%\'";
					
			}
		}
		 else if (!TextUtils.isEmpty(customer_idseq)) {		
			where = "client_id like " + "\'%"+customer_idseq.replace("'", "''")+"%\'";
			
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
	
 }

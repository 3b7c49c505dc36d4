/*
 * Opens one SQLite database file kept under the external storage directory and offers typed reads
 * and writes for client records and for per-client skin type records. The skin type records are
 * kept in a main table and a temporary table. The nested helper runs every CREATE TABLE IF NOT
 * EXISTS statement declared as constants further down, both when the file is first created and on
 * every version upgrade. A caller builds an adapter, calls open() so that the database field holds
 * a writable connection, runs the add, update, delete and get methods against that connection, and
 * calls close() at the end. Rows pass in and out through the two data set holders: writes copy
 * them field by field into ContentValues, and reads copy Cursor columns back into them. For the
 * other tables the class supplies only names, CREATE statements and column projections.
 */
package com.dratavo.cdb.skin.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;
import com.dratavo.cdb.skin.register.RegisterCKBSkinType2DataSet;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the schema constants as statics and a per-instance connection that the query methods
 * share. Every data method reads the database field directly, so each one throws a
 * NullPointerException if it is called before open().
 */
public class DbAdapter {

	/**
	 * An absolute path built from the external storage root, so the database file lives outside
	 * the app's private database directory. Because the helper receives this full path as its
	 * name, the file is opened wherever this path points.
	 */
	public static final String DATABASE_NAME = Environment.getExternalStorageDirectory() + File.separator + "DermoBella" + File.separator  + "data" + File.separator + "dermobella.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file. A higher number
	 * here makes the helper call onUpgrade once, the next time a writable database is requested. A
	 * column added to any CREATE statement other than the email table's appears only in databases
	 * created from scratch, because CREATE TABLE IF NOT EXISTS leaves existing tables as they are.
	 */
	public static final int DATABASE_VERSION  = 16;	
	/**
	 * Log tag passed to every log call in this class, including the calls inside the nested
	 * helper.
	 */
	public static final String TAG = "TEST";
	/**
	 * Supplied once by the constructor and used to build the helper and to resolve database names
	 * in deleteDB and isExist.
	 */
	public final Context context;
	/**
	 * Null until open() runs. After that it holds the writable connection that every query,
	 * insert, update and delete in this class goes through.
	 */
	public SQLiteDatabase database;
	/**
	 * Set by open() and released by close(). close() dereferences it, so close() must follow an
	 * open().
	 */
	public SQLiteOpenHelper dbHelper;
	
	/**
	 * Stores only the context and opens nothing, so a new adapter is unusable for queries until
	 * open() is called.
	 */
	public DbAdapter(Context context){
		this.context = context;
	}

    /**
     * Returns a fresh adapter on every call rather than a shared one. Each result has its own
     * unopened connection and needs its own open() and close().
     */
    public static DbAdapter getInstance(Context context) {
    	return new DbAdapter(context);
    }
	
	
	/**
	 * Bridges the platform's open, create and upgrade lifecycle to the CREATE statements declared
	 * as constants in the outer class. Being static, it can only reach the outer class's static
	 * members.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper{

		/**
		 * Passes the external storage path and DATABASE_VERSION to the platform helper with no
		 * cursor factory. The constructor only records these values; the file is opened later, by
		 * getWritableDatabase.
		 */
		public DatabaseHelper(Context context, DbAdapter dbAdapter){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Runs the CREATE statements one after another on a new file. Each one uses IF NOT EXISTS,
		 * so running this method again against a populated database creates only the tables that
		 * are missing and changes nothing else. onUpgrade depends on that property.
		 */
		@Override
        public void onCreate(SQLiteDatabase db) {
			// The order has no dependencies between tables, because none of the statements
			// declares a foreign key. A new table needs its own execSQL line here, or it will
			// never be created.
			db.execSQL(DbAdapter.CDP_CLIENT2_DATABASE_CREATE);
			db.execSQL(DbAdapter.CDP_SKINTYPE2_DATABASE_CREATE);
			db.execSQL(DbAdapter.CDP_SKINTYPE2_TEMP_DATABASE_CREATE);
			db.execSQL(DbAdapter.CDP_ANALYSIS_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_AGE_GROUP_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_AREA_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_BRAND_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_CLIENT_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_CONFIG_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_DIAG_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_DIAGNOSIS_DATABASE_CREATE);           
            db.execSQL(DbAdapter.CDP_DIAG_SECTION_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_DURATION_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_PRODUCT_FAMILY_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_FREQUENCY_DATABASE_CREATE); 
            db.execSQL(DbAdapter.CDP_LANGS_DATABASE_CREATE);
			db.execSQL(DbAdapter.CDP_PHOTOS_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_PRODUCTS_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_PRODUCT_AGE_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_PRODUCT_DIAG_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_PRODUCT_GENDER_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_PRODUCT_SECTION_DATABASE_CREATE); 
            db.execSQL(DbAdapter.CDP_PRODUCT_SKIN_DATABASE_CREATE); 
            db.execSQL(DbAdapter.CDP_PROGRAMS_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_SAMPLE_PHOTOS_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_SECTION_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_SKIN_DATABASE_CREATE); 
            db.execSQL(DbAdapter.CDP_ANALYSIS2_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_ANALYSIS2_TEMP_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_ANALYSIS2_FILELIST_DATABASE_CREATE);
            db.execSQL(DbAdapter.CDP_ANALYSIS2_FILELIST_TEMP_DATABASE_CREATE);
			db.execSQL(DbAdapter.CDP_TRANSLATION_DATABASE_CREATE);
			db.execSQL(DbAdapter.CDP_TRANSLATION_MEMO_DATABASE_CREATE);
			db.execSQL(DbAdapter.CDP_TREATMENT_BRAND_DATABASE_CREATE);
        	db.execSQL(DbAdapter.CDP_TREATMENT_DATABASE_CREATE);
        	db.execSQL(DbAdapter.CDP_EMAIL_DATABASE_CREATE);
        	db.execSQL(DbAdapter.CDB_RECOMMAND_PRODUCT_DATABASE_CREATE);
            // Logged after the last statement, so the line appears only when every CREATE above
            // has succeeded; an exception from any execSQL skips it.
            JLog.d(DbAdapter.TAG, "CDP_DATABASE_CREATE"); 
        }

        /**
         * This runs for every version jump, whatever oldVersion is. It creates any missing tables
         * and adds the email sender name column.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	JLog.d(DbAdapter.TAG, "Database Upgrade!");
        	// Reruns the full CREATE list. Tables that are new in this version get created, while
        	// tables that already exist keep their old columns untouched.
        	onCreate(db);
        	try {
				// If onCreate above has just created the email table, the table already has this
				// column and the ALTER throws. If the table existed from an older version without
				// the column, the ALTER adds it as a nullable TEXT column.
				db.execSQL("ALTER TABLE " + DbAdapter.CDP_EMAIL_DATABASE_TABLE + " ADD COLUMN " + DbAdapter.EMAIL_SENDER_NAME + " TEXT;");
			} catch (SQLException e) {
				// the column already exists
				e.printStackTrace();
				// The stack trace and the log are the only effects of the failure. The upgrade
				// carries on, so a duplicate-column error does not abort opening the database.
				Log.d(DbAdapter.TAG, "TABLE 존재");
			}
        }
        

    }	
	
    /**
     * Builds a new helper on every call instead of caching one, so each open() works with its own
     * helper instance.
     */
    public SQLiteOpenHelper getDbHelper(){
    	return new DatabaseHelper(context, this);
    }
    
    /**
     * Returns this so a caller can chain construction, opening and a query in one expression, for
     * example getInstance(ctx).open().getAllClient2().
     */
    public DbAdapter open(){
    	dbHelper = getDbHelper();
		// The first request for a writable database creates the file and calls onCreate when the
		// file is missing, or calls onUpgrade when the stored version is lower than
		// DATABASE_VERSION. Any failure there propagates out of open().
		database = dbHelper.getWritableDatabase();	
		return this;
	}
	
    /**
     * Closes through the helper, which also closes the database it handed out. After this call the
     * database field still refers to the closed connection, so the data methods must not be used
     * until open() runs again.
     */
    public void close(){
		dbHelper.close();
	}
    
    /**
     * The name is resolved by the context. Only an exception is logged here; the boolean returned
     * by deleteDatabase is not examined, so a name that matches no file passes without any
     * message.
     */
    public void deleteDB(String DatabaseName) {
    	try{
    		context.deleteDatabase(DatabaseName);
    	}catch(Exception e){
    		JLog.d(DbAdapter.TAG, "Failed Delete DB!");
    	}
    	
    }
    
    /**
     * Checks only whether a file exists at the path the context derives from the given name. It
     * does not open the file or check its schema.
     */
    public boolean isExist(String databaseName) {
    	return context.getDatabasePath(databaseName).exists();
    }
    
    public Context getContext() {
    	return context;
    }
    
    /**
     * Returns the connection set by open(), or null if open() has not been called on this
     * instance.
     */
    public SQLiteDatabase getDB() {
    	return database;
    }
    
    /// Client2 Table
    public static final String CDP_CLIENT2_DATABASE_TABLE 		  = "CDP_CLIENT2";
    /**
     * INTEGER PRIMARY KEY makes this column the SQLite rowid, so the id that insert returns in
     * addClient2 is this seq value.
     */
    public static final String CLIENT2_SEQ 						  = "CLIENT2_seq";
	public static final String CLIENT2_NAME 					  = "CLIENT2_name";
	public static final String CLIENT2_SURNAME 					  = "CLIENT2_surname";
	public static final String CLIENT2_PHONE 				 	  = "CLIENT2_phone";
	public static final String CLIENT2_MOBILE 				 	  = "CLIENT2_mobile";
	public static final String CLIENT2_EMAIL 				 	  = "CLIENT2_email";
	public static final String CLIENT2_GENDER 				 	  = "CLIENT2_gender";
	public static final String CLIENT2_SKINCOLOR 				  = "CLIENT2_skincolor";
	public static final String CLIENT2_BIRTHDATE 				  = "CLIENT2_birthdate";
	public static final String CLIENT2_AGE 				 	 	  = "CLIENT2_age";
	public static final String CLIENT2_REGISTRATION_DATE 	 	  = "CLIENT2_registration_date";
	public static final String CLIENT2_ADDRESS 				 	  = "CLIENT2_address";
	public static final String CLIENT2_CITY 				 	  = "CLIENT2_city";
	public static final String CLIENT2_COUNTRY 					  = "CLIENT2_country";
	public static final String CLIENT2_POSTCODE 			 	  = "CLIENT2_postcode";
	/**
	 * The constant's name and its text differ, but the text CLIENT2_isdemp is the column name
	 * actually stored in the database. No write method in this class puts this column, so new rows
	 * take the default 0.
	 */
	public static final String CLIENT2_ISDEMO	 			 	  = "CLIENT2_isdemp";
	public static final String CLIENT2_MEMO						  = "CLIENT2_notes";
	public static final String CLIENT2_SKINTYPE 			 	  = "CLIENT2_skintype";
	/**
	 * NOT NULL with a default of 1. A value put by the add and update methods replaces the
	 * default.
	 */
	public static final String CLIENT2_YLJ_COUNT 			 	= "CLIENT2_ylj_count";
	
	/**
	 * AUTOINCREMENT keeps seq values from being reused after deletes, so each new client gets a
	 * seq larger than any seq used before. Name, surname and phone are NOT NULL, so an insert with
	 * any of them null fails and insert returns -1. Birth date, age, registration date and the YLJ
	 * count are numeric columns, but the readers below parse them from text, so they must hold
	 * plain numbers.
	 */
	public static final String CDP_CLIENT2_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_CLIENT2_DATABASE_TABLE
			+ " (" + DbAdapter.CLIENT2_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.CLIENT2_NAME + " TEXT NOT NULL, " 
			+ DbAdapter.CLIENT2_SURNAME + " TEXT NOT NULL, " 
			+ DbAdapter.CLIENT2_PHONE + " TEXT NOT NULL, " 
			+ DbAdapter.CLIENT2_MOBILE + " TEXT, " 
			+ DbAdapter.CLIENT2_EMAIL + " TEXT, " 
			+ DbAdapter.CLIENT2_GENDER + " INTEGER DEFAULT 1, " 
			+ DbAdapter.CLIENT2_SKINCOLOR + " TEXT, " 
			+ DbAdapter.CLIENT2_BIRTHDATE + " INTEGER, " 
			+ DbAdapter.CLIENT2_AGE + " INTEGER, " 
			+ DbAdapter.CLIENT2_REGISTRATION_DATE + " INTEGER, " 
			+ DbAdapter.CLIENT2_ADDRESS + " TEXT, " 
			+ DbAdapter.CLIENT2_CITY + " TEXT, " 
			+ DbAdapter.CLIENT2_COUNTRY + " TEXT, " 
			+ DbAdapter.CLIENT2_POSTCODE + " TEXT, " 
			+ DbAdapter.CLIENT2_ISDEMO + " BOOLEAN DEFAULT 0, " 
			+ DbAdapter.CLIENT2_MEMO + " TEXT, " 
			+ DbAdapter.CLIENT2_SKINTYPE + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.CLIENT2_YLJ_COUNT + " INTEGER NOT NULL DEFAULT 1"
			+ ");";
	
	/**
	 * The projection used by every client query here. The readers look up each column by name with
	 * getColumnIndex, so the order of this array does not affect how they read values.
	 */
	public final String[] client2Columns = {CLIENT2_SEQ,
			CLIENT2_NAME,
			CLIENT2_SURNAME,
			CLIENT2_PHONE,
			CLIENT2_MOBILE,
			CLIENT2_EMAIL,
			CLIENT2_GENDER,
			CLIENT2_SKINCOLOR,
			CLIENT2_BIRTHDATE,
			CLIENT2_AGE,
			CLIENT2_REGISTRATION_DATE,
			CLIENT2_ADDRESS,
			CLIENT2_CITY,
			CLIENT2_COUNTRY,
			CLIENT2_POSTCODE,
			CLIENT2_ISDEMO,
			CLIENT2_MEMO,
			CLIENT2_SKINTYPE,
			CLIENT2_YLJ_COUNT,
			};
            
	//Client 저장
	public long addClient2( RegisterCKBClient2DataSet _client ){
		// Inserts one client unless another row already has the same mobile value. It returns the
		// new seq, or -1 when the argument is null, when the mobile is already taken, or when the
		// insert fails.
		JLog.d(DbAdapter.TAG, "addClient2");
		if(_client == null){
			return -1;
		}
		
		//cheking client
		String whereClause =  " CLIENT2_mobile = ?" ;
		// The mobile value is bound as a query argument, so its text is compared exactly rather
		// than spliced into the SQL.
		String[] whereArgs = { String.valueOf(_client.getClient2Mobile()) };
		// The query fetches full rows although only the count is used afterwards.
		Cursor cursor 	= database.query(CDP_CLIENT2_DATABASE_TABLE, client2Columns, whereClause, whereArgs , null, null, null);
		Log.d("TEST", "존재: " + cursor.getCount());
		
		// The count is read before the cursor is closed, because a closed cursor can no longer
		// report it.
		int nResult = cursor.getCount();
		
    	// The cursor is closed before the early return below, so the duplicate path does not leave
    	// it open.
    	if(cursor != null && !cursor.isClosed()){
        	cursor.close();
        }
		// The mobile number serves as the uniqueness rule for clients. For example, a second
		// client registered with mobile 0101234 is rejected with -1, and nothing is written to the
		// table.
		if( nResult > 0){
			return -1;
		}
			
		// All client fields are copied except seq, which SQLite assigns, and the demo flag, which
		// is left to its column default.
		ContentValues values = new ContentValues();
		values.put(CLIENT2_NAME, 			_client.getClient2Name());
		values.put(CLIENT2_SURNAME, 		_client.getClient2SurName());
		values.put(CLIENT2_PHONE, 			_client.getClient2TelePhone());
		values.put(CLIENT2_MOBILE, 			_client.getClient2Mobile());
		values.put(CLIENT2_EMAIL, 			_client.getClient2Email());
		values.put(CLIENT2_GENDER, 			_client.getClient2Gender());
		values.put(CLIENT2_SKINCOLOR, 		_client.getClient2SkinColor());
		values.put(CLIENT2_BIRTHDATE, 		_client.getClient2BirthDate());
		values.put(CLIENT2_AGE, 			_client.getClient2Age());
		values.put(CLIENT2_REGISTRATION_DATE, _client.getClient2RegistrationDate());
		values.put(CLIENT2_ADDRESS, 		_client.getClient2Address());
		values.put(CLIENT2_CITY, 			_client.getClient2City());
		values.put(CLIENT2_COUNTRY, 		_client.getClient2Country());
		values.put(CLIENT2_POSTCODE, 		_client.getClient2PostCode());
		values.put(CLIENT2_MEMO, 			_client.getClient2Memo());
		values.put(CLIENT2_SKINTYPE, 		_client.getClient2SkinType());
		values.put(CLIENT2_YLJ_COUNT, 		_client.getClient2YLJcount());
		
		// SQLiteDatabase.insert returns -1 when the insert fails, for example on a NOT NULL
		// violation, so callers cannot tell a failed insert from a duplicate mobile by the return
		// value.
		long resultID = database.insert(DbAdapter.CDP_CLIENT2_DATABASE_TABLE, null, values);
		return resultID;
	}
	
	//Client2 수정 
	public boolean updateClient2(int _client2Seq, RegisterCKBClient2DataSet _client2){
		// Overwrites every stored field of the row whose seq equals _client2Seq with the holder's
		// values, leaving the demo flag unchanged. Unlike addClient2, it does not check for a
		// duplicate mobile.
		JLog.d(DbAdapter.TAG, "updateClient2");
		if(_client2 == null){
			return false;
		}
		
		boolean isUpdate = false;
		// The seq is an int concatenated into the SQL text, so the where clause can hold only a
		// number and no bind arguments are needed.
		String whereClause =  " " + DbAdapter.CLIENT2_SEQ + "=" + _client2Seq;
		ContentValues values = new ContentValues();
		values.put(CLIENT2_NAME, 			_client2.getClient2Name());
		values.put(CLIENT2_SURNAME, 		_client2.getClient2SurName());
		values.put(CLIENT2_PHONE, _client2.getClient2TelePhone());
		values.put(CLIENT2_MOBILE, _client2.getClient2Mobile());
		values.put(CLIENT2_EMAIL, _client2.getClient2Email());
		values.put(CLIENT2_GENDER, _client2.getClient2Gender());
		values.put(CLIENT2_SKINCOLOR, _client2.getClient2SkinColor());
		values.put(CLIENT2_BIRTHDATE, _client2.getClient2BirthDate());
		values.put(CLIENT2_AGE, _client2.getClient2Age());
		values.put(CLIENT2_REGISTRATION_DATE, _client2.getClient2RegistrationDate());
		values.put(CLIENT2_ADDRESS, _client2.getClient2Address());
		values.put(CLIENT2_CITY, _client2.getClient2City());
		values.put(CLIENT2_COUNTRY, _client2.getClient2Country());
		values.put(CLIENT2_POSTCODE, _client2.getClient2PostCode());
		values.put(CLIENT2_MEMO, _client2.getClient2Memo());
		values.put(CLIENT2_SKINTYPE, _client2.getClient2SkinType());
		values.put(CLIENT2_YLJ_COUNT, _client2.getClient2YLJcount());
		// update returns the number of rows it changed, which is 0 or 1 here because seq is the
		// primary key.
		int result = database.update(DbAdapter.CDP_CLIENT2_DATABASE_TABLE, values, whereClause, null);
		// Any non-negative count yields true, so a seq that matches no row (count 0) still returns
		// true. Only the row count shows whether a row actually changed.
		if(result >= 0){
			isUpdate = true;
		}else{
			isUpdate = false;
		}
		
		return isUpdate;
	}
	
	
	// client2 delete
	public int deleteClient(int _client2Seq){
		// Returns the number of rows removed: 1 when the seq exists and 0 otherwise. The delete
		// touches only the client table; skin type rows that refer to this seq remain in their own
		// table.
		JLog.d(DbAdapter.TAG, "deleteClient");
		String whereClause =  " " + DbAdapter.CLIENT2_SEQ + "=" + _client2Seq;
		int result = database.delete(DbAdapter.CDP_CLIENT2_DATABASE_TABLE, whereClause, null);
		
		return result;
	}
	
	//get Client2	
	public RegisterCKBClient2DataSet getClient2(int _client2Seq){
		// Always returns a holder, never null. When no row has this seq, the holder comes back
		// with only its constructor defaults, so callers must check a field such as the seq to see
		// whether a client was found.
		JLog.d(DbAdapter.TAG, "getClient2:seq:" + _client2Seq);
		RegisterCKBClient2DataSet clientData = new RegisterCKBClient2DataSet();
		
		// The where clause is built the same way as in updateClient2, from an int seq only.
		String whereClause =  " " + CLIENT2_SEQ + "=" + _client2Seq ;
		Cursor cursor =  database.query(DbAdapter.CDP_CLIENT2_DATABASE_TABLE, client2Columns, whereClause, null ,null, null, null);		
		
		// Seq is the primary key, so the do-while runs at most once. Each pass writes into the
		// same holder rather than adding to a list.
		if(cursor.moveToFirst()){			
			do{
				// The seq is read twice: once as an int for the seq field and once as text for the
				// ID, so a row with seq 12 gives an ID of "12".
				clientData.setClient2Seq(cursor.getInt(cursor.getColumnIndex(CLIENT2_SEQ)));
				clientData.setClient2ID(cursor.getString(cursor.getColumnIndex(CLIENT2_SEQ)));
				clientData.setClient2Name(cursor.getString(cursor.getColumnIndex(CLIENT2_NAME)));
				clientData.setClient2SurName(cursor.getString(cursor.getColumnIndex(CLIENT2_SURNAME)));
				clientData.setClient2TelePhone(cursor.getString(cursor.getColumnIndex(CLIENT2_PHONE)));
				clientData.setClient2Mobile(cursor.getString(cursor.getColumnIndex(CLIENT2_MOBILE)));
				clientData.setClient2Email(cursor.getString(cursor.getColumnIndex(CLIENT2_EMAIL)));
				// Gender is stored as an INTEGER (default 1) but read as text, so the holder
				// receives a string such as "1".
				clientData.setClient2Gender(cursor.getString(cursor.getColumnIndex(CLIENT2_GENDER)));
				clientData.setClient2SkinColor(cursor.getString(cursor.getColumnIndex(CLIENT2_SKINCOLOR)));
				// Birth date, age and registration date are read as text and then parsed. A NULL
				// in any of these columns gives parseLong or parseInt a null string and throws
				// NumberFormatException, which leaves the cursor open.
				clientData.setClient2BirthDate(Long.parseLong(cursor.getString(cursor.getColumnIndex(CLIENT2_BIRTHDATE))));
				clientData.setClient2Age(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CLIENT2_AGE))));
				clientData.setClient2RegistrationDate(Long.parseLong(cursor.getString(cursor.getColumnIndex(CLIENT2_REGISTRATION_DATE))));
				clientData.setClient2Address(cursor.getString(cursor.getColumnIndex(CLIENT2_ADDRESS)));
				clientData.setClient2City(cursor.getString(cursor.getColumnIndex(CLIENT2_CITY)));
				clientData.setClient2Country(cursor.getString(cursor.getColumnIndex(CLIENT2_COUNTRY)));
				clientData.setClient2PostCode(cursor.getString(cursor.getColumnIndex(CLIENT2_POSTCODE)));
				clientData.setClient2Memo(cursor.getString(cursor.getColumnIndex(CLIENT2_MEMO)));
				clientData.setClient2SkinType(cursor.getString(cursor.getColumnIndex(CLIENT2_SKINTYPE)));
				clientData.setClient2YLJcount(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CLIENT2_YLJ_COUNT))));
				
			}while(cursor.moveToNext());
		}
		
    	if(cursor != null && !cursor.isClosed()){
        	cursor.close();
        }
	    	
		// When no row matched, this is the default-filled holder created at the top of the method.
		return clientData;
	}
	
	//Get Last Client Seq
	public long getLastClientId2(){
		// Returns -1 when the table is empty. Otherwise it returns the seq of the row the cursor
		// places last.
		long result = -1;
		Cursor cursor = database.query(
				CDP_CLIENT2_DATABASE_TABLE,
				new String[] { CLIENT2_SEQ },
				null, 
				null, 
				null, 
				null, 
				null);
		
		if(cursor != null){
			// The query has no ORDER BY, so "last" means the last row SQLite returns. For a plain
			// scan of a rowid table that is normally the highest seq, for example 41 after clients
			// 1 to 41 were inserted.
			if(cursor.moveToLast()){
				result = cursor.getLong(cursor.getColumnIndex(CLIENT2_SEQ));
			}
			cursor.close();
		}
		return result;
	}
	
	//getAllClient2
	public ArrayList<RegisterCKBClient2DataSet> getAllClient2(){
		// The default listing: ordered by seq, ascending.
		return getAllClient2(false, true);
	}
	public ArrayList<RegisterCKBClient2DataSet> getAllClient2(boolean sortByMobile){
		// Keeps the ascending direction and lets the caller choose between ordering by mobile and
		// ordering by seq.
		return getAllClient2(sortByMobile, true);
	}
	public ArrayList<RegisterCKBClient2DataSet> getAllClient2(boolean sortByMobile, boolean ascending){
		// Returns every client, one new holder per row. The list is empty, never null, when the
		// table has no rows.
		JLog.d(DbAdapter.TAG, "getAllClient2");
		ArrayList<RegisterCKBClient2DataSet> clientDataArrayList = new ArrayList<RegisterCKBClient2DataSet>();
		String ascendString = ascending ? "ASC" : "DESC";
		// With sortByMobile true and ascending false, this produces "CLIENT2_mobile DESC". With
		// both false it produces "CLIENT2_seq DESC".
		String orderBy = sortByMobile ? CLIENT2_MOBILE + " " + ascendString : CLIENT2_SEQ + " " + ascendString;
		Cursor cursor =  database.query(CDP_CLIENT2_DATABASE_TABLE, client2Columns, null, null ,null, null, orderBy);
		// The rows are mapped exactly as in getClient2, except that a new holder is created and
		// added to the list on each pass.
		if (cursor.moveToFirst()) {
	         do {
	        	 RegisterCKBClient2DataSet client2 = new RegisterCKBClient2DataSet();
	        	 client2.setClient2Seq(cursor.getInt(cursor.getColumnIndex(CLIENT2_SEQ)));
	        	 client2.setClient2ID(cursor.getString(cursor.getColumnIndex(CLIENT2_SEQ)));
	        	 client2.setClient2Name(cursor.getString(cursor.getColumnIndex(CLIENT2_NAME)));
	        	 client2.setClient2SurName(cursor.getString(cursor.getColumnIndex(CLIENT2_SURNAME)));
	        	 client2.setClient2TelePhone(cursor.getString(cursor.getColumnIndex(CLIENT2_PHONE)));
	        	 client2.setClient2Mobile(cursor.getString(cursor.getColumnIndex(CLIENT2_MOBILE)));
	        	 client2.setClient2Email(cursor.getString(cursor.getColumnIndex(CLIENT2_EMAIL)));
	        	 client2.setClient2Gender(cursor.getString(cursor.getColumnIndex(CLIENT2_GENDER)));
	        	 client2.setClient2SkinColor(cursor.getString(cursor.getColumnIndex(CLIENT2_SKINCOLOR)));
	        	 // These parse calls apply the same numeric-column rule as getClient2: one row
	        	 // with a NULL birth date, age or registration date makes the whole call throw,
	        	 // and no partial list is returned.
	        	 client2.setClient2BirthDate(Long.parseLong(cursor.getString(cursor.getColumnIndex(CLIENT2_BIRTHDATE))));
	        	 client2.setClient2Age(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CLIENT2_AGE))));
	        	 client2.setClient2RegistrationDate(Long.parseLong(cursor.getString(cursor.getColumnIndex(CLIENT2_REGISTRATION_DATE))));
	        	 client2.setClient2Address(cursor.getString(cursor.getColumnIndex(CLIENT2_ADDRESS)));
	        	 client2.setClient2City(cursor.getString(cursor.getColumnIndex(CLIENT2_CITY)));
	        	 client2.setClient2Country(cursor.getString(cursor.getColumnIndex(CLIENT2_COUNTRY)));
	        	 client2.setClient2PostCode(cursor.getString(cursor.getColumnIndex(CLIENT2_POSTCODE)));
	        	 client2.setClient2Memo(cursor.getString(cursor.getColumnIndex(CLIENT2_MEMO)));
	        	 client2.setClient2SkinType(cursor.getString(cursor.getColumnIndex(CLIENT2_SKINTYPE)));
	        	 client2.setClient2YLJcount(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CLIENT2_YLJ_COUNT))));
	        	 
	        	 clientDataArrayList.add(client2);

	         } while (cursor.moveToNext());
	     }
		if(cursor != null && !cursor.isClosed()){
        	cursor.close();
        }
		
		return clientDataArrayList;
	}
	
	//getSearchClient2
	public ArrayList<RegisterCKBClient2DataSet> getSearchClient2(String name, String surname, String mobile){
		// The short form orders by surname and then by name, both ascending.
		return getSearchClient2(name, surname, mobile, false, false, true);
	}
	public ArrayList<RegisterCKBClient2DataSet> getSearchClient2(String name, String surname, String mobile, boolean sortByMobile, boolean sortBySeq, boolean ascending){
		// Returns the clients whose name, surname and mobile contain the given fragments. An empty
		// or null argument adds no condition, so passing all three empty returns every client.
		JLog.d(DbAdapter.TAG, "getSearchClient2");
		ArrayList<RegisterCKBClient2DataSet> clientDataArrayList = new ArrayList<RegisterCKBClient2DataSet>();
		
		String ascendString = ascending ? "ASC" : "DESC";
		// sortByMobile takes precedence over sortBySeq. With both false and ascending true, the
		// order is "CLIENT2_surname ASC , CLIENT2_name ASC".
		String orderBy = sortByMobile ? CLIENT2_MOBILE + " " + ascendString :
			(sortBySeq ? CLIENT2_SEQ + " " + ascendString :  CLIENT2_SURNAME + " " + ascendString + " , " + CLIENT2_NAME + " " + ascendString);
		// The constant-true base " 1 " lets each active filter be appended with " AND " without
		// first checking whether it is the first condition.
		String whereClause = " 1 ";
		ArrayList<String> whereArgs = new ArrayList<String>();
		if(!TextUtils.isEmpty(name)){
			// Each fragment is wrapped in % and bound as a parameter. For example, name "an" and
			// mobile "55" produce " 1  AND CLIENT2_name like ? AND CLIENT2_mobile like ?" with
			// arguments "%an%" and "%55%". Any % or _ typed by the caller still acts as a
			// wildcard, because these characters are not escaped.
			whereClause += " AND " + DbAdapter.CLIENT2_NAME + " like ?";
			whereArgs.add("%" + name + "%");
		}
		if(!TextUtils.isEmpty(surname)){
			whereClause += " AND " + DbAdapter.CLIENT2_SURNAME + " like ?";
			whereArgs.add("%" + surname + "%");
		}
		if(!TextUtils.isEmpty(mobile)){
			whereClause += " AND " + DbAdapter.CLIENT2_MOBILE + " like ?";
			whereArgs.add("%" + mobile + "%");
		}
		// The argument list is converted in the same order the placeholders were appended, which
		// keeps each ? matched with its own fragment.
		Cursor cursor =  database.query(DbAdapter.CDP_CLIENT2_DATABASE_TABLE, client2Columns, whereClause, whereArgs.toArray(new String[0]) ,null, null, orderBy);
		
		if (cursor.moveToFirst()) {
	         do {
	        	 RegisterCKBClient2DataSet client2 = new RegisterCKBClient2DataSet();
	        	 client2.setClient2Seq(cursor.getInt(cursor.getColumnIndex(CLIENT2_SEQ)));
	        	 client2.setClient2ID(cursor.getString(cursor.getColumnIndex(CLIENT2_SEQ)));
	        	 client2.setClient2Name(cursor.getString(cursor.getColumnIndex(CLIENT2_NAME)));
	        	 client2.setClient2SurName(cursor.getString(cursor.getColumnIndex(CLIENT2_SURNAME)));
	        	 client2.setClient2TelePhone(cursor.getString(cursor.getColumnIndex(CLIENT2_PHONE)));
	        	 client2.setClient2Mobile(cursor.getString(cursor.getColumnIndex(CLIENT2_MOBILE)));
	        	 client2.setClient2Email(cursor.getString(cursor.getColumnIndex(CLIENT2_EMAIL)));
	        	 client2.setClient2Gender(cursor.getString(cursor.getColumnIndex(CLIENT2_GENDER)));
	        	 client2.setClient2SkinColor(cursor.getString(cursor.getColumnIndex(CLIENT2_SKINCOLOR)));
	        	 client2.setClient2BirthDate(Long.parseLong(cursor.getString(cursor.getColumnIndex(CLIENT2_BIRTHDATE))));
	        	 client2.setClient2Age(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CLIENT2_AGE))));
	        	 client2.setClient2RegistrationDate(Long.parseLong(cursor.getString(cursor.getColumnIndex(CLIENT2_REGISTRATION_DATE))));
	        	 client2.setClient2Address(cursor.getString(cursor.getColumnIndex(CLIENT2_ADDRESS)));
	        	 client2.setClient2City(cursor.getString(cursor.getColumnIndex(CLIENT2_CITY)));
	        	 client2.setClient2Country(cursor.getString(cursor.getColumnIndex(CLIENT2_COUNTRY)));
	        	 client2.setClient2PostCode(cursor.getString(cursor.getColumnIndex(CLIENT2_POSTCODE)));
	        	 client2.setClient2Memo(cursor.getString(cursor.getColumnIndex(CLIENT2_MEMO)));
	        	 client2.setClient2SkinType(cursor.getString(cursor.getColumnIndex(CLIENT2_SKINTYPE)));
	        	 client2.setClient2YLJcount(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CLIENT2_YLJ_COUNT))));
	        	 
	        	 clientDataArrayList.add(client2);

	         } while (cursor.moveToNext());
	     }
		
		if(cursor != null && !cursor.isClosed()){
        	cursor.close();
        }
		
		return clientDataArrayList;
	}
	
	
	/// skintype
    public static final String CDP_SKINTYPE2_DATABASE_TABLE 		= "CDP_SKINTYPE2"; 
    /**
     * INTEGER PRIMARY KEY AUTOINCREMENT, so this is the rowid that the insert methods return.
     */
    public static final String SKINTYPE2_SEQ 						= "SKINTYPE2_seq";
    /**
     * Links a skin type row to a client seq. Nothing in the schema enforces the link or requires
     * one row per client, which is why the lookups below can match several rows.
     */
    public static final String SKINTYPE2_CLIENT_SEQ 					= "SKINTYPE2_client_seq";
    public static final String SKINTYPE2_JOB 				= "SKINTYPE2_job";
    public static final String SKINTYPE2_STRESS 				= "SKINTYPE2_stress";
	public static final String SKINTYPE2_SMOKE 				= "SKINTYPE2_smoke";
	public static final String SKINTYPE2_DRINK 				= "SKINTYPE2_drink";
	public static final String SKINTYPE2_SLEEP 				= "SKINTYPE2_sleep";
	public static final String SKINTYPE2_GENETICS 							= "SKINTYPE2_genetics";
	public static final String SKINTYPE2_SHAMPOO 							= "SKINTYPE2_shampoo";
	public static final String SKINTYPE2_DISEASE		 				= "SKINTYPE2_disease";
	public static final String SKINTYPE2_DISEASE_TEXT 							= "SKINTYPE2_diseasetext";
	public static final String SKINTYPE2_DISEASE_HISTORY	 				= "SKINTYPE2_diseasehistory";
	public static final String SKINTYPE2_DISEASE_HISTORY_TEXT 							= "SKINTYPE2_diseasehistorytext";
	public static final String SKINTYPE2_HEADSKINTYPE	 				= "SKINTYPE2_headskintype";
	public static final String SKINTYPE2_HAIRLOSS_TYPE				= "SKINTYPE2_hairlosstype";
	
	
    /**
     * Job is the only text column that must be supplied. The numeric answers default to 3 for
     * stress, 2 for smoke, drink, sleep and shampoo, and 1 for head skin type. Genetics is TEXT
     * with the default '3'. The disease fields and the hair loss type may be NULL.
     */
    public static final String CDP_SKINTYPE2_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_SKINTYPE2_DATABASE_TABLE
    		+ " (" + DbAdapter.SKINTYPE2_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.SKINTYPE2_CLIENT_SEQ + " INTEGER NOT NULL, " 
			+ DbAdapter.SKINTYPE2_JOB + " TEXT NOT NULL, " 
			+ DbAdapter.SKINTYPE2_STRESS + " INTEGER NOT NULL DEFAULT 3, " 
			+ DbAdapter.SKINTYPE2_SMOKE + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_DRINK + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_SLEEP + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_GENETICS + " TEXT NOT NULL DEFAULT '3', " 
			+ DbAdapter.SKINTYPE2_SHAMPOO + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_DISEASE + " TEXT, " 
			+ DbAdapter.SKINTYPE2_DISEASE_TEXT + " TEXT, " 
			+ DbAdapter.SKINTYPE2_DISEASE_HISTORY + " TEXT, " 
			+ DbAdapter.SKINTYPE2_DISEASE_HISTORY_TEXT + " TEXT, " 
			+ DbAdapter.SKINTYPE2_HEADSKINTYPE + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.SKINTYPE2_HAIRLOSS_TYPE + " TEXT " 
			+ ");";
    
	/**
	 * A second table with exactly the same columns and defaults as the main skin type table. The
	 * temp methods below read it, append to it and clear it as a whole.
	 */
	public static final String CDP_SKINTYPE2_TEMP_DATABASE_TABLE 		= "CDP_SKINTYPE2_TEMP"; 
	/**
	 * This statement must be kept column for column in step with the main table's CREATE
	 * statement, because both tables are filled from the same holder by code that is identical
	 * apart from the table name.
	 */
	public static final String CDP_SKINTYPE2_TEMP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_SKINTYPE2_TEMP_DATABASE_TABLE
    		+ " (" + DbAdapter.SKINTYPE2_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.SKINTYPE2_CLIENT_SEQ + " INTEGER NOT NULL, " 
			+ DbAdapter.SKINTYPE2_JOB + " TEXT NOT NULL, " 
			+ DbAdapter.SKINTYPE2_STRESS + " INTEGER NOT NULL DEFAULT 3, " 
			+ DbAdapter.SKINTYPE2_SMOKE + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_DRINK + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_SLEEP + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_GENETICS + " TEXT NOT NULL DEFAULT '3', " 
			+ DbAdapter.SKINTYPE2_SHAMPOO + " INTEGER NOT NULL DEFAULT 2, " 
			+ DbAdapter.SKINTYPE2_DISEASE + " TEXT, " 
			+ DbAdapter.SKINTYPE2_DISEASE_TEXT + " TEXT, " 
			+ DbAdapter.SKINTYPE2_DISEASE_HISTORY + " TEXT, " 
			+ DbAdapter.SKINTYPE2_DISEASE_HISTORY_TEXT + " TEXT, " 
			+ DbAdapter.SKINTYPE2_HEADSKINTYPE + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.SKINTYPE2_HAIRLOSS_TYPE + " TEXT " 
			+ ");";
	
	/**
	 * Projection for reads from the main table. The values are fetched by name, so the array order
	 * is not significant.
	 */
	public final String[] skinType2Columns = {SKINTYPE2_SEQ,
			SKINTYPE2_CLIENT_SEQ,
			SKINTYPE2_JOB,
			SKINTYPE2_STRESS,
			SKINTYPE2_SMOKE,
			SKINTYPE2_DRINK,
			SKINTYPE2_SLEEP,
			SKINTYPE2_GENETICS,
			SKINTYPE2_SHAMPOO,
			SKINTYPE2_DISEASE,
			SKINTYPE2_DISEASE_TEXT,
			SKINTYPE2_DISEASE_HISTORY,
			SKINTYPE2_DISEASE_HISTORY_TEXT,
			SKINTYPE2_HEADSKINTYPE,
			SKINTYPE2_HAIRLOSS_TYPE,
			};

	/**
	 * The same column list as the main projection, kept as a separate array for reads of the temp
	 * table.
	 */
	public final String[] skinType2TempColumns = {SKINTYPE2_SEQ,
			SKINTYPE2_CLIENT_SEQ,
			SKINTYPE2_JOB,
			SKINTYPE2_STRESS,
			SKINTYPE2_SMOKE,
			SKINTYPE2_DRINK,
			SKINTYPE2_SLEEP,
			SKINTYPE2_GENETICS,
			SKINTYPE2_SHAMPOO,
			SKINTYPE2_DISEASE,
			SKINTYPE2_DISEASE_TEXT,
			SKINTYPE2_DISEASE_HISTORY,
			SKINTYPE2_DISEASE_HISTORY_TEXT,
			SKINTYPE2_HEADSKINTYPE,
			SKINTYPE2_HAIRLOSS_TYPE,
			};
	
	//skintype 저장
	public long addSkinType2(RegisterCKBSkinType2DataSet _skinType2){
		// Inserts a new row even when the client already has one; there is no duplicate check
		// here. Returns the new seq, -1 for a null argument, or -1 from insert when the write
		// fails, for example with a null job.
		JLog.d(DbAdapter.TAG, "addSkinType2");
		if(_skinType2 == null){
			return -1;
		}
		
		ContentValues values = new ContentValues();
		values.put(SKINTYPE2_CLIENT_SEQ, _skinType2.getSkinType2ClientSeq());
		values.put(SKINTYPE2_JOB, _skinType2.getJob());
		values.put(SKINTYPE2_STRESS, _skinType2.getStress());
		values.put(SKINTYPE2_SMOKE, _skinType2.getSmoke());
		values.put(SKINTYPE2_DRINK, _skinType2.getDrink());
		values.put(SKINTYPE2_SLEEP, _skinType2.getSleep());
		values.put(SKINTYPE2_GENETICS, _skinType2.getGenetics());
		values.put(SKINTYPE2_SHAMPOO, _skinType2.getShampoo());
		values.put(SKINTYPE2_DISEASE, _skinType2.getDisease());
		values.put(SKINTYPE2_DISEASE_TEXT, _skinType2.getDiseaseText());
		values.put(SKINTYPE2_DISEASE_HISTORY, _skinType2.getDiseaseHistory());
		values.put(SKINTYPE2_DISEASE_HISTORY_TEXT, _skinType2.getDiseaseHistoryText());
		values.put(SKINTYPE2_HEADSKINTYPE, _skinType2.getHeadSkinType());
		values.put(SKINTYPE2_HAIRLOSS_TYPE, _skinType2.getHairLossType());

		// The seq is left out of the values, so SQLite assigns the next seq.
		long resultID = database.insert(DbAdapter.CDP_SKINTYPE2_DATABASE_TABLE, null, values);
		
		return resultID;
	}

	public long addSkinType2Temp(RegisterCKBSkinType2DataSet _skinType2){
		// Identical to addSkinType2 except for the target table. getLastSkinType2TempSeq can then
		// be used to read back the seq that was assigned.
		JLog.d(DbAdapter.TAG, "addSkinType2Temp");
		if(_skinType2 == null){
			return -1;
		}
		
		ContentValues values = new ContentValues();
		values.put(SKINTYPE2_CLIENT_SEQ, _skinType2.getSkinType2ClientSeq());
		values.put(SKINTYPE2_JOB, _skinType2.getJob());
		values.put(SKINTYPE2_STRESS, _skinType2.getStress());
		values.put(SKINTYPE2_SMOKE, _skinType2.getSmoke());
		values.put(SKINTYPE2_DRINK, _skinType2.getDrink());
		values.put(SKINTYPE2_SLEEP, _skinType2.getSleep());
		values.put(SKINTYPE2_GENETICS, _skinType2.getGenetics());
		values.put(SKINTYPE2_SHAMPOO, _skinType2.getShampoo());
		values.put(SKINTYPE2_DISEASE, _skinType2.getDisease());
		values.put(SKINTYPE2_DISEASE_TEXT, _skinType2.getDiseaseText());
		values.put(SKINTYPE2_DISEASE_HISTORY, _skinType2.getDiseaseHistory());
		values.put(SKINTYPE2_DISEASE_HISTORY_TEXT, _skinType2.getDiseaseHistoryText());
		values.put(SKINTYPE2_HEADSKINTYPE, _skinType2.getHeadSkinType());
		values.put(SKINTYPE2_HAIRLOSS_TYPE, _skinType2.getHairLossType());

		// The temp table has its own AUTOINCREMENT counter, so its seq values are independent of
		// those in the main table.
		long resultID = database.insert(DbAdapter.CDP_SKINTYPE2_TEMP_DATABASE_TABLE, null, values);
		
		return resultID;
	}
	
	//skintype 수정  
	public boolean updateSkinType2(int _skinTypeSeq, int _clientSeq, RegisterCKBSkinType2DataSet _skinType2){
		// Either id may be negative to mean "no filter on this field". When both are given, a row
		// must match both. It returns true only when at least one row changed, unlike
		// updateClient2.
		if(_skinType2 == null){
			return false;
		}
		
		// Starts from a constant-true clause so that either filter can be appended. For example,
		// skin seq -1 and client seq 7 give " 1  AND SKINTYPE2_client_seq=7", which overwrites
		// every skin type row of client 7.
		String columns = " 1 ";
		if(_skinTypeSeq >= 0){
			columns += " AND " + DbAdapter.SKINTYPE2_SEQ + "=" + _skinTypeSeq;
		}
		if(_clientSeq >= 0){
			columns += " AND " + DbAdapter.SKINTYPE2_CLIENT_SEQ + "=" + _clientSeq;
		}

		// This guard stops an unfiltered " 1 " clause from reaching update, which would overwrite
		// the whole table.
		if(_skinTypeSeq < 0 && _clientSeq < 0){
			Log.v(DbAdapter.TAG, "DbAdapter.updateSkinType2BySkinSeq() FAIL. _skinType2Seq:" + _skinTypeSeq + " _client2Seq:" + _clientSeq);
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put(SKINTYPE2_CLIENT_SEQ, _skinType2.getSkinType2ClientSeq());
		values.put(SKINTYPE2_JOB, _skinType2.getJob());
		values.put(SKINTYPE2_STRESS, _skinType2.getStress());
		values.put(SKINTYPE2_SMOKE, _skinType2.getSmoke());
		values.put(SKINTYPE2_DRINK, _skinType2.getDrink());
		values.put(SKINTYPE2_SLEEP, _skinType2.getSleep());
		values.put(SKINTYPE2_GENETICS, _skinType2.getGenetics());
		values.put(SKINTYPE2_SHAMPOO, _skinType2.getShampoo());
		values.put(SKINTYPE2_DISEASE, _skinType2.getDisease());
		values.put(SKINTYPE2_DISEASE_TEXT, _skinType2.getDiseaseText());
		values.put(SKINTYPE2_DISEASE_HISTORY, _skinType2.getDiseaseHistory());
		values.put(SKINTYPE2_DISEASE_HISTORY_TEXT, _skinType2.getDiseaseHistoryText());
		values.put(SKINTYPE2_HEADSKINTYPE, _skinType2.getHeadSkinType());
		values.put(SKINTYPE2_HAIRLOSS_TYPE, _skinType2.getHairLossType());
		
		// The holder's client seq is written as well, so an update can move a row to another
		// client.
		int result = database.update(DbAdapter.CDP_SKINTYPE2_DATABASE_TABLE, values, columns, null);
		
		// A count of 0, meaning no row matched the filter, is reported as false.
		if(result > 0){
			return true;
		}else{
			return false;
		}
	}
	
	//skintype 삭제 
	public int deleteSkinType2(int _skinTypeSeq, int _clientSeq){
		// Uses the same filter rules as updateSkinType2. It returns the number of rows deleted, or
		// -1 when both ids are negative.
		JLog.d(DbAdapter.TAG, "deleteSkinType2");
		String columns = " 1 ";
		if(_skinTypeSeq >= 0){
			columns += " AND " + DbAdapter.SKINTYPE2_SEQ + "=" + _skinTypeSeq;
		}
		if(_clientSeq >= 0){
			columns += " AND " + DbAdapter.SKINTYPE2_CLIENT_SEQ + "=" + _clientSeq;
		}
		
		// Without this check, both filters absent would leave " 1 " and delete every row in the
		// table.
		if(_skinTypeSeq < 0 && _clientSeq < 0){
			return -1;
		}
		
		// With only a client seq given, every skin type row of that client is removed, and the
		// count can be above 1.
		int result = database.delete(DbAdapter.CDP_SKINTYPE2_DATABASE_TABLE, columns, null);		
		return result;
	}

	public int deleteSkinType2Temp(){
		// Passing a null where clause deletes every row of the temp table. The return value is the
		// number of rows removed.
		JLog.d(DbAdapter.TAG, "deleteSkinType2Temp");
		
		int result = database.delete(DbAdapter.CDP_SKINTYPE2_TEMP_DATABASE_TABLE, null, null);		
		return result;
	}
	
	//skintype 가져오기
	public RegisterCKBSkinType2DataSet getSkinType2Data(int _skinTypeSeq, int _skinType2ClientSeq){
		// Returns a holder filled from the matching row, or a default-filled holder (never null)
		// when nothing matches. With both ids negative the clause stays " 1 ", which matches the
		// whole table.
		JLog.d(DbAdapter.TAG, "getSkinType2Data");
		RegisterCKBSkinType2DataSet skinType2Data = new RegisterCKBSkinType2DataSet();
		
		// The filter is built the same way as in updateSkinType2 and deleteSkinType2. This method
		// has no guard for two negative ids.
		String columns = " 1 ";
		if(_skinTypeSeq >= 0){
			columns += " AND " + DbAdapter.SKINTYPE2_SEQ + "=" + _skinTypeSeq;
		}
		if(_skinType2ClientSeq >= 0){
			columns += " AND " + DbAdapter.SKINTYPE2_CLIENT_SEQ + "=" + _skinType2ClientSeq;
		}
		Cursor cursor =  database.query(DbAdapter.CDP_SKINTYPE2_DATABASE_TABLE, skinType2Columns, columns, null ,null, null, null);		
		
		// When several rows match, each pass overwrites the same holder, so the values of the last
		// row returned remain in it.
		if(cursor.moveToFirst()){			
			do{
				skinType2Data.setSkinType2Seq(cursor.getInt(cursor.getColumnIndex(SKINTYPE2_SEQ)));
				skinType2Data.setSkinType2ClientSeq(cursor.getInt(cursor.getColumnIndex(SKINTYPE2_CLIENT_SEQ)));
				skinType2Data.setJob(cursor.getString(cursor.getColumnIndex(SKINTYPE2_JOB)));
				// Stress, smoke, drink, sleep, shampoo and head skin type are read as text and
				// parsed. These columns are NOT NULL with numeric defaults, so they hold numbers
				// unless non-numeric text was written into them.
				skinType2Data.setStress(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_STRESS))));
				skinType2Data.setSmoke(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_SMOKE))));
				skinType2Data.setDrink(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DRINK))));
				skinType2Data.setSleep(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_SLEEP))));
				skinType2Data.setGenetics(cursor.getString(cursor.getColumnIndex(SKINTYPE2_GENETICS)));
				skinType2Data.setShampoo(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_SHAMPOO))));
				skinType2Data.setDisease(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE)));
				skinType2Data.setDiseaseText(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE_TEXT)));
				skinType2Data.setDiseaseHistory(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE_HISTORY)));
				skinType2Data.setDiseaseHistoryText(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE_HISTORY_TEXT)));
				skinType2Data.setHeadSkinType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_HEADSKINTYPE))));
				skinType2Data.setHairLossType(cursor.getString(cursor.getColumnIndex(SKINTYPE2_HAIRLOSS_TYPE)));
			}while(cursor.moveToNext());
		}
		
    	if(cursor != null && !cursor.isClosed()){
        	cursor.close();
        }

		// A default-filled holder here means that no row matched the filter.
		return skinType2Data;
	}

	//get Last skinType2_Temp Seq
	public int getLastSkinType2TempSeq(){
		// Returns -1 when the temp table is empty. Otherwise it returns the seq of the last row in
		// SQLite's unordered scan, which normally belongs to the row added most recently by
		// addSkinType2Temp.
		JLog.d(DbAdapter.TAG, "getLastSkinType2TempSeq()");
		int result = -1;
		Cursor cursor = database.query(
				CDP_SKINTYPE2_TEMP_DATABASE_TABLE,
				new String[] { SKINTYPE2_SEQ },
				null, 
				null, 
				null, 
				null, 
				null);
		
		// The count check makes an empty table fall through to the -1 set above without moving the
		// cursor.
		if(cursor != null && cursor.getCount() >= 1){
			if(cursor.moveToLast()){
				result = cursor.getInt(cursor.getColumnIndex(SKINTYPE2_SEQ));
			}
		}
		
		if(cursor != null && !cursor.isClosed()){
        	cursor.close();
        }
		return result;
	}
	
	
	//skintype 가져오기
	public RegisterCKBSkinType2DataSet getSkinType2TempData(){
		// Returns only the last row of the temp table, or null when the table is empty.
		JLog.d(DbAdapter.TAG, "getSkinType2TempData");

		RegisterCKBSkinType2DataSet skinType2Data = new RegisterCKBSkinType2DataSet();
		
		Cursor cursor =  database.query(DbAdapter.CDP_SKINTYPE2_TEMP_DATABASE_TABLE, skinType2TempColumns, null, null ,null, null, null);		
		
		// The count check separates the empty case, which returns null, from the case where there
		// is a row to read.
		if(cursor != null && cursor.getCount() >= 1){
			// After moveToLast the moveToNext in the loop returns false, so the body runs exactly
			// once, on the last row.
			if(cursor.moveToLast()){			
				do{
					skinType2Data.setSkinType2Seq(cursor.getInt(cursor.getColumnIndex(SKINTYPE2_SEQ)));
					skinType2Data.setSkinType2ClientSeq(cursor.getInt(cursor.getColumnIndex(SKINTYPE2_CLIENT_SEQ)));
					skinType2Data.setJob(cursor.getString(cursor.getColumnIndex(SKINTYPE2_JOB)));
					skinType2Data.setStress(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_STRESS))));
					skinType2Data.setSmoke(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_SMOKE))));
					skinType2Data.setDrink(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DRINK))));
					skinType2Data.setSleep(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_SLEEP))));
					skinType2Data.setGenetics(cursor.getString(cursor.getColumnIndex(SKINTYPE2_GENETICS)));
					skinType2Data.setShampoo(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_SHAMPOO))));
					skinType2Data.setDisease(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE)));
					skinType2Data.setDiseaseText(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE_TEXT)));
					skinType2Data.setDiseaseHistory(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE_HISTORY)));
					skinType2Data.setDiseaseHistoryText(cursor.getString(cursor.getColumnIndex(SKINTYPE2_DISEASE_HISTORY_TEXT)));
					skinType2Data.setHeadSkinType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SKINTYPE2_HEADSKINTYPE))));
					skinType2Data.setHairLossType(cursor.getString(cursor.getColumnIndex(SKINTYPE2_HAIRLOSS_TYPE)));
				}while(cursor.moveToNext());
			}else{
				// This branch sets the result to null when the cursor cannot move to its last row,
				// so the null return stands for "nothing read".
				skinType2Data = null;
			}
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			return skinType2Data;
		}else{
			// An empty temp table returns null here, whereas getSkinType2Data returns an empty
			// holder when nothing matches.
			return null;
		}
	
	}

    
    /// Analysis Table
	public static final String CDP_ANALYSIS_DATABASE_TABLE 		  = "CDP_ANALYSIS";
    /**
     * Column names of the first analysis table. The names are lower case, unlike the upper-case
     * prefixes of the client2, skin type and analysis2 tables.
     */
    public static final String ANALYSIS_SEQ 					  = "analysis_seq";
	public static final String ANALYSIS_CLIENT_ID 				  = "analysis_client_id";
	public static final String ANALYSIS_DIAGDATE 				  = "analysis_diagdate";
	public static final String ANALYSIS_MOISTURE 				  = "analysis_moisture";
	public static final String ANALYSIS_KERATIN   				  = "analysis_keratin";
	public static final String ANALYSIS_PORE 					  = "analysis_pore";
	public static final String ANALYSIS_SPOT 					  = "analysis_spot";
	public static final String ANALYSIS_WRINKLE 				  = "analysis_wrinkle";
	public static final String ANALYSIS_UV 						  = "analysis_uv";
	public static final String ANALYSIS_SKIN 					  = "analysis_skin";
	public static final String ANALYSIS_COMMENTS 				  = "analysis_comments";
	
	/**
	 * Every measured score defaults to -1 and is NOT NULL, so an unset score reads as -1 rather
	 * than NULL. The diagnosis date is stored as TEXT here, while analysis2 stores its date as
	 * INTEGER.
	 */
	public static final String CDP_ANALYSIS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_ANALYSIS_DATABASE_TABLE
			+ " (" + DbAdapter.ANALYSIS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.ANALYSIS_CLIENT_ID + " INTEGER, " 
			+ DbAdapter.ANALYSIS_DIAGDATE + " TEXT, " 
			+ DbAdapter.ANALYSIS_MOISTURE + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.ANALYSIS_KERATIN + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.ANALYSIS_PORE + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.ANALYSIS_SPOT + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.ANALYSIS_WRINKLE + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.ANALYSIS_UV + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.ANALYSIS_SKIN + " INTEGER, " 
			+ DbAdapter.ANALYSIS_COMMENTS + " TEXT" 
			+ ");";
	
	/// Age Group Table
	public static final String CDP_AGE_GROUP_DATABASE_TABLE 	  = "CDP_AGE_GROUP";
    /**
     * Holds one integer per row next to its autoincrement seq.
     */
    public static final String AGE_GROUP_SEQ 					  = "age_group_seq";
	public static final String AGE_GROUP_AGE 					  = "age_group_age";
	
	public static final String CDP_AGE_GROUP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_AGE_GROUP_DATABASE_TABLE
			+ " (" + DbAdapter.AGE_GROUP_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.AGE_GROUP_AGE + " INTEGER" 
			+ ");";
	
	
	/// Area Table
	public static final String CDP_AREA_DATABASE_TABLE 	    	  = "CDP_AREA";
    /**
     * Each row pairs a numeric area id with a title.
     */
    public static final String AREA_SEQ 						  = "area_seq";
	public static final String AREA_ID 							  = "area_id";
	public static final String AREA_TITLE 						  = "area_title";
	
	public static final String CDP_AREA_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_AREA_DATABASE_TABLE
			+ " (" + DbAdapter.AREA_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.AREA_ID + " INTEGER, " 
			+ DbAdapter.AREA_TITLE + " TEXT" 
			+ ");";
	
	/// Brand Table
	public static final String CDP_PRODUCT_BRAND_DATABASE_TABLE 		  = "CDP_BRAND";
    /**
     * The constant is named PRODUCT_BRAND, but the table it names is CDP_BRAND. Both the CREATE
     * statement below and any query must use this constant for the name to match.
     */
    public static final String BRAND_SEQ 						  = "brand_seq";
	public static final String BRAND_ID 						  = "brand_id";
	public static final String BRAND_NAME 						  = "brand_name";
	public static final String BRAND_ACTIVE 					  = "brand_active";
	public static final String BRAND_MANAGER 					  = "brand_manager";
	
	/**
	 * The brand id is TEXT, while the active and manager columns are INTEGER.
	 */
	public static final String CDP_BRAND_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCT_BRAND_DATABASE_TABLE
			+ " (" + DbAdapter.BRAND_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.BRAND_ID + " TEXT, " 
			+ DbAdapter.BRAND_NAME + " TEXT, " 
			+ DbAdapter.BRAND_ACTIVE + " INTEGER, " 
			+ DbAdapter.BRAND_MANAGER + " INTEGER" 
			+ ");";
	
	/// Client Table
	public static final String CDP_CLIENT_DATABASE_TABLE 		  = "CDP_CLIENT";
    /**
     * Columns of the older client table. Birth date is split into three text fields here, whereas
     * client2 keeps it in a single integer.
     */
    public static final String CLIENT_SEQ 						  = "client_seq";
	public static final String CLIENT_ID 						  = "client_id";
	public static final String CLIENT_CODE 						  = "client_code";
	public static final String CLIENT_NAME 						  = "client_name";
	public static final String CLIENT_SURNAME 					  = "client_surname";
	public static final String CLIENT_FULLNAME 					  = "client_fullname";
	public static final String CLIENT_PHONE 					  = "client_phone";
	public static final String CLIENT_MOBILE 					  = "client_mobile";
	public static final String CLIENT_EMAIL 					  = "client_email";
	public static final String CLIENT_GENDER 					  = "client_gender";
	public static final String CLIENT_DAY_OF_BIRTH 				  = "client_day_of_birth";
	public static final String CLIENT_MONTH_OF_BIRTH 			  = "client_month_of_birth";
	public static final String CLIENT_YEAR_OF_BIRTH 			  = "client_year_of_birth";
	public static final String CLIENT_ADDRESS 					  = "client_address";
	public static final String CLIENT_CITY 						  = "client_city";
	public static final String CLIENT_STATE 					  = "client_state";
	public static final String CLIENT_CP 						  = "client_cp";
	public static final String CLIENT_NOTES 					  = "client_notes";
	public static final String CLIENT_SKINTYPE 					  = "client_skintype";
	public static final String CLIENT_REGISTRATION_DATE 		  = "client_registration_date";
	public static final String CLIENT_AGE 		  				  = "client_age";
	
	/**
	 * Every column except seq, skin type and age is TEXT. Skin type defaults to -1 and age to 20
	 * when an insert leaves them out.
	 */
	public static final String CDP_CLIENT_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_CLIENT_DATABASE_TABLE
			+ " (" + DbAdapter.CLIENT_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.CLIENT_ID + " TEXT, " 
			+ DbAdapter.CLIENT_CODE + " TEXT, " 
			+ DbAdapter.CLIENT_NAME + " TEXT, " 
			+ DbAdapter.CLIENT_SURNAME + " TEXT, " 
			+ DbAdapter.CLIENT_FULLNAME + " TEXT, " 
			+ DbAdapter.CLIENT_PHONE + " TEXT, " 
			+ DbAdapter.CLIENT_MOBILE + " TEXT, " 
			+ DbAdapter.CLIENT_EMAIL + " TEXT, " 
			+ DbAdapter.CLIENT_GENDER + " TEXT, " 
			+ DbAdapter.CLIENT_DAY_OF_BIRTH + " TEXT, " 
			+ DbAdapter.CLIENT_MONTH_OF_BIRTH + " TEXT, " 
			+ DbAdapter.CLIENT_YEAR_OF_BIRTH + " TEXT, " 
			+ DbAdapter.CLIENT_ADDRESS + " TEXT, " 
			+ DbAdapter.CLIENT_CITY + " TEXT, " 
			+ DbAdapter.CLIENT_STATE + " TEXT, " 
			+ DbAdapter.CLIENT_CP + " TEXT, " 
			+ DbAdapter.CLIENT_NOTES + " TEXT, " 
			+ DbAdapter.CLIENT_SKINTYPE + " INTEGER NOT NULL DEFAULT -1, " 
			+ DbAdapter.CLIENT_REGISTRATION_DATE + " TEXT, " 
			+ DbAdapter.CLIENT_AGE + " INTEGER NOT NULL DEFAULT 20" 
			+ ");";

	/// Config Table
	public static final String CDP_CONFIG_DATABASE_TABLE 		  = "CDP_CONFIG";
    /**
     * A single table of settings, one column per setting, so a configuration is read as a whole
     * row rather than as key-value pairs.
     */
    public static final String CONFIG_SEQ 						  = "config_seq";
	public static final String CONFIG_OPTIC_NUMBER 				  = "config_optic_number";
	public static final String CONFIG_OPTIC_MODE   				  = "config_optic_mode";
	public static final String CONFIG_CURRENCY 					  = "config_currency";
	public static final String CONFIG_CURRENCY_POSITION 		  = "config_currency_position";
	public static final String CONFIG_SKIN_TYPE_BY 				  = "config_skin_type_by";
	public static final String CONFIG_NUMBER_OF_PARAMETER 		  = "config_number_of_parameter";
	public static final String CONFIG_MAXIMUM_PRODUCTS_PER 		  = "config_maximum_products_per";
	public static final String CONFIG_BACKGROUND 				  = "config_background";
	public static final String CONFIG_LOGO 						  = "config_logo";
	public static final String CONFIG_REPORT_HEADER 			  = "config_report_header";
	public static final String CONFIG_REPORT_CAPTURES	 		  = "config_report_captures";
	public static final String CONFIG_REPORT_COMMENTS	 		  = "config_report_comments";
	public static final String CONFIG_REPORT_TREATMENTS 		  = "config_report_treatments";
	public static final String CONFIG_REPORT_PRODUCTS 			  = "config_report_products";
	public static final String CONFIG_REPORT_LOGO 				  = "config_report_logo";
	public static final String CONFIG_REPORT_SHOP_NAME			  = "config_report_shop_name";
	public static final String CONFIG_REPORT_SHOP_ADDRESS		  = "config_report_shop_address";
	public static final String CONFIG_EMAIL_SENDER 				  = "config_email_sender";
	public static final String CONFIG_EMAIL_SMTP 				  = "config_email_smtp";
	public static final String CONFIG_EMAIL_SECURITY 			  = "config_email_security";
	public static final String CONFIG_EMAIL_PORT 				  = "config_email_port";
	public static final String CONFIG_EMAIL_USER_NAME 			  = "config_email_user_name";
	public static final String CONFIG_EMAIL_USER_PASSWORD 		  = "config_email_user_password";
	public static final String CONFIG_LANGUAGE 		  = "config_language";
	
	/**
	 * NOT NULL defaults cover the numeric settings. For example, a row inserted with only the
	 * optic number gets 5 parameters, at most 6 products, all report flags set to 1, email
	 * security 1 and language 'ko'.
	 */
	public static final String CDP_CONFIG_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_CONFIG_DATABASE_TABLE
			+ " (" + DbAdapter.CONFIG_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.CONFIG_OPTIC_NUMBER + " TEXT, " 
			+ DbAdapter.CONFIG_OPTIC_MODE + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.CONFIG_CURRENCY + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.CONFIG_CURRENCY_POSITION + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.CONFIG_SKIN_TYPE_BY + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.CONFIG_NUMBER_OF_PARAMETER + " INTEGER NOT NULL DEFAULT 5, " 
			+ DbAdapter.CONFIG_MAXIMUM_PRODUCTS_PER + " INTEGER NOT NULL DEFAULT 6, " 
			+ DbAdapter.CONFIG_BACKGROUND + " TEXT, " 
			+ DbAdapter.CONFIG_LOGO + " TEXT, " 
			+ DbAdapter.CONFIG_REPORT_HEADER + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.CONFIG_REPORT_CAPTURES + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.CONFIG_REPORT_COMMENTS + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.CONFIG_REPORT_TREATMENTS + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.CONFIG_REPORT_PRODUCTS + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.CONFIG_REPORT_LOGO + " TEXT, " 
			+ DbAdapter.CONFIG_REPORT_SHOP_NAME + " TEXT, " 
			+ DbAdapter.CONFIG_REPORT_SHOP_ADDRESS + " TEXT, " 
			+ DbAdapter.CONFIG_EMAIL_SENDER + " TEXT, " 
			+ DbAdapter.CONFIG_EMAIL_SMTP + " TEXT, " 
			+ DbAdapter.CONFIG_EMAIL_SECURITY + " INTEGER NOT NULL DEFAULT 1, " 
			+ DbAdapter.CONFIG_EMAIL_PORT + " TEXT, " 
			+ DbAdapter.CONFIG_EMAIL_USER_NAME + " TEXT, " 
			+ DbAdapter.CONFIG_EMAIL_USER_PASSWORD + " TEXT, " 
			+ DbAdapter.CONFIG_LANGUAGE + " TEXT NOT NULL DEFAULT 'ko'" 
			+ ");";
	
	/// Diag Table
	public static final String CDP_DIAG_DATABASE_TABLE 			  = "CDP_DIAG";
    /**
     * Each row pairs a numeric diag id with a name.
     */
    public static final String DIAG_SEQ 			 			  = "diag_seq";
	public static final String DIAG_ID 							  = "diag_id";
	public static final String DIAG_NAME 						  = "diag_name";
	
	public static final String CDP_DIAG_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_DIAG_DATABASE_TABLE
			+ " (" + DbAdapter.DIAG_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.DIAG_ID + " INTEGER, " 
			+ DbAdapter.DIAG_NAME + " TEXT" 
			+ ");";
	
	/// Diagnosis Table
	public static final String CDP_DIAGNOSIS_DATABASE_TABLE 	  = "CDP_DIAGNOSIS";
    /**
     * The limit and average columns are all INTEGER; the CREATE statement enforces no relation
     * between them.
     */
    public static final String DIAGNOSIS_SEQ 	 				  = "diagnosis_seq"; 
	public static final String DIAGNOSIS_AGE 					  = "diagnosis_age";
	public static final String DIAGNOSIS_SECTION_ID 			  = "diagnosis_section_id"; 
	public static final String DIAGNOSIS_LIMIT_INF 				  = "diagnosis_limit_info";
	public static final String DIAGNOSIS_LIMIT_SUP 				  = "diagnosis_limit_sup";
	public static final String DIAGNOSIS_AVERAGE 				  = "diagnosis_average";
	
	public static final String CDP_DIAGNOSIS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_DIAGNOSIS_DATABASE_TABLE
			+ " (" + DbAdapter.DIAGNOSIS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.DIAGNOSIS_AGE + " INTEGER, " 
			+ DbAdapter.DIAGNOSIS_SECTION_ID + " INTEGER, " 
			+ DbAdapter.DIAGNOSIS_LIMIT_INF + " INTEGER, " 
			+ DbAdapter.DIAGNOSIS_LIMIT_SUP + " INTEGER, " 
			+ DbAdapter.DIAGNOSIS_AVERAGE + " INTEGER" 
			+ ");";
	
	/// Diag_Section Table
	public static final String CDP_DIAG_SECTION_DATABASE_TABLE 	  = "CDP_DIAG_SECTION";
	/**
	 * The translation code constant's text is diag_tanslation_code, and that exact spelling is the
	 * stored column name.
	 */
	public static final String DIAG_SECTION_SEQ 					  = "diag_section_seq";
	public static final String DIAG_SECTION_ID 						  = "diag_section_id";
    public static final String DIAG_TRANSLATION_CODE 				  = "diag_tanslation_code"; 
	
	/**
	 * This table reuses the diag table's DIAG_ID constant, so both tables have a column named
	 * diag_id.
	 */
	public static final String CDP_DIAG_SECTION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_DIAG_SECTION_DATABASE_TABLE
			+ " (" + DbAdapter.DIAG_SECTION_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.DIAG_ID + " INTEGER, " 
			+ DbAdapter.DIAG_SECTION_ID + " INTEGER, " 
			+ DbAdapter.DIAG_TRANSLATION_CODE + " TEXT" 
			+ ");";
	
	/// Duration Table
	public static final String CDP_DURATION_DATABASE_TABLE 		  = "CDP_DURATION";
    /**
     * Each row has a text id, an integer order and an integer manager value.
     */
    public static final String DURATION_SEQ 					  = "duration_seq";
	public static final String DURATION_ID 						  = "duration_id";
	public static final String DURATION_ORDER 					  = "duration_order";
	public static final String DURATION_MANAGER 				  = "duration_manager";
	
	public static final String CDP_DURATION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_DURATION_DATABASE_TABLE
			+ " (" + DbAdapter.DURATION_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.DURATION_ID + " TEXT, " 
			+ DbAdapter.DURATION_ORDER + " INTEGER, " 
			+ DbAdapter.DURATION_MANAGER + " INTEGER" 
			+ ");";
	
	/// Product_Family Table
	public static final String CDP_PRODUCT_FAMILY_DATABASE_TABLE  = "CDP_PRODUCT_FAMILY";
    /**
     * The constants use the prefix family_ rather than the table name. The manager column defaults
     * to 0.
     */
    public static final String PRODUCT_FAMILY_SEQ 					  = "family_seq";
	public static final String PRODUCT_FAMILY_ID 					  = "family_id";
	public static final String PRODUCT_FAMILY_MANAGER 				  = "family_manager";
	
	public static final String CDP_PRODUCT_FAMILY_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCT_FAMILY_DATABASE_TABLE
			+ " (" + DbAdapter.PRODUCT_FAMILY_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PRODUCT_FAMILY_ID + " TEXT, " 
			+ DbAdapter.PRODUCT_FAMILY_MANAGER + " INTEGER NOT NULL DEFAULT 0" 
			+ ");";
	
	/// Frequency Table
	public static final String CDP_FREQUENCY_DATABASE_TABLE 	  = "CDP_FREQUENCY";
    /**
     * Has the same shape as the duration table: a text id, an order and a manager value.
     */
    public static final String FREQUENCY_SEQ 					  = "frequency_seq";
	public static final String FREQUENCY_ID 					  = "frequency_id";
	public static final String FREQUENCY_ORDER 					  = "frequency_order";
	public static final String FREQUENCY_MANAGER 				  = "frequency_manager";
	
	public static final String CDP_FREQUENCY_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_FREQUENCY_DATABASE_TABLE
			+ " (" + DbAdapter.FREQUENCY_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.FREQUENCY_ID + " TEXT, " 
			+ DbAdapter.FREQUENCY_ORDER + " INTEGER, " 
			+ DbAdapter.FREQUENCY_MANAGER + " INTEGER" 
			+ ");";
	
	/// Langs Table
	public static final String CDP_LANGS_DATABASE_TABLE 	 	  = "CDP_LANGS";
    /**
     * Each row pairs a language code with a display name.
     */
    public static final String LANGS_SEQ 						  = "langs_seq";
	public static final String LANGS_CODE 						  = "langs_code";
	public static final String LANGS_NAME 						  = "langs_name";
	
	public static final String CDP_LANGS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_LANGS_DATABASE_TABLE
			+ " (" + DbAdapter.LANGS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.LANGS_CODE + " TEXT, " 
			+ DbAdapter.LANGS_NAME + " TEXT" 
			+ ");";
	
	
	/// Photos Table
	public static final String CDP_PHOTOS_DATABASE_TABLE 		  = "CDP_PHOTOS";
    /**
     * Photo rows point to an analysis, a section and an area by integer id and store the date and
     * the file as text.
     */
    public static final String PHOTOS_SEQ 						  = "photos_seq";
	public static final String PHOTOS_ANALYSIS_ID 				  = "photos_analysis_id";
	public static final String PHOTOS_SECTION_ID 				  = "photos_section_id";
	public static final String PHOTOS_AREA_ID 					  = "photos_area_id";
	public static final String PHOTOS_PHOTO_DATE 				  = "photos_photo_date";
	public static final String PHOTOS_PHOTO_FILE 				  = "photos_photo_file";
	
	public static final String CDP_PHOTOS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PHOTOS_DATABASE_TABLE
			+ " (" + DbAdapter.PHOTOS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PHOTOS_ANALYSIS_ID + " INTEGER, " 
			+ DbAdapter.PHOTOS_SECTION_ID + " INTEGER, " 
			+ DbAdapter.PHOTOS_AREA_ID + " INTEGER, " 
			+ DbAdapter.PHOTOS_PHOTO_DATE + " TEXT, " 
			+ DbAdapter.PHOTOS_PHOTO_FILE + " TEXT" 
			+ ");";
	
	/// Products Table
	public static final String CDP_PRODUCTS_DATABASE_TABLE 		  = "CDP_PRODUCTS";
    /**
     * The constant names and the column texts differ in places. For example, PRODUCTS_DESCRIPTION
     * names products_description_id and PRODUCTS_PROPERTIES names products_properties_date, so SQL
     * written by hand must use the column texts.
     */
    public static final String PRODUCTS_SEQ 					  = "products_seq";
	public static final String PRODUCTS_ID 						  = "products_id";
	public static final String PRODUCTS_BRAND_ID 				  = "products_brand_id";
	public static final String PRODUCTS_FAMILY_ID 				  = "products_family_id";
	public static final String PRODUCTS_DESCRIPTION 			  = "products_description_id";
	public static final String PRODUCTS_PROPERTIES 				  = "products_properties_date";
	public static final String PRODUCTS_PHOTO 					  = "products_photo";
	public static final String PRODUCTS_PRICE 					  = "products_price";
	public static final String PRODUCTS_CODE 					  = "products_code";
	public static final String PRODUCTS_ACTIVE 				  	  = "products_active";
	public static final String PRODUCTS_SENSIBLE_SKIN			  = "products_sensible_skin";
	public static final String PRODUCTS_MANAGER 				  = "products_manager";
	
	/**
	 * Price is the only NOT NULL column and defaults to 0. The product, brand and family ids are
	 * TEXT.
	 */
	public static final String CDP_PRODUCTS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCTS_DATABASE_TABLE
			+ " (" + DbAdapter.PRODUCTS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PRODUCTS_ID + " TEXT, " 
			+ DbAdapter.PRODUCTS_BRAND_ID + " TEXT, " 
			+ DbAdapter.PRODUCTS_FAMILY_ID + " TEXT, " 
			+ DbAdapter.PRODUCTS_DESCRIPTION + " TEXT, " 
			+ DbAdapter.PRODUCTS_PROPERTIES + " TEXT, " 
			+ DbAdapter.PRODUCTS_PHOTO + " TEXT, " 
			+ DbAdapter.PRODUCTS_PRICE + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.PRODUCTS_CODE + " TEXT, " 
			+ DbAdapter.PRODUCTS_ACTIVE + " INTEGER, " 
			+ DbAdapter.PRODUCTS_SENSIBLE_SKIN + " INTEGER, " 
			+ DbAdapter.PRODUCTS_MANAGER + " INTEGER" 
			+ ");";
	
	/// Product_Age Table
	public static final String CDP_PRODUCT_AGE_DATABASE_TABLE 	     = "CDP_PRODUCT_AGE";
    /**
     * Each of the product link tables below maps a text product id to one integer value, with one
     * row per pair; this one links a product to an age.
     */
    public static final String PRODUCT_AGE_SEQ 					     = "product_age_seq";
	public static final String PRODUCT_AGE_PRODUCT_ID 				 = "product_age_product_id";
	public static final String PRODUCT_AGE_AGE 				 		 = "product_age_age";
	
	public static final String CDP_PRODUCT_AGE_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCT_AGE_DATABASE_TABLE
			+ " (" + DbAdapter.PRODUCT_AGE_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PRODUCT_AGE_PRODUCT_ID + " TEXT, " 
			+ DbAdapter.PRODUCT_AGE_AGE + " INTEGER" 
			+ ");";
	
	/// Product_Diag Table
	public static final String CDP_PRODUCT_DIAG_DATABASE_TABLE 	  = "CDP_PRODUCT_DIAG";
    /**
     * Links a product id to a diag id, one row per pair.
     */
    public static final String PRODUCT_DIAG_SEQ 				  = "product_diag_seq";
	public static final String PRODUCT_DIAG_PRODUCT_ID 			  = "product_diag_product_id";
	public static final String PRODUCT_DIAG_DIAG_ID 			  = "product_diag_diag_id";
	
	public static final String CDP_PRODUCT_DIAG_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCT_DIAG_DATABASE_TABLE
			+ " (" + DbAdapter.PRODUCT_DIAG_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PRODUCT_DIAG_PRODUCT_ID + " TEXT, " 
			+ DbAdapter.PRODUCT_DIAG_DIAG_ID + " INTEGER" 
			+ ");";
	
	/// Product_Gender Table
	public static final String CDP_PRODUCT_GENDER_DATABASE_TABLE  = "CDP_PRODUCT_GENDER";
    /**
     * Links a product id to an integer gender value.
     */
    public static final String PRODUCT_GENDER_SEQ 				  = "product_gender_seq";
	public static final String PRODUCT_GENDER_PRODUCT_ID 		  = "product_gender_product_id";
	public static final String PRODUCT_GENDER_GENDER 			  = "product_gender_gender";
	
	public static final String CDP_PRODUCT_GENDER_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCT_GENDER_DATABASE_TABLE
			+ " (" + DbAdapter.PRODUCT_GENDER_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PRODUCT_GENDER_PRODUCT_ID + " TEXT, " 
			+ DbAdapter.PRODUCT_GENDER_GENDER + " INTEGER" 
			+ ");";
	
	/// Product_Section Table
	public static final String CDP_PRODUCT_SECTION_DATABASE_TABLE = "CDP_PRODUCT_SECTION";
    /**
     * Links a product id to a section id.
     */
    public static final String PRODUCT_SECTION_SEQ 				  = "product_section_seq";
	public static final String PRODUCT_SECTION_PRODUCT_ID 		  = "product_section_product_id";
	public static final String PRODUCT_SECTION_SECTION_ID 		  = "product_section_section_id";
	
	
	public static final String CDP_PRODUCT_SECTION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCT_SECTION_DATABASE_TABLE
			+ " (" + DbAdapter.PRODUCT_SECTION_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PRODUCT_SECTION_PRODUCT_ID + " TEXT, " 
			+ DbAdapter.PRODUCT_SECTION_SECTION_ID + " INTEGER" 
			+ ");";
	
	/// Product_Skin Table
	public static final String CDP_PRODUCT_SKIN_DATABASE_TABLE 	  = "CDP_PRODUCT_SKIN";
    /**
     * Links a product id to a skin id.
     */
    public static final String PRODUCT_SKIN_SEQ 				  = "product_skin_seq";
	public static final String PRODUCT_SKIN_PRODUCT_ID 			  = "product_skin_product_id";
	public static final String PRODUCT_SKIN_SKIN_ID 			  = "product_skin_skin_id";
	
	public static final String CDP_PRODUCT_SKIN_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PRODUCT_SKIN_DATABASE_TABLE
			+ " (" + DbAdapter.PRODUCT_SKIN_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PRODUCT_SKIN_PRODUCT_ID + " TEXT, " 
			+ DbAdapter.PRODUCT_SKIN_SKIN_ID + " INTEGER" 
			+ ");";
	
	
	
	/// Programs Table
	public static final String CDP_PROGRAMS_DATABASE_TABLE 		  = "CDP_PROGRAMS";
    /**
     * Stores a named program with six integer scores, each NOT NULL with a default of 0.
     */
    public static final String PROGRAMS_SEQ 					  = "programs_seq";
	public static final String PROGRAMS_NAME 					  = "programs_name";
	public static final String PROGRAMS_MOISTURE 				  = "programs_moisture";
	public static final String PROGRAMS_PORES 					  = "programs_pores";
	public static final String PROGRAMS_SPOTS 					  = "programs_spots";
	public static final String PROGRAMS_WRINKLES 				  = "programs_wrinkles";
	public static final String PROGRAMS_EVENNESS 				  = "programs_evenness";
	public static final String PROGRAMS_ELASTICITY 				  = "programs_elasticity";
	
	public static final String CDP_PROGRAMS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_PROGRAMS_DATABASE_TABLE
			+ " (" + DbAdapter.PROGRAMS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.PROGRAMS_NAME + " TEXT, " 
			+ DbAdapter.PROGRAMS_MOISTURE + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.PROGRAMS_PORES + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.PROGRAMS_SPOTS + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.PROGRAMS_WRINKLES + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.PROGRAMS_EVENNESS + " INTEGER NOT NULL DEFAULT 0, " 
			+ DbAdapter.PROGRAMS_ELASTICITY + " INTEGER NOT NULL DEFAULT 0" 
			+ ");";
	
	/// Sample_Photos Table
	public static final String CDP_SAMPLE_PHOTOS_DATABASE_TABLE   = "CDP_SAMPLE_PHOTOS";
    /**
     * Each row links a sample photo file to a section id and a translation code.
     */
    public static final String SAMPLE_PHOTOS_SEQ 				  = "sample_photos_seq";
	public static final String SAMPLE_PHOTOS_ID 				  = "sample_photos_id";
	public static final String SAMPLE_PHOTOS_SECTION_ID 		  = "sample_photos_section_id";
	public static final String SAMPLE_PHOTOS_FILE 				  = "sample_photos_file";
	public static final String SAMPLE_PHOTOS_TRANSLATION_CODE	  = "sample_photos_translation_code";
	
	public static final String CDP_SAMPLE_PHOTOS_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_SAMPLE_PHOTOS_DATABASE_TABLE
			+ " (" + DbAdapter.SAMPLE_PHOTOS_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.SAMPLE_PHOTOS_ID + " INTEGER, " 
			+ DbAdapter.SAMPLE_PHOTOS_SECTION_ID + " INTEGER, " 
			+ DbAdapter.SAMPLE_PHOTOS_FILE + " TEXT, " 
			+ DbAdapter.SAMPLE_PHOTOS_TRANSLATION_CODE + " TEXT" 
			+ ");";
	
	/// Section Table
	public static final String CDP_SECTION_DATABASE_TABLE 		  = "CDP_SECTION";
    /**
     * Each row pairs a numeric section id with a name.
     */
    public static final String SECTION_SEQ 						  = "section_seq";
	public static final String SECTION_ID 						  = "section_id";
	public static final String SECTION_NAME						  = "section_name";
	
	public static final String CDP_SECTION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_SECTION_DATABASE_TABLE
			+ " (" + DbAdapter.SECTION_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.SECTION_ID + " INTEGER, " 
			+ DbAdapter.SECTION_NAME + " TEXT" 
			+ ");";
	
	
	/// Skin Table
	public static final String CDP_SKIN_DATABASE_TABLE 		  	  = "CDP_SKIN";
    /**
     * Each row holds a skin id, a translation code and two description texts.
     */
    public static final String SKIN_SEQ 				  		  = "skin_seq";
	public static final String SKIN_ID 							  = "skin_id";
	public static final String SKIN_TRANSLATION_CODE 			  = "skin_translation_code";
	public static final String SKIN_TRANSLATION_DESC1 			  = "skin_translation_desc1";
	public static final String SKIN_TRANSLATION_DESC2 			  = "skin_translation_desc2";
	
	public static final String CDP_SKIN_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_SKIN_DATABASE_TABLE
			+ " (" + DbAdapter.SKIN_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ DbAdapter.SKIN_ID + " INTEGER, " 
			+ DbAdapter.SKIN_TRANSLATION_CODE + " TEXT, " 
			+ DbAdapter.SKIN_TRANSLATION_DESC1 + " TEXT, " 
			+ DbAdapter.SKIN_TRANSLATION_DESC2 + " TEXT" 
			+ ");";
	
	
	/// Analysis2 Table
	public static final String CDP_ANALYSIS2_DATABASE_TABLE   	  = "CDP_ANALYSIS2";
    /**
     * Each measurement is kept as a value column paired with a _path column. The projection, the
     * CREATE statement and the temp table all list them in the same pairs.
     */
    public static final String ANALYSIS2_SEQ 				  	  = "ANALYSIS2_seq";
	public static final String ANALYSIS2_CLIENT_SEQ				  = "ANALYSIS2_client_seq";
	public static final String ANALYSIS2_DATE 					  = "ANALYSIS2_diagdate";
	public static final String ANALYSIS2_COMMENTS 				  = "ANALYSIS2_comments";
	public static final String ANALYSIS2_HAIRLOSS 		  		  = "ANALYSIS2_hairloss";
	public static final String ANALYSIS2_HAIRLOSS_PATH 			  = "ANALYSIS2_hairloss_path";
	public static final String ANALYSIS2_HAIRSKIN  		  		  = "ANALYSIS2_hairskin";
	public static final String ANALYSIS2_HAIRSKIN_PATH			  = "ANALYSIS2_hairskin_path";
	public static final String ANALYSIS2_HAIRDENSITY 			  	  = "ANALYSIS2_hairdensity";
	public static final String ANALYSIS2_HAIRDENSITY_PATH			  	  = "ANALYSIS2_hairdensity_path";
	public static final String ANALYSIS2_HAIRPORE 						  = "ANALYSIS2_hairpore";
	public static final String ANALYSIS2_HAIRPORE_PATH 					  = "ANALYSIS2_hairpore_path";
	public static final String ANALYSIS2_HAIRTHIC 					  = "ANALYSIS2_hairthic";
	public static final String ANALYSIS2_HAIRTHIC_PATH 					  = "ANALYSIS2_hairthic_path";
	public static final String ANALYSIS2_HAIRSENSITIVITY 			  = "ANALYSIS2_hairsensitivity";
	public static final String ANALYSIS2_HAIRSENSITIVITY_PATH			  = "ANALYSIS2_hairsensitivity_path";
	public static final String ANALYSIS2_HAIRKERATIN 			  = "ANALYSIS2_hairkeratin";
	public static final String ANALYSIS2_HAIRKERATIN_PATH			  = "ANALYSIS2_hairkeratin_path";
	public static final String ANALYSIS2_HAIRSTATUS 			  = "ANALYSIS2_hairstatus";
	public static final String ANALYSIS2_HAIRSTATUS_PATH			  = "ANALYSIS2_hairstatus_path";
	
	/**
	 * STRING matches none of SQLite's affinity keywords, so these columns take NUMERIC affinity.
	 * The default '-1' and any numeric text written later are stored as numbers, while non-numeric
	 * text stays text. The client seq and the date must be given; the _path columns default to
	 * NULL.
	 */
	public static final String CDP_ANALYSIS2_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_ANALYSIS2_DATABASE_TABLE
			+ " ("  + DbAdapter.ANALYSIS2_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.ANALYSIS2_CLIENT_SEQ + " INTEGER NOT NULL, "
			+ DbAdapter.ANALYSIS2_DATE + " INTEGER NOT NULL, " 
			+ DbAdapter.ANALYSIS2_HAIRLOSS + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRLOSS_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRSKIN + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRSKIN_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRDENSITY + " STRING DEFAULT '-1', "
			+ DbAdapter.ANALYSIS2_HAIRDENSITY_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRPORE + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRPORE_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRTHIC + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRTHIC_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRSENSITIVITY + " STRING DEFAULT '-1', "
			+ DbAdapter.ANALYSIS2_HAIRSENSITIVITY_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRKERATIN + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRKERATIN_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRSTATUS + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRSTATUS_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_COMMENTS + " TEXT" 
			+ ");";
	
	/**
	 * A temp copy with the same columns as CDP_ANALYSIS2. A change to one of the two CREATE
	 * statements needs the same change in the other for the shared projection to fit both tables.
	 */
	public static final String CDP_ANALYSIS2_TEMP_DATABASE_TABLE   	  = "CDP_ANALYSIS2_TEMP";
	public static final String CDP_ANALYSIS2_TEMP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_ANALYSIS2_TEMP_DATABASE_TABLE
			+ " ("  + DbAdapter.ANALYSIS2_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.ANALYSIS2_CLIENT_SEQ + " INTEGER NOT NULL, "
			+ DbAdapter.ANALYSIS2_DATE + " INTEGER NOT NULL, " 
			+ DbAdapter.ANALYSIS2_HAIRLOSS + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRLOSS_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRSKIN + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRSKIN_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRDENSITY + " STRING DEFAULT '-1', "
			+ DbAdapter.ANALYSIS2_HAIRDENSITY_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRPORE + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRPORE_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRTHIC + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRTHIC_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRSENSITIVITY + " STRING DEFAULT '-1', "
			+ DbAdapter.ANALYSIS2_HAIRSENSITIVITY_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRKERATIN + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRKERATIN_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_HAIRSTATUS + " STRING DEFAULT '-1', " 
			+ DbAdapter.ANALYSIS2_HAIRSTATUS_PATH + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_COMMENTS + " TEXT" 
			+ ");";
	
	/// Analysis2_Filelist Table
	public static final String CDP_ANALYSIS2_FILELIST_DATABASE_TABLE   	  = "CDP_ANALYSIS2_FILELIST";
    /**
     * Each file row carries a client seq, a date, a type, a name and a value.
     */
    public static final String ANALYSIS2_FILELIST_SEQ 				  	  = "ANALYSIS2_FILELIST_seq";
	public static final String ANALYSIS2_FILELIST_CLIENT_SEQ				  = "ANALYSIS2_FILELIST_client_seq";
	public static final String ANALYSIS2_FILELIST_DATE 					  = "ANALYSIS2_FILELIST_diagdate";
	public static final String ANALYSIS2_FILELIST_TYPE 					  = "ANALYSIS2_FILELIST_type";
	public static final String ANALYSIS2_FILELIST_NAME					  = "ANALYSIS2_FILELIST_name";
	public static final String ANALYSIS2_FILELIST_VALUE					  = "ANALYSIS2_FILELIST_value";
	
	
	/**
	 * The type and value columns use the same NUMERIC-affinity STRING type and both default to
	 * '0'. The name defaults to NULL.
	 */
	public static final String CDP_ANALYSIS2_FILELIST_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_ANALYSIS2_FILELIST_DATABASE_TABLE
			+ " ("  + DbAdapter.ANALYSIS2_FILELIST_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.ANALYSIS2_FILELIST_CLIENT_SEQ + " INTEGER NOT NULL, "
			+ DbAdapter.ANALYSIS2_FILELIST_DATE + " INTEGER NOT NULL, " 
			+ DbAdapter.ANALYSIS2_FILELIST_TYPE + " STRING DEFAULT '0', " 
			+ DbAdapter.ANALYSIS2_FILELIST_NAME + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_FILELIST_VALUE + " STRING DEFAULT '0' "
			+ ");";
			
	/**
	 * The temp file list has the same columns as the main file list and its own AUTOINCREMENT
	 * counter.
	 */
	public static final String CDP_ANALYSIS2_FILELIST_TEMP_DATABASE_TABLE   	  = "CDP_ANALYSIS2_FILELIST_TEMP";	
	public static final String CDP_ANALYSIS2_FILELIST_TEMP_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_ANALYSIS2_FILELIST_TEMP_DATABASE_TABLE
			+ " ("  + DbAdapter.ANALYSIS2_FILELIST_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.ANALYSIS2_FILELIST_CLIENT_SEQ + " INTEGER NOT NULL, "
			+ DbAdapter.ANALYSIS2_FILELIST_DATE + " INTEGER NOT NULL, " 
			+ DbAdapter.ANALYSIS2_FILELIST_TYPE + " STRING DEFAULT '0', " 
			+ DbAdapter.ANALYSIS2_FILELIST_NAME + " STRING DEFAULT NULL, "
			+ DbAdapter.ANALYSIS2_FILELIST_VALUE + " STRING DEFAULT '0' "
			+ ");";
	
	/**
	 * Projection over all twenty analysis2 columns, with the comments column last even though the
	 * CREATE statement also puts it last.
	 */
	public final String[] analysis2Columns = {ANALYSIS2_SEQ,
			ANALYSIS2_CLIENT_SEQ,
			ANALYSIS2_DATE,
			ANALYSIS2_HAIRLOSS,
			ANALYSIS2_HAIRLOSS_PATH,
			ANALYSIS2_HAIRSKIN,
			ANALYSIS2_HAIRSKIN_PATH,
			ANALYSIS2_HAIRDENSITY,
			ANALYSIS2_HAIRDENSITY_PATH,
			ANALYSIS2_HAIRPORE,
			ANALYSIS2_HAIRPORE_PATH,
			ANALYSIS2_HAIRTHIC,
			ANALYSIS2_HAIRTHIC_PATH,
			ANALYSIS2_HAIRSENSITIVITY,
			ANALYSIS2_HAIRSENSITIVITY_PATH,
			ANALYSIS2_HAIRKERATIN,
			ANALYSIS2_HAIRKERATIN_PATH,
			ANALYSIS2_HAIRSTATUS,
			ANALYSIS2_HAIRSTATUS_PATH,
			ANALYSIS2_COMMENTS,
					};
	
	/**
	 * Projection with every file list column, in the same order as the CREATE statement.
	 */
	public final String[] analysis2FilelistColumns = {ANALYSIS2_FILELIST_SEQ,
			ANALYSIS2_FILELIST_CLIENT_SEQ,
			ANALYSIS2_FILELIST_DATE,
			ANALYSIS2_FILELIST_TYPE,
			ANALYSIS2_FILELIST_NAME,
			ANALYSIS2_FILELIST_VALUE,
					};
	
	/**
	 * The same column list, kept as a separate array for the temp file list table.
	 */
	public final String[] analysis2FilelistTempColumns = {ANALYSIS2_FILELIST_SEQ,
			ANALYSIS2_FILELIST_CLIENT_SEQ,
			ANALYSIS2_FILELIST_DATE,
			ANALYSIS2_FILELIST_TYPE,
			ANALYSIS2_FILELIST_NAME,
			ANALYSIS2_FILELIST_VALUE,
					};
	
	
	/// Translation Table
	public static final String CDP_TRANSLATION_DATABASE_TABLE   	  = "CDP_TRANSLATION";
    /**
     * Each row maps a code and a language code to a text.
     */
    public static final String TRANSLATION_SEQ 				  	  	  = "translation_seq";
	public static final String TRANSLATION_CODE				  		  = "translation_code";
	public static final String TRANSLATION_LANG_CODE				  = "translation_lang_code";
	public static final String TRANSLATION_TEXT 					  = "translation_text";
	
	public static final String CDP_TRANSLATION_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_TRANSLATION_DATABASE_TABLE
			+ " ("  + DbAdapter.TRANSLATION_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.TRANSLATION_CODE + " TEXT, "
			+ DbAdapter.TRANSLATION_LANG_CODE + " TEXT, "
			+ DbAdapter.TRANSLATION_TEXT + " TEXT" 
			+ ");";
	
	/// Translation Memo Table
	public static final String CDP_TRANSLATION_MEMO_DATABASE_TABLE   	 = "CDP_TRANSLATION_MEMO";
    /**
     * Has the same shape as the translation table, with its own column names.
     */
    public static final String TRANSLATION_MEMO_SEQ 			  		 = "translation_memo_seq";
	public static final String TRANSLATION_MEMO_CODE				  	 = "translation_memo_code";
	public static final String TRANSLATION_MEMO_LANG_CODE				 = "translation_memo_lang_code";
	public static final String TRANSLATION_MEMO_TEXT 				 	 = "translation_memo_text";
	
	public static final String CDP_TRANSLATION_MEMO_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_TRANSLATION_MEMO_DATABASE_TABLE
			+ " ("  + DbAdapter.TRANSLATION_MEMO_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.TRANSLATION_MEMO_CODE + " TEXT, "
			+ DbAdapter.TRANSLATION_MEMO_LANG_CODE + " TEXT, "
			+ DbAdapter.TRANSLATION_MEMO_TEXT + " TEXT" 
			+ ");";
	
	/// Treatment Table
	public static final String CDP_TREATMENT_DATABASE_TABLE   		   = "CDP_TREATMENT";
    /**
     * The age, section and diag ids are INTEGER, while the family, frequency and duration ids and
     * the gender are TEXT.
     */
    public static final String TREATMENT_SEQ 			  	 		   = "treatment_seq";
	public static final String TREATMENT_ID				  	   		   = "treatment_id";
	public static final String TREATMENT_AGE				  	   		   = "treatment_age";
	public static final String TREATMENT_SECTION_ID 			  	   = "treatment_section_id";
	public static final String TREATMENT_DIAG_ID 				  	   = "treatment_diag_id";
	public static final String TREATMENT_FAMILY_ID 				 	   = "treatment_family_id";
	public static final String TREATMENT_FREQUENCY_ID 			 	   = "treatment_frequency_id";
	public static final String TREATMENT_DURATION_ID 			 	   = "treatment_duration_id";
	public static final String TREATMENT_GENDER 			 	 	   = "treatment_gender";
	public static final String TREATMENT_MANAGER 			 	 	   = "treatment_manager";	
	
	public static final String CDP_TREATMENT_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_TREATMENT_DATABASE_TABLE
			+ " ("  + DbAdapter.TREATMENT_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.TREATMENT_ID + " TEXT, "
			+ DbAdapter.TREATMENT_AGE + " INTEGER, "
			+ DbAdapter.TREATMENT_SECTION_ID + " INTEGER, "
			+ DbAdapter.TREATMENT_DIAG_ID + " INTEGER, "
			+ DbAdapter.TREATMENT_FAMILY_ID + " TEXT, "
			+ DbAdapter.TREATMENT_FREQUENCY_ID + " TEXT, "
			+ DbAdapter.TREATMENT_DURATION_ID + " TEXT, "
			+ DbAdapter.TREATMENT_GENDER + " TEXT, "
			+ DbAdapter.TREATMENT_MANAGER + " INTEGER" 
			+ ");";
	
	/// Treatment_Brand Table
	public static final String CDP_TREATMENT_BRAND_DATABASE_TABLE   		 = "CDP_TREATMENT_BRAND";
    /**
     * Links a treatment id to a brand id, both stored as text.
     */
    public static final String TREATMENT_BRAND_SEQ 			  	 		     = "treatment_brand_seq";
	public static final String TREATMENT_BRAND_TREATMENT_ID 				 = "treatment_brand_treatment_id";
	public static final String TREATMENT_BRAND_ID 				 		     = "treatment_brand_id";
	
	public static final String CDP_TREATMENT_BRAND_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_TREATMENT_BRAND_DATABASE_TABLE
			+ " ("  + DbAdapter.TREATMENT_BRAND_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.TREATMENT_BRAND_TREATMENT_ID + " TEXT, "
			+ DbAdapter.TREATMENT_BRAND_ID + " TEXT" 
			+ ");";
	
	/// Email Table
	public static final String CDP_EMAIL_DATABASE_TABLE   		 = "CDP_EMAIL";
    /**
     * The sender name column is also the column that onUpgrade adds with ALTER TABLE to email
     * tables created by older versions.
     */
    public static final String EMAIL_SEQ 			  	 		 = "email_seq";
	public static final String EMAIL_SENDER 				 	 = "email_sender";
	public static final String EMAIL_SENDER_NAME 				 	 = "email_sender_name";
	public static final String EMAIL_RECEIVER 				 	 = "email_receiver";
	public static final String EMAIL_PATH 				 		 = "email_path";
	public static final String EMAIL_REGISTER_DATE 				 	 = "email_register_date";
	
	/**
	 * The sender name column is declared here as well, so fresh installs get it from this
	 * statement, and the later ALTER in onUpgrade then fails harmlessly.
	 */
	public static final String CDP_EMAIL_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDP_EMAIL_DATABASE_TABLE
			+ " ("  + DbAdapter.EMAIL_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.EMAIL_SENDER + " TEXT, "
			+ DbAdapter.EMAIL_SENDER_NAME + " TEXT, "
			+ DbAdapter.EMAIL_RECEIVER + " TEXT, "
			+ DbAdapter.EMAIL_PATH + " TEXT, " 
			+ DbAdapter.EMAIL_REGISTER_DATE + " TEXT" 
			+ ");";
	
	/**
	 * Projection with every photos column, in CREATE order.
	 */
	public final String[] photosColumns = {PHOTOS_SEQ,
							PHOTOS_ANALYSIS_ID,
							PHOTOS_SECTION_ID,
							PHOTOS_AREA_ID,
							PHOTOS_PHOTO_DATE,
							PHOTOS_PHOTO_FILE,
										};
	
	/**
	 * This order differs from the CREATE statement: keratin comes after uv here. Code that reads
	 * by position rather than through getColumnIndex would see that order.
	 */
	public final String[] analysisColumns = {ANALYSIS_SEQ,
			ANALYSIS_CLIENT_ID,
			ANALYSIS_DIAGDATE,
			ANALYSIS_MOISTURE,
			ANALYSIS_PORE,
			ANALYSIS_SPOT,
			ANALYSIS_WRINKLE,
			ANALYSIS_UV,
			ANALYSIS_KERATIN,
			ANALYSIS_SKIN,			
			ANALYSIS_COMMENTS,
					};
	
	/**
	 * This projection leaves out client_code and moves age to follow gender, so a query with it
	 * returns no client_code.
	 */
	public final String[] clientColumns = {CLIENT_SEQ,
			CLIENT_ID,
			CLIENT_NAME,
			CLIENT_SURNAME,
			CLIENT_FULLNAME,
			CLIENT_PHONE,
			CLIENT_MOBILE,
			CLIENT_EMAIL,
			CLIENT_GENDER,
			CLIENT_AGE,
			CLIENT_DAY_OF_BIRTH,
			CLIENT_MONTH_OF_BIRTH,
			CLIENT_YEAR_OF_BIRTH,
			CLIENT_ADDRESS,
			CLIENT_CITY,
			CLIENT_STATE,
			CLIENT_CP,
			CLIENT_NOTES,
			CLIENT_SKINTYPE,
			CLIENT_REGISTRATION_DATE,
					};
	
	/**
	 * Projection with all eight program columns, in CREATE order.
	 */
	public final String[] programsColumns = {PROGRAMS_SEQ,
			PROGRAMS_NAME,
			PROGRAMS_MOISTURE,
			PROGRAMS_PORES,
			PROGRAMS_SPOTS,
			PROGRAMS_WRINKLES,
			PROGRAMS_EVENNESS,
			PROGRAMS_ELASTICITY,
					};
	
	/**
	 * Projection with all three family columns.
	 */
	public final String[] familyColumns = {PRODUCT_FAMILY_SEQ,
			PRODUCT_FAMILY_ID,
			PRODUCT_FAMILY_MANAGER,
					};
	
	/**
	 * Projection with all five brand columns.
	 */
	public final String[] brandColumns = {BRAND_SEQ,
			BRAND_ID,
			BRAND_NAME,
			BRAND_ACTIVE,
			BRAND_MANAGER,
					};
	
	/**
	 * Projection with all twelve product columns, in CREATE order.
	 */
	public final String[] productsColumns = {PRODUCTS_SEQ,
			PRODUCTS_ID,
			PRODUCTS_BRAND_ID,
			PRODUCTS_FAMILY_ID,
			PRODUCTS_DESCRIPTION,
			PRODUCTS_PROPERTIES,
			PRODUCTS_PHOTO,
			PRODUCTS_PRICE,
			PRODUCTS_CODE,
			PRODUCTS_ACTIVE,
			PRODUCTS_SENSIBLE_SKIN,
			PRODUCTS_MANAGER,
					};
	
	/**
	 * The age, diag, gender, section and skin link projections each list the seq, the product id
	 * and the linked value.
	 */
	public final String[] productAgeColumns = {PRODUCT_AGE_SEQ,
			PRODUCT_AGE_PRODUCT_ID,
			PRODUCT_AGE_AGE,
					};
	
	/**
	 * Projection for the product and diag link table.
	 */
	public final String[] productDiagColumns = {PRODUCT_DIAG_SEQ,
			PRODUCT_DIAG_PRODUCT_ID,
			PRODUCT_DIAG_DIAG_ID,
					};
	
	/**
	 * Projection for the product and gender link table.
	 */
	public final String[] productGenderColumns = {PRODUCT_GENDER_SEQ,
			PRODUCT_GENDER_PRODUCT_ID,
			PRODUCT_GENDER_GENDER,
					};
	
	/**
	 * Projection for the product and section link table.
	 */
	public final String[] productSectionColumns = {PRODUCT_SECTION_SEQ,
			PRODUCT_SECTION_PRODUCT_ID,
			PRODUCT_SECTION_SECTION_ID,
					};
	
	/**
	 * Projection for the product and skin link table.
	 */
	public final String[] productSkinColumns = {PRODUCT_SKIN_SEQ,
			PRODUCT_SKIN_PRODUCT_ID,
			PRODUCT_SKIN_SKIN_ID,
					};
	
	/**
	 * Projection with all five skin columns.
	 */
	public final String[] skinColumns = {SKIN_SEQ,
			SKIN_ID,
			SKIN_TRANSLATION_CODE,
			SKIN_TRANSLATION_DESC1,
			SKIN_TRANSLATION_DESC2,
					};
	
	/**
	 * Projection with all four translation columns.
	 */
	public final String[] translationColumns = {TRANSLATION_SEQ,
			TRANSLATION_CODE,
			TRANSLATION_LANG_CODE,
			TRANSLATION_TEXT,
					};
	
	/**
	 * Projection with all four translation memo columns.
	 */
	public final String[] translationMemoColumns = {TRANSLATION_MEMO_SEQ,
			TRANSLATION_MEMO_CODE,
			TRANSLATION_MEMO_LANG_CODE,
			TRANSLATION_MEMO_TEXT,
					};
	
	/**
	 * Projection with the seq, id, order and manager of the duration table.
	 */
	public final String[] durationColumns = {DURATION_SEQ,
			DURATION_ID,
			DURATION_ORDER,
			DURATION_MANAGER,
					};
	
	/**
	 * Projection with the seq, id, order and manager of the frequency table.
	 */
	public final String[] frequencyColumns = {FREQUENCY_SEQ,
			FREQUENCY_ID,
			FREQUENCY_ORDER,
			FREQUENCY_MANAGER,
					};
	
	/**
	 * Projection with all ten treatment columns, in CREATE order.
	 */
	public final String[] treatmentColumns = {TREATMENT_SEQ,
			TREATMENT_ID,
			TREATMENT_AGE,
			TREATMENT_SECTION_ID,
			TREATMENT_DIAG_ID,
			TREATMENT_FAMILY_ID,
			TREATMENT_FREQUENCY_ID,
			TREATMENT_DURATION_ID,
			TREATMENT_GENDER,
			TREATMENT_MANAGER,
					};
	
	/**
	 * The second entry is the shared DIAG_ID constant, so this projection asks for the diag_id
	 * column of the diag section table.
	 */
	public final String[] diagSectionColumns = {DIAG_SECTION_SEQ,
			DIAG_ID,
			DIAG_SECTION_ID,
			DIAG_TRANSLATION_CODE,
					};
	
	/**
	 * Projection with all six email columns, including the sender name.
	 */
	public final String[] emailColumns = {EMAIL_SEQ,
			EMAIL_SENDER,
			EMAIL_SENDER_NAME,
			EMAIL_RECEIVER,
			EMAIL_PATH,
			EMAIL_REGISTER_DATE,
					};
	
	/**
	 * Projection with all twenty-five config columns, in CREATE order.
	 */
	public final String[] configColumns = {CONFIG_SEQ,
			CONFIG_OPTIC_NUMBER,
			CONFIG_OPTIC_MODE,
			CONFIG_CURRENCY,
			CONFIG_CURRENCY_POSITION,
			CONFIG_SKIN_TYPE_BY,
			CONFIG_NUMBER_OF_PARAMETER,
			CONFIG_MAXIMUM_PRODUCTS_PER,
			CONFIG_BACKGROUND,
			CONFIG_LOGO,
			CONFIG_REPORT_HEADER,
			CONFIG_REPORT_CAPTURES,
			CONFIG_REPORT_COMMENTS,
			CONFIG_REPORT_TREATMENTS,
			CONFIG_REPORT_PRODUCTS,
			CONFIG_REPORT_LOGO,
			CONFIG_REPORT_SHOP_NAME,
			CONFIG_REPORT_SHOP_ADDRESS,
			CONFIG_EMAIL_SENDER,
			CONFIG_EMAIL_SMTP,
			CONFIG_EMAIL_SECURITY,
			CONFIG_EMAIL_PORT,
			CONFIG_EMAIL_USER_NAME,
			CONFIG_EMAIL_USER_PASSWORD,
			CONFIG_LANGUAGE,
					};
	
	
	
	/// CDB_RECOMMAND_PRODUCT Table
	public static final String CDB_RECOMMAND_PRODUCT_DATABASE_TABLE   	  = "CDB_RECOMMAND_PRODUCT";
	/**
	 * The column texts begin with product_ and not with the table name; for example,
	 * RECOMMAND_PRODUCT_SEQ is stored as product_seq.
	 */
	public static final String RECOMMAND_PRODUCT_SEQ 				  	  = "product_seq";
	public static final String RECOMMAND_PRODUCT_HAIRLOSS 			  	  = "product_hairloss";
	public static final String RECOMMAND_PRODUCT_SCALP   			  	  = "product_scalp";
	public static final String RECOMMAND_PRODUCT_DEADCELLS 			  	  = "product_deadcells";
	public static final String RECOMMAND_PRODUCT_SENSITIVITY 			  = "product_sensitivity";
	public static final String RECOMMAND_PRODUCT_DENSITY 				  = "product_density";
	public static final String RECOMMAND_PRODUCT_LINE_NORMAL   	  		  = "product_normal";
	public static final String RECOMMAND_PRODUCT_LINE_DRY 			  	  = "product_dry";
	public static final String RECOMMAND_PRODUCT_LINE_OILY 			  	  = "product_oily";
	public static final String RECOMMAND_PRODUCT_LINE_SENSITIVE 		  = "product_sensitive";
	public static final String RECOMMAND_PRODUCT_LINE_DANDRUFF 			  = "product_dandruff";
	public static final String RECOMMAND_PRODUCT_LINE_INFECT 		  	  = "product_infect";
	public static final String RECOMMAND_PRODUCT_LINE_SEBORRHEIC   		  = "product_seborrheic";
	public static final String RECOMMAND_PRODUCT_LINE_LOSS 				  = "product_loss";
	public static final String RECOMMAND_PRODUCT_THICKNESS 		  	  	  = "product_thickness";
	/**
	 * Every column except seq is nullable TEXT with no default, so a row inserted with only some
	 * columns set leaves the rest NULL.
	 */
	public static final String CDB_RECOMMAND_PRODUCT_DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DbAdapter.CDB_RECOMMAND_PRODUCT_DATABASE_TABLE
			+ " ("  + DbAdapter.RECOMMAND_PRODUCT_SEQ + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DbAdapter.RECOMMAND_PRODUCT_HAIRLOSS + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_SCALP + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_DEADCELLS + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_SENSITIVITY + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_DENSITY + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_NORMAL + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_DRY + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_OILY + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_SENSITIVE + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_DANDRUFF + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_INFECT + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_SEBORRHEIC + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_LINE_LOSS + " TEXT, "
			+ DbAdapter.RECOMMAND_PRODUCT_THICKNESS + " TEXT"
			+ ");";
	
	/**
	 * Only the seq and the eight LINE columns are listed. A query with this projection returns
	 * none of the hairloss, scalp, deadcells, sensitivity, density or thickness columns.
	 */
	public final String[] recommandProductColumns = {RECOMMAND_PRODUCT_SEQ,
						RECOMMAND_PRODUCT_LINE_NORMAL,
						RECOMMAND_PRODUCT_LINE_DRY,
						RECOMMAND_PRODUCT_LINE_OILY,
						RECOMMAND_PRODUCT_LINE_SENSITIVE,
						RECOMMAND_PRODUCT_LINE_DANDRUFF,
						RECOMMAND_PRODUCT_LINE_INFECT,
						RECOMMAND_PRODUCT_LINE_SEBORRHEIC,
						RECOMMAND_PRODUCT_LINE_LOSS,
										};	
	
}

/*
 * Startup activity for the app: onCreate resets two preference entries, launches IntroActivity and
 * finishes at once. The class also holds startup helpers that work against external storage,
 * assets and the two SQLite databases. They create the app's folder tree and register it with the
 * media store, and copy bundled assets. They parse a hex-encoded license file with AESCryptor to
 * check or store a serial number, and add tables and columns idempotently. They also persist and
 * apply the UI language, read MAC addresses, and copy files and folders. Several helpers share
 * DbSkinAdapter's config row, which each opens, reads or updates, and closes around its own use.
 */
package com.dratavo.cdb.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JSingleMediaScanner;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.panxw.aes.jni.AESCryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implementing Constants lets the path constants such as SKINLOOKPATH and SAMPLEPATH be used
 * without qualification.
 */
public class StartActivity extends Activity implements Constants {

	/**
	 * Name of the empty marker file that tells Android media scanners to skip a folder;
	 * setupFolders places it only in SKINLOOKPATH.
	 */
	public String noMediaFileName = ".nomedia";

	public StartActivity() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both keys are passed to PreferenceHandler.setEmpty before the hand-off, so IntroActivity
		// starts with these entries reset.
		PreferenceHandler.setEmpty(getApplicationContext(), "WIFI_AUTO");
		PreferenceHandler.setEmpty(getApplicationContext(), "PREF_RUN_VERSION_CHECKING");
		startActivity(new Intent(this, IntroActivity.class));
		// Finishing removes this activity from the back stack, so Back from IntroActivity does not
		// return here.
		finish();
	}

	private void setVersionCheckRelease() {
		PreferenceHandler.setBoolPreferences(getApplicationContext(), "PREF_CHECK_VERSION_RELEASE", true);
	}

	/**
	 * createDirectoryWithMedia does nothing for folders that already exist, so rerunning setup is
	 * cheap and keeps existing contents.
	 */
	private void setupFolders() {
		String system_path = Environment.getExternalStorageDirectory() + File.separator + "System";
		String temp_path = system_path + File.separator + "temp";
		String usage_path = system_path + File.separator + "usage";

		createDirectoryWithMedia(new File(system_path));
		createDirectoryWithMedia(new File(temp_path));
		createDirectoryWithMedia(new File(usage_path));
		
		createDirectoryWithMedia(new File(SKINLOOKPATH));
		createDirectoryWithMedia(new File(SAMPLEPATH));
		createDirectoryWithMedia(new File(CLIENT_PATH));
		createDirectoryWithMedia(new File(PRODUCTS_COSMOCOS_PATH));
		createDirectoryWithMedia(new File(PRODUCTS_KLGlobal_PATH));
		createDirectoryWithMedia(new File(PRODUCTS_Ovaco_PATH));
		createDirectoryWithMedia(new File(PRODUCTS_YLJ_PATH));
		createDirectoryWithMedia(new File(PRODUCTS_MANZHIYAN_PATH));
		createDirectoryWithMedia(new File(IMAGEPATH));
		createDirectoryWithMedia(new File(CLEINT_DATA_PATH));
		createDirectoryWithMedia(new File(ANALYSIS_DATAPATH));
		createDirectoryWithMedia(new File(EMAILPATH));
		createDirectoryWithMedia(new File(ANALYSISPATH));
		createDirectoryWithMedia(new File(BACKUPPATH));
		createDirectoryWithMedia(new File(TEMP_PATH));
		createDirectoryWithMedia(new File(QUICK_IMAGES_PATH));
		createDirectoryWithMedia(new File(dermoPrimePath));
		createDirectoryWithMedia(new File(dermoPrimeImagesPath));
		createDirectoryWithMedia(new File(dermoPrimeProductsPath));
		
		// An IOException here is swallowed, so setup continues and the folder simply stays visible
		// to media scanners.
		File mediaNoMedia = new File(SKINLOOKPATH, noMediaFileName);
		if(!mediaNoMedia.exists())
		{
			try
			{
				mediaNoMedia.createNewFile();
			}
			catch(IOException e)
			{
			}
		}
		
		AssetManager assetManager = getResources().getAssets();
		String[] files;
		try {
			// A failure to list the asset folder skips the whole copy loop; per-file failures are
			// caught inside copySampleAsset, so one bad asset does not stop the rest.
			files = assetManager.list("sample");
			for(int i = 0; i < files.length; i++){
				String fileName = files[i];	
				Log.d("TEST", " files : "+fileName);
				copySampleAsset(fileName);
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies one asset from the "sample" asset folder into SAMPLEPATH, returning early when the
	 * target exists so user-changed files are kept. The buffer is sized from in.available() and
	 * filled by a single read, then written in one call.
	 */
	private void copySampleAsset(String fileName) {
		AssetManager assetManager = getResources().getAssets();
		File file = new File(SAMPLEPATH, fileName);
		
		if(file.exists())
			return;
		try {
			InputStream in = assetManager.open("sample/"+fileName);
			int size = in.available();
			file.createNewFile();
			OutputStream out = new FileOutputStream(file);
			
			byte[] bytes = new byte[size];
			in.read(bytes);
			out.write(bytes);
			
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same copy scheme as copySampleAsset, but the source is the "products_kl" asset folder and
	 * the target is PRODUCTS_KLGlobal_PATH.
	 */
	private void copyProductAsset(String fileName) {
		String strProductPath = PRODUCTS_KLGlobal_PATH;

		AssetManager assetManager = getResources().getAssets();
		File file = new File(strProductPath, fileName);
		
		if(file.exists())
			return;
		try {
			InputStream in = assetManager.open("products_kl/" + fileName);
			int size = in.available();
			file.createNewFile();
			OutputStream out = new FileOutputStream(file);
			
			byte[] bytes = new byte[size];
			in.read(bytes);
			out.write(bytes);
			
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initial capacity and growth step of readStream's result buffer.
	 */
	private static final int BUFFER_EXPAND_SIZE = 512 * 1024;
	/**
	 * Reads the stream in 8 KB chunks into a 512 KB buffer. Whenever the next chunk would
	 * overflow, the buffer grows by 512 KB, which is always enough because a chunk is at most 8
	 * KB. It then returns a copy trimmed to the bytes read. Example: a 600 KB stream overflows on
	 * the chunk that would pass 512 KB, the buffer grows to 1024 KB, and a 600 KB array is
	 * returned. An IOException ends reading and returns what was read so far.
	 */
	private byte[] readStream(InputStream inputStream) {
		byte[] bufResult = new byte[BUFFER_EXPAND_SIZE]; //512k
		byte[] bufTemp = new byte[8 * 1024];
		byte[] byteReturn;
		int nJumpSize = 512*1024;
		int nRead;
		int nSize = 0;
		try {
			while ((nRead = inputStream.read(bufTemp)) >= 0) {
				if (nSize + nRead > bufResult.length) {
					byteReturn = new byte[bufResult.length + nJumpSize];
					System.arraycopy(bufResult, 0, byteReturn, 0, nSize);
					bufResult = byteReturn;
				}
				
				System.arraycopy(bufTemp, 0, bufResult, nSize, nRead);
				nSize += nRead;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byteReturn = new byte[nSize];
		System.arraycopy(bufResult, 0, byteReturn, 0, nSize);
		return byteReturn;
	}
	
	/**
	 * Returns true only when the license file exists and both checks pass. The file's hex text
	 * becomes bytes, passes through AESCryptor.crypt in mode 1, and is split on '^'. Field 0 must
	 * equal "PRM", and field 1 must equal the optic number in the DbSkinAdapter config. Any
	 * exception leaves bResult at whatever it held when thrown.
	 */
	private boolean checkLicense() {
		
		String fileName = Environment.getExternalStorageDirectory() + "/System/aes/android.cho";
		
		
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		
		boolean bResult = false;
		
		try {
			InputStream iWrinkle = new FileInputStream(fileName);
			
			byte[] buffer = readStream(iWrinkle);
			String sReadData = new String(buffer);
			
			buffer = AESCryptor.hexStr2Bytes(sReadData);
			buffer = AESCryptor.crypt(buffer, System.currentTimeMillis(), 1);
			sReadData = new String(buffer, "UTF-8");
			// split takes a regex, so the caret is escaped to split on a literal '^'.
			String[] arrayKey = sReadData.split("\\^");

			//find by model
			if (arrayKey[0].equals("PRM")) {
				bResult = true;
			} else {
				bResult = false;
			}

			DbSkinAdapter mDbHelper = DbSkinAdapter.getInstance(getApplicationContext());
	        mDbHelper.open();
	        ConfigDataSet configDataSet = mDbHelper.getConfig();
	        mDbHelper.close();
	        String sSerialNumber = configDataSet.getOptic_number();
			// A serial mismatch overrides a passing model check, so both fields must match for
			// true.
			if (arrayKey[1].equals(sSerialNumber)) {
			} else {
				bResult = false;
			}
			iWrinkle.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * Parses the license file the same way as checkLicense and copies field 1 into the config's
	 * optic number and into the PREF_SERIAL_NUMBER preference. A missing file returns early. A
	 * failed parse leaves sSerialNumber empty, so neither store is touched.
	 */
	private void saveSerialNumber() {
        String fileName = Environment.getExternalStorageDirectory() + "/System/aes/android.cho";


        File file = new File(fileName);
        if (!file.exists()) {
            return;
        }

        String sSerialNumber = "";

        try {
            InputStream iWrinkle = new FileInputStream(fileName);

            byte[] buffer = readStream(iWrinkle);
            String sReadData = new String(buffer);

            buffer = AESCryptor.hexStr2Bytes(sReadData);
            buffer = AESCryptor.crypt(buffer, System.currentTimeMillis(), 1);
            sReadData = new String(buffer, "UTF-8");
            String[] arrayKey = sReadData.split("\\^");
            sSerialNumber = arrayKey[1];
            iWrinkle.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(sSerialNumber)) {
            DbSkinAdapter mDbHelper = DbSkinAdapter.getInstance(getApplicationContext());
            mDbHelper.open();
            ConfigDataSet configDataSet = mDbHelper.getConfig();
            configDataSet.setOptic_number(sSerialNumber);
            mDbHelper.updateConfig(configDataSet);
            mDbHelper.close();
            PreferenceHandler.setStrPreferences(getApplicationContext(), "PREF_SERIAL_NUMBER", sSerialNumber);
        }
    }
	
	/**
	 * Brings both databases up to the current schema on every run. Each statement sits in its own
	 * try, so a failure such as adding a column that already exists only logs and the later
	 * statements still run. CREATE TABLE IF NOT EXISTS is harmless when the table exists.
	 */
	private void migrateDatabases() {

		SQLiteDatabase db = null;
		try {
			db = openOrCreateDatabase(DbSkinAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String CDBS_ANALYSIS_EXPERT = "CREATE TABLE IF NOT EXISTS " + "CDBS_ANALYSIS_EXPERT" + " ("
					+ "analysis_expert_seq" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "analysis_client_id" + " INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_diagdate" + " TEXT, "
					+ "analysis_expert_sensitivity" + " INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_expert_sensitivity_moisture" + " INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_expert_sensitivity_qa" + " TEXT, "
					+ "analysis_expert_skintone_head" + " TEXT, "
					+ "analysis_expert_skintone_cheek" + " TEXT, "
					+ "analysis_expert_skintone_chin" + " TEXT, "
					+ "analysis_expert_skintone_neck" + " TEXT, "
					+ "analysis_expert_skintone_avg" + " TEXT, "
					+ "analysis_expert_blackhead" + " INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_expert_skintexture" + " INTEGER NOT NULL DEFAULT -1, "
					+ "analysis_expert_comments" + " TEXT, "
					+ "analysis_expert_reserve1" + " TEXT, "
					+ "analysis_expert_reserve2" + " TEXT" + ");";
			db.execSQL(CDBS_ANALYSIS_EXPERT);
		} catch (SQLException e) {
			Log.d("TEST", "CDBS_ANALYSIS_EXPERT_DATABASE_CREATE TABLE 존재");
			e.printStackTrace();
		}
		try {
			// SQLite rejects ADD COLUMN for an existing column with an SQLException, which the
			// catch turns into a log line; product_11 to product_14 are added one statement at a
			// time for that reason.
			String ADD_RECOMMAND_PRODUCT_4 = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_11 TEXT;";
			db.execSQL(ADD_RECOMMAND_PRODUCT_4);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_11 존재");
		}
		try {
			String ADD_RECOMMAND_PRODUCT_5 = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_12 TEXT;";
			db.execSQL(ADD_RECOMMAND_PRODUCT_5);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_12 존재");
		}
		try {
			String ADD_RECOMMAND_PRODUCT_6 = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_13 TEXT;";
			db.execSQL(ADD_RECOMMAND_PRODUCT_6);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_13 존재");
		}
		try {
			String ADD_RECOMMAND_PRODUCT_7 = "ALTER TABLE CDBS_RECOMMAND_PRODUCT ADD COLUMN product_14 TEXT;";
			db.execSQL(ADD_RECOMMAND_PRODUCT_7);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "product_14 존재");
		}

		db.close();

		SQLiteDatabase db2 = null;
		try {
			// The second batch reopens the same DbSkinAdapter database that was closed above.
			db2 = openOrCreateDatabase(DbSkinAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String CREATE_CDBS_DROPBOX_SEND_IMAGE = "CREATE TABLE IF NOT EXISTS " + "CDBS_DROPBOX_SEND_IMAGE" + " ("
					+ "dropbox_send_image_seq" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "dropbox_send_image_file" + " TEXT" + ");";
			db2.execSQL(CREATE_CDBS_DROPBOX_SEND_IMAGE);
		} catch (SQLException e) {
			Log.d("TEST", "CDBS_DROPBOX_SEND_IMAGE_DATABASE_CREATE TABLE 존재");
			e.printStackTrace();
		}
		try {
			String CREATE_CDBS_SEND_IMAGE = "CREATE TABLE IF NOT EXISTS " + "CDBS_SEND_IMAGE" + " ("
					+ "send_image_seq" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "send_image_file" + " TEXT" + ");";
			db2.execSQL(CREATE_CDBS_SEND_IMAGE);
		} catch (SQLException e) {
			Log.d("TEST", "CDBS_SEND_IMAGE_DATABASE_CREATE TABLE 존재");
			e.printStackTrace();
		}
		try {
			// SQLite requires a default when adding a NOT NULL column, so existing config rows
			// receive 1.
			String ADD_Config = "ALTER TABLE CDBS_CONFIG ADD COLUMN config_auto_capture_mode INTEGER NOT NULL DEFAULT 1;";
			db2.execSQL(ADD_Config);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "config_auto_capture_mode 존재");
		}
		db2.close();

		// This database belongs to DbAdapter, not DbSkinAdapter. It is opened outside any try, so
		// a failure to open propagates to the caller.
		SQLiteDatabase db3 = openOrCreateDatabase(DbAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		try {
			String ADD_Email = "ALTER TABLE CDP_EMAIL ADD COLUMN email_sender_name TEXT;";
			db3.execSQL(ADD_Email);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "email_sender_name 존재");
		}
		try {
			String ADD_CLIENT2 = "ALTER TABLE CDP_CLIENT2 ADD COLUMN CLIENT2_skincolor TEXT;";
			db3.execSQL(ADD_CLIENT2);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "CLIENT2_skincolor 존재");
		}
		try {
			// Existing client rows get 1 through the required NOT NULL default.
			String ADD_CLIENT2 = "ALTER TABLE CDP_CLIENT2 ADD COLUMN CLIENT2_ylj_count INTEGER NOT NULL DEFAULT 1;";
			db3.execSQL(ADD_CLIENT2);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("TEST", "CLIENT2_ylj_count 존재");
		}
		db3.close();
	}

	/**
	 * On first run the "LANGUAGE" preference is empty, so the device locale's language is stored
	 * in the config row and applied. On later runs the language is read from the config row
	 * instead of the preference, making the database the source of truth. applyLanguage then
	 * writes it back to the preference.
	 */
	private void initLanguage() {
		SharedPreferences prefs = this.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
		String language = prefs.getString("LANGUAGE", "");

		if(language.isEmpty())
		{
			language = getResources().getConfiguration().locale.getLanguage();

			DbSkinAdapter mDbHelper = DbSkinAdapter.getInstance(this);
			mDbHelper.open();
			ConfigDataSet configDataSet = mDbHelper.getConfig();
			configDataSet.setLanguage(language);
			mDbHelper.updateConfig(configDataSet);
			mDbHelper.close();

			applyLanguage(language);
		}
		else
		{
			DbSkinAdapter mDbHelper = DbSkinAdapter.getInstance(this);
			mDbHelper.open();
			ConfigDataSet configDataSet = mDbHelper.getConfig();
			language = configDataSet.getLanguage();
			mDbHelper.close();

			applyLanguage(language);
		}
	}

	/**
	 * Saves the code with a synchronous commit, then sets both the default Locale and the base
	 * context's resource configuration. Strings loaded afterwards use the new language.
	 */
	private void applyLanguage(String lang)
	{
		SharedPreferences prefs = this.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putString("LANGUAGE", lang);
		edit.commit();

		Log.d("TEST", "language : " + lang);

		// application language setup
		Configuration config = getBaseContext().getResources().getConfiguration();
		Locale locale;
		// Codes use Android's region-qualifier form: "zh-rCN" and bare "zh" both map to
		// Locale.CHINA, and "zh-rTW" maps to Locale.TAIWAN. Any other code, such as "ko", goes
		// straight to new Locale(lang).
		if(lang.equals("zh-rCN"))
		{
			locale = Locale.CHINA;
		}
		else if(lang.equals("zh-rTW"))
		{
			locale = Locale.TAIWAN;
		}
		else if(lang.equals(("zh")))
		{
			locale = Locale.CHINA;
		}
		else
		{
			locale = new Locale(lang);
		}
		config.locale = locale;
		Locale.setDefault(locale);
		getBaseContext().getResources().updateConfiguration(config,
				null);
	}
	
	/**
	 * When external storage is mounted, ensures the System/mac/ folder exists and asks
	 * JSingleMediaScanner to scan it. After a 500 ms pause it writes a file named macStr plus
	 * ".txt" with fixed content, then scans that file so it becomes visible. Write errors are
	 * ignored.
	 */
	private void createMacFile(String macStr){
		String path = null;
		// external storage check
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			String path_key = Environment.getExternalStorageDirectory() + "/System/mac/";
			path = path_key;
			File filename_key = new File(path_key);
			if (!filename_key.exists()) {
				filename_key.mkdirs();
			}
            JSingleMediaScanner.onScanFileForResolver(getApplicationContext(), path);
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		File macfile = new File(path + macStr + ".txt");
		
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(macfile);
			output.write("ABCDEFGHIJK...".getBytes());
			output.close();
		} catch (IOException e1) {
		}
		
		new JSingleMediaScanner(getApplicationContext(), macfile);
	}
	
	/**
	 * Never returns null: a missing Wi-Fi MAC is replaced by a fixed Korean message string.
	 */
	private String getWifiMacAddress(Context context) {
		WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		
		String macAddr = wifiInfo.getMacAddress();
		
		if(macAddr == null){
			macAddr = "와이파이가 안되거나 맥어드레스가 없는경우";
		}
		
		return macAddr;
	}
	
	/**
	 * With a null name the first interface in the enumeration is used; otherwise names are matched
	 * case-insensitively. Bytes are formatted as uppercase hex joined by colons, e.g. 0x0A, 0x1B
	 * becomes "0A:1B" once the trailing colon is dropped. "" is returned when no interface
	 * matches, the matched interface has no hardware address, or any exception occurs.
	 */
	private String getMacAddress2(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }
	
	/**
	 * Recursively copies source's contents into destination, which must already exist. Each
	 * subfolder is created with mkdir just before recursing into it, so one level at a time is
	 * enough. Files are streamed in 4 KB blocks, and a failing file is logged and skipped.
	 */
	private void copyDirectory(File source, File destination)
	{
		File[] listFile = source.listFiles();
		
		for( File file : listFile ) {
			File newFile = new File( destination.getAbsolutePath() + File.separator + file.getName() );
			if( file.isDirectory() ) {
				newFile.mkdir();
				copyDirectory( file, newFile );
			}
			else {
				FileInputStream input = null;
				FileOutputStream output = null;
				try {
					input = new FileInputStream(file);
					output = new FileOutputStream(newFile);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = input.read(buffer)) != -1) {
						output.write(buffer, 0, read);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						input.close();
						output.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Streams copyFile into newFile in 4 KB blocks, overwriting newFile; errors are logged, not
	 * thrown.
	 */
	private void copyFile(File copyFile, File newFile)
	{
		FileInputStream input = null;
		FileOutputStream output = null;
		
		try {
			input = new FileInputStream(copyFile);
			output = new FileOutputStream(newFile);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				input.close();
				output.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void initShowSendCount()
	{
    	// A stored -1 is replaced by 0 so the send count starts from zero; any other value is
    	// kept.
    	int nResult = PreferenceHandler.getIntPreferences(this, "PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT");
    	if(nResult == -1) {
        	PreferenceHandler.setIntPreferences(this, "PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT", 0);
    	}
	}

	@SuppressLint("NewApi")
	private void createDirectoryWithMedia(File directory) {
		if (!directory.exists()) {
			directory.mkdirs();

			// register the new folder in the media store so it shows up over MTP
			Uri filesUri = MediaStore.Files.getContentUri("external");
			ContentValues contentValues = new ContentValues();
			contentValues.put("_data", directory.getAbsolutePath());
			contentValues.put("format", 12289);
			// date_modified is stored in seconds, hence the conversion from milliseconds.
			contentValues.put("date_modified", System.currentTimeMillis() / 1000);
			getApplicationContext().getContentResolver().insert(filesUri, contentValues);
		}
	}
}

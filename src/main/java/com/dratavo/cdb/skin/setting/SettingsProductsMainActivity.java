/*
 * Runs the product settings screen: it shows up to 14 recommended product image paths stored
 * through DbSkinAdapter, lets the user pick or clear each one from the gallery and save them, and
 * downloads ten product images for an eight-character optic number. onInit fills the rows from the
 * stored recommendation and posts message 2 to dbCheckHandler, which compares DbAdapter table
 * counts and, if any is off, runs DbImportTask to load the bundled spreadsheet behind a blocking
 * dialog. DbImportTask and ProductDownloadTask work off the UI thread and report back in
 * onPostExecute. A confirmed save or a finished download restarts this activity, so onInit reads
 * the database again.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavo.android.chowishelper.WifiConnectedStatus;
import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.dermoprime.CLog;
import com.dratavo.cdb.skin.setting.dermoprime.DbAdapter;
import com.dratavo.cdb.skin.setting.dermoprime.DiagSectionDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.ProductFamilyDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.SettingsProductsBrandActivity;
import com.dratavo.cdb.skin.setting.dermoprime.SettingsProductsFamilyActivity;
import com.dratavo.cdb.skin.setting.dermoprime.SettingsProductsSetActivity;
import com.dratavo.cdb.skin.setting.dermoprime.SettingsTreatmentsFrequencyActivity;
import com.dratavo.cdb.skin.setting.dermoprime.SettingsTreatmentsMeasurementActivity;
import com.dratavo.cdb.skin.setting.dermoprime.SettingsTreatmentsTimeActivity;
import com.dratavo.cdb.skin.setting.dermoprime.SkinTypeDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.TranslationDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.TreatmentInfoDataSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsProductsMainActivity extends BaseActivity {
	
	/**
	 * Set in onInit. The download button checks isOnline on it before it asks for an optic number.
	 */
	public WifiConnectedStatus wifiStatus;
    
	/**
	 * Set to this activity in onInit, and every dialog here is built on it, so nothing may use it
	 * before onInit has run.
	 */
	public Context context = null;
	public Dialog loadingDialog = null;
	/**
	 * Set when DbImportTask starts and never cleared, so dbCheckHandler starts the import at most
	 * once per activity instance. The recheck that the task posts when it ends then returns at
	 * once.
	 */
	private boolean dbImportAttempted = false;

	/**
	 * These four overrides supply the layout resource for this screen and the ids of its text-type
	 * layout, logo button and top bar.
	 */
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_products;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_products;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	/**
	 * Fills the product rows from the stored recommendation, forces the standard layout, and then
	 * starts the database check.
	 */
	@Override
	public void onInit() {
		context = this;
		wifiStatus= WifiConnectedStatus.getInstance(context);		
		prepareLayout();
		
		mElementImageSize = (TextView) findViewById(R.id.txt_settings_products_imgsize);
		
		// The size shown to the user is the screen width in pixels: a width of 1080 puts "1080px"
		// into the label.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		mElementImageSize.setText(String.format(getString(R.string.lblrecommendedsize), screenWidth + "px"));
		
		// Opened for reading the stored paths and closed once all rows are filled.
		DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(this);
		mDbSkinAdapter.open();
		
		// WORK_MODE sets which rows apply. Mode 0 always leaves row 7 empty, mode 2 also shows the
		// expert layouts and rows 11 to 14, and any other value uses rows 1 to 10.
		int mMode = PreferenceHandler.getIntPreferences(SettingsProductsMainActivity.this, "WORK_MODE");
		if (mMode == 2) {
			findViewById(R.id.layout_expert_skinsensitivity).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_expert_skintone).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_expert_blackhead).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_expert_skintexture).setVisibility(View.VISIBLE);
		}
		
		Log.d("TEST", "mDbAdapter.getLastRecommandId() : " + mDbSkinAdapter.getLastRecommandId());
		// -1 means no recommendation row is stored yet, so every path field keeps its layout
		// default.
		if (mDbSkinAdapter.getLastRecommandId() != -1) {
			RecommandDataSet mRecommand = mDbSkinAdapter.getRecommand();
			// A row shows its path and delete button only when the file is still on disk. A
			// missing file empties the field, and a later save then stores an empty path for that
			// row.
			File f1 = new File(mRecommand.getProduct_1()); 
			if (f1.exists()) {
				((TextView) findViewById(R.id.txt_line_1_path)).setText(mRecommand.getProduct_1());
				findViewById(R.id.btn_line_delete_1).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_1_path)).setText("");
			}

			File f2 = new File(mRecommand.getProduct_2()); 
			if (f2.exists()) {
				((TextView) findViewById(R.id.txt_line_2_path)).setText(mRecommand.getProduct_2());
				findViewById(R.id.btn_line_delete_2).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_2_path)).setText("");
			}

			File f3 = new File(mRecommand.getProduct_3());
			if (f3.exists()) {
				((TextView) findViewById(R.id.txt_line_3_path)).setText(mRecommand.getProduct_3());
				findViewById(R.id.btn_line_delete_3).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_3_path)).setText("");
			}

			File f4 = new File(mRecommand.getProduct_4());
			if (f4.exists()) {
				((TextView) findViewById(R.id.txt_line_4_path)).setText(mRecommand.getProduct_4());
				findViewById(R.id.btn_line_delete_4).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_4_path)).setText("");
			}

			File f5 = new File(mRecommand.getProduct_5());
			if (f5.exists()) {
				((TextView) findViewById(R.id.txt_line_5_path)).setText(mRecommand.getProduct_5());
				findViewById(R.id.btn_line_delete_5).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_5_path)).setText("");
			}

			File f6 = new File(mRecommand.getProduct_6());
			if (f6.exists()) {
				((TextView) findViewById(R.id.txt_line_6_path)).setText(mRecommand.getProduct_6());
				findViewById(R.id.btn_line_delete_6).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_6_path)).setText("");
			}
			
			// In mode 0 row 7 is blanked even if a file is stored for it. This matches onClick,
			// which refuses to pick an image for row 7 in that mode.
			if (mMode == 0) {
				((TextView) findViewById(R.id.txt_line_7_path)).setText("");
			} else {
				File f7 = new File(mRecommand.getProduct_7());
				if (f7.exists()) {
					((TextView) findViewById(R.id.txt_line_7_path)).setText(mRecommand.getProduct_7());
					findViewById(R.id.btn_line_delete_7).setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.txt_line_7_path)).setText("");
				}
			}
			
			File f8 = new File(mRecommand.getProduct_8());
			if (f8.exists()) {
				((TextView) findViewById(R.id.txt_line_8_path)).setText(mRecommand.getProduct_8());
				findViewById(R.id.btn_line_delete_8).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_8_path)).setText("");
			}
			
			File f9 = new File(mRecommand.getProduct_9());
			if (f9.exists()) {
				((TextView) findViewById(R.id.txt_line_9_path)).setText(mRecommand.getProduct_9());
				findViewById(R.id.btn_line_delete_9).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_9_path)).setText("");
			}
			
			File f10 = new File(mRecommand.getProduct_10());
			if (f10.exists()) {
				((TextView) findViewById(R.id.txt_line_10_path)).setText(mRecommand.getProduct_10());
				findViewById(R.id.btn_line_delete_10).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txt_line_10_path)).setText("");
			}
			
			// Rows 11 to 14 are read only in mode 2. In other modes their fields keep whatever the
			// layout sets.
			if (mMode == 2) {
				File f11 = new File(mRecommand.getProduct_11());
				if (f11.exists()) {
					((TextView) findViewById(R.id.txt_line_11_path)).setText(mRecommand.getProduct_11());
					findViewById(R.id.btn_line_delete_11).setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.txt_line_11_path)).setText("");
				}
				
				File f12 = new File(mRecommand.getProduct_12());
				if (f12.exists()) {
					((TextView) findViewById(R.id.txt_line_12_path)).setText(mRecommand.getProduct_12());
					findViewById(R.id.btn_line_delete_12).setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.txt_line_12_path)).setText("");
				}
				
				File f13 = new File(mRecommand.getProduct_13());
				if (f13.exists()) {
					((TextView) findViewById(R.id.txt_line_13_path)).setText(mRecommand.getProduct_13());
					findViewById(R.id.btn_line_delete_13).setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.txt_line_13_path)).setText("");
				}
				
				File f14 = new File(mRecommand.getProduct_14());
				if (f14.exists()) {
					((TextView) findViewById(R.id.txt_line_14_path)).setText(mRecommand.getProduct_14());
					findViewById(R.id.btn_line_delete_14).setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.txt_line_14_path)).setText("");
				}
			}
		}

		mDbSkinAdapter.close();
		
		// The layout is forced to standard, and the preference reset to 0, before the import check
		// runs, because that check may put a dialog on top.
		showStandardLayout();
		dbCheckHandler.sendEmptyMessage(2);
	}
	
	/**
	 * Hides the radio group and the notice, shows only the standard layout, and stores 0 in
	 * PREF_SELECT_PRODUCT_RECOMMANDATION, the same value the listener writes for the standard
	 * button.
	 */
	private void showStandardLayout() {
		RadioGroup mGrpProduct = (RadioGroup) findViewById(R.id.grp_product);
		mGrpProduct.setVisibility(View.GONE);
		findViewById(R.id.layout_product_notice).setVisibility(View.GONE);
		findViewById(R.id.layout_custom).setVisibility(View.GONE);
		findViewById(R.id.layout_standard).setVisibility(View.VISIBLE);
		
		PreferenceHandler.setIntPreferences(context, "PREF_SELECT_PRODUCT_RECOMMANDATION", 0);
	
	}
	
	/**
	 * Each button opens one settings sub-screen and finishes this one. PREVENT_MORE_CLICK is
	 * checked and then set first, so a second tap before the switch starts nothing.
	 */
	public void onProductClick(View view) {
    	switch (view.getId()) {
    		case R.id.btn_brands:
    			if (PREVENT_MORE_CLICK) return;
        		PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsProductsMainActivity.this, SettingsProductsBrandActivity.class));
                this.finish();
    			overridePendingTransition(R.anim.fade, R.anim.hold);
    			break;
    		case R.id.btn_products:
    			if (PREVENT_MORE_CLICK) return;
        		PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsProductsMainActivity.this, SettingsProductsSetActivity.class));
                this.finish();
    			overridePendingTransition(R.anim.fade, R.anim.hold);
    			break;
    		case R.id.btn_treatments:
    			if (PREVENT_MORE_CLICK) return;
        		PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsProductsMainActivity.this, SettingsTreatmentsMeasurementActivity.class));
                this.finish();
    			overridePendingTransition(R.anim.fade, R.anim.hold);
    			break;
    		case R.id.btn_treatment_frequency:
    			if (PREVENT_MORE_CLICK) return;
        		PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsProductsMainActivity.this, SettingsTreatmentsFrequencyActivity.class));
                this.finish();
    			overridePendingTransition(R.anim.fade, R.anim.hold);
    			break;
    		case R.id.btn_treatment_time:
    			if (PREVENT_MORE_CLICK) return;
        		PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsProductsMainActivity.this, SettingsTreatmentsTimeActivity.class));
                this.finish();
    			overridePendingTransition(R.anim.fade, R.anim.hold);
    			break;
    		case R.id.btn_products_family:
    			if (PREVENT_MORE_CLICK) return;
        		PREVENT_MORE_CLICK = true;
                startActivity(new Intent(SettingsProductsMainActivity.this, SettingsProductsFamilyActivity.class));
                this.finish();
    			overridePendingTransition(R.anim.fade, R.anim.hold);
    			break;
		
    	};
    }

    /**
     * Label for the recommended image size, assigned in onInit.
     */
    public TextView mElementImageSize;
    
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so messages
	 * run there. Message 2 decides whether the bundled data needs importing. It is posted from
	 * onInit, from RecommendationCheckListener, and from DbImportTask when it ends.
	 */
	public Handler dbCheckHandler = new Handler() {
		public void handleMessage(Message what) {
			switch (what.what) {
			case 2:
				// Once an import has been attempted, the check stops here. The recheck posted by
				// DbImportTask.onPostExecute therefore never starts a second import, even if the
				// counts are still off.
				if (dbImportAttempted) break;
				DbAdapter mDbAdapter = DbAdapter.getInstance(getApplicationContext());
				mDbAdapter.open();

				// Values left at -1 stay -1 only if a query fails to replace them. countSectionIds
				// stays 0 when the section translation table has no rows, and that alone triggers
				// an import.
				long countIds = -1;
				long countDiagSections = -1;
				long countSections = -1;
				long countSectionIds = 0;
				
				Log.d("TEST", "mDbAdapter.getLastDiagSectionTranslationIdCount() :" + mDbAdapter.getLastDiagSectionTranslationIdTableCount());
				
				countIds = mDbAdapter.getLastTranslationId();
				countSections = mDbAdapter.getLastDiagSectionTranslationIdTableCount();
				countDiagSections = mDbAdapter.getLastDiagSectionCount();
				// The id count is queried only once the section translation table is known to hold
				// rows, that is, a count above 0.
				if (countSections > 0) {
					countSectionIds = mDbAdapter.getLastDiagSectionTranslationIdCount();
				}
				
				// The adapter is closed before any task starts, and DbImportTask opens it again on
				// its background thread.
				mDbAdapter.close();
				
				// Any single failing check starts the import: no translation (-1), no section
				// translation table, a diag section count other than 18, or fewer than 255 section
				// translation ids. For example, counts 5, 1, 18 and 300 start nothing, while 5, 1,
				// 17 and 300 start an import.
				if (countIds == -1) {
					// Data is not imported yet
					new DbImportTask().execute();
				} else if (countSections < 1) {
					// Section translation table not detected yet
					new DbImportTask().execute();
				} else if (countDiagSections != 18) {
					new DbImportTask().execute();
				} else if (countSectionIds < 255) {
					// Some section ID are not imported yet
					new DbImportTask().execute();
				}
				
				break;
				
			}
			
		}
	};
	
	/**
	 * Loads the bundled spreadsheet R.raw.db into DbAdapter tables on a background thread. It
	 * fills only the parts whose tables look empty or incomplete, and the check dialog covers the
	 * screen until it ends.
	 */
	public class DbImportTask extends AsyncTask<Object, Object, Object> {

		public String TAG = "DbHandler";
		public DbAdapter mDbAdapter = null;		

		/**
		 * Runs on the UI thread before doInBackground. It shows the check dialog and sets
		 * dbImportAttempted, so the handler will not start another import.
		 */
		@Override
		public void onPreExecute() {
			showCheckDialog();
			dbImportAttempted = true;
			mDbAdapter = DbAdapter.getInstance(getApplicationContext());
		}
		
		@Override
		public Object doInBackground(Object... params) {			
			
			// The import runs only with external storage mounted writable. Otherwise the task
			// returns 1 without touching the database, and onPostExecute still closes the dialog.
			if (isStorageMounted() && !isStorageReadOnly()) {			
				mDbAdapter.open();
				// A count of 0 means the section translation id table does not exist yet. The
				// table is created, any stored diag sections are cleared, and sections and their
				// translations are imported afresh.
				if (mDbAdapter.getLastDiagSectionTranslationIdTableCount() == 0) {
					Log.d(TAG, "mDbAdapter.getLastDiagSectionCount(): " + mDbAdapter.getLastDiagSectionCount());
					mDbAdapter.CreateLastDiagSectionTranslationId();
					if (mDbAdapter.getLastDiagSection() != -1) mDbAdapter.deleteDiagSection();
					importDiagSections();
					// Translate
					importDiagSectionTranslations();	
				} else if (mDbAdapter.getLastDiagSectionTranslationId() == -1) {
					// Reached when the table exists but holds no id (-1). The same rebuild runs,
					// without creating the table.
					if (mDbAdapter.getLastDiagSection() != -1) mDbAdapter.deleteDiagSection();
					importDiagSections();
					importDiagSectionTranslations();
				} else {
					Log.d(TAG, "mDbAdapter.getLastDiagSectionTranslation(): " + mDbAdapter.getLastDiagSectionCount());
				}
				// Translations and translation memos are imported only when no translation is
				// stored.
				if (mDbAdapter.getLastTranslationId() == -1) {
					Log.d(TAG, "mDbAdapter.getLastTranslationId(): " + mDbAdapter.getLastTranslationId());
					importTranslations();
				} else {
					Log.d(TAG, "mDbAdapter.getLastTranslationId(): " + mDbAdapter.getLastTranslationId());
				}
				
				// Runs after the branches above, so sections imported there are already counted
				// here. With no section stored, they are imported. With a count other than 18,
				// they are deleted, imported again, and their translations are rewritten by code.
				// With 18 rows but fewer than 255 section translation ids, only the ids are
				// dropped and imported again.
				if (mDbAdapter.getLastDiagSection() == -1) {
					Log.d(TAG, "mDbAdapter.getLastDiagSection(): " + mDbAdapter.getLastDiagSection());
					importDiagSections();
				} else {
					Log.d(TAG, "mDbAdapter.getLastDiagSection(): " + mDbAdapter.getLastDiagSection());

					if (mDbAdapter.getLastDiagSectionCount() != 18) {
						mDbAdapter.deleteDiagSection();
						importDiagSections();
						updateDiagSectionTranslations();
					}
					else if (mDbAdapter.getLastDiagSectionTranslationIdCount() < 255){
						mDbAdapter.deleteDiagSectionTranslationId();
						importDiagSectionTranslations();
						updateDiagSectionTranslations();						
					}
				}
				
				// Skin types and the treatment and family data are each imported only when their
				// table is empty (-1). Rows that already exist are never refreshed here.
				if (mDbAdapter.getLastSkintypeId() == -1) {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): " + mDbAdapter.getLastSkintypeId());
					importSkinTypes();
				} else {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): " + mDbAdapter.getLastSkintypeId());
				}
				
				if (mDbAdapter.getLastTreatmentTimeId() == -1) {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): " + mDbAdapter.getLastTreatmentTimeId());
					importTreatmentsAndFamilies();
				} else {
					Log.d(TAG, "mDbAdapter.getLastSkintypeId(): " + mDbAdapter.getLastTreatmentTimeId());
				}
				
				// Closed only on the storage-available path, since the other path never opened it.
				mDbAdapter.close();	
				
				
				return null;
			} else {
				Log.d("TEST", "Storage not available or read only");
				return 1;
			}			
		}
		
		/**
		 * Runs on the UI thread. It closes the check dialog and posts message 2 again, which
		 * returns at once because dbImportAttempted is now true.
		 */
		@Override
		public void onPostExecute(Object results) {			
			super.onPostExecute(results);
			dismissCheckDialog();
			dbCheckHandler.sendEmptyMessageDelayed(2, 0);
		}
		
		/**
		 * Reads the DiagSection sheet: column 0 is the diag id, column 1 the section id and column
		 * 2 the code. A row is inserted when its column 2 cell is reached, so a row without that
		 * cell is never inserted.
		 */
		private void importDiagSections() {
			try {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem fs = new POIFSFileSystem( is );
				HSSFWorkbook workbook = new HSSFWorkbook(fs);
								
				HSSFSheet sheet = workbook.getSheet("DiagSection");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet.getSheetName());
				
				Iterator<Row> it = sheet.rowIterator();			
				while(it.hasNext()) {
					HSSFRow row = (HSSFRow)it.next();
					// Skip the header row
					if (row.getRowNum() == 0) {
						// Row 0 is the header. The iterator moves one row further, so the body
						// starts at the first data row.
						it.hasNext();
						row = (HSSFRow)it.next();
					}
					
					// cellIterator yields only the cells that exist in the row, so a blank cell
					// leaves that field unset on the data set.
					Iterator<Cell> ci = row.cellIterator();
					
					DiagSectionDataSet dbDiagSection = new DiagSectionDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								// A numeric cell prints with a decimal part, so only the text
								// before the dot is parsed: "12.0" gives 12, and a plain "12" is
								// parsed as it is.
								if (cell.toString().contains(".")) {
									int diagId = Integer.parseInt(cell.toString().split("\\.")[0]); 
									dbDiagSection.setDiagId(diagId);
								} else {
									dbDiagSection.setDiagId(Integer.parseInt(cell.toString()));
								}
								break;
							case 1:
								if (cell.toString().contains(".")) {
									int sectionId = Integer.parseInt(cell.toString().split("\\.")[0]); 
									dbDiagSection.setSectionId(sectionId);
								} else {
									dbDiagSection.setSectionId(Integer.parseInt(cell.toString()));
								}
								break;
							case 2:
								dbDiagSection.setCode(cell.toString());
								
								// -1 from the insert is only logged, and the loop carries on with
								// the next row.
								long transId = mDbAdapter.addDiagSection(dbDiagSection);
								if (transId != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
			} catch (Exception e) {
				// Any read or parse failure ends this sheet's import at that row. Rows already
				// inserted stay in the database.
				e.printStackTrace();
			}			
		}
 		
		/**
		 * Turns a spreadsheet boolean into 1 or 0. Only the exact text TRUE gives 1, so "true", a
		 * blank or any other text gives 0.
		 */
		private int parseFlag(String flagStr) {
			if (flagStr.equals("TRUE")) {
				return 1;
			} else {
				return 0;
			}
		}

		/**
		 * Reads the Skin sheet with the same row scheme. The id is in column 0 with its decimal
		 * part dropped, a name is in column 1 and two descriptions are in columns 2 and 3, and the
		 * insert happens at column 3.
		 */
		private void importSkinTypes() {
			try {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem fs = new POIFSFileSystem( is );
				HSSFWorkbook workbook = new HSSFWorkbook(fs);
								
				HSSFSheet sheet = workbook.getSheet("Skin");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet.getSheetName());
				
				Iterator<Row> it = sheet.rowIterator();			
				while(it.hasNext()) {
					HSSFRow row = (HSSFRow)it.next();
					if (row.getRowNum() == 0) {
						it.hasNext();
						row = (HSSFRow)it.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					SkinTypeDataSet skinTypetDataSet = new SkinTypeDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								if (cell.toString().contains(".")) {
									int skinTypetId = Integer.parseInt(cell.toString().split("\\.")[0]); 
									skinTypetDataSet.setSkinTypeId(skinTypetId);
								} else {
									skinTypetDataSet.setSkinTypeId(Integer.parseInt(cell.toString()));
								}
								
								break;
							case 1:
								skinTypetDataSet.setSkinTypeTranslate(cell.toString());
								
								break;
							case 2:
								skinTypetDataSet.setSkinTypeDescription1(cell.toString());
								
								break;
							case 3:
								skinTypetDataSet.setSkinTypeDescription2(cell.toString());
								
								long skinTypetId = mDbAdapter.addSkintype(skinTypetDataSet);
								if (skinTypetId != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		/**
		 * Reads three sheets from one workbook in order: Duration into treatment times, Frequency
		 * into treatment frequencies, and family into product families. All three share one try,
		 * so a failure in an earlier sheet skips the later ones.
		 */
		private void importTreatmentsAndFamilies()  {
			try {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem fs = new POIFSFileSystem( is );
				HSSFWorkbook workbook = new HSSFWorkbook(fs);
								
				HSSFSheet sheet = workbook.getSheet("Duration");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet.getSheetName());
				
				Iterator<Row> it = sheet.rowIterator();			
				while(it.hasNext()) {
					HSSFRow row = (HSSFRow)it.next();
					if (row.getRowNum() == 0) {
						it.hasNext();
						row = (HSSFRow)it.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					TreatmentInfoDataSet treatmentTimeDataSet = new TreatmentInfoDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								// This id is kept as text, unlike the numeric ids on the
								// DiagSection and Skin sheets.
								treatmentTimeDataSet.setId(cell.toString());
								break;
							case 1:
								if (cell.toString().contains(".")) {
									int timeOrder = Integer.parseInt(cell.toString().split("\\.")[0]); 
									treatmentTimeDataSet.setOrder(timeOrder);
								} else {
									treatmentTimeDataSet.setOrder(Integer.parseInt(cell.toString()));
								}
								
								break;
							case 2:
								// The column 2 flag goes through parseFlag, and then the treatment
								// time row is inserted.
								treatmentTimeDataSet.setManager(parseFlag(cell.toString()));
								
								long timeId = mDbAdapter.addTreatmentTime(treatmentTimeDataSet);
								if (timeId != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
				
				// The Frequency sheet uses the same three columns as Duration: a text id, an order
				// with its decimal part dropped, and a flag.
				HSSFSheet sheet1 = workbook.getSheet("Frequency");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet1.getSheetName());
				
				Iterator<Row> it1 = sheet1.rowIterator();			
				while(it1.hasNext()) {
					HSSFRow row = (HSSFRow)it1.next();
					if (row.getRowNum() == 0) {
						it1.hasNext();
						row = (HSSFRow)it1.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					TreatmentInfoDataSet treatmentFrequencyDataSet = new TreatmentInfoDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								treatmentFrequencyDataSet.setId(cell.toString());
								
								break;
							case 1:
								if (cell.toString().contains(".")) {
									int timeOrder = Integer.parseInt(cell.toString().split("\\.")[0]); 
									treatmentFrequencyDataSet.setOrder(timeOrder);
								} else {
									treatmentFrequencyDataSet.setOrder(Integer.parseInt(cell.toString()));
								}
								break;
							case 2:
								treatmentFrequencyDataSet.setManager(parseFlag(cell.toString()));
								
								long countId = mDbAdapter.addTreatmentFrequency(treatmentFrequencyDataSet);
								if (countId != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
				
				// The family sheet has two columns, an id and a flag, and each row is inserted
				// when its flag cell is read.
				HSSFSheet sheet2 = workbook.getSheet("family");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet2.getSheetName());
				
				Iterator<Row> it2 = sheet2.rowIterator();			
				while(it2.hasNext()) {
					HSSFRow row = (HSSFRow)it2.next();
					if (row.getRowNum() == 0) {
						it2.hasNext();
						row = (HSSFRow)it2.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					ProductFamilyDataSet productFamilyDataSet = new ProductFamilyDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								productFamilyDataSet.setProductFamilyId(cell.toString());
								break;
							case 1:
								productFamilyDataSet.setProductManager(parseFlag(cell.toString()));
								
								long familyId = mDbAdapter.addProductFamily(productFamilyDataSet);
								if (familyId != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		/**
		 * Loads the Translation sheet (code, language code, text) into translations, then the
		 * TranslationMemo sheet with the same columns into translation memos. If the first sheet
		 * fails, the memos are not loaded.
		 */
		private void importTranslations() {
			try {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem fs = new POIFSFileSystem( is );
				HSSFWorkbook workbook = new HSSFWorkbook(fs);

			
				HSSFSheet sheet = workbook.getSheet("Translation");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet.getSheetName());
				
				Iterator<Row> it = sheet.rowIterator();			
				while(it.hasNext()) {
					HSSFRow row = (HSSFRow)it.next();
					if (row.getRowNum() == 0) {
						it.hasNext();
						row = (HSSFRow)it.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					TranslationDataSet translationDataSet = new TranslationDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								translationDataSet.setTranslationCode(cell.toString());
								break;
							case 1:
								translationDataSet.setTranslationLangCode(cell.toString());
								break;
							case 2:
								translationDataSet.setTranslationText(cell.toString());
								
								long transId = mDbAdapter.addTranslation(translationDataSet);
								if (transId != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
				
				// The memo sheet is read from the workbook that is already open, so the raw
				// resource is parsed only once for both sheets.
				HSSFSheet sheet2 = workbook.getSheet("TranslationMemo");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet2.getSheetName());
				
				Iterator<Row> it2 = sheet2.rowIterator();			
				while(it2.hasNext()) {
					HSSFRow row = (HSSFRow)it2.next();
					if (row.getRowNum() == 0) {
						it2.hasNext();
						row = (HSSFRow)it2.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					TranslationDataSet transMemoDataSet = new TranslationDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								transMemoDataSet.setTranslationCode(cell.toString());
								break;
							case 1:
								transMemoDataSet.setTranslationLangCode(cell.toString());
								break;
							case 2:
								transMemoDataSet.setTranslationText(cell.toString());
								
								long transId = mDbAdapter.addTranslationMemo(transMemoDataSet);
								if (transId != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		/**
		 * For each DiagSection row, takes the code in column 2 and rewrites the stored
		 * translations for that code from the Translation sheet. The id columns are not read here.
		 */
		private void updateDiagSectionTranslations() {
			try {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem fs = new POIFSFileSystem( is );
				HSSFWorkbook workbook = new HSSFWorkbook(fs);

				HSSFSheet sheet = workbook.getSheet("DiagSection");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				
				Iterator<Row> it = sheet.rowIterator();			
				while(it.hasNext()) {
					HSSFRow row = (HSSFRow)it.next();
					if (row.getRowNum() == 0) {
						it.hasNext();
						row = (HSSFRow)it.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					DiagSectionDataSet dbDiagSection = new DiagSectionDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							// Only column 2 matters, and each code triggers one full pass of
							// updateTranslationByCode.
							case 2:
								String code = cell.toString();
								
								updateTranslationByCode(code);
								break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		/**
		 * Parses the whole workbook again on each call and walks every Translation row. It updates
		 * the stored text of each row, one per language, whose code equals the given code, so the
		 * work grows with sections times translation rows.
		 */
		private void updateTranslationByCode(String code) {
			try {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem fs = new POIFSFileSystem( is );
				HSSFWorkbook workbook = new HSSFWorkbook(fs);		
			
				HSSFSheet sheet = workbook.getSheet("Translation");
				
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				
				Iterator<Row> it = sheet.rowIterator();			
				while(it.hasNext()) {
					HSSFRow row = (HSSFRow)it.next();
					if (row.getRowNum() == 0) {
						it.hasNext();
						row = (HSSFRow)it.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					TranslationDataSet translationDataSet = new TranslationDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								translationDataSet.setTranslationCode(cell.toString());
								break;
							case 1:
								translationDataSet.setTranslationLangCode(cell.toString());
								break;
							case 2:
								translationDataSet.setTranslationText(cell.toString());
								
								// The match is exact and case-sensitive. Rows with any other code
								// are read but left alone.
								if (code.equals(translationDataSet.getTranslationCode().toString())) {
									boolean result = mDbAdapter.updateTranslation(translationDataSet.getTranslationCode(), 
											translationDataSet.getTranslationLangCode(), 
											translationDataSet.getTranslationText());
									
									if (result) {
										CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
									} else {
										CLog.d(TAG, "NOT Insert DB.");
									}
								}
								break;
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		/**
		 * Loads the DiagSectionTranslation sheet (code, language code, text) through
		 * addDiagSectionTranslation, with one insert per row when column 2 is read.
		 */
		private void importDiagSectionTranslations() {

			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			Log.d("TEST", "getDiagSectionTranslation");
			try {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.db);
				POIFSFileSystem fs = new POIFSFileSystem( is );
				HSSFWorkbook workbook = new HSSFWorkbook(fs);
								
				HSSFSheet sheet = workbook.getSheet("DiagSectionTranslation");
				Log.d(TAG, "Sheet Lengh: " + workbook.getNumberOfSheets());
				Log.d(TAG, "Sheet Name: " + sheet.getSheetName());
				
				Iterator<Row> it = sheet.rowIterator();			
				while(it.hasNext()) {
					HSSFRow row = (HSSFRow)it.next();
					if (row.getRowNum() == 0) {
						it.hasNext();
						row = (HSSFRow)it.next();
					}
					
					Iterator<Cell> ci = row.cellIterator();
					
					TranslationDataSet translationDataSet = new TranslationDataSet();
					
					while(ci.hasNext()) {
						HSSFCell cell = (HSSFCell) ci.next();
						
						switch (cell.getColumnIndex()) {
							case 0:
								translationDataSet.setTranslationCode(cell.toString());
								break;
							case 1:
								translationDataSet.setTranslationLangCode(cell.toString());
								break;
							case 2:
								translationDataSet.setTranslationText(cell.toString());
								
								long id = mDbAdapter.addDiagSectionTranslation(translationDataSet);
								if (id != -1) {
									CLog.d(TAG, "Insert DB - " + cell.getColumnIndex());
								} else {
									CLog.d(TAG, "NOT Insert DB.");
								}
								break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Builds the spinner dialog only when none exists and shows it; nothing happens while the
	 * activity is finishing.
	 */
	private void showCheckDialog() {
    	if (!isFinishing()){
    		if (checkDialog == null) {
    			LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_check_pmx, null);

    			checkDialog = new Dialog(context);
    			checkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			// Not cancelable by back press or by a touch outside, so the user waits until the
    			// import task closes it.
    			checkDialog.setCancelable(false);
    			checkDialog.setContentView(mLayout);
    			checkDialog.setCanceledOnTouchOutside(false);
    			checkDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    			checkDialog.show();
    			ImageView mIcon = (ImageView) checkDialog.findViewById(R.id.ic_loading);
    			Animation rotation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
    			mIcon.startAnimation(rotation);
    		}
    		checkDialog.show();
    	}
    }
	
	/**
	 * Null whenever no check dialog exists. dismissCheckDialog resets it, so the next
	 * showCheckDialog builds a fresh dialog.
	 */
	public Dialog checkDialog = null;
    private void dismissCheckDialog() {
    	if (checkDialog != null) {
    		checkDialog.dismiss();
    		checkDialog = null;
    	}
    }	
		
	/**
	 * Uses the same create-once pattern with a rotating image as the only content.
	 * hideLoadingDialog closes it and clears the field.
	 */
	private void showLoadingDialog() {
		if (!isFinishing()){
			if (loadingDialog == null) {
				ImageView loadingView = new ImageView(context);
				loadingView.setBackgroundResource(R.drawable.ic_loading_n1);
				Animation rotation = AnimationUtils.loadAnimation(context, R.anim.anim_custom_progress_dialog);
				loadingView.startAnimation(rotation);
				loadingDialog = new Dialog(context);
				loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loadingDialog.setContentView(loadingView);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingDialog.setCancelable(false);	
		    	
			}

			loadingDialog.show();
		}		
    }
    
    /**
     * Clearing the field after dismissal lets the next showLoadingDialog build a new dialog.
     */
    private void hideLoadingDialog() {
    	if (loadingDialog != null) {
    		loadingDialog.dismiss();
    		loadingDialog = null;
    	}
    }
    
    /**
     * Tells the user there is no connection. OK opens the system Wi-Fi settings, and both buttons
     * clear PREVENT_MORE_CLICK so the navigation buttons work again.
     */
    private void showWifiDialog() {
    	
    	LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);    	    	
    	final Dialog mDialog = new Dialog(context);    	
    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mDialog.setContentView(mLayout);
    	mDialog.setCanceledOnTouchOutside(false);
    	mDialog.show();
    	
    	((TextView) mDialog.findViewById(R.id.txt_contents)).setText(
    			Html.fromHtml(String.format(getResources().getString(R.string.wifi_is_not2), 
    					getResources().getString(R.string.btnok))));

    	(mDialog.findViewById(R.id.btn_dialog_accept)).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			PREVENT_MORE_CLICK = false;
    			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    			mDialog.dismiss();
    		}
    	});
    	(mDialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PREVENT_MORE_CLICK = false;
				mDialog.dismiss();
			}
		});	
    }

	/**
	 * Looks up an optic number in the remote product list, downloads its ten product images into
	 * Constants.PRODUCTS_SAMPLE_PATH, and stores their paths as the recommendation. The input is
	 * params[0], and the result is a RESULT code or PROGRESS_COMPLETE. The state field, shared
	 * with the cancel button on the UI thread, decides what onProgressUpdate shows.
	 */
	public class ProductDownloadTask extends AsyncTask<String, Integer, Object>{
		public Dialog progressDialog = null;
    	public TextView messageText = null;
    	public ProgressBar progressBar = null;
    	
    	/**
    	 * The connection of the image being downloaded, kept in a field so that
    	 * cancelWithDisconnect can close it from another thread.
    	 */
    	public HttpURLConnection connection = null;
    	
    	public String opticNumber = "";
    	
    	/**
    	 * Starts at -1, which matches no STATE value, so onProgressUpdate shows nothing until
    	 * doInBackground sets STATE_CHECKING.
    	 */
    	public int state = -1;
    	public final int STATE_IDLE = 0;
    	public final int STATE_CHECKING = 1;
    	public final int STATE_DOWNLOADING = 2;
    	public final int STATE_CANCELLED = 3;
    	public final int STATE_FINISHING = 4;
    	
    	/**
    	 * Results of doInBackground. Codes 0 and 1 also appear as the ERROR CODE in the failure
    	 * dialog.
    	 */
    	public final int RESULT_NETWORK_ERROR = 0;
    	public final int RESULT_NOT_FOUND = 1;
    	public final int RESULT_CANCELLED = 2;
    	
        /**
         * 100 is both the full value set on the progress bar and the success result, so success
         * never collides with the RESULT codes 0 to 2.
         */
        public final int PROGRESS_COMPLETE = 100;
    	
    	/**
    	 * Top-level JSON keys: OPTIC_LIST is an array of valid optic numbers, and OPTIC_INFO maps
    	 * each number to the key of its URL object.
    	 */
    	public final String opticListKey = "OPTIC_LIST";
    	public final String opticInfoKey = "OPTIC_INFO";
    	
    	/**
    	 * Filled in order from product01 to product10, so a URL's position plus one gives its file
    	 * number.
    	 */
    	public ArrayList<String> productUrls = new ArrayList<String>();
    	
    	private int getState() {
    		return state;
    	}
    	
    	private void setState(int newState) {
    		state = newState;
    	}
    	    	    	
    	/**
    	 * Shows the progress dialog before the background work starts. The first tap on cancel
    	 * cancels the task and marks it cancelled, and a second tap closes the dialog.
    	 */
    	@Override
    	public void onPreExecute() {
    		LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_product_progress_cancel_only, null);    	    	
        	progressDialog = new Dialog(context);    	
        	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	progressDialog.setContentView(mLayout);
        	progressDialog.setCanceledOnTouchOutside(false);
        	// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        	progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        	progressDialog.show();
        	
        	messageText = (TextView) progressDialog.findViewById(R.id.txt_contents);
        	progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_product);
        	
        	progressDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View arg0) {
        			// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
        			// the dialog stays open until this second tap closes it.
        			if (getState() != STATE_CANCELLED) {
        				ProductDownloadTask.this.cancel(true);
        				setState(STATE_CANCELLED);
        				publishProgress();
        			} else {
        				if (progressDialog != null) {
        					progressDialog.dismiss();
        			    	progressDialog = null;
        				}        				
        			}        			
        		}
        	});
    	}
    	
    	/**
    	 * Shows the cancel text, closes the current connection on a new thread so the calling
    	 * thread does not wait on it, and runs the base onCancelled with the given result.
    	 */
    	@SuppressLint("NewApi")
    	public void cancelWithDisconnect(String result) {
    		
    		if (progressDialog != null) {
    			messageText.setText(getString(R.string.txt_product_cancel));
    		}
    		
    		// Closing the connection makes a read blocked in doInBackground end, so the download
    		// loop can stop.
    		Thread mThread = new Thread(new Runnable() {		
				@Override
				public void run() {
					if (connection != null) {
						connection.disconnect();
					}
				}
			});
    		mThread.start();
    		super.onCancelled(result);
    		
    	}

		@Override
    	public Object doInBackground(String... params) {

    		boolean foundFlag = false;
    		
    		// Creates the image folder and its media store entry before any download writes into
    		// it.
    		ensureMediaFolder(new File(Constants.PRODUCTS_SAMPLE_PATH));    		
    		
    		int totalCount = 0;
    		
    		String responseBody = "";
    		String urlString = "http://www.vendor.example/catalog/products_list.dat";
    		
    		// params[0] is the uppercased eight-character optic number from the search dialog.
    		opticNumber = params[0];    		
    		
    		// publishProgress with no values shows the checking text and resets the bar to 0.
    		setState(STATE_CHECKING);
    		publishProgress();
    		
    		InputStream is = null;
    		try {
    			HttpURLConnection listConnection = (HttpURLConnection) (new URL(urlString).openConnection());
    			
    			is = listConnection.getInputStream();
    			// A null byte array means a read error, and it is reported as a network error.
    			byte[] responseByte = readAllBytes(is);
                is.close();
                listConnection.disconnect();      
                if (responseByte == null) {
                    return RESULT_NETWORK_ERROR;
                }
                // Decoded with the platform default charset; the body must be a JSON object
                // holding the keys above.
                responseBody = new String(responseByte);
                Log.d("TEST", "body: " + responseBody);
    		} catch (IOException e) {
    			e.printStackTrace();
    			return RESULT_NETWORK_ERROR;    			
    		}				
    		
    		try {
    			
    			JSONObject jsonObject = new JSONObject(responseBody);
    			JSONArray opticNumberList = jsonObject.getJSONArray(opticListKey);
    			// A linear scan of the list, where any match sets the flag and duplicates change
    			// nothing.
    			for (int i = 0; i < opticNumberList.length(); i++) {
    				if (opticNumber.equals(opticNumberList.getString(i))) {
    					foundFlag = true;
    				}
    			}
    			
    			if (foundFlag) {
    				JSONObject opticInfo = jsonObject.getJSONObject(opticInfoKey);
    				// OPTIC_INFO maps the optic number to the key of its URL list
    				JSONObject urlList = jsonObject.getJSONObject(opticInfo.getString(opticNumber));
    				// Exactly the ten keys product01 to product10 are read, and getString throws
    				// JSONException for a missing key.
    				productUrls.add(urlList.getString("product01"));
    				productUrls.add(urlList.getString("product02"));
    				productUrls.add(urlList.getString("product03"));
    				productUrls.add(urlList.getString("product04"));
    				productUrls.add(urlList.getString("product05"));
    				productUrls.add(urlList.getString("product06"));
    				productUrls.add(urlList.getString("product07"));
    				productUrls.add(urlList.getString("product08"));
    				productUrls.add(urlList.getString("product09"));
    				productUrls.add(urlList.getString("product10"));
    			}
    			

    		} catch (JSONException e) {
    			// A malformed body or a missing key is only logged. If the number was never
    			// matched, the task returns RESULT_NOT_FOUND just below.
    			e.printStackTrace();
    		}
    		
    		if (!foundFlag) {
    			return RESULT_NOT_FOUND;
    		}
    		   		
    		totalCount = productUrls.size();
    		
    		Log.d("TEST", "totalCount : " + totalCount);
    		
    		setState(STATE_DOWNLOADING);
    		
    		int productIndex = 0;
    		for (String productUrl : productUrls) {
    			// Cancel is checked before each image starts. A cancel in the middle of an image
    			// is caught by the isCancelled checks around the read loop.
    			if (getState() == STATE_CANCELLED) {
    				return RESULT_CANCELLED;
    			}
    			productIndex++;
    			Log.d("TEST", ", url : " + productUrl);
    			try {
					URL url = new URL(productUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					
	    			// might be -1: server did not report the length
	    			byte[] data = new byte[1024 * 1024];
	    			int fileLength = connection.getContentLength();
	    			
	    			// download the file
	    			is = connection.getInputStream();
	    			
	    			if (is == null) {
	    				return null;
	    			}
	    			
	    			String productNumber = productIndex + "";
	    			// Makes a two-digit file number: index 3 becomes "03" and index 10 stays "10".
	    			if (productNumber.length() < 2) {
	    				productNumber = "0" + productIndex;
	    			}
	    			
	    			// Download into a temporary file, then rename it to the final name
					String tempFileName = Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product" + productNumber + "_temp";
	    			Log.d("TEST", "tempPath : " + tempFileName);
	    			// The image is written to productNN_temp first, and an existing file with that
	    			// name is overwritten.
	    			FileOutputStream outputStream = new FileOutputStream(tempFileName);
	    			int total = 0;
	    			int count;
						// Copies in 1 MB chunks until the end of the stream or a cancel. Progress
						// is published only when the length is known, since onProgressUpdate
						// divides by it.
						while (!isCancelled() && (count = is.read(data)) >= 0) {
							outputStream.write(data, 0, count);
							total += count;
							if (fileLength > 0)
							publishProgress(fileLength, total, productIndex, totalCount);            
						}
	    			outputStream.flush();
	    			outputStream.close();
	    			// A cancelled download deletes its partial temp file, while images already
	    			// finished stay on disk.
	    			if (isCancelled()) {
	    				new File(tempFileName).delete();
	    				return RESULT_CANCELLED;
	    			}

					File dst = new File(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product" + productNumber + ".jpg");
					File src = new File(tempFileName);
					// The final productNN.jpg name appears only after the whole image has been
					// written.
					src.renameTo(dst);
					
				} catch (Exception e) {
					// A failure on any one image ends the whole run as a network error, and
					// earlier images stay on disk.
					e.printStackTrace();
					return RESULT_NETWORK_ERROR;
				}    			
    		}
    		
    		// No progress is published after this point, so onProgressUpdate has no case for this
    		// state.
    		setState(STATE_FINISHING);
    		
    		// Stores the fixed paths product01.jpg to product10.jpg, matching the names written
    		// above. Rows 11 to 14 are not set here.
    		DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(context);
    		mDbSkinAdapter.open();
    		
    		RecommandDataSet recommandDataSet = new RecommandDataSet();
    		recommandDataSet.setProduct_1(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product01.jpg");
    		recommandDataSet.setProduct_2(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product02.jpg");
    		recommandDataSet.setProduct_3(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product03.jpg");
    		recommandDataSet.setProduct_4(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product04.jpg");
    		recommandDataSet.setProduct_5(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product05.jpg");
    		recommandDataSet.setProduct_6(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product06.jpg");
    		recommandDataSet.setProduct_7(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product07.jpg");
    		recommandDataSet.setProduct_8(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product08.jpg");
    		recommandDataSet.setProduct_9(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product09.jpg");
    		recommandDataSet.setProduct_10(Constants.PRODUCTS_SAMPLE_PATH + File.separator + "product10.jpg");
    		
    		// -1 means no recommendation row exists yet, so one is added; otherwise the existing
    		// row is updated.
    		if (mDbSkinAdapter.getLastRecommandId() == -1) {
    			Log.d("TEST", "ADD ID: " + mDbSkinAdapter.addRecommand(recommandDataSet));
    		} else {
    			Log.d("TEST", "UPDATE IS: " + mDbSkinAdapter.updateRecommand(recommandDataSet));
    		}
    		mDbSkinAdapter.close();
    		
    		return PROGRESS_COMPLETE;
    	}
    	
    	
    	    	
    	/**
    	 * Runs on the UI thread. What it shows depends on state, and the values passed are used
    	 * only while downloading.
    	 */
    	@Override
    	public void onProgressUpdate(Integer... progress) {
    		
    		if (progressDialog != null) {
    			switch (getState()) {
    			case STATE_CHECKING:
    				messageText.setText(getString(R.string.txt_product_check));
    				progressBar.setProgress(0);
    				break;
    			case STATE_DOWNLOADING:    				
    				// The values arrive as file length, bytes read, image index and image count.
    				if (progress != null) {
    					int totalCount = progress[3];
    					int currentCount = progress[2];
        				int downloadSize = progress[1];
        				int fileLength = progress[0];
        				messageText.setText(getString(R.string.txt_product_downloading) + "\n(" 
        						+ currentCount + " / " + totalCount + ")");

        				// Each image gets an equal share of the bar. With 10 images each share is
        				// 10, so halfway through image 3 the bar shows 2 × 10 + 0.5 × 10 = 25.
        				float unitPercent = (float) PROGRESS_COMPLETE / totalCount;
        				int currentPercent = (int) ((currentCount - 1) * unitPercent + (((float) downloadSize / fileLength) * unitPercent));
        				
        				progressBar.setProgress(currentPercent);
    				}
    				
    				break;
    			case STATE_CANCELLED:
    				messageText.setText(getString(R.string.txt_product_cancel));
    				progressBar.setProgress(0);
    				break;
    			}
    		}
    		
    	}

    	/**
    	 * On success the bar fills at once. One second later the progress dialog closes and either
    	 * an error dialog or the success dialog appears.
    	 */
    	@Override 
    	public void onPostExecute(Object result) {
    		// Results 0 and 1 show an error and 100 shows the success dialog. Any other value only
    		// closes the progress dialog.
    		final int errorResult = (Integer) result;
  
    		// Nothing is shown if a second cancel tap has already closed the dialog.
    		if (progressDialog != null) {
    			if (errorResult == PROGRESS_COMPLETE) {
    				progressBar.setProgress(PROGRESS_COMPLETE);
    				messageText.setText(getString(R.string.txt_product_completed_download));
    			} 
    			
    			// Created on the UI thread, so the delayed Runnable also runs there.
    			Handler mHandler = new Handler();
    			mHandler.postDelayed(new Runnable() {
					public void run() {
						progressDialog.dismiss();
		    			progressDialog = null;
    					
    					switch(errorResult) {
		    			
		    			case RESULT_NETWORK_ERROR:
		    				showErrorDialog(getString(R.string.txt_product_failed_optic_number) + "\nERROR CODE: " + errorResult);
		    				break;
		    			case RESULT_NOT_FOUND:
		    				showErrorDialog(getString(R.string.txt_product_failed_optic_number) + "\nERROR CODE: " + errorResult);
		    				break;
		    			// On OK the success dialog restarts this screen, so onInit loads the newly
		    			// stored product paths.
		    			case PROGRESS_COMPLETE:
		    				
		    				progressBar.setProgress(PROGRESS_COMPLETE);
		    				messageText.setText(getString(R.string.txt_product_completed_download));
		    				LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
	    					final Dialog validDialog = new Dialog(context);
	    					validDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    					validDialog.setContentView(mLayout);
	    					validDialog.setCanceledOnTouchOutside(false);
	    					validDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    					validDialog.show();

	    					((TextView) validDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
	    					((TextView) validDialog.findViewById(R.id.txt_contents)).setText(getString(R.string.txt_product_completed_registered));
	    					validDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
	    						@Override
	    						public void onClick(View arg0) {
	    							PREVENT_MORE_CLICK = false;
	    							validDialog.dismiss();
	    							Intent i = new Intent(SettingsProductsMainActivity.this, SettingsProductsMainActivity.class);
	    		                    startActivity(i);
	    		                    SettingsProductsMainActivity.this.finish();
	    		                    overridePendingTransition(R.anim.fade, R.anim.hold);
	    						}
	    					});
		    				break;
		    			}
    				}
					
				}, 1000);
    			
    		}

    	} 
    	
		/**
		 * Reads the stream to its end in 1 KB steps. On a read error it returns null, which
		 * doInBackground reports as a network error.
		 */
		private byte[] readAllBytes(InputStream is) {

            byte[] read = null;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int c;
            try {
                while ((c = is.read(buffer)) != -1)
                    output.write(buffer, 0, c);
 
                read = output.toByteArray();
                output.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            
            return read;
        }
    }
    
    /**
     * Shows a one-button dialog with the given text, and OK clears PREVENT_MORE_CLICK.
     */
    private void showErrorDialog(String message) {
    	LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog validDialog = new Dialog(this);
		validDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		validDialog.setContentView(mLayout);
		validDialog.setCanceledOnTouchOutside(false);
		validDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		validDialog.show();

		((TextView) validDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitvaliderr));
		((TextView) validDialog.findViewById(R.id.txt_contents)).setText(message);
		validDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PREVENT_MORE_CLICK = false;
				validDialog.dismiss();
			}
		});
    }


	/**
	 * True only for a writable mount, since a read-only mount reports MEDIA_MOUNTED_READ_ONLY
	 * instead.
	 */
	private boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private boolean isStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }
	
	/**
	 * Creates the folder tree when it is missing and inserts a media store row for it with the MTP
	 * folder format, so the folder appears in the media database. A folder that already exists is
	 * left alone.
	 */
	@SuppressLint("NewApi")
	private void ensureMediaFolder(File f) {
		if (!f.exists()) {
			f.mkdirs();
			
			// Register the new folder with the media store
			Uri contentUri = MediaStore.Files.getContentUri("external");
			ContentValues values = new ContentValues();
			values.put(MediaStore.Files.FileColumns.DATA, f.getAbsolutePath());
			values.put(MediaStore.Files.FileColumns.FORMAT, MtpConstants.FORMAT_ASSOCIATION);
			// DATE_MODIFIED is kept in seconds, hence the division by 1000.
			values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			getApplicationContext().getContentResolver().insert(contentUri, values);
					    
		}
		
	}
	
	/**
	 * Opens the gallery picker with the clicked button's id as the request code, so
	 * onActivityResult knows which row to fill.
	 */
	private void launchAlbumPicker(int code) {
		Log.d("TEST", "doTakeAlbumImagePickAction");
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
 		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, code);
	}

	/**
	 * Ignores any result other than OK. Otherwise it fills the row matching the request code, but
	 * only when the resolved path is non-empty and the file exists, and then it shows that row's
	 * delete button.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// The picked item is turned into a file path before the switch, so every row checks the
		// same value.
		final String selectedImagePath = getRealPathFromURI(data.getData());
		switch (requestCode) {
		case R.id.btn_line_1:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f1 = new File(selectedImagePath);
			if (f1.exists()) {
				((TextView) findViewById(R.id.txt_line_1_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_1).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_2:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f2 = new File(selectedImagePath);
			if (f2.exists()) {
				((TextView) findViewById(R.id.txt_line_2_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_2).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_3:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f3 = new File(selectedImagePath);
			if (f3.exists()) {
				((TextView) findViewById(R.id.txt_line_3_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_3).setVisibility(View.VISIBLE);
			}			
			
			break;
		case R.id.btn_line_4:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f4 = new File(selectedImagePath);
			if (f4.exists()) {
				((TextView) findViewById(R.id.txt_line_4_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_4).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_5:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f5 = new File(selectedImagePath);
			if (f5.exists()) {
				((TextView) findViewById(R.id.txt_line_5_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_5).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_6:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f6 = new File(selectedImagePath);
			if (f6.exists()) {
				((TextView) findViewById(R.id.txt_line_6_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_6).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_7:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f7 = new File(selectedImagePath);
			if (f7.exists()) {
				((TextView) findViewById(R.id.txt_line_7_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_7).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_8:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f8 = new File(selectedImagePath);
			if (f8.exists()) {
				((TextView) findViewById(R.id.txt_line_8_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_8).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_9:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f9 = new File(selectedImagePath);
			if (f9.exists()) {
				((TextView) findViewById(R.id.txt_line_9_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_9).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_10:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f10 = new File(selectedImagePath);
			if (f10.exists()) {
				((TextView) findViewById(R.id.txt_line_10_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_10).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_11:	
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f11 = new File(selectedImagePath);
			if (f11.exists()) {
				((TextView) findViewById(R.id.txt_line_11_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_11).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_12:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f12 = new File(selectedImagePath);
			if (f12.exists()) {
				((TextView) findViewById(R.id.txt_line_12_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_12).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_13:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f13 = new File(selectedImagePath);
			if (f13.exists()) {
				((TextView) findViewById(R.id.txt_line_13_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_13).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_line_14:
			if (TextUtils.isEmpty(selectedImagePath)) {
				return;
			}
			
			File f14 = new File(selectedImagePath);
			if (f14.exists()) {
				((TextView) findViewById(R.id.txt_line_14_path)).setText(selectedImagePath);
				findViewById(R.id.btn_line_delete_14).setVisibility(View.VISIBLE);
			}
			
			break;			
		}

	}
	
	/**
	 * Queries the media DATA column for the picked item and returns the value of the first row, or
	 * null when the query has no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) 
	{ 
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
	    String path = null;
	    // Only the first row is read, because a single picked item gives at most one row.
	    if (cursor.moveToFirst()) 
	    { 
	    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    	path = cursor.getString(column_index);
	    } 
	    cursor.close();
	    return path;
	}
	
	/**
	 * Handles clicks for the rows, the delete buttons, download, save and navigation.
	 */
	public void onClick(final View view) {
    	switch (view.getId()) {
	    	case R.id.btn_line_1:	    		
	    	case R.id.btn_line_2:
	    	case R.id.btn_line_3:
	    	case R.id.btn_line_4:
	    	case R.id.btn_line_5:
	    	case R.id.btn_line_6:
	    	case R.id.btn_line_8:
	    	case R.id.btn_line_9:
	    	case R.id.btn_line_10:
	    	case R.id.btn_line_11:
	    	case R.id.btn_line_12:
	    	case R.id.btn_line_13:
	    	case R.id.btn_line_14:
	    		launchAlbumPicker(view.getId());
	    		break;
	    	// In WORK_MODE 0, row 7 cannot be picked and an info dialog appears instead. This
	    	// matches onInit, which blanks row 7 in that mode.
	    	case R.id.btn_line_7:
	    		if (PreferenceHandler.getIntPreferences(SettingsProductsMainActivity.this, "WORK_MODE") == 0) {
	    			LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
			    	final Dialog mDialog = new Dialog(SettingsProductsMainActivity.this);
			    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	mDialog.setContentView(mLayout);
			    	mDialog.setCanceledOnTouchOutside(true);
			    	mDialog.setCancelable(true);
			        mDialog.show();

			        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.simplemode_error));
			        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
						}
					});
					break;
	    		}
	    		launchAlbumPicker(view.getId());
	    		break;
	    	// Delete clears only the shown path and hides the button itself. The database changes
	    	// only when a save is confirmed.
	    	case R.id.btn_line_delete_1:
	    		((TextView) findViewById(R.id.txt_line_1_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_2:
	    		((TextView) findViewById(R.id.txt_line_2_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_3:
	    		((TextView) findViewById(R.id.txt_line_3_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_4:
	    		((TextView) findViewById(R.id.txt_line_4_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_5:
	    		((TextView) findViewById(R.id.txt_line_5_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_6:
	    		((TextView) findViewById(R.id.txt_line_6_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_7:
	    		((TextView) findViewById(R.id.txt_line_7_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_8:
	    		((TextView) findViewById(R.id.txt_line_8_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_9:
	    		((TextView) findViewById(R.id.txt_line_9_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_10:
	    		((TextView) findViewById(R.id.txt_line_10_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_11:
	    		((TextView) findViewById(R.id.txt_line_11_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_12:
	    		((TextView) findViewById(R.id.txt_line_12_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_13:
	    		((TextView) findViewById(R.id.txt_line_13_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
	    	case R.id.btn_line_delete_14:
	    		((TextView) findViewById(R.id.txt_line_14_path)).setText("");
	    		view.setVisibility(View.GONE);
	    		break;
		    // Without a connection only the Wi-Fi dialog appears; otherwise the optic number
		    // dialog opens.
		    case R.id.btn_products_download: {
		    	if (!wifiStatus.isOnline()) {
		    		showWifiDialog();
		    		break;
		    	}
		    	
		    	LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_validation, null);
				final Dialog serialDialog = new Dialog(context);
				
				serialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				serialDialog.setContentView(mLayout);
				serialDialog.setCanceledOnTouchOutside(true);
				serialDialog.setCancelable(true);
				serialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				serialDialog.show();
				
		    	final EditText opticEdit = (EditText) serialDialog.findViewById(R.id.edit_set_optic);
                Button mSave = (Button) serialDialog.findViewById(R.id.btn_serial_save);
                
                mSave.setText(getString(R.string.search));
                mSave.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The input is uppercased before the checks. An empty input gives one
						// error and any length other than 8 gives another; only a valid number
						// closes the dialog and starts the download.
						String checkString = opticEdit.getText().toString().toUpperCase();

						if (TextUtils.isEmpty(checkString)) {
							showErrorDialog(getString(R.string.an_error_has));
							return;
						} else if (checkString.length() != 8) {
							showErrorDialog(getString(R.string.the_optic_number));
							return;
						}
						
						serialDialog.dismiss();
						
						ProductDownloadTask productDownloadTask = new ProductDownloadTask();			
						productDownloadTask.execute(checkString);
					}
				});
		    	
		    	break;
		    }
		    // Asks for confirmation first, and then the shown paths, empty ones included, become
		    // the stored recommendation.
		    case R.id.btn_products_save: {
		    	LinearLayout mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_cancel, null);	    	    	
		    	final Dialog mDialog = new Dialog(SettingsProductsMainActivity.this);
		    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	mDialog.setContentView(mLayout);
		    	mDialog.setCanceledOnTouchOutside(false);
		        mDialog.show();

		        ((TextView) mDialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitalert));
		        ((TextView) mDialog.findViewById(R.id.txt_contents)).setText(getResources().getString(R.string.txt_for_save_the_data));
		        ((Button) mDialog.findViewById(R.id.btn_dialog_accept)).setText(getResources().getString(R.string.btnsave));
				((Button) mDialog.findViewById(R.id.btn_dialog_cancel)).setText(getResources().getString(R.string.btncancel));
		        mDialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						
						// All 14 fields are read whatever the mode, and a blank field stores an
						// empty path.
						String path1 = ((TextView) findViewById(R.id.txt_line_1_path)).getText().toString();
						String path2 = ((TextView) findViewById(R.id.txt_line_2_path)).getText().toString();
						String path3 = ((TextView) findViewById(R.id.txt_line_3_path)).getText().toString();
						String path4 = ((TextView) findViewById(R.id.txt_line_4_path)).getText().toString();
						String path5 = ((TextView) findViewById(R.id.txt_line_5_path)).getText().toString();
						String path6 = ((TextView) findViewById(R.id.txt_line_6_path)).getText().toString();
						String path7 = ((TextView) findViewById(R.id.txt_line_7_path)).getText().toString();
						String path8 = ((TextView) findViewById(R.id.txt_line_8_path)).getText().toString();
						String path9 = ((TextView) findViewById(R.id.txt_line_9_path)).getText().toString();
						String path10 = ((TextView) findViewById(R.id.txt_line_10_path)).getText().toString();
						String path11 = ((TextView) findViewById(R.id.txt_line_11_path)).getText().toString();
						String path12 = ((TextView) findViewById(R.id.txt_line_12_path)).getText().toString();
						String path13 = ((TextView) findViewById(R.id.txt_line_13_path)).getText().toString();
						String path14 = ((TextView) findViewById(R.id.txt_line_14_path)).getText().toString();
						
						
						
						DbSkinAdapter mDbSkinAdapter = DbSkinAdapter.getInstance(SettingsProductsMainActivity.this);
						mDbSkinAdapter.open();
						RecommandDataSet mRecommand = new RecommandDataSet();
						mRecommand.setProduct_1(path1);
						mRecommand.setProduct_2(path2);
						mRecommand.setProduct_3(path3);
						mRecommand.setProduct_4(path4);
						mRecommand.setProduct_5(path5);
						mRecommand.setProduct_6(path6);
						mRecommand.setProduct_7(path7);
						mRecommand.setProduct_8(path8);
						mRecommand.setProduct_9(path9);
						mRecommand.setProduct_10(path10);
						mRecommand.setProduct_11(path11);
						mRecommand.setProduct_12(path12);
						mRecommand.setProduct_13(path13);
						mRecommand.setProduct_14(path14);
						
						// -1 means no row is stored yet, so one is added; otherwise the single
						// stored row is updated.
						if (mDbSkinAdapter.getLastRecommandId() == -1) {
							Log.d("TEST", "ADD ID: " + mDbSkinAdapter.addRecommand(mRecommand));
						} else {
							Log.d("TEST", "UPDATE IS: " + mDbSkinAdapter.updateRecommand(mRecommand));
						}
						mDbSkinAdapter.close();
						
						// Recreate
						Intent i = new Intent(SettingsProductsMainActivity.this, SettingsProductsMainActivity.class);
	                    startActivity(i);
	                    SettingsProductsMainActivity.this.finish();
	                    overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				});
		        mDialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}
				});
		    	
		        break;
		    }
		    // Uses the same one-shot PREVENT_MORE_CLICK guard as onProductClick before leaving for
		    // the main screen.
		    case R.id.btn_to_main:
		    	if (PREVENT_MORE_CLICK) return;
	    		PREVENT_MORE_CLICK = true;
	    		startActivity(new Intent(SettingsProductsMainActivity.this, MainActivity.class));
	    		finish();
	    		overridePendingTransition(R.anim.fade, R.anim.hold);
	    		break;
    		// Goes back to SettingsMainActivity behind the same one-shot guard.
    		case R.id.btn_to_back:
    			if (PREVENT_MORE_CLICK) return;
    			
    			PREVENT_MORE_CLICK = true;
    			startActivity(new Intent(SettingsProductsMainActivity.this, SettingsMainActivity.class));
    			finish();
    			overridePendingTransition(R.anim.fade, R.anim.hold);
    			break;
    	};
    }

	@SuppressLint("NewApi")
	private void prepareLayout() {
	}

}

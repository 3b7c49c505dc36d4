/*
 * Sets up the result screen, reading the history values first when history mode is on, and builds
 * the page list from which values are present. Its buttons go back, go to the main screen, go to
 * products, or put the result into the e-mail queue. Queuing draws each e-mail page into a JPEG in
 * a new timestamped folder, adds a zip of the diagnosis images when the config asks for captures,
 * and writes a row in the e-mail table.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.email.EmailDataSet;
import com.dratavo.cdb.skin.email.EmailViewPagerAdapter;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbAdapter;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.register.AnalysisDataSet;
import com.dratavo.cdb.skin.setting.dermoprime.ProductsAndTreatmentsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The result screen of a diagnosis. Its callers pass no extras: the values come from the
 * PREF_DIAGNOSIS_VALUE_* preferences, or, in history mode, from the stored analysis row
 * PREF_HISTORY_DIAGNOSIS_SEQ, which is copied into those preferences first. The pages are built by
 * ResultViewPagerAdapter, which also writes the PREF_EMAIL_* values that the e-mail pages of
 * EmailViewPagerAdapter read when the result is put into the e-mail queue.
 */
public class ResultActivity extends BaseActivity {

	public String tag = ResultActivity.class.getSimpleName();

	public ResultViewPager pager;
	public ResultViewPagerAdapter pagerAdapter;
	public ArrayList<Integer> pageList = new ArrayList<Integer>();
	public boolean historyMode = false;

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_result;
	}

	@Override
	public void onInit() {
		historyMode = PreferenceHandler.getBoolPreferences(this, "PREF_HISTORY_MODE");
		if (historyMode) {
			// This must run before the page checks below, so that those checks read the stored
			// record's values and not the ones left by the last diagnosis.
			loadHistoryValues(PreferenceHandler.getIntPreferences(this, "PREF_HISTORY_DIAGNOSIS_SEQ"));
		}

		// Page 0 is moisture/sebum, 1 the bars of the image measurements, 2 the spider graph.
		if (PreferenceHandler.getIntPreferences(this, "PREF_DIAGNOSIS_VALUE_MOISTURE_T") > -1
				|| PreferenceHandler.getIntPreferences(this, "PREF_DIAGNOSIS_VALUE_MOISTURE_U") > -1) {
			// A value of -1 means not measured; only the moisture values decide whether page 0 is
			// shown, not sebum.
			pageList.add(0);
		}
		if (PreferenceHandler.getIntPreferences(this, "PREF_DIAGNOSIS_VALUE_PORES") > -1
				|| PreferenceHandler.getIntPreferences(this, "PREF_DIAGNOSIS_VALUE_SPOTS") > -1
				|| PreferenceHandler.getIntPreferences(this, "PREF_DIAGNOSIS_VALUE_WRINKLE") > -1
				|| PreferenceHandler.getIntPreferences(this, "PREF_DIAGNOSIS_VALUE_ACNE") > -1
				|| PreferenceHandler.getIntPreferences(this, "PREF_DIAGNOSIS_VALUE_KERATIN") > -1) {
			pageList.add(1);
		}
		// The spider graph page is always shown, so the list is never empty.
		pageList.add(2);

		pager = (ResultViewPager) findViewById(R.id.pager);
		pagerAdapter = new ResultViewPagerAdapter(this, pageList, 0);
		// Every page is built at once, so all PREF_EMAIL_* values exist before an e-mail is queued.
		pager.setOffscreenPageLimit(pageList.size());
		pager.setAdapter(pagerAdapter);
	}

	private void loadHistoryValues(int analysisSeq) {
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(this);
		dbAdapter.open();
		AnalysisDataSet analysis = dbAdapter.getAnalysis(analysisSeq);
		dbAdapter.close();

		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_MOISTURE_T", analysis.getAnalysisMoisture_t());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_MOISTURE_U", analysis.getAnalysisMoisture_u());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_SEBUM_T", analysis.getAnalysisSebum_t());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_SEBUM_U", analysis.getAnalysisSebum_u());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_PORES", analysis.getAnalysisPore());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_SPOTS", analysis.getAnalysisSpot());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_WRINKLE", analysis.getAnalysisWrinkle());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_ACNE", analysis.getAnalysisAcne());
		PreferenceHandler.setIntPreferences(this, "PREF_DIAGNOSIS_VALUE_KERATIN", analysis.getAnalysisKeratin());
		// A null comment is stored as "" so the pages never read a null string.
		PreferenceHandler.setStrPreferences(this, "PREF_DIAGNOSIS_VALUE_COMMENTS", analysis.getAnalysisComments() == null ? "" : analysis.getAnalysisComments());
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_result;
	}

	@Override
	public int getButtonIdforLogo() {
		return R.id.btn_to_main;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_back:
			if (PREVENT_MORE_CLICK) return;
			// The flag is set and not cleared here because the screen finishes right after; it
			// stops a second tap from starting another screen.
			PREVENT_MORE_CLICK = true;
			// A past record goes back to the history list; a new diagnosis to the analysis
			// screen, whose back button saves it.
			if (historyMode) {
				startActivity(new Intent(this, DiagnosisCompareActivity.class));
			} else {
				startActivity(new Intent(this, DiagnosisActivity.class));
			}
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_to_main:
			if (PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.btn_products:
			if (PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			startActivity(new Intent(this, ProductsAndTreatmentsActivity.class));
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		// The e-mail button has no click guard, so every tap queues one more e-mail.
		case R.id.btn_email:
			// the e-mail of the customer the diagnosis was made for
			DbAdapter clientDb = DbAdapter.getInstance(this);
			clientDb.open();
			// The receiver is the e-mail of the client stored in PREF_CLIENT_SEQUENCE.
			String receiver = clientDb.getClient2(PreferenceHandler.getIntPreferences(this, "PREF_CLIENT_SEQUENCE")).getClient2Email();
			clientDb.close();
			if (TextUtils.isEmpty(receiver)) {
				showMessageDialog(getString(R.string.the_format_of));
			} else if (queueEmail(receiver.trim())) {
				showMessageDialog(getString(R.string.result_email_queued));
			} else {
				showMessageDialog(getString(R.string.result_email_failed));
			}
			break;
		}
	}

	/**
	 * Puts this result into the e-mail queue that EmailSetDialogActivity sends: a folder under
	 * EMAILPATH with one capture_N.jpg per e-mail page, the diagnosis images as a zip when the
	 * report includes captures, and its row in the e-mail table.
	 */
	public boolean queueEmail(String receiver) {
		// Copied in first because the e-mail pages drawn below read PREF_EMAIL_MOISTURE_VALUE.
		PreferenceHandler.setIntPreferences(this, "PREF_EMAIL_MOISTURE_VALUE", pagerAdapter.moistureValue);

		Date now = new Date();
		// The folder name carries the time down to milliseconds, and the row below stores only
		// this name, not the full path.
		String folderName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now);
		File folder = new File(EMAILPATH + folderName);
		folder.mkdirs();

		try {
			// The adapter gets the history sequence; outside history mode that is the value left
			// in the preference.
			EmailViewPagerAdapter emailAdapter = new EmailViewPagerAdapter(this, PreferenceHandler.getIntPreferences(this, "PREF_HISTORY_DIAGNOSIS_SEQ"));
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < emailAdapter.getCount(); i++) {
				View page = emailAdapter.getMenuView(i, this);
				// Each page is laid out off screen at the screen width with free height, e.g. 1080
				// wide and 2400 tall for a long page.
				page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// createBitmap throws for a zero height, so an empty page still makes a
				// 1-pixel-tall image.
				int height = Math.max(page.getMeasuredHeight(), 1);
				page.layout(0, 0, width, height);

				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// JPEG has no alpha, so the canvas is filled white first to keep transparent areas
				// from turning dark.
				canvas.drawColor(Color.WHITE);
				page.draw(canvas);
				FileOutputStream out = new FileOutputStream(new File(folder, "capture_" + i + ".jpg"));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// Each bitmap is recycled right away so only one full-page bitmap is held at a
				// time.
				bitmap.recycle();
			}

			DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(this);
			dbAdapter.open();
			ConfigDataSet config = dbAdapter.getConfig();
			if (config.getReport_captures() == 1) {
				// With no .jpg found, zipImages writes no zip and the e-mail is still queued
				// without one.
				zipImages(getImageFolder(), new File(folder, "captures.zip"));
			}

			EmailDataSet emailDataSet = new EmailDataSet();
			emailDataSet.setEmailReceiver(receiver);
			emailDataSet.setEmailSenderAddress(config.getEmail_user_name());
			emailDataSet.setEmailSenderName(config.getEmail_sender());
			emailDataSet.setEmailPath(folderName);
			// The row's date uses the same moment as the folder name, without the milliseconds.
			emailDataSet.setEmailDate(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now));
			long seq = dbAdapter.addEmail(emailDataSet);
			dbAdapter.close();
			// -1 from addEmail counts as failure, even though the page images are already written.
			return seq != -1;
		} catch (IOException e) {
			Log.d(tag, "queueEmail", e);
			return false;
		}
	}

	/**
	 * A new diagnosis keeps its images in the temp folder until DiagnosisActivity saves it; a
	 * stored one has them in the client's folder under the analysis number.
	 */
	private File getImageFolder() {
		if (historyMode) {
			// For example, CLIENT_PATH/client7/42 for client 7 and analysis 42.
			return new File(CLIENT_PATH + File.separator + "client" + getClientSeq() + File.separator
					+ PreferenceHandler.getIntPreferences(this, "PREF_HISTORY_DIAGNOSIS_SEQ"));
		}
		return new File(CLIENT_PATH + File.separator + "temp");
	}

	/**
	 * Zips every .jpg below folder, if there is any.
	 */
	private void zipImages(File folder, File zipFile) throws IOException {
		ArrayList<File> images = new ArrayList<File>();
		collectImages(folder, images);
		// Returning here keeps an empty zip file from being created.
		if (images.isEmpty()) return;

		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		byte[] buffer = new byte[8192];
		for (File image : images) {
			// Entry names are relative to the folder, so images in subfolders keep their paths,
			// e.g. folder/a/b.jpg is stored as a/b.jpg.
			zip.putNextEntry(new ZipEntry(folder.toURI().relativize(image.toURI()).getPath()));
			FileInputStream in = new FileInputStream(image);
			int count;
			// The file is copied in 8 KB blocks until read returns -1.
			while ((count = in.read(buffer)) > 0) {
				zip.write(buffer, 0, count);
			}
			in.close();
			zip.closeEntry();
		}
		zip.close();
	}

	private void collectImages(File folder, ArrayList<File> images) {
		File[] files = folder.listFiles();
		// listFiles gives null for a missing or unreadable folder, which adds nothing.
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				collectImages(file, images);
			} else if (file.getName().toLowerCase(Locale.US).endsWith(".jpg")) {
				images.add(file);
			}
		}
	}

	private void showMessageDialog(String message) {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Runs after show() on the inflated layout, applying the app's text styling to the
		// dialog's views.
		setTextTypeViewGroup(layout);

		((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.msgtitalert));
		((TextView) dialog.findViewById(R.id.txt_contents)).setText(message);
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}

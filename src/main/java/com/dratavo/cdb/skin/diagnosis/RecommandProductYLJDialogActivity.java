/*
 * Shows one full-width product image. Its index is read from the "Result" preference, and its file
 * name depends on the configured language. onInit builds a list of nine paths, where index 0 is an
 * empty placeholder and indexes 1 to 8 name the product pictures. It then hands the chosen path to
 * ThumbnailLoader for the image view, and onDestroy clears the view's background.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.handler.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;

public class RecommandProductYLJDialogActivity extends BaseActivity {

	public Context context = null;
	public ThumbnailLoader thumbnailLoader;
	public ImageView imageView;
	public ArrayList<String> imagePaths = new ArrayList<String>();
		
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_dialog_recommand_product_ylj;
	}
	
	@Override
	public int getLayoutIDForTopbarBackground() {
		return R.id.layout_topbar;
	}

	@Override
	public int getButtonIdforLogo() {
		return -1;
	}

	@Override
	public int getLayoutIdforTextType() {
		return -1;
	}

	@Override
	public void onInit() {
		context = this;

		// Used directly as an index into imagePaths, so values 1 to 8 select a picture and 0
		// selects the empty placeholder. Any value outside 0 to 8 makes imagePaths.get throw.
		int result = PreferenceHandler.getIntPreferences(getApplicationContext(), "Result");
		
		Log.d("TEST", "result:" + result);
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		int width = displayMetrics.widthPixels;
		
		// The loader is given the screen width in pixels.
		thumbnailLoader = new ThumbnailLoader(context, width);
		
		imageView = (ImageView) findViewById(R.id.img_path);

		// read config from db
		DbSkinAdapter dbAdpt = DbSkinAdapter.getInstance(this);
		dbAdpt.open();
		dbAdpt.getRecommand();
		String language = dbAdpt.getConfig().getLanguage();
		
		// index 0 has no image
		imagePaths.add("");
		
		// Example: result 3 with language "ja" loads PRODUCTS_YLJ_PATH/Products03_ja.jpg. With any
		// language other than "en" or "ja", it loads Products03.jpg with no suffix.
		if (language.equals("en") || language.equals("ja")) { 
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products01_" + language + ".jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products02_" + language + ".jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products03_" + language + ".jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products04_" + language + ".jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products05_" + language + ".jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products06_" + language + ".jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products07_" + language + ".jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products08_" + language + ".jpg");
		} else {
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products01.jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products02.jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products03.jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products04.jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products05.jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products06.jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products07.jpg");
			imagePaths.add(Constants.PRODUCTS_YLJ_PATH + File.separator + "Products08.jpg");
		}
		
		thumbnailLoader.DisplayImage(imagePaths.get(result), imageView);

	}
	
	/**
	 * View.setBackground needs API 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {

		super.onDestroy();

		// release bitmap resource
		imageView.setBackground(null);

	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_to_back: {
				finish();
				break;
			}
		}
	}
}

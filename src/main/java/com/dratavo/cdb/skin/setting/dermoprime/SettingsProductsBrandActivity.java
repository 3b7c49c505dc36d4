/*
 * Lists product brands from the database in a ListView, sorted by name without regard to case, and
 * offers methods to delete a brand, flip its active flag or navigate to other screens. Loading is
 * staged through a Handler. onInit queues message 1 after one second; that message shows a
 * spinning image and queues message 2 after another 1.3 seconds, which loads and sorts the brands.
 * The back and main buttons stay disabled until that load finishes or the no-brands dialog is
 * accepted. DbAdapter is opened and closed around each database step.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.PreferenceHandler;
import com.dratavo.cdb.skin.setting.SettingsProductsMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsProductsBrandActivity extends BaseActivity implements
		Constants {

	public Context context = null;
	public DbAdapter dbAdapter = null;
	public ArrayList<ProductBrandDataSet> brandList = null;
	public ListView listView = null;
	public ProductBrandListAdapter brandAdapter = null;

	public ImageView loadingImage;

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_settings_product_brand;
	}

	@Override
	public int getButtonIdforLogo() {
		return 0;
	}

	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_product_brand;
	}

	@Override
	public int getLayoutIDForTopbarBackground() {
		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Drops pending messages so that a queued message 1 or 2 does not touch views or the
		// database after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

//	Shows a loading animation first, then loads the brand list from the database
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Starts the spinner and schedules message 2 for 1300 ms later. With the 1000 ms
				// delay from onInit, the list appears about 2.3 seconds after start-up.
				case 1:{
					loadingImage.setVisibility(View.VISIBLE);
					Animation frameAnimation = AnimationUtils.loadAnimation(SettingsProductsBrandActivity.this, R.anim.rotate_progress);
					loadingImage.startAnimation(frameAnimation);
					handler.sendEmptyMessageDelayed(2, 1300);
				}break;
				case 2:{
					loadingImage.setVisibility(View.GONE);
					dbAdapter.open();
					// A last brand id of -1 is taken to mean that the table holds no brands.
					if(dbAdapter.getLastProductBrandId() != -1){
						Log.d("TEST", "getLastProductFamilyId() :" + dbAdapter.getLastProductBrandId());
						brandList = dbAdapter.getAllProductBrandList();
						// Sorts by name ignoring case, so "apple" comes before "Banana" even
						// though uppercase letters sort first in plain comparison.
						Collections.sort(brandList, new Comparator<ProductBrandDataSet>() {

							@Override
							public int compare(ProductBrandDataSet arg0,
											   ProductBrandDataSet arg1) {
								return arg0.getProductBrandName().compareToIgnoreCase(arg1.getProductBrandName());
							}

						});
						brandAdapter.setDataSetList(brandList);
						findViewById(R.id.btn_product_brand_new).setEnabled(true);
						findViewById(R.id.btn_to_back).setEnabled(true);
						findViewById(R.id.btn_to_main).setEnabled(true);
					}else{
						Log.d("TEST", "getLastProductFamilyId() == -1");
						onEnableButton(false);
						promptNoBrands();

					}
					dbAdapter.close();
					// The list is revealed with the fade animation in either branch, even when it
					// is empty.
					listView.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(SettingsProductsBrandActivity.this, R.anim.fade_up_down);
					listView.startAnimation(animation);
				}break;
			}
		}
	};

	@Override
	public void onInit() {
		context = this;
		dbAdapter = DbAdapter.getInstance(context);
		brandList = new ArrayList<ProductBrandDataSet>();
		listView = (ListView) findViewById(R.id.list);
		brandAdapter = new ProductBrandListAdapter(context);
		listView.setAdapter(brandAdapter);
		loadingImage = (ImageView)findViewById(R.id.img_loading);
		findViewById(R.id.btn_to_back).setEnabled(false);
		findViewById(R.id.btn_to_main).setEnabled(false);
		// Begins the staged load. The two buttons disabled above are re-enabled by message 2 or by
		// the no-brands dialog.
		handler.sendEmptyMessageDelayed(1, 1000);

		String sampleName = "Acme";

		Log.d("TEST", "encode: " + Base64.encodeToString(sampleName.getBytes(), Base64.DEFAULT));
	}

	/**
	 * The dialog cannot be dismissed by the back key or by touching outside it. Its accept button,
	 * which re-enables new, back and main, is therefore the only way out.
	 */
	private void promptNoBrands() {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_only, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		((TextView) dialog.findViewById(R.id.txt_contents))
				.setText(getString(R.string.msglblbrandnone));

		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.btn_product_brand_new).setEnabled(true);
						findViewById(R.id.btn_to_back).setEnabled(true);
						findViewById(R.id.btn_to_main).setEnabled(true);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Asks for confirmation, with the brand name inserted into a formatted HTML message, and only
	 * the accept button deletes. If any brand remains, the list is reloaded and re-sorted from the
	 * database and the edit button is disabled. If none remain, the list is cleared and the
	 * no-brands dialog follows.
	 */
	public void deleteRegister(final int id, String brandName) {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_dialog_basic_ok_cancel, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		setTextTypeViewGroup(layout);
		((TextView) dialog.findViewById(R.id.txt_contents)).setText(Html
				.fromHtml(String.format(getResources().getString(
						R.string.msglbldelbrandalert), brandName)));
		dialog.findViewById(R.id.btn_dialog_accept).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dbAdapter.open();
						int deleteNo = dbAdapter.deleteProductBrand(id);
						Log.d("TEST", "delete number: " + deleteNo);
						if(dbAdapter.getLastProductBrandId() != -1){
							brandList = dbAdapter.getAllProductBrandList();
							Collections.sort(brandList, new Comparator<ProductBrandDataSet>() {

								@Override
								public int compare(ProductBrandDataSet arg0,
												   ProductBrandDataSet arg1) {
									return arg0.getProductBrandName().compareToIgnoreCase(arg1.getProductBrandName());
								}

							});
							brandAdapter.setDataSetList(brandList);
							brandAdapter.notifyDataSetChanged();
							dialog.dismiss();
							findViewById(R.id.btn_product_brand_new).setEnabled(true);
							findViewById(R.id.btn_product_brand_edit).setEnabled(false);
						}else {
							Log.d("TEST", "getLastProductFamilyId() == -1");

							dialog.dismiss();
							onEnableButton(false);
							promptNoBrands();
							brandList.clear();
							brandAdapter.notifyDataSetChanged();
						}
						dbAdapter.close();
					}
				});
		dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Handles clicks for four buttons. PREVENT_MORE_CLICK blocks a second navigation once one has
	 * started, and each navigation finishes this activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_product_brand_new:
			// There is no break here: new resets the stored brand sequence preference to -1, then
			// falls through to the edit case and opens the same edit screen.
			PreferenceHandler.setIntPreferences(context,"PREF_PRODUCT_BRAND_SEQUENCE", -1);
		case R.id.btn_product_brand_edit:
			if(PREVENT_MORE_CLICK){
	        	return;
	        }
	        PREVENT_MORE_CLICK = true;
			Intent intent = new Intent(this,
					SettingsProductsBrandEditActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_back:
			if(PREVENT_MORE_CLICK){
	        	return;
	        }
	        PREVENT_MORE_CLICK = true;
			Intent intentTMain = new Intent(this,
					SettingsProductsMainActivity.class);
			startActivity(intentTMain);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.btn_to_main:
			if(PREVENT_MORE_CLICK){
	        	return;
	        }
	        PREVENT_MORE_CLICK = true;
			Intent intentMain = new Intent(this, MainActivity.class);
			startActivity(intentMain);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}

	public void onEnableButton(boolean status) {
		((Button) this.findViewById(R.id.btn_product_brand_edit))
				.setEnabled(status);
	}

	/**
	 * Flips the flag before saving it: 1 becomes 0, and 0 or any other value becomes 1. For
	 * example, 2 is stored as 1.
	 */
	public void onChangeActive(int brandId, int isActive) {
		ProductBrandDataSet dataSet = new ProductBrandDataSet();
		isActive = (isActive == 1) ? 0 : 1;
		dataSet.setProductBrandActive(isActive);
		dbAdapter.open();
		dbAdapter.updateProductBrandActive(brandId, isActive);
		dbAdapter.close();
	}

}

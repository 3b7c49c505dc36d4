/*
 * Shows a product recommendation screen that makes one of six product groups visible, chosen by
 * the integer extra "RECOMMAND", and lets the user tap a product thumbnail to see a larger picture
 * in a shared overlay image. onInit looks up the views, reads the configured language from
 * DbSkinAdapter, swaps three thumbnails when the language is Italian, and then calls SetRecommand.
 * onInit sets the isItalian flag, and onClick reads it later, so the Italian pictures appear only
 * because onInit ran first. A private picker dialog passes a list position straight to
 * SetRecommand.
 */
package com.dratavo.cdb.skin.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;

import java.util.ArrayList;

public class RecommandDialogVagheggiActivity extends BaseActivity {
	public String tag = RecommandDialogVagheggiActivity.class.getSimpleName();
	public Context context = null;
	/**
	 * Each layout holds one product group, and SetRecommand keeps exactly one of them visible for
	 * indexes 0 to 5.
	 */
	public RelativeLayout cleansingMoistureLayout, cleansingPoreLayout, cleansingImpuritiesLayout, agecareMoistureLayout, agecareSpotLayout, agecareWrinklesLayout;
	/**
	 * A single overlay shared by all thumbnails: each thumbnail click replaces its background and
	 * shows it, and a click on the overlay itself hides it again.
	 */
	public ImageView expandedProductImage;
	/**
	 * Set only in onInit when the configured language is "it". onClick reads it to choose
	 * product_img_10 over product_img_7 for the pore, impurities and spot thumbnails that onInit
	 * also swapped.
	 */
	public boolean isItalian = false;
	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_dialog_recommand_product_vagheggi2;
	}
	
	@Override
	public int getLayoutIDForTopbarBackground() {
		return -1;
	}

	@Override
	public int getButtonIdforLogo() {
		return -1;
	}

	@Override
	public int getLayoutIdforTextType() {
		return R.id.layout_recommand;
		
	}

	@Override
	public void onInit() {
		// Kept in a field so showGroupPickerDialog can inflate its layout from the same context.
		context = this;

		// All six groups and the overlay must be looked up before SetRecommand runs at the end of
		// onInit, because it changes their visibility directly.
		cleansingMoistureLayout		= (RelativeLayout) findViewById(R.id.lyaout_product_cleansing_moisture);
		cleansingPoreLayout 		= (RelativeLayout) findViewById(R.id.lyaout_product_cleansing_pore);
		cleansingImpuritiesLayout 	= (RelativeLayout) findViewById(R.id.lyaout_product_cleansing_impurities);
		agecareMoistureLayout 		= (RelativeLayout) findViewById(R.id.lyaout_product_agecare_moisture);
		agecareSpotLayout 			= (RelativeLayout) findViewById(R.id.lyaout_product_agecare_spot);
		agecareWrinklesLayout 		= (RelativeLayout) findViewById(R.id.lyaout_product_agecare_wrinkles);
		expandedProductImage 		= (ImageView) findViewById(R.id.img_expand_product_image);
		
		// A missing extra yields 0, which SetRecommand turns into the cleansing moisture group.
		int RECOMMAND = getIntent().getIntExtra("RECOMMAND", 0);
		DbSkinAdapter dbAdpt = DbSkinAdapter.getInstance(context);
		// The adapter is opened only for the language lookup and is closed right after it.
		dbAdpt.open();
		String language = dbAdpt.getConfig().getLanguage();
		dbAdpt.close();
		
		Log.d("TEST", "language : " + language);
		
		// change image for Italian
		if (language.equals("it")) {
			isItalian = true;
			// These three thumbnails get the same Italian drawable, and the matching onClick cases
			// check isItalian so the enlarged picture agrees with the thumbnail.
			ImageView img2 = (ImageView) findViewById(R.id.img_cleansing_pore2);
			ImageView img3 = (ImageView) findViewById(R.id.img_cleansing_impurities3);
			ImageView img11 = (ImageView) findViewById(R.id.img_agecare_spot3);
			img2.setBackgroundResource(R.drawable.thum_product_img_10);
			img3.setBackgroundResource(R.drawable.thum_product_img_10);
			img11.setBackgroundResource(R.drawable.thum_product_img_10);
		}
		
		// Runs last so that every layout field is already set.
		SetRecommand(RECOMMAND);
		
	}
	
	/**
	 * Handles clicks by view id: the back button finishes the screen, each product thumbnail shows
	 * the overlay with its own full-size drawable, and a click on the overlay hides it. An id not
	 * listed matches no case, and nothing changes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back: {
				finish();
				break;
			}
			
			// -------------------------------------------
			case R.id.img_cleansing_moisture1: {
				// Every thumbnail case repeats the same pair of calls, and some drawables are
				// shared, for example product_img_8 for both cleansing moisture 1 and agecare
				// moisture 0.
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_8);
				break;
			}	
			
			case R.id.img_cleansing_moisture2: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_0);
				break;
			}	
			
			case R.id.img_cleansing_moisture3: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_6);
				break;
			}
			
			// -------------------------------------------
			case R.id.img_cleansing_pore1: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_9);
				break;
			}	
			
			case R.id.img_cleansing_pore2: {
				expandedProductImage.setVisibility(View.VISIBLE);
				// Example: with language "it", tapping this thumbnail shows product_img_10, and
				// any other language shows product_img_7.
				if (isItalian) {
					expandedProductImage.setBackgroundResource(R.drawable.product_img_10);
				} else {
					expandedProductImage.setBackgroundResource(R.drawable.product_img_7);
				}
				
				break;
			}		
			
			// -------------------------------------------
			case R.id.img_cleansing_impurities1: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_2);
				break;
			}	
			
			case R.id.img_cleansing_impurities2: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_0);
				break;
			}	
			
			case R.id.img_cleansing_impurities3: {
				expandedProductImage.setVisibility(View.VISIBLE);
				if (isItalian) {
					expandedProductImage.setBackgroundResource(R.drawable.product_img_10);
				} else {
					expandedProductImage.setBackgroundResource(R.drawable.product_img_7);
				}
				
				break;
			}	
			
			// -------------------------------------------
			case R.id.img_agecare_moisture0: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_8);
				break;
			}	
			
			case R.id.img_agecare_moisture1: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_0);
				break;
			}	
			
			case R.id.img_agecare_moisture2: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_2);
				break;
			}	 
			
			case R.id.img_agecare_moisture3: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_9);
				break;
			}	
			
			// -------------------------------------------
			case R.id.img_agecare_spot1: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_6);
				break;
			}	
			
			case R.id.img_agecare_spot2: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_9);
				break;
			}	 
			
			case R.id.img_agecare_spot3: {
				expandedProductImage.setVisibility(View.VISIBLE);
				if (isItalian) {
					expandedProductImage.setBackgroundResource(R.drawable.product_img_10);
				} else {
					expandedProductImage.setBackgroundResource(R.drawable.product_img_7);
				}
				break;
			}	
			
			// -------------------------------------------
			case R.id.img_agecare_wrinkle1: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_3);
				break;
			}	
			
			case R.id.img_agecare_wrinkle2: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_5);
				break;
			}	
		
			case R.id.img_agecare_wrinkle3: {
				expandedProductImage.setVisibility(View.VISIBLE);
				expandedProductImage.setBackgroundResource(R.drawable.product_img_1);
				break;
			}	
			
			case R.id.img_expand_product_image: {
				// GONE rather than INVISIBLE, so the overlay takes no space until the next
				// thumbnail click.
				expandedProductImage.setVisibility(View.GONE);
				break;
			}	
			
		}
	}

	/**
	 * Shows the group whose index matches RECOMMAND and hides the other five: 0 cleansing
	 * moisture, 1 cleansing pore, 2 cleansing impurities, 3 agecare moisture, 4 agecare spot, 5
	 * agecare wrinkles. Any other value matches no case and leaves every layout as it was.
	 */
	public void SetRecommand(int RECOMMAND) {
		switch(RECOMMAND)
		{
			case 0:
			{
				cleansingMoistureLayout.setVisibility(View.VISIBLE);
				cleansingPoreLayout.setVisibility(View.GONE);
				cleansingImpuritiesLayout.setVisibility(View.GONE);
				agecareMoistureLayout.setVisibility(View.GONE);				
				agecareSpotLayout.setVisibility(View.GONE);
				agecareWrinklesLayout.setVisibility(View.GONE);

				break;
			}
			case 1:
			{
				cleansingMoistureLayout.setVisibility(View.GONE);
				cleansingPoreLayout.setVisibility(View.VISIBLE);
				cleansingImpuritiesLayout.setVisibility(View.GONE);
				agecareMoistureLayout.setVisibility(View.GONE);				
				agecareSpotLayout.setVisibility(View.GONE);
				agecareWrinklesLayout.setVisibility(View.GONE);

				break;
			}
			case 2:
			{
				cleansingMoistureLayout.setVisibility(View.GONE);
				cleansingPoreLayout.setVisibility(View.GONE);
				cleansingImpuritiesLayout.setVisibility(View.VISIBLE);
				agecareMoistureLayout.setVisibility(View.GONE);				
				agecareSpotLayout.setVisibility(View.GONE);
				agecareWrinklesLayout.setVisibility(View.GONE);

				break;
			}
			case 3:
			{
				cleansingMoistureLayout.setVisibility(View.GONE);
				cleansingPoreLayout.setVisibility(View.GONE);
				cleansingImpuritiesLayout.setVisibility(View.GONE);
				agecareMoistureLayout.setVisibility(View.VISIBLE);
				agecareSpotLayout.setVisibility(View.GONE);
				agecareWrinklesLayout.setVisibility(View.GONE);

				break;
			}
			case 4:
			{
				cleansingMoistureLayout.setVisibility(View.GONE);
				cleansingPoreLayout.setVisibility(View.GONE);
				cleansingImpuritiesLayout.setVisibility(View.GONE);
				agecareMoistureLayout.setVisibility(View.GONE);				
				agecareSpotLayout.setVisibility(View.VISIBLE);
				agecareWrinklesLayout.setVisibility(View.GONE);

				break;
			}
			case 5:
			{
				cleansingMoistureLayout.setVisibility(View.GONE);
				cleansingPoreLayout.setVisibility(View.GONE);
				cleansingImpuritiesLayout.setVisibility(View.GONE);
				agecareMoistureLayout.setVisibility(View.GONE);				
				agecareSpotLayout.setVisibility(View.GONE);
				agecareWrinklesLayout.setVisibility(View.VISIBLE);

				break;
			}	
		}
	}
	
	/**
	 * Builds a cancelable dialog without a title that lists the six group names in the same order
	 * as the SetRecommand cases, so a tapped row's position is passed straight through as the
	 * group index.
	 */
	private void showGroupPickerDialog() {

		final ArrayList<String> mListAll = new ArrayList<String>();

		// The order matters: position 0 here must stay cleansing moisture to match case 0 of
		// SetRecommand, and so on down the list.
		mListAll.add("CLEANSING MOISTURE");
		mListAll.add("CLEANSING PORES");
		mListAll.add("CLEANSING IMPURITIES");
		mListAll.add("AGECARE MOISTURE");
		mListAll.add("AGECARE SPOTS");
		mListAll.add("AGECARE WRINKLES");

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		LayoutInflater inflate = LayoutInflater.from(context);
		View mView = inflate.inflate(R.layout.layout_dialog_select_skincolor, null);

		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ArrayAdapter<String> adapter = null;
		ListView list = (ListView) mView.findViewById(R.id.list);
		// The scrollbar stays shown and there is no fading edge, so the user can tell that the
		// list scrolls.
		list.setScrollbarFadingEnabled(false);
		list.setVerticalScrollBarEnabled(true);
		list.setVerticalFadingEdgeEnabled(false);
		adapter = new ArrayAdapter<String>(this, R.layout.layout_adapter_dialog_select_skincolor_row, mListAll);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the visible group is switched.
				dialog.dismiss();
				SetRecommand(position);
			}
		});

		dialog.setContentView(mView);
		dialog.show();
	}
}

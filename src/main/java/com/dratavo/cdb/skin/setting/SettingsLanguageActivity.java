/*
 * Lets the user pick the app's display language from fifteen row layouts and save it. onInit reads
 * the stored code from the DbSkinAdapter config, highlights its row and recolors the row labels.
 * Tapping a row goes through onClick to selectLanguage, which moves the highlight and puts the new
 * code in the language field; the Chinese and Korean rows also open a choice dialog. Nothing is
 * stored until the save button, which writes the result-level preference, the config and a
 * SharedPreferences copy, calls setLanguage and opens MainActivity.
 */
package com.dratavo.cdb.skin.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.BaseActivity;
import com.dratavo.cdb.skin.MainActivity;
import com.dratavo.cdb.skin.R;
import com.dratavo.cdb.skin.handler.ConfigDataSet;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

public class SettingsLanguageActivity extends BaseActivity {

	/**
	 * Set to this activity in onInit and used as the Context for the database, the dialogs and the
	 * preferences, so it is null until onInit has run.
	 */
	public Context context33 = null;
	/**
	 * Language code chosen on screen, for example "en", "zh-rCN" or "zh-rTW". It is loaded from
	 * the config in onInit, changed by selectLanguage and the Chinese dialog, and written to
	 * storage only by the save button.
	 */
	public String language = null;
	/**
	 * True only after the domestic button of the Korean dialog is pressed; every other row sets it
	 * back to false, and save turns it into 1 or 0 for the result-level preference.
	 */
	public boolean domesticResultLevel = false;
	
	@Override
	public int getLayoutIDForTopbarBackground(){
		return R.id.layout_topbar;
	}

	@Override
	public int getLayoutIdforTextType(){
		return R.id.layout_settings_language;
	}

	@Override
	public int getButtonIdforLogo(){
		return R.id.btn_to_main;
	}
	
	@Override
	public int onGetContentViewResource() {
		return R.layout.activity_settings_language;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onInit() {
		// Must come before the database and dialog code below, which all take context33 as their
		// Context.
		context33 = this;
		
		copyUsageFileFromAssets();
		
		// Registered on each of the fifteen rows; the listener casts its view to ViewGroup, so it
		// belongs only on container rows that hold a TextView.
		findViewById(R.id.layout_de).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_en).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_zh).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_esp).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_ko).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_fl).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_fr).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_it).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_ja).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_vit).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_th).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_ru).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_el).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_hu).setOnTouchListener(textColorTouchListener);
		findViewById(R.id.layout_no).setOnTouchListener(textColorTouchListener);

		// The adapter is opened, read and closed here, and the config's language code picks which
		// row is highlighted below.
		DbSkinAdapter dbSkinAdapter = DbSkinAdapter.getInstance(context33);
		dbSkinAdapter.open();
    	ConfigDataSet configDataSet = dbSkinAdapter.getConfig();
    	language = configDataSet.getLanguage();
    	dbSkinAdapter.close();

    	View v;
		// Maps each stored code to its row using the same pairs that selectLanguage writes back,
		// so "es" finds layout_esp and "nl" finds layout_fl. A code with no branch of its own
		// falls back to the English row.
		if(language.equals("en")){
    		v = findViewById(R.id.layout_en);
    	}else if(language.equals("es")){
    		// spain
    		v = findViewById(R.id.layout_esp);
    	}else if(language.equals("ko")){
    		v = findViewById(R.id.layout_ko);
    	}else if(language.equals("nl")){
    		v = findViewById(R.id.layout_fl);
    	}else if(language.equals("ja")){
    		v = findViewById(R.id.layout_ja);
    	}else if(language.equals("zh")){
    		v = findViewById(R.id.layout_zh);
    		// All three Chinese codes share one row. Its TextView children get the simplified
    		// label for "zh" and "zh-rCN" and the traditional label for "zh-rTW", so the row shows
    		// which script is stored.
    		ViewGroup vg = (ViewGroup)v;
    		int childCnt = vg.getChildCount();
    		for ( int i = 0; i < childCnt; i++ ) {
    			View cv = vg.getChildAt(i);
    			if ( cv instanceof TextView ) {
    				((TextView)cv).setText("中文 简体");
    			}
    		}
    	}else if(language.equals("zh-rCN")){
    		v = findViewById(R.id.layout_zh);
    		ViewGroup vg = (ViewGroup)v;
    		int childCnt = vg.getChildCount();
    		for ( int i = 0; i < childCnt; i++ ) {
    			View cv = vg.getChildAt(i);
    			if ( cv instanceof TextView ) {
    				((TextView)cv).setText("中文 简体");
    			}
    		}
    	}else if(language.equals("zh-rTW")){
    		v = findViewById(R.id.layout_zh);
    		ViewGroup vg = (ViewGroup)v;
    		int childCnt = vg.getChildCount();
    		for ( int i = 0; i < childCnt; i++ ) {
    			View cv = vg.getChildAt(i);
    			if ( cv instanceof TextView ) {
    				((TextView)cv).setText("中文 繁體");
    			}
    		}
    	}else if(language.equals("vi")){
    		v = findViewById(R.id.layout_vit);
    	}else if(language.equals("fr")){
    		v = findViewById(R.id.layout_fr);
    	}else if(language.equals("it")){
    		v = findViewById(R.id.layout_it);
    	}else if(language.equals("th")){
    		v = findViewById(R.id.layout_th);
    	}else if(language.equals("ru")){
    		v = findViewById(R.id.layout_ru);
    	}else if(language.equals("el")){
    		v = findViewById(R.id.layout_el);
    	}else if(language.equals("de")){
    		v = findViewById(R.id.layout_de);
    	}else if(language.equals("hu")){
    		v = findViewById(R.id.layout_hu);
    	}else if(language.equals("no")){
    		v = findViewById(R.id.layout_no);
    	}else{
    		v = findViewById(R.id.layout_en);
    	}
		// Highlights the stored row. With -1, the next call paints every row label white, so here,
		// unlike after a tap, the highlighted row's text is not turned black.
		v.setBackgroundResource(R.drawable.btn_base_blue_p);
		applyTextColor((ViewGroup)findViewById(R.id.layout_language), -1);
	}

	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_to_main:
			// Blocks a second tap from starting another activity while this one is finishing; the
			// flag is left set because the activity is finished right after.
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			
	    	Intent intent = new Intent(SettingsLanguageActivity.this, MainActivity.class);
	    	startActivity(intent);
	    	finish();
	    	overridePendingTransition(R.anim.fade, R.anim.hold);
			return;
			
		case R.id.btn_to_back:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			
			// intent was declared in the first case; a switch body is one scope, so later cases
			// can assign it without declaring it again.
			intent = new Intent(SettingsLanguageActivity.this, SettingsMainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			return;
			
		case R.id.btn_language_save:
			if(PREVENT_MORE_CLICK) return;
			PREVENT_MORE_CLICK = true;
			
			// Saves 1 only for Korean with the domestic dialog choice and 0 in every other case,
			// so any save overwrites a result level chosen earlier.
			if (domesticResultLevel) {
				PreferenceHandler.setIntPreferences(context33, "PREF_SELECT_RESULT_LEVEL", 1); 
			} else {
				PreferenceHandler.setIntPreferences(context33, "PREF_SELECT_RESULT_LEVEL", 0);
			}
	    	
	    	// The code goes into the same config that onInit reads, so the screen shows the saved
	    	// choice when it is opened again.
	    	DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(context33);
			dbAdapter.open();
			ConfigDataSet configDataSet = dbAdapter.getConfig();
			configDataSet.setLanguage(language);
			dbAdapter.updateConfig(configDataSet);
			dbAdapter.close();

			// A second copy goes into the private "LANGUAGE" preferences file under the key
			// "LANGUAGE". commit writes it synchronously, so it is stored before setLanguage runs
			// and MainActivity starts.
			SharedPreferences languageSharedPrefs = context33.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
			SharedPreferences.Editor languagePrefsEdit = languageSharedPrefs.edit();
			languagePrefsEdit.putString("LANGUAGE", language);
			languagePrefsEdit.commit();
			
			this.setLanguage();
	    	
	    	intent = new Intent(SettingsLanguageActivity.this, MainActivity.class);
	    	startActivity(intent);
	    	finish();
	    	overridePendingTransition(R.anim.fade, R.anim.hold);
			return;
			
		// Row taps skip the click guard, so the selection can change any number of times before
		// saving.
		case R.id.layout_en: selectLanguage(R.id.layout_en); return;
		case R.id.layout_ko: selectLanguage(R.id.layout_ko); return;
		case R.id.layout_esp: selectLanguage(R.id.layout_esp); return;
		case R.id.layout_fl: selectLanguage(R.id.layout_fl); return;
		case R.id.layout_zh: selectLanguage(R.id.layout_zh); return;
		case R.id.layout_ja: selectLanguage(R.id.layout_ja); return;
		case R.id.layout_vit: selectLanguage(R.id.layout_vit); return;
		case R.id.layout_fr: selectLanguage(R.id.layout_fr); return;
		case R.id.layout_th: selectLanguage(R.id.layout_th); return;
		case R.id.layout_ru: selectLanguage(R.id.layout_ru); return;
		case R.id.layout_el: selectLanguage(R.id.layout_el); return;
		case R.id.layout_it: selectLanguage(R.id.layout_it); return;
		case R.id.layout_de: selectLanguage(R.id.layout_de); return;
		case R.id.layout_hu: selectLanguage(R.id.layout_hu); return;
		case R.id.layout_no: selectLanguage(R.id.layout_no); return;
		}
	}
	
	/**
	 * Moves the highlight to the tapped row and sets the language field from its id. All fifteen
	 * rows are reset to base_box first and only then does the tapped one get btn_base_blue_p, so
	 * after this call only that row is blue.
	 */
	private void selectLanguage(int resId) {
		findViewById(R.id.layout_en).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_zh).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_ja).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_ko).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_esp).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_fl).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_vit).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_fr).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_th).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_ru).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_el).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_it).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_de).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_hu).setBackgroundResource(R.drawable.base_box);
		findViewById(R.id.layout_no).setBackgroundResource(R.drawable.base_box);
		findViewById(resId).setBackgroundResource(R.drawable.btn_base_blue_p);
		// First color pass with -1 paints every row label white before the chosen row is marked
		// further down.
		ViewGroup vg = (ViewGroup)findViewById(R.id.layout_language);
		applyTextColor(vg, -1);
		
		switch(resId){
		case R.id.layout_en: 
			language = "en";
			break;
			
		case R.id.layout_ko: 
			language = "ko";
			break;
			
		case R.id.layout_esp: 
			language = "es";
			break;
			
		case R.id.layout_fl: 
			language = "nl";
			break;
			
		// language is not set in this case and keeps its previous value until one of the dialog
		// buttons picks "zh-rCN" or "zh-rTW".
		case R.id.layout_zh:
			// choose simplified or traditional chinese
			LayoutInflater inflater = getLayoutInflater();
			// Reuses the result-level dialog layout, with its two buttons relabelled below as
			// simplified and traditional script.
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_dialog_select_result_level, null);
			final Dialog dialog = new Dialog(context33);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(ll);
			// Neither touching outside nor the back key can dismiss it, so one of the two buttons
			// has to be pressed to close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.show();
			
			Button btnDomestic = (Button) dialog.findViewById(R.id.btn_dialog_domestic);
			btnDomestic.setText("简体");
			Button btnInternational = (Button) dialog.findViewById(R.id.btn_dialog_international);
			btnInternational.setText("繁體");
			
			dialog.findViewById(R.id.btn_dialog_domestic).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Simplified pick. The zh row's own label is relabelled only in onInit, from
					// the stored code, so it does not change here.
					language = "zh-rCN";
					PREVENT_MORE_CLICK = false;
					dialog.dismiss();
				}
			});
			
			dialog.findViewById(R.id.btn_dialog_international).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					language = "zh-rTW";
					PREVENT_MORE_CLICK = false;
					dialog.dismiss();
				}
			});
			break;
			
		case R.id.layout_ja: 
			language = "ja";
			break;
			
		case R.id.layout_vit:
			language = "vi";
			break;
			
		case R.id.layout_fr:
			language = "fr";
			break;
			
		case R.id.layout_th:
			language = "th";
			break;
			
		case R.id.layout_ru:
			language = "ru";
			break;
			
		case R.id.layout_el:
			language = "el";
			break;
			
		case R.id.layout_it:
			language = "it";
			break;
			
		case R.id.layout_de:
			language = "de";
			break;
			
		case R.id.layout_hu:
			language = "hu";
			break;
			
		case R.id.layout_no:
			language = "no";
			break;
			
		default: 
			language = "en";
			break;
		}
		// Second pass with the tapped id turns the first TextView of that row black and paints
		// every other row label white again.
		applyTextColor(vg, resId);
		
		// Only the Korean row opens the result-level dialog, and it keeps the layout's own button
		// labels. setCancelable is not called, so unlike the Chinese dialog it can be closed with
		// the back key, and then domesticResultLevel keeps its previous value.
		if(resId == R.id.layout_ko){
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_dialog_select_result_level, null);
			final Dialog dialog = new Dialog(context33);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(ll);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			dialog.findViewById(R.id.btn_dialog_domestic).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PREVENT_MORE_CLICK = false;
					dialog.dismiss();
					// The domestic choice also resets a file-count preference to 0 at once, before
					// any save and even if the user never saves.
					domesticResultLevel = true;
					PreferenceHandler.setIntPreferences(context33, "PREF_SHOW_SEND_TO_DRATAVO_FILE_COUNT", 0); 
				}
			});
			
			dialog.findViewById(R.id.btn_dialog_international).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PREVENT_MORE_CLICK = false;
					dialog.dismiss();
					domesticResultLevel = false;
				}
			});
			
		}else{
			// Every non-Korean row clears the flag, so saving records result level 0.
			domesticResultLevel = false;
		}
	}
	
	@SuppressLint("ResourceType")
	private void copyUsageFileFromAssets() {
	}
	
	/**
	 * Recursively recolors TextViews by the id of their direct parent. A parent whose id equals
	 * resId gives BLACK and ends that group after its first TextView; a parent that is one of the
	 * fifteen rows gives WHITE; any other parent gives DIMGREY. Nested ViewGroups are walked depth
	 * first. Example: with resId layout_ko, the first label in layout_ko turns black, labels in
	 * layout_en turn white, and labels placed directly in layout_language turn dim grey.
	 */
	private void applyTextColor(ViewGroup vg, int resId) {
		int childCnt = vg.getChildCount();
		for ( int i = 0; i < childCnt; i++ ) {
			View v = vg.getChildAt(i);
			if ( v instanceof TextView ) {
				// -1 equals View.NO_ID, so when the method is called with -1, a nested group
				// without an id also takes this branch.
				if ( vg.getId() == resId ) {
					((TextView)v).setTextColor(getResources().getColor(R.color.BLACK));
					return;
				} else if ( vg.getId() == R.id.layout_ko) {
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_en){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_zh){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_ja){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_esp){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_fl){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_vit){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_fr){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_it){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_th){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_ru){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_el){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_de){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_hu){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else if ( vg.getId() == R.id.layout_no){
					((TextView)v).setTextColor(getResources().getColor(R.color.WHITE));
				} else {
					((TextView)v).setTextColor(getResources().getColor(R.color.DIMGREY));
				}
			} else if ( v instanceof ViewGroup ) {
				applyTextColor((ViewGroup)v, resId);
			}
		}
	}
	
	/**
	 * Gives press feedback on a row's label while a finger is on it. The loop keeps the last
	 * TextView child. On ACTION_UP that label turns white; on ACTION_MOVE it is black while the
	 * row reports pressed and white otherwise; ACTION_DOWN changes nothing.
	 */
	public OnTouchListener textColorTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			View childview = null;
			for ( int i = 0; i < count; i++ ) {
				View cv = vg.getChildAt(i);
				if ( cv instanceof TextView ){
					childview = cv;
				}
			}
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				((TextView)childview).setTextColor(getResources().getColor(R.color.WHITE));
			} else if ( event.getAction() == MotionEvent.ACTION_MOVE) {
				if ( v.isPressed() ) {
					((TextView)childview).setTextColor(getResources().getColor(R.color.BLACK));
				} else {
					((TextView)childview).setTextColor(getResources().getColor(R.color.WHITE));
				}
			}
			// Returning false leaves the event unconsumed, so the row's own touch handling,
			// including its click, still runs.
			return false;
		}
	};
}

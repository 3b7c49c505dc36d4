/*
 * Base class for the app's activities. onCreate applies the language stored in the DbSkinAdapter
 * config, inflates the subclass layout, keeps the screen on and runs the subclass's onInit, then
 * styles the logo button and top bar found through ids the subclass supplies. The language is
 * applied again on configuration changes and on every resume, and Back key presses never reach the
 * framework. Helpers walk view trees to style text views and buttons. Getters and setters keep
 * client and session values in PreferenceHandler under fixed keys, all through the context field
 * that onCreate sets.
 */
package com.dratavo.cdb.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.cdb.skin.dataset.RegisterDataSet;
import com.dratavo.cdb.skin.handler.Constants;
import com.dratavo.cdb.skin.handler.DbSkinAdapter;
import com.dratavo.cdb.skin.handler.JUtils;
import com.dratavo.cdb.skin.handler.PreferenceHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public abstract class BaseActivity extends Activity implements Constants{

	/**
	 * Set to this activity in onCreate and null until then. The preference helpers, setLanguage
	 * and getActivityContext all read it, so none of them works before onCreate.
	 */
	public Context context = null;
	/**
	 * Cleared to false on every onResume; nothing in this class sets it to true.
	 */
	public boolean PREVENT_MORE_CLICK;


	/**
	 * Subclass hooks: the layout resource that onCreate inflates, and the ids of the logo Button
	 * and the top-bar RelativeLayout that are looked up after onInit. An id that finds no view is
	 * skipped by the styling helpers.
	 */
	public abstract int onGetContentViewResource();
	/**
	 * Runs right after setContentView, so subclass views can be found, and before the logo and top
	 * bar are styled.
	 */
	public abstract void onInit();
	public abstract int getLayoutIdforTextType();
	public abstract int getButtonIdforLogo();
	public abstract int getLayoutIDForTopbarBackground();
	/**
	 * Returns the context field, which is null if onCreate has not yet run on that activity.
	 */
	public static Context getActivityContext(BaseActivity baseActivity){
        return baseActivity.context;
    }

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setLanguage, which passes this field to DbSkinAdapter.getInstance.
		context = this;
		
		// Applied before setContentView so the layout's strings resolve in the stored locale.
		setLanguage();
		setContentView(onGetContentViewResource());
		
		//화면 잠들지 않게
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		onInit();

		// The id must name a Button or no view at all. A null result passes the cast, and
		// setLogoButtonBackground then returns without changes.
		Button button_logo = (Button) findViewById(this.getButtonIdforLogo());

		setLogoButtonBackground(button_logo);

		// Same rule here: the id must name a RelativeLayout or no view at all.
		RelativeLayout linearLayout = (RelativeLayout) findViewById(this.getLayoutIDForTopbarBackground());
		setTopbarBackground(linearLayout);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The stored locale is forced again because a configuration change can carry a different
		// locale into the resources.
		setLanguage();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PREVENT_MORE_CLICK = false;
		setLanguage();	//resume 일때마다 언어 다시 체크한다.
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super.onKeyDown for Back keeps the framework from tracking the press, so
		// onBackPressed is not reached and the activity stays open. Every other key takes the
		// default path.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;	//메서드에서 backkey 누를때 방지.
		}
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Depth first over the children. EditText, Button, RadioButton and CheckBox all extend
	 * TextView, so every TextView goes to setTextTypeView, any other ViewGroup is recursed into,
	 * and remaining views are skipped.
	 */
	public void setTextTypeViewGroup(ViewGroup viewGroup) {
	    int count = viewGroup.getChildCount();
	    for (int i = 0; i < count; ++i) {
	        View view = viewGroup.getChildAt(i);
                if(view instanceof EditText || view instanceof TextView
                                || view instanceof Button || view instanceof RadioButton
                                || view instanceof CheckBox){
                    setTextTypeView(view);
                }else if (view instanceof ViewGroup) {
	                        //do recursive
	        	setTextTypeViewGroup((ViewGroup)view);
	        }
	    }
	}
	
	/**
	 * Looks up one view by id in the given activity and styles either that view alone or, for a
	 * ViewGroup, its whole subtree. A missing id returns quietly, and any exception thrown while
	 * styling is caught and goes no further.
	 */
	public void setTextType(Activity mActivity, int nId) {
	    try {
	            View v = mActivity.findViewById(nId);
	            if( v == null ) return;

	            if( v instanceof EditText || v instanceof TextView
	                            || v instanceof Button || v instanceof RadioButton || v instanceof CheckBox ) {
	                setTextTypeView(v);
	            }
	            else if( v instanceof ViewGroup ) {
	                setTextTypeViewGroup((ViewGroup)v);
	            }

	    } catch( Exception e ) {
	    }
	}
	
	/**
	 * Does nothing here. Every styling path above ends in this call, so a subclass override
	 * decides what happens to each text view.
	 */
	public void setTextTypeView(View mView) {
			// Do Nothing
	}

	@SuppressLint("DefaultLocale")
	public void setTextUppercase(View view){
	    TextView textView = (TextView) view;
	    String foo = textView.toString();
	    foo = foo.toUpperCase();
	}

	/**
	 * The input method manager matches the keyboard by mView's application window token. Flags of
	 * 0 hide the keyboard however it was shown.
	 */
	public void hideSoftKeyboard(Context mContext, View mView)
	{
	    InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    mgr.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
	}
	
	/**
	 * Opens the DbSkinAdapter, reads the configured language and closes the adapter again. It uses
	 * the activity's own context field, not the argument.
	 */
	public String getLanguage(Context context)
	{
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(BaseActivity.this.context);
		dbAdapter.open();
		String language = dbAdapter.getConfig().getLanguage();
		dbAdapter.close();
		return language;
	}
	
	public void setLanguage()
	{
		// The resources' current Configuration object is changed in place and then passed back to
		// updateConfiguration.
		Configuration config = getBaseContext().getResources().getConfiguration();
		
		DbSkinAdapter dbAdapter = DbSkinAdapter.getInstance(BaseActivity.this.context);
		dbAdapter.open();
		String language = dbAdapter.getConfig().getLanguage();
		dbAdapter.close();
		Log.d("TEST","language : "+language);
			
		
		// The stored value may be in resource-qualifier form: "zh-rCN" and "zh-rTW" map to the
		// China and Taiwan locales, while any other value such as "ko" becomes new Locale("ko").
		// The value must be non-null, since equals is called on it.
		Locale locale;
		if (language.equals("zh-rCN")) {
			// China
			locale = Locale.CHINA;
		} else if (language.equals("zh-rTW")) { 
			// Taiwan
			locale = Locale.TAIWAN;
		} else {
			locale = new Locale(language);
		}
		
		config.locale = locale;
		// Also sets the JVM default locale, which governs default-locale calls such as
		// String.toUpperCase and Calendar.getInstance across the whole process.
		Locale.setDefault(locale);
		// Passing null metrics leaves the display metrics as they are, so only the locale change
		// takes effect.
		getBaseContext().getResources().updateConfiguration(config, null);
	}
	
	/**
	 * Each getter and setter pair below reads and writes one PreferenceHandler key through the
	 * context field. A pair must agree on both key and value type.
	 */
	public boolean getRegistModifyMode(){
		return PreferenceHandler.getBoolPreferences(context, "CLIENT_MODIFY_MODE");
	}
	
	public void setRegistModifyMode(boolean modify){
		PreferenceHandler.setBoolPreferences(context, "CLIENT_MODIFY_MODE", modify);
	}
	
	public int getStatusWifi(){
		return PreferenceHandler.getIntPreferences(context, "PREF_STATUS_WIFI");
	}
	
	public void setStatusWifi(int status){
		PreferenceHandler.setIntPreferences(context, "PREF_STATUS_WIFI", status);
	}
	
	public void setCurrentPath(String path){
		PreferenceHandler.setStrPreferences(context, "PREF_CURRENT_ANALYSIS_PATH", path);
	}
	
	public String getCurrentPath(){
		return PreferenceHandler.getStrPreferences(context, "PREF_CURRENT_ANALYSIS_PATH");
	}
	
	public void setClientSeq(int seq){
		PreferenceHandler.setIntPreferences(context, "PREF_CLIENT_SEQUENCE", seq);
	}
	
	public int getClientSeq(){
		return PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE");
	}
	
	public void setProgram(int program){
		PreferenceHandler.setIntPreferences(context, "PREF_PROGRAM_MODE", program);
	}
	
	public int getProgram(){
		return PreferenceHandler.getIntPreferences(context, "PREF_PROGRAM_MODE");
	}
	
	/**
	 * Id, birth date and skin type are stored as strings; age and yljBuyCount are stored as ints.
	 * getClientProfile reads each key back with the matching type, and a birthDate of 631152000000
	 * is stored as "631152000000" and later parsed with Long.parseLong.
	 */
	public void setClientProfile(int id, String name, String surName, String telePhone, String mobile, String email, String gender, String skinColor,
	            long birthDate, int age, long RegisterDate, String address, String postCode, String city, String country, String memo, int skinType, int yljBuyCount){
    	PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_ID", String.valueOf(id));
    	
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_NAME", name);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_SUR_NAME", surName);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_TELEPHONE", telePhone);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_MOBILE", mobile);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_EMAIL", email);
        
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_SKINCOLOR", skinColor);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_BIRTHDATE", Long.toString(birthDate));
        PreferenceHandler.setIntPreferences(context, "PREF_CLIENT_AGE", age);
        
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_ADDRESS", address);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_CITY", city);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_COUNTRY", country);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_POSTCODE", postCode);
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_MEMO", memo);
        
        PreferenceHandler.setStrPreferences(context, "PREF_CLIENT_SKINTYPE", Integer.toString(skinType));
        PreferenceHandler.setIntPreferences(context, "PREF_CLIENT_YLJCOUNT", yljBuyCount);
	}
	
    public RegisterDataSet getClientProfile(){
    	RegisterDataSet data = new RegisterDataSet();

    	data.setClientID(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_ID"));
    	
        data.setClientName(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_NAME"));
		data.setClientSurName(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SUR_NAME"));
		// Surname is followed directly by name with no separator, so surname "S" and name "N" give
		// "SN".
		data.setClientFullName(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SUR_NAME") + PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_NAME"));
        data.setClientTelePhone(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_TELEPHONE"));
        data.setClientMobile(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_MOBILE"));
        data.setClientEmail(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_EMAIL"));
        
        data.setClientGender(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_GENDER"));
        
        data.setClientSkinColor(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINCOLOR"));
        // Long.parseLong throws NumberFormatException when the stored value is not a decimal
        // number, so a birth date must have been saved first.
        data.setClientBirthDate(Long.parseLong(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_BIRTHDATE")));
		data.setClientDayofBirth(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_DAY"));
		data.setClientMonthofBirth(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_MONTH"));
		data.setClientYearofBirth(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_YEAR"));
        
        data.setClientAddress(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_ADDRESS"));
        data.setClientCity(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_CITY"));
        data.setClientCountry(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_COUNTRY"));
        data.setClient2PostCode(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_POSTCODE"));
        data.setClient2Memo(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_MEMO"));

		data.setClientZC(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_ZC"));
		data.setClientNotes(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_NOTES"));

		data.setClientAge(PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE"));

        data.setClientSkinType(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINTYPE"));

		data.setClientRegistrationDate(PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_REGISTRATION"));

        data.setClientRegistrationCount(PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_YLJCOUNT"));

        return data;
    }
	
	/**
	 * Zero-pads to two digits for day and month fields: 7 gives "07", and 12 gives "12".
	 */
	public String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	/**
	 * Inputs must be decimal strings, or Integer.parseInt throws NumberFormatException. Returns -1
	 * for a future date or for numbers that fail the range checks.
	 */
	public int getAge(String day, String month, String year) {

		int selected_day = Integer.parseInt(day);
		int selected_month = Integer.parseInt(month);
		int selected_year = Integer.parseInt(year);
		// Get Calendar object with Selected date.
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1. The calendar is lenient, so an
		// out-of-range month or day rolls over here, but the checks below use the raw numbers.
		calendar.set(selected_year, selected_month - 1, selected_day, 0, 0, 0);
		long msec1 = calendar.getTimeInMillis();
		Calendar calendar2 = Calendar.getInstance();
		long msec2 = calendar2.getTimeInMillis();
		int age = -1;

		// A birth moment after now leaves age at -1; for example, tomorrow's date gives msec1
		// greater than msec2.
		if (msec1 <= msec2) {
			// 년/월 비교
			int i_curretnt_year = calendar2.get(Calendar.YEAR);
			// month 인덱스가 0부터 시작하므로 1을 더함
			int i_current_month = calendar2.get(Calendar.MONTH) + 1;

			boolean bChecked = true;

			// A year before 1900 or after the current year, a month outside 1 to 12, or a day
			// above 31 keeps age at -1. Day 31 passes for every month.
			if (selected_year > i_curretnt_year)
				bChecked = false;
			else if (selected_year < 1900)
				bChecked = false;
			else if (selected_month > 12)
				bChecked = false;
			else if (selected_month < 1)
				bChecked = false;
			else if (selected_day > 31)
				bChecked = false;
			else if (selected_month < 1)
				bChecked = false;

			if (bChecked) {
				// The month is compared, and within the same month the day. Born 2000-05-20 and
				// checked on 2024-05-10, the result is 23.
				age = i_curretnt_year - selected_year;

				// On the birthday itself the months are equal and today's day is not smaller, so
				// there is no decrement. Born on day 10 of month 5 and checked on that same day 24
				// years later, the result is 24.
				if (i_current_month < selected_month || (i_current_month == selected_month
						&& calendar2.get(Calendar.DAY_OF_MONTH) < selected_day))
					age = age - 1;
			}
		}
		return age;
	}

	/**
	 * Paints the top bar gray, then turns every TextView inside it white.
	 */
	private void setTopbarBackground(RelativeLayout layout) {

		if (layout == null) return;

		// only white
		layout.setBackgroundColor(Color.parseColor("#646661"));

		// Finds the same view by id again as a plain ViewGroup, so the whitening covers the top
		// bar's whole subtree.
		ViewGroup viewGroup = (ViewGroup) findViewById(this.getLayoutIDForTopbarBackground());
		setTextColorWhite(viewGroup);

	}

	/**
	 * The switch selector is the literal 6, so the anyty logo is applied. Changing the literal
	 * picks another case, and a value with no case leaves the background as it is.
	 */
	private void setLogoButtonBackground(Button button) {

		if (button == null) return;

		// skin type is fixed at build time
		switch (6){
			case 6:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_anyty);
				break;
			case 7:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_vagheggi);
				break;
			case 8:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_amore);
				break;
			case 9:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_kl);
				break;
			case 10:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_ovaco);
				break;
			case 15:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_aj);
				break;
			case 16:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_han);
				break;
			case 17:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_muhan);
				break;
			case 18:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_hanserver);
				break;
			case 19:
				button.setBackgroundResource(R.drawable.dermo_bella_logo_ylj);
				break;
		}

	}

	/**
	 * Depth first. Every TextView, including Buttons and other subclasses, gets white text;
	 * ViewGroups are descended into; other views are left alone.
	 */
	private void setTextColorWhite(ViewGroup viewGroup)
	{
		if(viewGroup == null) return;

		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			View view = viewGroup.getChildAt(i);
			if(view instanceof TextView){
				TextView textView = (TextView) view;
				textView.setTextColor(Color.parseColor("#ffffff")); // white
			}else  if(view instanceof ViewGroup){
				setTextColorWhite((ViewGroup) view);
			}
		}
	}

	/**
	 * Copies the asset shading/SA00000 to System/usage/SA00000 on external storage, and only when
	 * that target does not exist yet. The directory is not created here: if it is missing, the
	 * FileOutputStream constructor throws FileNotFoundException, the stack trace is printed and
	 * the copy is skipped.
	 */
	private void copyUsageFileFromAssets(){
        File dir = new File(Environment.getExternalStorageDirectory() + "/System/usage/");
        String sa00000Path = dir + "/" + "SA00000";
        File sa00000File = new File(sa00000Path);

        if(sa00000File.exists() == false){

            AssetManager assetManager = context.getResources().getAssets();
            InputStream fileInputStream2 = null;

            try {
                fileInputStream2 = assetManager.open("shading" + "/" + "SA00000");

                byte[] fileBuffer =  JUtils.getBytesFromInputStream(fileInputStream2);
                // The bytes are decoded to a String and encoded again with the platform default
                // charset before they are written.
                String fileContent = new String(fileBuffer);

                String writePath2 = dir + "/" + "SA00000";
				File f2 = new File(writePath2);
                FileOutputStream outputStream2 = new FileOutputStream(f2);
				outputStream2.write(fileContent.getBytes());
				outputStream2.flush();
				outputStream2.close();

				fileInputStream2.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
            }
        }
    }


	/**
	 * Finds Buttons with id btn_to_main at any depth and gives them the dp logo as background. A
	 * Button is not a ViewGroup, so that branch never recurses.
	 */
	public void setButtonViewGroup(ViewGroup viewGroup){

		if(viewGroup == null) return;

		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			View view = viewGroup.getChildAt(i);
			if (view instanceof Button) {
				Button btn = (Button) view;
				if (btn.getId() == R.id.btn_to_main) {

					btn.setBackgroundResource(R.drawable.dermo_bella_logo_dp);

				}
			}else  if(view instanceof ViewGroup){
				setButtonViewGroup((ViewGroup) view);
			}
		}
	}


}

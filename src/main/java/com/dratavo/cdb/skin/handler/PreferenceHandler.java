/*
 * Static wrappers over one private SharedPreferences file named by PREF_NAME. The typed getters
 * read with fixed defaults, and each setter writes a single key with commit, which persists before
 * returning. The bulk clear methods remove hard-coded groups of keys in one commit. Two flags
 * track first install and first registration; they read true until their setter stores false.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHandler implements Constants {
    /**
     * Resolves to "PreferenceHandler" and is used as the log tag.
     */
    public static String TAG = PreferenceHandler.class.getSimpleName();

    public static final String PREF_NAME = "CDB_SKIN";
    public static final String FIRST_INSTALL_KEY = "FIRST_INSTALL";
    public static final String FIRST_REGISTER = "FIRST_REGISTER";

    /**
     * Removes one key; reading it afterwards returns the typed getter's default.
     */
    public static void setEmpty(Context context, String key)
    {
    	SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    	edit.remove(key);
    	edit.commit();
    }

    /**
     * Clears the diagnosis values, the same 23 email keys as setAllEmailDiagnosisEmpty, skin tone,
     * elasticity and product skin type in one commit; unlike setAllEmpty it keeps PREF_CLIENT_AGE.
     */
    public static void setAllDiagnosisEmpty(Context context)
    {
    	JLog.d(TAG, "setAllDiagnosisEmpty!!");
    	SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    	edit.remove("PREF_DIAGNOSIS_VALUE_MOISTURE_T");
    	edit.remove("PREF_DIAGNOSIS_VALUE_MOISTURE_U");
    	edit.remove("PREF_DIAGNOSIS_VALUE_SEBUM_T");
    	edit.remove("PREF_DIAGNOSIS_VALUE_SEBUM_U");
    	edit.remove("PREF_DIAGNOSIS_IMAGE_SEBUM_T");
    	edit.remove("PREF_DIAGNOSIS_IMAGE_SEBUM_U");
    	edit.remove("PREF_DIAGNOSIS_VALUE_PORES");
    	edit.remove("PREF_DIAGNOSIS_VALUE_SPOTS");
    	edit.remove("PREF_DIAGNOSIS_VALUE_WRINKLE");
    	edit.remove("PREF_DIAGNOSIS_VALUE_ACNE");
    	edit.remove("PREF_DIAGNOSIS_VALUE_KERATIN");
    	edit.remove("PREF_DIAGNOSIS_VALUE_COMMENTS");

    	// Key names are string literals repeated across methods, so a new key must be added to
    	// every clear method that should remove it.
    	edit.remove("PREF_EMAIL_MOISTURE_VALUE");
    	edit.remove("PREF_EMAIL_PORES_VALUE");
    	edit.remove("PREF_EMAIL_PORES_DESCRIPTION");
    	edit.remove("PREF_EMAIL_SPOTS_VALUE");
    	edit.remove("PREF_EMAIL_SPOTS_DESCRIPTION");
    	edit.remove("PREF_EMAIL_WRINKLES_VALUE");
    	edit.remove("PREF_EMAIL_WRINKLES_DESCRIPTION");
    	edit.remove("PREF_EMAIL_ACNE_VALUE");
    	edit.remove("PREF_EMAIL_ACNE_DESCRIPTION");
    	edit.remove("PREF_EMAIL_KERATIN_VALUE");
    	edit.remove("PREF_EMAIL_KERATIN_DESCRIPTION");
    	edit.remove("PREF_EMAIL_MOISTURE_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_PORES_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_SPOTS_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_WRINKLES_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_ACNE_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_KERATIN_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_MOISTURE_T_VALUE");
    	edit.remove("PREF_EMAIL_MOISTURE_U_VALUE");
    	edit.remove("PREF_EMAIL_SEBUM_T_VALUE");
    	edit.remove("PREF_EMAIL_SEBUM_U_VALUE");
    	edit.remove("PREF_EMAIL_MOISTURE_ADVICE");
    	edit.remove("PREF_EMAIL_MOISTURE_DESCRIPTION");
    	
    	edit.remove("PREF_DIAGNOSIS_VALUE_SKINTONE");
    	edit.remove("PREF_DIAGNOSIS_VALUE_ELASTICITY");
    	
    	edit.remove("PREF_PRODUCT_CLIENT_SKINTYPE");
    	edit.commit();
    }

    /**
     * Removes only the email report keys, leaving diagnosis values, age and product skin type
     * untouched.
     */
    public static void setAllEmailDiagnosisEmpty(Context context)
    {
    	SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    	edit.remove("PREF_EMAIL_MOISTURE_VALUE");
    	edit.remove("PREF_EMAIL_PORES_VALUE");
    	edit.remove("PREF_EMAIL_PORES_DESCRIPTION");
    	edit.remove("PREF_EMAIL_SPOTS_VALUE");
    	edit.remove("PREF_EMAIL_SPOTS_DESCRIPTION");
    	edit.remove("PREF_EMAIL_WRINKLES_VALUE");
    	edit.remove("PREF_EMAIL_WRINKLES_DESCRIPTION");
    	edit.remove("PREF_EMAIL_ACNE_VALUE");
    	edit.remove("PREF_EMAIL_ACNE_DESCRIPTION");
    	edit.remove("PREF_EMAIL_KERATIN_VALUE");
    	edit.remove("PREF_EMAIL_KERATIN_DESCRIPTION");
    	edit.remove("PREF_EMAIL_MOISTURE_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_PORES_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_SPOTS_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_WRINKLES_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_ACNE_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_KERATIN_CIRCLE_VALUE");
    	edit.remove("PREF_EMAIL_MOISTURE_T_VALUE");
    	edit.remove("PREF_EMAIL_MOISTURE_U_VALUE");
    	edit.remove("PREF_EMAIL_SEBUM_T_VALUE");
    	edit.remove("PREF_EMAIL_SEBUM_U_VALUE");
    	edit.remove("PREF_EMAIL_MOISTURE_ADVICE");
    	edit.remove("PREF_EMAIL_MOISTURE_DESCRIPTION");
    	edit.commit();
    }

    /**
     * Clears client age, the twelve diagnosis keys and product skin type; email keys, skin tone
     * and elasticity survive.
     */
    public static void setAllEmpty(Context context)
    {
    	JLog.d(TAG, "setAllEmpty!!");
    	SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    	edit.remove("PREF_CLIENT_AGE");
    	edit.remove("PREF_DIAGNOSIS_VALUE_MOISTURE_T");
    	edit.remove("PREF_DIAGNOSIS_VALUE_MOISTURE_U");
    	edit.remove("PREF_DIAGNOSIS_VALUE_SEBUM_T");
    	edit.remove("PREF_DIAGNOSIS_VALUE_SEBUM_U");
    	edit.remove("PREF_DIAGNOSIS_IMAGE_SEBUM_T");
    	edit.remove("PREF_DIAGNOSIS_IMAGE_SEBUM_U");
    	edit.remove("PREF_DIAGNOSIS_VALUE_PORES");
    	edit.remove("PREF_DIAGNOSIS_VALUE_SPOTS");
    	edit.remove("PREF_DIAGNOSIS_VALUE_WRINKLE");
    	edit.remove("PREF_DIAGNOSIS_VALUE_ACNE");
    	edit.remove("PREF_DIAGNOSIS_VALUE_KERATIN");
    	edit.remove("PREF_DIAGNOSIS_VALUE_COMMENTS");

    	edit.remove("PREF_PRODUCT_CLIENT_SKINTYPE");
    	edit.commit();
    }

    /**
     * Returns "" for a missing key, so an absent value and a stored empty string read the same.
     */
    public static String getStrPreferences(Context context, String key)
    {
    	SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void setStrPreferences(Context context, String key, String value)
    {
    	SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static boolean getBoolPreferences(Context context, String key)
    {
    	SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
    	return prefs.getBoolean(key, false);
    }

    public static void setBoolPreferences(Context context, String key, boolean value)
    {
    	SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = prefs.edit();
    	edit.putBoolean(key, value);
    	edit.commit();
    }

    /**
     * Returns -1 for a missing key, so a stored -1 cannot be told apart from no value.
     */
    public static int getIntPreferences(Context context, String key)
    {
    	SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
    	return prefs.getInt(key, -1);
    }

    public static void setIntPreferences(Context context, String key, int value)
    {
    	SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Stores false; no method here sets it back to true, so isFirstInstall stays false until the
     * app data is cleared.
     */
    public static void setFirstInstall(Context context) {
        SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(FIRST_INSTALL_KEY, false);
        edit.commit();
    }

    /**
     * Defaults to true so a fresh install reads as first install.
     */
    public static boolean isFirstInstall(Context context) {
        SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_INSTALL_KEY, true);
    }

    /**
     * Same one-way flag pattern as setFirstInstall, under FIRST_REGISTER.
     */
    public static void setFirstRegist(Context context) {
        SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(FIRST_REGISTER, false);
        edit.commit();
    }

    public static boolean isFirstRegist(Context context) {
        SharedPreferences prefs = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_REGISTER, true);
    }
}

/*
 * Builds a ten-field, underscore-joined file name from subject, capture and device values held in
 * fields of its parent class. It fills those fields with placeholders at creation, then from the
 * database or from preferences. setInit loads a client record, setQuickInternationalInit reads
 * gender, skin color and age from preferences, and setQuickDomesticInit writes XX placeholders.
 * Date and time are never assigned in this class.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.text.TextUtils;

import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;

public class DermoBellaSFileNameHandler extends DratavoFileNameHandler {

    public Context context = null;
    public DermoBellaSFileNameHandler(Context context){
        this.context = context;
        // This runs after the parent constructor, so these defaults replace whatever it assigned
        // to the eight fields set below.
        initDefaults();
    }

    private void initDefaults(){
        subjectId = "XXXX";
        gender = "";
        age = "";
        skinColor = "";
        capturedZoneCode = "00";
        deviceId = PreferenceHandler.getStrPreferences(context, "PREF_SERIAL_NUMBER");
        led = "0000";
        cameraMode = "XXXX";
    }

    public static DermoBellaSFileNameHandler getInstance(Context context){
        DermoBellaSFileNameHandler handler = new DermoBellaSFileNameHandler(context);
        return handler;
    }

    /**
     * Uses the stored date and time and a literal underscore; no new time stamp is taken.
     */
    public String getNameNotNewDate(){
        String fileName = subjectId + "_" + gender + "_" + age + "_" + skinColor + "_"
                + capturedZoneCode + "_" + date + "_" + time + "_"
                + deviceId + "_" + led + "_" + cameraMode;
        return fileName;
    }

    public void setInit(){
        DbAdapter dbAdapter = DbAdapter.getInstance(context);
        dbAdapter.open();
        RegisterCKBClient2DataSet rcc2ds = dbAdapter.getClient2(PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE"));
        dbAdapter.close();

        String strTempGender;
        String strTempSubjectID;

        strTempSubjectID = rcc2ds.getClient2ID();
        if (!TextUtils.isEmpty(rcc2ds.getClient2Gender())) {
            strTempGender = rcc2ds.getClient2Gender();
        } else {
            // Here an empty gender becomes XX, two characters, unlike the single X that
            // DBSFileNameRuleHandler uses.
            strTempGender = "XX";
        }

        subjectId = strTempSubjectID;
        gender = strTempGender;
        skinColor = rcc2ds.getClient2SkinColor();
        age = String.valueOf(rcc2ds.getClient2Age());
    }

    public void setQuickInternationalInit(){
        String strTempGender;
        if (PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_GENDER") == 0) {
            strTempGender = "F";
        } else {
            strTempGender = "M";
        }

        String strTempSkinColor;
        // There is no fallback here: an empty stored skin color leaves an empty field between two
        // underscores.
        strTempSkinColor = PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINCOLOR");

        gender = strTempGender;
        skinColor = strTempSkinColor;
        age = "" + PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE");
    }

    public void setQuickDomesticInit(){
        gender  = "XX";
        age  = "XX";
        skinColor  = "XX";
    }
}

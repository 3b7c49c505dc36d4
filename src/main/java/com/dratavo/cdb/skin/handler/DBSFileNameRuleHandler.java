/*
 * Fills a file-name builder from device and subject data. The constructor reads the stored serial
 * number and derives the image type, device model and location fields from it and from the default
 * locale. setInit or setQuickInit then load subject data from the database or from preferences.
 * getNameNotNewDate joins the sixteen fields using the stored date and time, so a name can be
 * rebuilt without taking a new time stamp. getInstance returns a new instance on each call, so no
 * state is shared between callers.
 */
package com.dratavo.cdb.skin.handler;

import android.content.Context;
import android.text.TextUtils;

import com.dratavo.cdb.skin.register.RegisterCKBClient2DataSet;

import java.util.Locale;

public class DBSFileNameRuleHandler extends DratavoFileNamingRule2019Handler {

    public Context context = null;

    /**
     * The implicit parent constructor has already reset every field to placeholders, so formatDate
     * only overwrites the device ID, image type, location and device model.
     */
    public DBSFileNameRuleHandler(Context context){
        this.context = context;
        formatDate();
    }

    /**
     * Being private, this does not override the parent's private formatDate, and the parent's
     * getName still stamps the date through its own method.
     */
    private void formatDate() {

        setDeviceID(PreferenceHandler.getStrPreferences(context, "PREF_SERIAL_NUMBER"));

        // A serial starting with DVA or FA gives image type S, and any other serial gives H; for
        // example FA123 gives S and DVB9 gives H.
        if (getDeviceID().startsWith("DVA")||getDeviceID().startsWith("FA")){
            setImageTypeCode(getImageTypeCode(NAME_IMAGE_TYPE.SKIN));
        }else {
            setImageTypeCode(getImageTypeCode(NAME_IMAGE_TYPE.HAIR));
        }
        // XX remains the location if reading the locale throws. A locale such as en_US becomes
        // en-US.
        String locale = "XX";
        try {
            locale = Locale.getDefault().toString();
            // "_" is the file name separator, so the locale uses "-" instead
            if (!locale.isEmpty() && locale.contains("_")) {
                locale = locale.replace("_", "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLocation(locale);

        // This test is independent of the image-type test above: DVA and DVB serials give CDP,
        // while FA serials give CND.
        if (getDeviceID().startsWith("DV")) {
            setDeviceModelCode(getDeviceModelCode(NAME_DEVICE_MODEL.DERMOPRIME));
        } else {
            setDeviceModelCode(getDeviceModelCode(NAME_DEVICE_MODEL.DERMOSMART));
        }

    }

    public static DBSFileNameRuleHandler getInstance(Context context){
        DBSFileNameRuleHandler handler = new DBSFileNameRuleHandler(context);
        return handler;
    }

    /**
     * Fields come out in NAME_RULE order, which setNameforAddResult relies on. The date and time
     * are whatever is stored, which is the placeholders XXXXXXXX and XXXXXX unless they were set
     * earlier.
     */
    public String getNameNotNewDate(){
        String fileName = getSubjecID() + separator + getGender() + separator + getAge() + separator + getSkinColor() + separator
                + getArea() + separator + getDate() + separator + getTime() + separator
                + getDeviceID() + separator + getLEDInfo() + separator + getOperatedFeatures() + separator
                + getAnalyzedResult() + separator + getAlgorithm() + separator + getImageTypeCode() + separator
                + getLocation() + separator + getDeviceModelCode() + separator + getMoistureResult();
        return fileName;
    }

    public void setInit(){
        DbAdapter dbAdapter = DbAdapter.getInstance(context);
        dbAdapter.open();
        // The client is looked up by the sequence number kept in preferences, and the adapter is
        // closed before the fields are copied out.
        RegisterCKBClient2DataSet rcc2ds = dbAdapter.getClient2(PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_SEQUENCE"));
        dbAdapter.close();

        String strTempGender;
        String strTempSubjectID;
        String strTempSkinColor;

        strTempSubjectID = rcc2ds.getClient2ID();
        // An empty or null gender becomes X. The subject ID and skin color are copied as they are.
        if (!TextUtils.isEmpty(rcc2ds.getClient2Gender())) {
            strTempGender = rcc2ds.getClient2Gender();
        } else {
            strTempGender = "X";
        }
        strTempSkinColor = rcc2ds.getClient2SkinColor();

        setSubjecID(strTempSubjectID);
        setGender(strTempGender);
        setSkinColor(strTempSkinColor);
        setAge(String.valueOf(rcc2ds.getClient2Age()));
    }

    public void setQuickInit(){
        String strTempGender;
        // A preference value of 0 gives F, and any other value gives M. The subject ID is not
        // touched, so it stays XXXX unless it is set elsewhere.
        strTempGender = PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_GENDER") == 0
                ? getGenderCode(NAME_GENDER.FEMALE) : getGenderCode(NAME_GENDER.MALE);

        String strTempSkinColor;

        strTempSkinColor = PreferenceHandler.getStrPreferences(context, "PREF_CLIENT_SKINCOLOR");
        // Only this method falls back to XX for an empty skin color; setInit copies the database
        // value as it is.
        if (strTempSkinColor.isEmpty())
            strTempSkinColor = "XX";

        setGender(strTempGender);
        setSkinColor(strTempSkinColor);
        setAge("" + PreferenceHandler.getIntPreferences(context, "PREF_CLIENT_AGE"));
    }
}

/*
 * Builds image file names from sixteen text fields joined by _ in the order NAME_RULE lists, and
 * rewrites the result fields of an existing name. The enums list the choices for the coded fields.
 * Each get...Code method maps one enum value to a short code, which the caller then stores through
 * a setter; most defaults give X placeholders. The constructor fills every field with
 * placeholders, so a name can be built at any point. getName and getNameNotMoistureValue stamp the
 * current date and time into their fields as they build, and setNameforAddResult uses
 * getNumberofNameRule positions to patch fields 10 and 11.
 */
package com.dratavo.cdb.skin.handler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DratavoFileNamingRule2019Handler {

    /**
     * Only the four named zones have codes in getCapturedZoneCode; OTHERS maps to 00.
     */
    public enum NAME_CAPTURED_ZONE {
        UPPER_HEAD,
        RIGHT_WRINKLES,
        RIGHT_LOWER_CHEEK,
        NECK,
        OTHERS,
    }
    public enum NAME_DEVICE_MODEL{
        DERMOPRIME,
        DERMOSMART,
        DERMOPICO,
    }
    public enum NAME_IMAGE_TYPE{
        SKIN,
        HAIR,
    }

    /**
     * getAlgoritmCode gives codes for nine of these seventeen constants. The four SCALP and four
     * DARK ones fall to XXXX.
     */
    public enum NAME_ALGORITHM{
        PORES,
        IMPURITY,
        SEBUM,
        SPOTS,
        WRINKLES,
        KERATIN,
        BLACKHEAD,
        SENSITIVITY,
        SKINTONE,
        SCALP_DENSITY,
        SCALP_SENSITIVITY,
        SCALP_THICKNESS,
        SCALP_DEADCELLS,
        DARK_PORES,
        DARK_SPOTS,
        DARK_WRINKLES,
        DARK_IMPURITY,
    }
    /**
     * Every constant has its own code in getImageSetCode. Multi-word codes use - rather than _, so
     * they never add fields when a name is split on the separator.
     */
    public enum NAME_IMAGESET {
        PORES,
        MOISTURE,
        IMPURITY,
        SEBUM,
        SPOTS,
        WRINKLES,
        KERATIN,
        BLACKHEAD_UV,
        BLACKHEAD_PORES,
        SENSITIVITY,
        SKINTONE,
        SCALP_HAIR_LOSS,
        SCALP_DENSITY,
        SCALP_SENSITIVITY,
        SCALP_THICKNESS,
        SCALP_DEADCELLS,
        DARK_PORES,
        DARK_SPOTS,
        DARK_WRINKLES,
        DARK_IMPURITY,
    }
    /**
     * Each LED maps to a four-character code with a single 1 in its own position.
     */
    public enum NAME_LEDINFO{
        PPL,
        XPL,
        VSL,
        UVL,
    }
    /**
     * No method in this class maps NAME_SKINCOLOR_FITZPATRICK or NAME_SKINCOLOR to a code;
     * skinColor is set directly as text.
     */
    public enum NAME_SKINCOLOR_FITZPATRICK{
        F1,
        F2,
        F3,
        F4,
        F5,
        F6,
        OTHERS,
    }
    public enum NAME_SKINCOLOR{
        SOUTH_ASIAN,
        EAST_ASIAN,
        CAUCASIAN,
        DARK_SKIN,
        HISPANIC,
        OTHERS
    }
    public enum NAME_GENDER {
        MALE,
        FEMALE,
        OTHERS
    }
    /**
     * The constants are declared in the same order as the fields in getName. getNumberofNameRule
     * turns each one into its position, from 0 for SUBJECTID up to 15 for MOISTURERESULT.
     */
    public enum NAME_RULE{
        SUBJECTID,
        GENDER,
        AGE,
        SKINCOLOR,
        CAPTUREDZONECODE,
        DATE,
        TIME,
        DEVICEID,
        LEDINFO,
        CAMERAMODE,
        ANALYZEDRESULT,
        ALGORITHM,
        IMAGETYPECODE,
        LOCATION,
        DEVICEMODELCODE,
        MOISTURERESULT,
    }

    /**
     * These fields are public and can be written directly as well as through setters. A value
     * containing _ adds a field to the name and shifts the positions that setNameforAddResult
     * edits, and a null prints as the text null.
     */
    public String subjectId    = null;
    public String gender       = null;
    public String age          = null;
    public String skinColor    = null;
    public String capturedZoneCode   = null;
    public String date         = null;
    public String time         = null;
    public String deviceId    = null;
    public String led     = null;
    public String cameraMode  = null;
    public String analyzedResult= null;
    public String algorithm = null;
    public String imageTypeCode   = null;
    public String location     = null;
    public String deviceModelCode = null;
    public String moistureResult = null;
    /**
     * Also used as the pattern in split, which works because _ has no special meaning in a regular
     * expression.
     */
    public final String separator = "_";

    public static DratavoFileNamingRule2019Handler getInstance() {
        DratavoFileNamingRule2019Handler chc = new DratavoFileNamingRule2019Handler();
        return chc;
    }


    public String getAge() {
        return age;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * IMPURITY gives UV rather than its own name, matching the code getImageSetCode gives for the
     * IMPURITY image set.
     */
    public String getAlgoritmCode(NAME_ALGORITHM abbr){
        String algorithmCode = null;
        switch (abbr){
            case PORES:
                algorithmCode = "PORES";
                break;
            case SENSITIVITY:
                algorithmCode = "SENSITIVITY";
                break;
            case IMPURITY:
                algorithmCode = "UV";
                break;
            case SEBUM:
                algorithmCode = "SEBUM";
                break;
            case SPOTS:
                algorithmCode = "SPOTS";
                break;
            case WRINKLES:
                algorithmCode = "WRINKLES";
                break;
            case KERATIN:
                algorithmCode = "KERATIN";
                break;
            case BLACKHEAD:
                algorithmCode = "BLACKHEAD";
                break;
            case SKINTONE:
                algorithmCode = "SKINTONE";
                break;
            default:
                algorithmCode = "XXXX";
                break;
        }
        return algorithmCode;
    }

    public String getAnalyzedResult() {
        return analyzedResult;
    }

    /**
     * getArea and getCapturedZoneCode() read the same field, and setArea and setCapturedZoneCode
     * both write it.
     */
    public String getArea() {
        return capturedZoneCode;
    }

    public String getCameraMode() {
        return cameraMode;
    }

    /**
     * The local variable hides the field, so this only returns the code; store it with
     * setCapturedZoneCode or setArea. For example, NECK gives 07.
     */
    public String getCapturedZoneCode(NAME_CAPTURED_ZONE abbr) {
        String capturedZoneCode = null;
        switch (abbr){
            case UPPER_HEAD:
                capturedZoneCode = "02";
                break;
            case RIGHT_WRINKLES:
                capturedZoneCode = "21";
                break;
            case RIGHT_LOWER_CHEEK:
                capturedZoneCode = "25";
                break;
            case NECK:
                capturedZoneCode = "07";
                break;
            default:
                capturedZoneCode = "00";
                break;
        }
        return capturedZoneCode;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceID() {
        return deviceId;
    }

    /**
     * Returns the code without storing it; pass the result to setDeviceModelCode.
     */
    public String getDeviceModelCode(NAME_DEVICE_MODEL abbr){
        String deviceModelCode = null;
        switch (abbr){
            case DERMOPRIME:
                deviceModelCode = "CDP";
                break;
            case DERMOSMART:
                deviceModelCode = "CND";
                break;
            case DERMOPICO:
                deviceModelCode = "CMA";
                break;
            default:
                deviceModelCode = "XXX";
                break;
        }
        return deviceModelCode;
    }

    public String getGender() {
        return gender;
    }

    /**
     * OTHERS yields X, the same placeholder the constructor puts in gender.
     */
    public String getGenderCode(NAME_GENDER abbr) {
        String genderCode = null;
        switch (abbr){
            case FEMALE:
                genderCode = "F";
                break;
            case MALE:
                genderCode = "M";
                break;
            default:
                genderCode = "X";
                break;
        }
        return genderCode;
    }

    public String getImageSetCode(NAME_IMAGESET name_imageset) {
        String imageSetCode = null;
        switch (name_imageset){
            case PORES:
                imageSetCode = "PORES";
                break;
            case SENSITIVITY:
                imageSetCode = "SENSITIVITY";
                break;
            case MOISTURE:
                imageSetCode = "MOS";
                break;
            case IMPURITY:
                imageSetCode = "UV";
                break;
            case SEBUM:
                imageSetCode = "SEBUM";
                break;
            case SPOTS:
                imageSetCode = "SPOTS";
                break;
            case WRINKLES:
                imageSetCode = "WRINKLES";
                break;
            case KERATIN:
                imageSetCode = "KERATIN";
                break;
            case BLACKHEAD_UV:
                imageSetCode = "UV-BH";
                break;
            case BLACKHEAD_PORES:
                imageSetCode = "PORES-BH";
                break;
            case SKINTONE:
                imageSetCode = "SKINTONE";
                break;
            case SCALP_HAIR_LOSS:
                imageSetCode = "SCALP-HAIRLOSS";
                break;
            case SCALP_DENSITY:
                imageSetCode = "SCALP-DENSITY";
                break;
            case SCALP_SENSITIVITY:
                imageSetCode = "SCALP-SENSITIVITY";
                break;
            case SCALP_THICKNESS:
                imageSetCode = "THICKNESS";
                break;
            case SCALP_DEADCELLS:
                imageSetCode = "SCALP-KERATIN";
                break;
            case DARK_PORES:
                imageSetCode = "PORES-DS";
                break;
            case DARK_SPOTS:
                imageSetCode = "SPOTS-DS";
                break;
            case DARK_WRINKLES:
                imageSetCode = "WRINKLES-DS";
                break;
            case DARK_IMPURITY:
                imageSetCode = "UV-DS";
                break;
            default:
                imageSetCode = "XXXX";
                break;
        }
        return imageSetCode;
    }

    /**
     * Like the other code methods, this returns a code and leaves imageTypeCode unchanged.
     */
    public String getImageTypeCode(NAME_IMAGE_TYPE imageType) {
        String imageTypeCode = null;
        switch (imageType){
            case SKIN:
                imageTypeCode = "S";
                break;
            case HAIR:
                imageTypeCode = "H";
                break;
            default:
                imageTypeCode = "X";
                break;
        }
        return imageTypeCode;
    }

    public String getLED() {
        return led;
    }

    /**
     * getLED and getLEDInfo return the same field, and setLED and setLEDInfo both write it.
     */
    public String getLEDInfo() {
        return led;
    }

    /**
     * For example, XPL gives 0100. This method returns one LED at a time, so its result never has
     * more than one 1.
     */
    public String getLedInfoCode(NAME_LEDINFO name_ledinfo) {
        String ledInfoCode = null;
        switch (name_ledinfo){
            case PPL:
                ledInfoCode = "1000";
                break;
            case XPL:
                ledInfoCode = "0100";
                break;
            case VSL:
                ledInfoCode = "0010";
                break;
            case UVL:
                ledInfoCode = "0001";
                break;
            default:
                ledInfoCode = "XXXX";
                break;
        }
        return ledInfoCode;
    }


    public String getLocation() {
        return location;
    }


    public String getMoistureResult() {
        return moistureResult;
    }


    /**
     * Calls formatDate and formatTime, which overwrite the date and time fields, so getDate and
     * getTime return this stamp afterwards. A fresh instance yields
     * XXXX_X_XX_XX_XX_yyyyMMdd_HHmmss_XX_0000_XXXX_XX_XXXX_X_XX_XXX_XX, which is sixteen fields.
     */
    public String getName() {
        String fileName = subjectId + separator + gender + separator + age + separator + skinColor + separator
                + capturedZoneCode + separator + formatDate() + separator + formatTime() + separator
                + deviceId + separator
                + led + separator + cameraMode + separator
                + analyzedResult + separator + algorithm + separator + imageTypeCode + separator
                + location + separator + deviceModelCode + separator + moistureResult;
        return fileName;
    }

    /**
     * Produces the same first fifteen fields with the same stamping as getName, without the
     * trailing moisture result.
     */
    public String getNameNotMoistureValue(){
        String fileName = subjectId + separator + gender + separator + age + separator + skinColor + separator
                + capturedZoneCode + separator + formatDate() + separator + formatTime() + separator
                + deviceId + separator
                + led + separator + cameraMode + separator
                + analyzedResult + separator + algorithm + separator + imageTypeCode + separator
                + location + separator + deviceModelCode;
        return fileName;
    }


    /**
     * Every constant has a case, so the -1 start value is returned only if a new constant is added
     * without one.
     */
    public int getNumberofNameRule(NAME_RULE name_rule){
        int numberRule = -1;
        switch (name_rule){
            case SUBJECTID:
                numberRule = 0;
                break;
            case GENDER:
                numberRule = 1;
                break;
            case AGE:
                numberRule = 2;
                break;
            case SKINCOLOR:
                numberRule = 3;
                break;
            case CAPTUREDZONECODE:
                numberRule = 4;
                break;
            case DATE:
                numberRule = 5;
                break;
            case TIME:
                numberRule = 6;
                break;
            case DEVICEID:
                numberRule = 7;
                break;
            case LEDINFO:
                numberRule = 8;
                break;
            case CAMERAMODE:
                numberRule = 9;
                break;
            case ANALYZEDRESULT:
                numberRule = 10;
                break;
            case ALGORITHM:
                numberRule = 11;
                break;
            case IMAGETYPECODE:
                numberRule = 12;
                break;
            case LOCATION:
                numberRule = 13;
                break;
            case DEVICEMODELCODE:
                numberRule = 14;
                break;
            case MOISTURERESULT:
                numberRule = 15;
                break;
        }
        return numberRule;
    }

    /**
     * Reads cameraMode, the same field as getCameraMode; setOperatedFeatures writes it too.
     */
    public String getOperatedFeatures(){
        return cameraMode;
    }


    public String getSkinColor() {
        return skinColor;
    }


    public String getSubjecID() {
        return subjectId;
    }


    public String getTime() {
        return time;
    }


    public void setAge(String age){
        this.age = age;
    }

    public void setAlgorithm(String algorithm){
        this.algorithm = algorithm;
    }

    public void setAnalyzedResult(String analyzedResult){
        this.analyzedResult = analyzedResult;
    }

    public void setArea(String captured_zone_abbr){
        this.capturedZoneCode = captured_zone_abbr;
    }

    public void setCameraMode(String cameraMode){
        this.cameraMode = cameraMode;
    }

    public void setCapturedZoneCode(String captured_zone_code){
        this.capturedZoneCode = captured_zone_code;
    }

    public void setDate(String date){
        this.date = date;
    }

    public void setDeviceID(String deviceID){
        this.deviceId = deviceID;
    }

    public void setDeviceModelCode(String deviceModelCode){
        this.deviceModelCode = deviceModelCode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageTypeCode(String imageTypeCode){
        this.imageTypeCode = imageTypeCode;
    }

    public void setLED(String LED){
        this.led = LED;
    }

    public void setLEDInfo(String ledInfo){
        this.led = ledInfo;
    }

    public void setLocation(String locationCode){
        this.location = locationCode;
    }

    public void setMoistureResult(String moistureResult){
        this.moistureResult = moistureResult;
    }

    /**
     * Returns a new path string and does not rename any file. The source name must split into at
     * least twelve _ fields, or indexing position 10 or 11 throws ArrayIndexOutOfBoundsException.
     */
    public String setNameforAddResult(String srcName, int numberofsuccessfile, NAME_ALGORITHM name_algorithm
    , String type){
        File srcDir = new File(srcName);
        String[] temp;
        String delimiter = "\\.";
        String srcParent = srcDir.getParent();

        // Only the text before the first dot is kept, and the result always ends in .jpg whatever
        // the source extension was.
        temp = srcDir.getName().split(delimiter);

        String[] fileName = temp[0].split(separator);

        // Trace: a name ending in _XXXX_XX_XXXX_S_XX_CDP_XX.jpg, with count 3, PORES and an empty
        // type, becomes one ending in _XXXX_3_PORES_S_XX_CDP_XX.jpg. All other fields keep their
        // text.
        fileName[getNumberofNameRule(NAME_RULE.ANALYZEDRESULT)] = String.valueOf(numberofsuccessfile);
        fileName[getNumberofNameRule(NAME_RULE.ALGORITHM)] = getAlgoritmCode(name_algorithm) + type;

        String newPathName = srcParent + File.separator;
        for(String str : fileName) newPathName = newPathName + str + separator;
        // Every field was followed by _, so the last character is removed before the extension is
        // added.
        newPathName = newPathName.substring(0, newPathName.length()-1) + ".jpg";

        return newPathName;
    }

    public void setOperatedFeatures(String operatedFeatures){
        this.cameraMode = operatedFeatures;
    }


    public void setSkinColor(String colorCode) {
        skinColor = colorCode;
    }


    public void setSubjecID(String subjectID) {
        subjectId = subjectID;
    }


    public void setTime(String time){
        this.time = time;
    }

    /**
     * Sets the date field as a side effect. The eight-digit result takes the place of the XXXXXXXX
     * placeholder.
     */
    private String formatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date currentTime = new Date();
        date = sdf.format(currentTime);
        return date;
    }

    /**
     * HH is the 24-hour clock, so the six digits run from 000000 to 235959 and sort in time order
     * within a day.
     */
    private String formatTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Date currentTime = new Date();
        time = sdf.format(currentTime);
        return time;
    }

    /**
     * Placeholders are set first so that every field has text even if a name is built before any
     * setter runs.
     */
    public DratavoFileNamingRule2019Handler() {
        resetDefaults();
    }

    /**
     * Several placeholders match the width of their codes: one X for gender and image type, three
     * X for the device model and four 0 for LED.
     */
    private void resetDefaults() {
        this.subjectId = "XXXX";
        this.gender = "X";
        this.age = "XX";
        this.skinColor = "XX";
        this.capturedZoneCode = "XX";
        this.date = "XXXXXXXX";
        this.time = "XXXXXX";
        this.deviceId = "XX";
        this.led = "0000";
        this.cameraMode = "XXXX";
        this.analyzedResult = "XX";
        this.algorithm = "XXXX";
        this.imageTypeCode = "X";
        this.location = "XX";
        this.deviceModelCode = "XXX";
        this.moistureResult = "XX";
    }

    /**
     * Returns a fixed string; nothing in the class reads it.
     */
    public String getVersion() {
        return "Ver2.0.190201";
    }

    /**
     * This no-argument overload reads the stored zone code, while the enum overload only maps a
     * zone to its code.
     */
    public String getCapturedZoneCode() {
        return capturedZoneCode;
    }

    public String getDeviceModelCode() {
        return deviceModelCode;
    }

    public String getImageTypeCode() {
        return imageTypeCode;
    }
}

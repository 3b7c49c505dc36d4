/*
 * Builds an image file name by joining ten public string fields with underscores. Callers fill the
 * fields directly or through the three setters, then call getName. Every call reads the clock
 * again, so two calls a second apart give different names and also overwrite the date and time
 * fields.
 */
package com.dratavo.cdb.skin.handler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ten-field image file name rule: subjectId, gender, age, skinColor, capturedZoneCode, date, time,
 * deviceId, led and cameraMode joined by "_" (the first ten fields of the 2019 rule).
 */
public class DratavoFileNameHandler {

    public final String separator = "_";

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

    /**
     * Stamps the current date and time into date and time before joining the fields.
     */
    public String getName() {
        // A field still null is joined as the text null. Example: fields a to j give a_b_c_d_e_
        // followed by eight date digits, then _ and six time digits, then _h_i_j.
        String fileName = subjectId + separator + gender + separator + age + separator + skinColor + separator
                + capturedZoneCode + separator + formatDate() + separator + formatTime() + separator
                + deviceId + separator + led + separator + cameraMode;
        return fileName;
    }

    /**
     * setArea writes capturedZoneCode and setLED writes led, so the setter names do not match the
     * field names they fill.
     */
    public void setArea(String captured_zone_abbr){
        this.capturedZoneCode = captured_zone_abbr;
    }

    public void setLED(String LED){
        this.led = LED;
    }

    public void setCameraMode(String cameraMode){
        this.cameraMode = cameraMode;
    }

    /**
     * A new SimpleDateFormat is made per call and formats in the default time zone. The text is
     * kept in the date field as well as returned.
     */
    private String formatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        date = sdf.format(new Date());
        return date;
    }

    private String formatTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        time = sdf.format(new Date());
        return time;
    }
}

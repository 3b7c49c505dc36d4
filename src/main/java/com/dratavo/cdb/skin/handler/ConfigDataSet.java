/*
 * Holds one set of configuration values as a plain record. Each setting is a public field, and a
 * matching get/set pair with an underscore-style name reads or assigns that field directly, with
 * no conversion, validation or side effect. Because the fields are public, code may skip the
 * accessors, and both routes see the same storage. A fresh instance starts with every int at 0 and
 * every String at null until something assigns them.
 */
package com.dratavo.cdb.skin.handler;

/**
 * No constructor is declared, so the implicit no-argument one is used and no field is filled at
 * creation. Callers must populate the values themselves, either field by field or through the
 * setters.
 */
public class ConfigDataSet {

    /**
     * The sequence value is only stored and returned; nothing here assigns or increments it on its
     * own.
     */
    public int seq;
    /**
     * The int settings carry no range check. Any int, negative or large, is kept as assigned and
     * returned unchanged by its getter.
     */
    public int skinAgeMode;
    public int nologoMode;
    public int fitzpatrickMode;
    public int autoCaptureMode;
    /**
     * opticNumber is text while opticMode beside it is an int, so the two are set and read through
     * separately typed accessors.
     */
    public String opticNumber;
    public int opticMode;
    /**
     * currency and currencyPosition are plain ints, and nothing in this class turns them into
     * displayable text.
     */
    public int currency;
    public int currencyPosition;
    public int skinTypeBy;
    public int numberOfParameter;
    public int maximumProductsPer;
    /**
     * background and logo are stored as given; no check is made that the text is non-empty or
     * non-null.
     */
    public String background;
    public String logo;
    /**
     * The report settings split into int values and three text values (reportLogo, reportShopName,
     * reportShopAddress). Each one is independent, and none is derived from another.
     */
    public int reportHeader;
    public int reportCaptures;
    public int reportComments;
    public int reportTreatments;
    public int reportProducts;
    public String reportLogo;
    public String reportShopName;
    public String reportShopAddress;
    public String emailSender;
    public String emailSmtp;
    /**
     * The port is kept as a String, so a caller that needs a number must parse it and handle text
     * that is not numeric.
     */
    public String emailPort;
    public String emailUserName;
    public String emailUserPassword;
    public int emailSecurity;
    public String language;
    public int moistureMode;

    /**
     * Accessor names use underscore-separated words while the fields are camelCase, so
     * getAuto_capture_mode reads autoCaptureMode. A search for a setting must match both
     * spellings.
     */
    public int getAuto_capture_mode() {
        return autoCaptureMode;
    }

    public String getBackground() {
        return background;
    }

    public int getCurrency() {
        return currency;
    }

    public int getCurrency_position() {
        return currencyPosition;
    }

    public String getEmail_port() {
        return emailPort;
    }

    public int getEmail_security() {
        return emailSecurity;
    }

    public String getEmail_sender() {
        return emailSender;
    }

    public String getEmail_smtp() {
        return emailSmtp;
    }

    public String getEmail_user_name() {
        return emailUserName;
    }

    public String getEmail_user_password() {
        return emailUserPassword;
    }

    public int getFitzpatrick_mode() {
        return fitzpatrickMode;
    }

    public String getLanguage() {
        return language;
    }

    public String getLogo() {
        return logo;
    }

    public int getMaximum_products_per() {
        return maximumProductsPer;
    }

    public int getMoisture_mode() {
        return moistureMode;
    }

    public int getNologo_mode() {
        return nologoMode;
    }

    public int getNumber_of_parameter() {
        return numberOfParameter;
    }

    public int getOptic_mode() {
        return opticMode;
    }

    public String getOptic_number() {
        return opticNumber;
    }

    public int getReport_captures() {
        return reportCaptures;
    }

    public int getReport_comments() {
        return reportComments;
    }

    public int getReport_header() {
        return reportHeader;
    }

    public String getReport_logo() {
        return reportLogo;
    }

    public int getReport_products() {
        return reportProducts;
    }

    public String getReport_shop_address() {
        return reportShopAddress;
    }

    public String getReport_shop_name() {
        return reportShopName;
    }

    public int getReport_treatments() {
        return reportTreatments;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * This pair mixes both styles: the accessors getSkinAge_mode and setSkinAge_mode work on the
     * field skinAgeMode.
     */
    public int getSkinAge_mode() {
        return skinAgeMode;
    }

    public int getSkin_type_by() {
        return skinTypeBy;
    }

    /**
     * Every setter overwrites its field without a check. A null passed to a String setter is
     * stored and later returned as null.
     */
    public void setAuto_capture_mode(int autoCaptureMode) {
        this.autoCaptureMode = autoCaptureMode;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setCurrency_position(int currencyPosition) {
        this.currencyPosition = currencyPosition;
    }

    public void setEmail_port(String emailPort) {
        this.emailPort = emailPort;
    }

    public void setEmail_security(int emailSecurity) {
        this.emailSecurity = emailSecurity;
    }

    public void setEmail_sender(String emailSender) {
        this.emailSender = emailSender;
    }

    public void setEmail_smtp(String emailSmtp) {
        this.emailSmtp = emailSmtp;
    }

    public void setEmail_user_name(String emailUserName) {
        this.emailUserName = emailUserName;
    }

    public void setEmail_user_password(String emailUserPassword) {
        this.emailUserPassword = emailUserPassword;
    }

    public void setFitzpatrick_mode(int fitzpatrickMode) {
        this.fitzpatrickMode = fitzpatrickMode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMaximum_products_per(int maximumProductsPer) {
        this.maximumProductsPer = maximumProductsPer;
    }

    public void setMoisture_mode(int moistureMode) {
        this.moistureMode = moistureMode;
    }

    public void setNologo_mode(int nologoMode) {
        this.nologoMode = nologoMode;
    }

    public void setNumber_of_parameter(int numberOfParameter) {
        this.numberOfParameter = numberOfParameter;
    }

    public void setOptic_mode(int opticMode) {
        this.opticMode = opticMode;
    }

    public void setOptic_number(String opticNumber) {
        this.opticNumber = opticNumber;
    }

    public void setReport_captures(int reportCaptures) {
        this.reportCaptures = reportCaptures;
    }

    public void setReport_comments(int reportComments) {
        this.reportComments = reportComments;
    }

    public void setReport_header(int reportHeader) {
        this.reportHeader = reportHeader;
    }

    public void setReport_logo(String reportLogo) {
        this.reportLogo = reportLogo;
    }

    public void setReport_products(int reportProducts) {
        this.reportProducts = reportProducts;
    }

    public void setReport_shop_address(String reportShopAddress) {
        this.reportShopAddress = reportShopAddress;
    }

    public void setReport_shop_name(String reportShopName) {
        this.reportShopName = reportShopName;
    }

    public void setReport_treatments(int reportTreatments) {
        this.reportTreatments = reportTreatments;
    }

    /**
     * Like the other setters, this only assigns, so calling it twice keeps the last value.
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSkinAge_mode(int skinAgeMode) {
        this.skinAgeMode = skinAgeMode;
    }

    public void setSkin_type_by(int skinTypeBy) {
        this.skinTypeBy = skinTypeBy;
    }

}

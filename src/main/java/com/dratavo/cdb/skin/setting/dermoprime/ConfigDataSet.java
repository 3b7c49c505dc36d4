/*
 * Mutable bean holding one set of application settings. It covers currency and its position,
 * outgoing mail server details, language, logo, background and intro strings, optic options, and
 * the report layout flags with shop details. The fields are public and camelCase, while the
 * accessors use underscore names. Callers can reach each value either by field or by accessor, and
 * nothing is checked or converted on the way.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class ConfigDataSet {
    /**
     * Int settings default to 0 when never set, so a caller cannot tell an unset value from a
     * stored 0.
     */
    public int seq, currency, currencyPosition, emailSecurity, maximumProductsPer, numberOfParameter, opticModeButton, reportCaptures, reportComments, reportHeader, reportProducts,
            reportTreatments, skinTypeBy;
    /**
     * String settings default to null; emailPort and opticNumber are held as text, so a caller
     * needing a number has to parse them and handle NumberFormatException on bad input.
     */
    public String background, emailPort, emailSender, emailSmtp, emailUserName, emailUserPassword, language, logo, intro, opticNumber, reportLogo, reportShopName, reportShopAddress;

    public String getBackground() {
        return background;
    }

    public int getCurrency() {
        return currency;
    }

    /**
     * Accessor names use underscore form such as currency_position while the field is
     * currencyPosition, so bean introspection reports the underscore names, not the field names.
     */
    public int getCurrency_position() {
        return currencyPosition;
    }

    /**
     * Returns the port as stored text, including any spaces or non-digits it was set with.
     */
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

    public String getIntro() {
        return intro;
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

    public int getNumber_of_parameter() {
        return numberOfParameter;
    }

    /**
     * This getter and getOptic_ModeButton below both return the same opticModeButton field, so
     * either name reads one value.
     */
    public int getOptic_mode_button() {
        return opticModeButton;
    }

    public int getOptic_ModeButton() {
        return opticModeButton;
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

    /**
     * reportLogo is a separate field from logo; setting one leaves the other unchanged.
     */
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

    /**
     * Unlike most accessors here, this name matches its field exactly.
     */
    public int getSeq() {
        return seq;
    }

    public int getSkin_type_by() {
        return skinTypeBy;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setCurrency_position(int currency_position) {
        this.currencyPosition = currency_position;
    }

    public void setEmail_port(String email_port) {
        this.emailPort = email_port;
    }

    public void setEmail_security(int email_security) {
        this.emailSecurity = email_security;
    }

    public void setEmail_sender(String email_sender) {
        this.emailSender = email_sender;
    }

    public void setEmail_smtp(String email_smtp) {
        this.emailSmtp = email_smtp;
    }

    public void setEmail_user_name(String email_user_name) {
        this.emailUserName = email_user_name;
    }

    public void setEmail_user_password(String email_user_password) {
        this.emailUserPassword = email_user_password;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMaximum_products_per(int maximum_products_per) {
        this.maximumProductsPer = maximum_products_per;
    }

    public void setNumber_of_parameter(int number_of_parameter) {
        this.numberOfParameter = number_of_parameter;
    }

    /**
     * Like setOptic_ModeButton, this writes opticModeButton, so whichever of the two setters runs
     * last decides the value.
     */
    public void setOptic_mode_button(int optic_mode_button) {
        this.opticModeButton = optic_mode_button;
    }

    public void setOptic_ModeButton(int optic_ModeButton) {
        this.opticModeButton = optic_ModeButton;
    }

    public void setOptic_number(String optic_number) {
        this.opticNumber = optic_number;
    }

    public void setReport_captures(int report_captures) {
        this.reportCaptures = report_captures;
    }

    public void setReport_comments(int report_comments) {
        this.reportComments = report_comments;
    }

    public void setReport_header(int report_header) {
        this.reportHeader = report_header;
    }

    public void setReport_logo(String report_logo) {
        this.reportLogo = report_logo;
    }

    public void setReport_products(int report_products) {
        this.reportProducts = report_products;
    }

    public void setReport_shop_address(String report_shop_address) {
        this.reportShopAddress = report_shop_address;
    }

    public void setReport_shop_name(String report_shop_name) {
        this.reportShopName = report_shop_name;
    }

    public void setReport_treatments(int report_treatments) {
        this.reportTreatments = report_treatments;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Stores the int as given; no setter in this class enforces any range.
     */
    public void setSkin_type_by(int skin_type_by) {
        this.skinTypeBy = skin_type_by;
    }
}

/*
 * Holds one client's registration record as public fields with matching getters and setters.
 * Nothing here validates, converts or links the values, so reading or writing a field directly has
 * the same effect as using its accessor. A new instance has every String null and every number
 * zero until set, and the getters return those values as they are.
 */
package com.dratavo.cdb.skin.dataset;

public class RegisterDataSet {
    /**
     * clientSeq defaults to 0 and nothing here assigns or checks it, so nothing here keeps it
     * unique.
     */
    public int clientSeq;
    public String clientID;
    public String clientName;
    public String clientSurName;
    /**
     * clientFullName is stored on its own and is not built from clientName and clientSurName, so
     * changing either part leaves it as it was.
     */
    public String clientFullName;
    public String clientTelePhone;
    public String clientMobile;
    public String clientEmail;
    public String clientGender;
    public String clientSkinColor;
    /**
     * The birth date is held four ways: this long, the day, month and year strings, and clientAge.
     * Setting one never updates the others, so a caller that changes the birth date must update
     * all of them to keep them consistent.
     */
    public long clientBirthDate;
    /**
     * clientAge is stored, not computed, so it keeps its value as time passes unless a caller sets
     * it again.
     */
    public int clientAge;
    public String clientDayofBirth;
    public String clientMonthofBirth;
    public String clientYearofBirth;
    public String clientAddress;
    public String clientCity;
    public String clientCountry;

    public String client2PostCode;
    public String client2Memo;
    public String clientZC;

    public String clientNotes;
    public String clientSkinType;
    /**
     * The registration date is a String while the birth date is a long, so the two cannot be
     * compared without converting one.
     */
    public String clientRegistrationDate;
    /**
     * clientRegistrationCount starts at 0; no method here increments it, so any count comes from
     * setClientRegistrationCount.
     */
    public int clientRegistrationCount;

    /**
     * The empty constructor lets callers build the record field by field through the setters.
     */
    public RegisterDataSet(){}
    public String getClient2Memo() {
        return client2Memo;
    }

    public String getClient2PostCode() {
        return client2PostCode;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    /**
     * Getters return stored values directly; for Strings this exposes nothing mutable, since
     * String is immutable.
     */
    public int getClientAge() {
        return clientAge;
    }

    public long getClientBirthDate() {
        return clientBirthDate;
    }

    public String getClientCity() {
        return clientCity;
    }

    public String getClientCountry() {
        return clientCountry;
    }

    public String getClientDayofBirth() {
        return clientDayofBirth;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public String getClientFullName() {
        return clientFullName;
    }

    public String getClientGender() {
        return clientGender;
    }

    public String getClientID() {
        return clientID;
    }

    public String getClientMobile() {
        return clientMobile;
    }

    public String getClientMonthofBirth() {
        return clientMonthofBirth;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientNotes() {
        return clientNotes;
    }

    public int getClientRegistrationCount() {
        return clientRegistrationCount;
    }

    public String getClientRegistrationDate() {
        return clientRegistrationDate;
    }

    public int getClientSeq() {
        return clientSeq;
    }

    public String getClientSkinColor() {
        return clientSkinColor;
    }

    public String getClientSkinType() {
        return clientSkinType;
    }

    public String getClientSurName() {
        return clientSurName;
    }

    public String getClientTelePhone() {
        return clientTelePhone;
    }

    public String getClientYearofBirth() {
        return clientYearofBirth;
    }

    public String getClientZC() {
        return clientZC;
    }

    /**
     * Setters store the given reference with no null check or trimming, so passing null clears a
     * field.
     */
    public void setClient2Memo(String client2Memo) {
        this.client2Memo = client2Memo;
    }

    public void setClient2PostCode(String client2PostCode) {
        this.client2PostCode = client2PostCode;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public void setClientAge(int clientAge) {
        this.clientAge = clientAge;
    }

    public void setClientBirthDate(long clientBirthDate) {
        this.clientBirthDate = clientBirthDate;
    }

    public void setClientCity(String clientCity) {
        this.clientCity = clientCity;
    }

    public void setClientCountry(String clientCountry) {
        this.clientCountry = clientCountry;
    }

    public void setClientDayofBirth(String clientDayofBirth) {
        this.clientDayofBirth = clientDayofBirth;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public void setClientFullName(String clientFullName) {
        this.clientFullName = clientFullName;
    }

    public void setClientGender(String clientGender) {
        this.clientGender = clientGender;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setClientMobile(String clientMobile) {
        this.clientMobile = clientMobile;
    }

    public void setClientMonthofBirth(String clientMonthofBirth) {
        this.clientMonthofBirth = clientMonthofBirth;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientNotes(String clientNotes) {
        this.clientNotes = clientNotes;
    }

    public void setClientRegistrationCount(int clientRegistrationCount) {
        this.clientRegistrationCount = clientRegistrationCount;
    }

    public void setClientRegistrationDate(String clientRegistrationDate) {
        this.clientRegistrationDate = clientRegistrationDate;
    }

    public void setClientSeq(int clientSeq) {
        this.clientSeq = clientSeq;
    }

    public void setClientSkinColor(String clientSkinColor) {
        this.clientSkinColor = clientSkinColor;
    }

    public void setClientSkinType(String clientSkinType) {
        this.clientSkinType = clientSkinType;
    }

    public void setClientSurName(String clientSurName) {
        this.clientSurName = clientSurName;
    }

    public void setClientTelePhone(String clientTelePhone) {
        this.clientTelePhone = clientTelePhone;
    }

    public void setClientYearofBirth(String clientYearofBirth) {
        this.clientYearofBirth = clientYearofBirth;
    }

    public void setClientZC(String clientZC) {
        this.clientZC = clientZC;
    }
}

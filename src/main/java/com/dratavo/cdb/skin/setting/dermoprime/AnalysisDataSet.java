/*
 * Holds one analysis record as a plain mutable bean. It has integer acne, keratin, moisture, pore,
 * skin, spot and wrinkle values, a client id and a sequence number. It also has a diagnosis date
 * and comments as text, and string paths for pore, spot, wrinkle, UV and keratin images. Every
 * field is public, so the getters and setters are one of two equal ways in, and none of them
 * validates or converts anything.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can be written with Java object serialization; every
 * field is an int, String or boolean, and each of these serializes on its own.
 */
public class AnalysisDataSet implements Serializable {
    /**
     * Fixed class version id: data serialized under a different value fails to deserialize with
     * InvalidClassException, so changing it makes earlier serialized copies unreadable.
     */
    public static final long serialVersionUID = 3827358955905982614L;
    /**
     * Ints default to 0, so an unset score or id reads as 0 and cannot be told apart from a stored
     * 0.
     */
    public int analysisSeq, analysisAcne, analysisClientID, analysisKeratin, analysisMoisture, analysisPore, analysisSkin, analysisSpot, analysisWrinkle;
    /**
     * Strings stay null until set; the diagnosis date is kept as plain text and is never parsed or
     * checked here.
     */
    public String analysisDiagDate, analysisComments, porePath, spotPath, wrinklePath, uvPath, keratinPath;
    /**
     * Starts false; within this class only setListCheck or a direct field write changes it.
     */
    public boolean listCheck = false;

    public int getAnalysisAcne() {
        return analysisAcne;
    }

    public void setAnalysisAcne(int analysisAcne) {
        this.analysisAcne = analysisAcne;
    }

    public int getAnalysisClientID() {
        return analysisClientID;
    }

    public void setAnalysisClientID(int analysisClientID) {
        this.analysisClientID = analysisClientID;
    }

    public String getAnalysisComments() {
        return analysisComments;
    }

    public void setAnalysisComments(String analysisComments) {
        this.analysisComments = analysisComments;
    }

    public String getAnalysisDiagDate() {
        return analysisDiagDate;
    }

    public void setAnalysisDiagDate(String analysisDiagDate) {
        this.analysisDiagDate = analysisDiagDate;
    }

    public int getAnalysisKeratin() {
        return analysisKeratin;
    }

    public void setAnalysisKeratin(int analysisKeratin) {
        this.analysisKeratin = analysisKeratin;
    }

    public int getAnalysisMoisture() {
        return analysisMoisture;
    }

    public void setAnalysisMoisture(int analysisMoisture) {
        this.analysisMoisture = analysisMoisture;
    }

    public int getAnalysisPore() {
        return analysisPore;
    }

    public void setAnalysisPore(int analysisPore) {
        this.analysisPore = analysisPore;
    }

    public int getAnalysisSeq() {
        return analysisSeq;
    }

    public void setAnalysisSeq(int analysisSeq) {
        this.analysisSeq = analysisSeq;
    }

    public int getAnalysisSkin() {
        return analysisSkin;
    }

    public void setAnalysisSkin(int analysisSkin) {
        this.analysisSkin = analysisSkin;
    }

    public int getAnalysisSpot() {
        return analysisSpot;
    }

    public void setAnalysisSpot(int analysisSpot) {
        this.analysisSpot = analysisSpot;
    }

    public int getAnalysisWrinkle() {
        return analysisWrinkle;
    }

    public void setAnalysisWrinkle(int analysisWrinkle) {
        this.analysisWrinkle = analysisWrinkle;
    }

    public String getKeratinPath() {
        return keratinPath;
    }

    public void setKeratinPath(String keratinPath) {
        this.keratinPath = keratinPath;
    }

    public boolean isListCheck() {
        return listCheck;
    }

    public void setListCheck(boolean listCheck) {
        this.listCheck = listCheck;
    }

    public String getPorePath() {
        return porePath;
    }

    public void setPorePath(String porePath) {
        this.porePath = porePath;
    }

    public String getSpotPath() {
        return spotPath;
    }

    public void setSpotPath(String spotPath) {
        this.spotPath = spotPath;
    }

    /**
     * The accessor spells UV in upper case while the field is uvPath, so bean introspection
     * reports the property as UVPath rather than uvPath.
     */
    public String getUVPath() {
        return uvPath;
    }

    public void setUVPath(String uvPath) {
        this.uvPath = uvPath;
    }

    public String getWrinklePath() {
        return wrinklePath;
    }

    public void setWrinklePath(String wrinklePath) {
        this.wrinklePath = wrinklePath;
    }
}

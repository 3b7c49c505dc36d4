/*
 * Holds one expert skin assessment for a client as a Serializable record of public fields with
 * plain getters and setters. The integer scores start at -1 and the text fields start at null, so
 * a caller can tell which values were never set. The setters do no validation and no conversion.
 */
package com.dratavo.cdb.skin.register;

import java.io.Serializable;

public class AnalysisExpertDataSet implements Serializable{
	
	/**
	 * This is the same value that AnalysisDataSet uses. Java serialization compares this number
	 * with the one stored in a serialized copy, so changing it makes copies written earlier
	 * unreadable.
	 */
	public static final long serialVersionUID = 3827358955905982614L;
	
	/**
	 * The sequence value, the client ID and the date are stored as given; no setter checks ranges
	 * or format.
	 */
	public int analysisExpertSeq;
	public int analysisExpertClientID;
	public String analysisExpertDiagDate;
	/**
	 * -1 is the unset marker for the four integer scores; a score of 0 is a real value.
	 */
	public int analysisExpertSensitivity = -1;
	public int analysisExpertSensitivityMoisture = -1;
	/**
	 * The remaining String fields, including this QA text, stay null until their setters are
	 * called.
	 */
	public String analysisExpertSensitivityQA;
	public int analysisExpertBlackhead = -1;
	public int analysisExpertSkinTexture = -1;
	public String analysisExpertSkintoneHead;
	public String analysisExpertSkintoneCheek;
	public String analysisExpertSkintoneChin;
	public String analysisExpertSkintoneNeck;
	public String analysisExpertSkintoneAvg;	
	public String analysisExpertComments;
	public String analysisExpertReserve1;
	public String analysisExpertReserve2;
	/**
	 * Defaults to false, so each new record starts unchecked.
	 */
	public boolean listCheck = false;
	
	public int getAnalysisExpertSeq() {
		return analysisExpertSeq;
	}
	public void setAnalysisExpertSeq(int expertSeq) {
		this.analysisExpertSeq = expertSeq;
	}
	
	public int getAnalysisExpertClientID() {
		return analysisExpertClientID;
	}
	public void setAnalysisExpertClientID(int expertClientID) {
		this.analysisExpertClientID = expertClientID;
	}
	
	public String getAnalysisExpertDiagDate() {
		return analysisExpertDiagDate;
	}
	public void setAnalysisExpertDiagDate(String expertDiagDate) {
		this.analysisExpertDiagDate = expertDiagDate;
	}
	
	public int getAnalysisExpertSensitivity() {
		return analysisExpertSensitivity;
	}
	public void setAnalysisExpertSensitivity(int expertSensitivity) {
		this.analysisExpertSensitivity = expertSensitivity;
	}
	
	public int getAnalysisExpertSensitivityMoisture() {
		return analysisExpertSensitivityMoisture;
	}	
	/**
	 * Stores the value into analysisExpertSensitivityMoisture, although the parameter has a
	 * different name.
	 */
	public void setAnalysisExpertSensitivityMoisture(int expertSensitivity_M) {
		this.analysisExpertSensitivityMoisture = expertSensitivity_M;
	}	
		
	public String getAnalysisExpertSensitivityQA() {
		return analysisExpertSensitivityQA;
	}
	public void setAnalysisExpertSensitivityQA(String expertSensitivityQA) {
		this.analysisExpertSensitivityQA = expertSensitivityQA;
	}
	
	public int getAnalysisExpertBlackhead() {
		return analysisExpertBlackhead;
	}
	public void setAnalysisExpertBlackhead(int expertBlackhead) {
		this.analysisExpertBlackhead = expertBlackhead;
	}
	
	public int getAnalysisExpertSkinTexture() {
		return analysisExpertSkinTexture;
	}	
	public void setAnalysisExpertSkinTexture(int expertSkinTexture) {
		this.analysisExpertSkinTexture = expertSkinTexture;
	}	
	
	public String getAnalysisExpertSkintoneHead() {
		return analysisExpertSkintoneHead;
	}
	public void setAnalysisExpertSkintoneHead(String expertSkintoneHead) {
		this.analysisExpertSkintoneHead = expertSkintoneHead;
	}
	
	public String getAnalysisExpertSkintoneCheek() {
		return analysisExpertSkintoneCheek;
	}
	public void setAnalysisExpertSkintoneCheek(String expertSkintoneCheek) {
		this.analysisExpertSkintoneCheek = expertSkintoneCheek;
	}
	
	public String getAnalysisExpertSkintoneChin() {
		return analysisExpertSkintoneChin;
	}
	public void setAnalysisExpertSkintoneChin(String expertSkintoneChin) {
		this.analysisExpertSkintoneChin = expertSkintoneChin;
	}
	
	public String getAnalysisExpertSkintoneNeck() {
		return analysisExpertSkintoneNeck;
	}
	public void setAnalysisExpertSkintoneNeck(String expertSkintoneNeck) {
		this.analysisExpertSkintoneNeck = expertSkintoneNeck;
	}
	
	public String getAnalysisExpertSkintoneAvg() {
		return analysisExpertSkintoneAvg;
	}
	public void setAnalysisExpertSkintoneAvg(String expertSkintoneAvg) {
		this.analysisExpertSkintoneAvg = expertSkintoneAvg;
	}
	
	public String getAnalysisExpertComments() {
		return analysisExpertComments;
	}
	public void setAnalysisExpertComments(String expertComments) {
		this.analysisExpertComments = expertComments;
	}
	
	
	public String getAnalysisExpertReserve1() {
		return analysisExpertReserve1;
	}
	public void setAnalysisExpertReserve1(String expertReserve1) {
		this.analysisExpertReserve1 = expertReserve1;
	}
	
	public String getAnalysisExpertReserve2() {
		return analysisExpertReserve2;
	}
	public void setAnalysisExpertReserve2(String expertReserve2) {
		this.analysisExpertReserve2 = expertReserve2;
	}
	
	public boolean isListCheck() {
		return listCheck;	
	}	
	public void setListCheck(boolean list) {
		this.listCheck = list;
	}
	
	/**
	 * Returns the same constant that the serialVersionUID field holds.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}

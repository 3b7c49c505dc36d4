package com.dratavo.cdb.skin.register;

import java.io.Serializable;

/**
 * Holds one measurement record; each score field starts at -1 until a value is set.
 */
public class AnalysisDataSet implements Serializable {
	/**
	 * Shares this value with AnalysisExpertDataSet; changing the fields without changing it lets
	 * older serialized forms fail to load or load with defaults.
	 */
	public static final long serialVersionUID = 3827358955905982614L;
	/**
	 * analysisSeq Database Table ID Value
	 * analysisClientID Client ID save & load
	 * analysisDiagDate Date of Diagnosed
	 * analysisMoisture_t Moisture Top value save & load
	 * analysisMoisture_u Moisture Under value save & load
	 * analysisSebum_t Sebum Top value save & load
	 * analysisSebum_u Sebum Under value value save & load
	 * analysisPore Pore value save & load
	 * analysisSpot Spot value save & load
	 * analysisWrinkle Wrinkle value save & load
	 * analysisAcne Acne value save & load
	 * listCheck Confirm Check Box in List
	 */
	public int analysisSeq;
	public int analysisClientID;
	public String analysisDiagDate;
	public int analysisMoisture_t = -1;
	public int analysisMoisture_u = -1;
	public int analysisSebum_t = -1;
	public int analysisSebum_u = -1;
	public int analysisPore = -1;
	public int analysisSpot = -1;
	public int analysisWrinkle = -1;
	public int analysisAcne = -1;
	/**
	 * Not covered by the field list above; it follows the same -1 default as the other scores.
	 */
	public int analysisKeratin = -1;
	public String analysisComments;
	/**
	 * Only UI selection state in a list, but being a plain field it is serialized along with the
	 * data.
	 */
	public boolean listCheck = false;
	
	public int getAnalysisSeq() {
		return analysisSeq;
	}
	public void setAnalysisSeq(int analysisSeq) {
		this.analysisSeq = analysisSeq;
	}
	public int getAnalysisClientID() {
		return analysisClientID;
	}
	public void setAnalysisClientID(int analysisClientID) {
		this.analysisClientID = analysisClientID;
	}
	public String getAnalysisDiagDate() {
		return analysisDiagDate;
	}
	public void setAnalysisDiagDate(String analysisDiagDate) {
		this.analysisDiagDate = analysisDiagDate;
	}
	public int getAnalysisMoisture_t() {
		return analysisMoisture_t;
	}
	public void setAnalysisMoisture_t(int analysisMoisture_t) {
		this.analysisMoisture_t = analysisMoisture_t;
	}
	public int getAnalysisMoisture_u() {
		return analysisMoisture_u;
	}
	public void setAnalysisMoisture_u(int analysisMoisture_u) {
		this.analysisMoisture_u = analysisMoisture_u;
	}
	public int getAnalysisSebum_t() {
		return analysisSebum_t;
	}
	public void setAnalysisSebum_t(int analysisSebum_t) {
		this.analysisSebum_t = analysisSebum_t;
	}
	public int getAnalysisSebum_u() {
		return analysisSebum_u;
	}
	public void setAnalysisSebum_u(int analysisSebum_u) {
		this.analysisSebum_u = analysisSebum_u;
	}
	public int getAnalysisPore() {
		return analysisPore;
	}
	public void setAnalysisPore(int analysisPore) {
		this.analysisPore = analysisPore;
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
	public int getAnalysisAcne() {
		return analysisAcne;
	}
	public void setAnalysisAcne(int analysisAcne) {
		this.analysisAcne = analysisAcne;
	}
	public boolean isListCheck() {
		return listCheck;
	}
	public void setListCheck(boolean listCheck) {
		this.listCheck = listCheck;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getAnalysisKeratin() {
		return analysisKeratin;
	}
	public void setAnalysisKeratin(int analysisKeratin) {
		this.analysisKeratin = analysisKeratin;
	}
	public String getAnalysisComments() {
		return analysisComments;
	}
	public void setAnalysisComments(String analysisComments) {
		this.analysisComments = analysisComments;
	}
	
}

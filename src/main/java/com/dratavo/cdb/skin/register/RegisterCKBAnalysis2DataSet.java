/*
 * Serializable record of one hair and scalp analysis for a client. It holds its own seq, the
 * owning clientSeq, a long date, a value plus a matching Path string for each measured item,
 * free-text comments and a listCheck flag. The getAnalysis2* and setAnalysis2* methods each read
 * or write one public field with no checks, so nulls and any int pass through unchanged. Being
 * Serializable lets an instance be written out whole, including listCheck, which is not marked
 * transient.
 */
package com.dratavo.cdb.skin.register;

import java.io.Serializable;

public class RegisterCKBAnalysis2DataSet implements Serializable {
	/**
	 * Kept fixed so stored or passed instances still deserialize; changing it makes Java reject
	 * earlier serialized forms with InvalidClassException.
	 */
	public static final long serialVersionUID = 4827358955905982614L;
	public int seq;
	public int clientSeq;
	public long date;
	/**
	 * Each measured item is a value field followed by its Path field; the two are set through
	 * separate setters, so nothing keeps them in step.
	 */
	public int hairSkin;
	public String hairSkinPath;
	/**
	 * hairLoss and hairThic are Strings while the other measured values are ints, so their getters
	 * return text rather than a number.
	 */
	public String hairLoss; // 탈모
	public String hairLossPath;
	public String hairThic; // 두께
	public String hairThicPath;
	public int hairDensity;
	public String hairDensityPath;
	public int hairPore; // 큐티클 돌출
	public String hairPorePath;
	public int hairSensitivity; // 두피 민감성
	public String hairSensitivityPath;
	public int hairKeratin; // 각질
	public String hairKeratinPath;
	public int hairStatus; // 머리카락 상태
	public String hairStatusPath;
	public String comments;

	/**
	 * Starts false for every new instance and is serialized with the analysis data, so a checked
	 * state travels with any serialized copy.
	 */
	public boolean listCheck = false; // 리스트뷰 check 여부 판별
	
	/**
	 * Accessors from here down are one-line field reads; the setters that follow assign the
	 * argument as given and return nothing.
	 */
	public int getAnalysis2ClientSeq() {
		return clientSeq;
	}

	public String getAnalysis2Comments() {
		return comments;
	}

	public long getAnalysis2Date() {
		return date;
	}

	public int getAnalysis2HairDensity() {
		return hairDensity;
	}

	public String getAnalysis2HairDensityPath() {
		return hairDensityPath;
	}

	public int getAnalysis2HairKeratin() {
		return hairKeratin;
	}

	public String getAnalysis2HairKeratinPath() {
		return hairKeratinPath;
	}

	public String getAnalysis2HairLoss() {
		return hairLoss;
	}

	public String getAnalysis2HairLossPath() {
		return hairLossPath;
	}

	public int getAnalysis2HairPore() {
		return hairPore;
	}

	public String getAnalysis2HairPorePath() {
		return hairPorePath;
	}

	public int getAnalysis2HairSensitivity() {
		return hairSensitivity;
	}

	public String getAnalysis2HairSensitivityPath() {
		return hairSensitivityPath;
	}

	public int getAnalysis2HairSkin() {
		return hairSkin;
	}

	public String getAnalysis2HairSkinPath() {
		return hairSkinPath;
	}

	public int getAnalysis2HairStatus() {
		return hairStatus;
	}

	public String getAnalysis2HairStatusPath() {
		return hairStatusPath;
	}

	public String getAnalysis2HairThic() {
		return hairThic;
	}

	public String getAnalysis2HairThicPath() {
		return hairThicPath;
	}

	public int getAnalysis2Seq() {
		return seq;
	}

	public boolean isListCheck() {
		return listCheck;
	}

	public void setAnalysis2ClientSeq(int clientSeq) {
		this.clientSeq = clientSeq;
	}

	public void setAnalysis2Comments(String comments) {
		this.comments = comments;
	}

	public void setAnalysis2Date(long date) {
		this.date = date;
	}

	public void setAnalysis2HairDensity(int hairDensity) {
		this.hairDensity = hairDensity;
	}

	public void setAnalysis2HairDensityPath(String hairDensityPath) {
		this.hairDensityPath = hairDensityPath;
	}

	public void setAnalysis2HairKeratin(int hairKeratin) {
		this.hairKeratin = hairKeratin;
	}

	public void setAnalysis2HairKeratinPath(String hairKeratinPath) {
		this.hairKeratinPath = hairKeratinPath;
	}

	public void setAnalysis2HairLoss(String hairLoss) {
		this.hairLoss = hairLoss;
	}

	public void setAnalysis2HairLossPath(String hairLossPath) {
		this.hairLossPath = hairLossPath;
	}

	public void setAnalysis2HairPore(int hairPore) {
		this.hairPore = hairPore;
	}

	public void setAnalysis2HairPorePath(String hairPorePath) {
		this.hairPorePath = hairPorePath;
	}

	public void setAnalysis2HairSensitivity(int hairSensitivity) {
		this.hairSensitivity = hairSensitivity;
	}

	public void setAnalysis2HairSensitivityPath(String hairSensitivityPath) {
		this.hairSensitivityPath = hairSensitivityPath;
	}

	public void setAnalysis2HairSkin(int hairSkin) {
		this.hairSkin = hairSkin;
	}

	public void setAnalysis2HairSkinPath(String hairSkinPath) {
		this.hairSkinPath = hairSkinPath;
	}

	public void setAnalysis2HairStatus(int hairStatus) {
		this.hairStatus = hairStatus;
	}

	public void setAnalysis2HairStatusPath(String hairStatusPath) {
		this.hairStatusPath = hairStatusPath;
	}

	public void setAnalysis2HairThic(String hairThic) {
		this.hairThic = hairThic;
	}

	public void setAnalysis2HairThicPath(String hairThicPath) {
		this.hairThicPath = hairThicPath;
	}

	public void setAnalysis2Seq(int seq) {
		this.seq = seq;
	}

	public void setListCheck(boolean listCheck) {
		this.listCheck = listCheck;
	}

}

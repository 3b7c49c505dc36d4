/*
 * Plain data holder whose three public string fields can also be reached through getters and
 * setters; values, including null, are stored without checks or conversion.
 */
package com.dratavo.cdb.skin.email;

/**
 * Holds the family ID, duration and frequency
 * of a treatment product.
 */
public class EmailTreatmentDataSet {

	 
	 public String familyID;
	 public String familyDuration;
	 public String familyFrequency;
	 
	 
	
    public String getFamilyDuration() {
		return familyDuration;
	}
	public void setFamilyDuration(String familyDuration) {
		this.familyDuration = familyDuration;
	}
	public String getFamilyFrequency() {
		return familyFrequency;
	}
	public void setFamilyFrequency(String familyFrequency) {
		this.familyFrequency = familyFrequency;
	}
	public String getFamilyID() {
		return familyID;
	}
	public void setFamilyID(String familyID) {
		this.familyID = familyID;
	}
	
}

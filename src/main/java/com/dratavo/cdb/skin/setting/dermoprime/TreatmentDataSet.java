/*
 * Holds one treatment row: its sequence and string id, age, gender and manager values, and links
 * to a section, a diagnosis, a family, a frequency and a duration. Section and diagnosis links are
 * ints, while family, frequency and duration links are strings. The holder only stores and returns
 * these values and checks none of them.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class TreatmentDataSet {
	
	public int treatmentSeq;
	public String treatmentId;
	/**
	 * Age and gender are plain ints with no range enforced.
	 */
	public int treatmentAge;
	public int treatmentSectionId;
	public int treatmentDiagId;
	/**
	 * Family, frequency and duration are referenced by string ids, so comparing them needs equals
	 * rather than ==.
	 */
	public String treatmentFamilyId;
	public String treatmentFrequencyId;
	public String treatmentDurationId;
	public int treatmentGender;
	public int treatmentManager;
	
	/**
	 * The empty constructor leaves int fields at 0 and string fields at null until the setters
	 * run.
	 */
	public TreatmentDataSet() {
		
	}
	
	public int getTreatmentAge() {
		return treatmentAge;
	}
	
	public int getTreatmentDiagId() {
		return treatmentDiagId;
	}
	public String getTreatmentDurationId() {
		return treatmentDurationId;
	}
	public String getTreatmentFamilyId() {
		return treatmentFamilyId;
	}
	public String getTreatmentFrequencyId() {
		return treatmentFrequencyId;
	}
	
	public int getTreatmentGender() {
		return treatmentGender;
	}
	public String getTreatmentId() {
		return treatmentId;
	}
	public int getTreatmentManager() {
		return treatmentManager;
	}
	public int getTreatmentSectionId() {
		return treatmentSectionId;
	}
	public int getTreatmentSeq() {
		return treatmentSeq;
	}
	
	public void setTreatmentAge(int treatmentAge) {
		this.treatmentAge = treatmentAge;
	}
	
	public void setTreatmentDiagId(int treatmentDiagId) {
		this.treatmentDiagId = treatmentDiagId;
	}
	
	public void setTreatmentDurationId(String treatmentDurationId) {
		this.treatmentDurationId = treatmentDurationId;
	}
	
	public void setTreatmentFamilyId(String treatmentFamilyId) {
		this.treatmentFamilyId = treatmentFamilyId;
	}
	
	public void setTreatmentFrequencyId(String treatmentFrequencyId) {
		this.treatmentFrequencyId = treatmentFrequencyId;
	}
	
	public void setTreatmentGender(int treatmentGender) {
		this.treatmentGender = treatmentGender;
	}
	
	public void setTreatmentId(String treatmentId) {
		this.treatmentId = treatmentId;
	}
	
	public void setTreatmentManager(int treatmentManager) {
		this.treatmentManager = treatmentManager;
	}
	
	public void setTreatmentSectionId(int treatmentSectionId) {
		this.treatmentSectionId = treatmentSectionId;
	}
	
	public void setTreatmentSeq(int treatmentSeq) {
		this.treatmentSeq = treatmentSeq;
	}
	
	
}

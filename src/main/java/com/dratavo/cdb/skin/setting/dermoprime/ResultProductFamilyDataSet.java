/*
 * Holds one treatment family for the result screen: three texts and a list of ProductDataSet. All
 * are public, start null and are set through plain accessors.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import java.util.ArrayList;

/**
 * One treatment family of the result screen: its family, duration and frequency texts and the
 * products recommended in it.
 */
public class ResultProductFamilyDataSet {

	public String familyID;
	public String familyDuration;
	public String familyFrequency;
	public ArrayList<ProductDataSet> product;

	public String getFamilyID() {
		return familyID;
	}

	public void setFamilyID(String familyID) {
		this.familyID = familyID;
	}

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

	public ArrayList<ProductDataSet> getProduct() {
		return product;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getProduct.
	 */
	public void setProduct(ArrayList<ProductDataSet> product) {
		this.product = product;
	}
}

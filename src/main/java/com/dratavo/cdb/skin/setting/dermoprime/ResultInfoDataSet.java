/*
 * Holds one result for the products-and-treatments pager: the client texts, the menu list whose
 * size sets the page count, and one family list per measurement. Every field is public and starts
 * null. The setters store the caller's lists themselves, so this holder and its callers share the
 * same list objects.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

import java.util.ArrayList;

/**
 * What the products-and-treatments result shows: the client's age group, gender and skin type,
 * the menu of measurements with results, and the treatment families found for each measurement.
 */
public class ResultInfoDataSet {

	public String age;
	public String gender;
	public String skin;
	/**
	 * Each Integer becomes the category value of one page's ResultTreatmentAndProductExAdapter. A
	 * null menu gives the pager no pages.
	 */
	public ArrayList<Integer> menu;
	/**
	 * Each family list stays null until its setter is called, so readers must allow for null.
	 */
	public ArrayList<ResultProductFamilyDataSet> hydrationFamily;
	public ArrayList<ResultProductFamilyDataSet> poresFamily;
	public ArrayList<ResultProductFamilyDataSet> spotsFamily;
	public ArrayList<ResultProductFamilyDataSet> wrinklesFamily;
	public ArrayList<ResultProductFamilyDataSet> acneFamily;
	public ArrayList<ResultProductFamilyDataSet> keratinFamily;

	/**
	 * age, gender, skin and menu have setters only and are read through the public fields.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public void setMenu(ArrayList<Integer> menu) {
		this.menu = menu;
	}

	public ArrayList<ResultProductFamilyDataSet> getHydrationFamily() {
		return hydrationFamily;
	}

	public void setHydrationFamily(ArrayList<ResultProductFamilyDataSet> hydrationFamily) {
		this.hydrationFamily = hydrationFamily;
	}

	public ArrayList<ResultProductFamilyDataSet> getPoresFamily() {
		return poresFamily;
	}

	public void setPoresFamily(ArrayList<ResultProductFamilyDataSet> poresFamily) {
		this.poresFamily = poresFamily;
	}

	public ArrayList<ResultProductFamilyDataSet> getSpotsFamily() {
		return spotsFamily;
	}

	public void setSpotsFamily(ArrayList<ResultProductFamilyDataSet> spotsFamily) {
		this.spotsFamily = spotsFamily;
	}

	public ArrayList<ResultProductFamilyDataSet> getWrinklesFamily() {
		return wrinklesFamily;
	}

	public void setWrinklesFamily(ArrayList<ResultProductFamilyDataSet> wrinklesFamily) {
		this.wrinklesFamily = wrinklesFamily;
	}

	public ArrayList<ResultProductFamilyDataSet> getAcneFamily() {
		return acneFamily;
	}

	public void setAcneFamily(ArrayList<ResultProductFamilyDataSet> acneFamily) {
		this.acneFamily = acneFamily;
	}

	public ArrayList<ResultProductFamilyDataSet> getKeratinFamily() {
		return keratinFamily;
	}

	public void setKeratinFamily(ArrayList<ResultProductFamilyDataSet> keratinFamily) {
		this.keratinFamily = keratinFamily;
	}
}

/*
 * Carries one set of measurement scores together with a day label, all fixed by the single
 * constructor and changeable afterwards through setters. It has no no-argument constructor, so
 * every instance needs all nine scores and the day string up front.
 */
package com.dratavo.cdb.skin.register;

public class CustomerData {

	/*
	* moisture_T 수분 Top 측정
    * moisture_U 수분 Under 측정
    * sebum_T 유분 Top 측정
    * sebum_U 유분 Under 측정
    * pores 모공 측정
    * spots 색소 측정
    * wrinkles 주름 측정
    * acne 여드름 측정
    * keratin 각질 측정
	*/
	
	public int moisture_T, moisture_U, sebum_T, sebum_U, pores, spots, wrinkles, acne, keratin;
	public String day;
	
	/**
	 * Arguments are positional: the scores come in the order moisture_T, moisture_U, sebum_T,
	 * sebum_U, pores, spots, wrinkles, acne, keratin, and dateNow comes last and is stored in day.
	 * Assignments happen in a different order, but each one goes to the field of the same name.
	 */
	public CustomerData(int moisture_T, int moisture_U,
			int sebum_T, int sebum_U, int pores,
			int spots, int wrinkles, int acne, int keratin, String dateNow) {
		// Calls the Object constructor explicitly; the code after it does not depend on this call.
		super();
		
		this.day = dateNow;
		this.moisture_T = moisture_T;
		this.moisture_U = moisture_U;
		this.sebum_T = sebum_T;
		this.sebum_U = sebum_U;
		this.pores = pores;
		this.wrinkles = wrinkles;
		this.keratin = keratin;
		this.spots = spots;
		this.acne = acne;
		
	}

	/**
	 * Returns the day string that was passed to the constructor as dateNow, or the value from the
	 * latest setDay call.
	 */
	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getMoisture_T() {
		return moisture_T;
	}

	public void setMoisture_T(int moisture_T) {
		this.moisture_T = moisture_T;
	}

	public int getMoisture_U() {
		return moisture_U;
	}

	public void setMoisture_U(int moisture_U) {
		this.moisture_U = moisture_U;
	}

	public int getSebum_T() {
		return sebum_T;
	}

	public void setSebum_T(int sebum_T) {
		this.sebum_T = sebum_T;
	}

	public int getSebum_U() {
		return sebum_U;
	}

	public void setSebum_U(int sebum_U) {
		this.sebum_U = sebum_U;
	}

	public int getPores() {
		return pores;
	}

	public void setPores(int pores) {
		this.pores = pores;
	}

	public int getSpots() {
		return spots;
	}

	public void setSpots(int spots) {
		this.spots = spots;
	}

	public int getWrinkles() {
		return wrinkles;
	}

	public void setWrinkles(int wrinkles) {
		this.wrinkles = wrinkles;
	}

	public int getAcne() {
		return acne;
	}

	public void setAcne(int acne) {
		this.acne = acne;
	}

	public int getKeratin() {
		return keratin;
	}

	public void setKeratin(int keratin) {
		this.keratin = keratin;
	}
	
	
	
	
	
}

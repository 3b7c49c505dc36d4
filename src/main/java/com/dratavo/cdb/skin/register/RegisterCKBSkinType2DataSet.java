/*
 * Client lifestyle and medical-history record. It keeps ints for stress, smoke, drink, sleep, head
 * skin type and shampoo, and Strings for job, disease, history, genetics and hair loss type.
 * Besides plain accessors, addGeneral and isExistGeneral treat a String as a '|'-separated list of
 * integer positions: the first appends a position and the second tests whether one is present.
 */
package com.dratavo.cdb.skin.register;

public class RegisterCKBSkinType2DataSet {
	public int seq;
	public int clientSeq;
	public String job;
	public int stress;
	public int smoke;
	public int drink;
	public int sleep;
	public String disease; // 간염, 고혈압 등등
	public String diseaseText; // 기타 질환 명
	public String diseaseHistory; // 머리 버리, 티눈, 발모광, 화상, 담비창 여부 등
	public String diseaseHistoryText; // 기타 질환 명(과거기록)
	public int headSkinType;
	public int shampoo;	// 샴푸 사용주기
	public String genetics;	// 유전 등등
	public String hairLossType;
	/* Add Genetics*/
	public String addGeneral(String value, int posi, boolean erase){
		// With erase true, a position already in the list is not added again: addGeneral("2|5", 5,
		// true) returns "2|5" and addGeneral("2|5", 7, true) returns "2|5|7". With erase false the
		// check is skipped, so addGeneral("2|5", 5, false) gives "2|5|5".
		if(erase && value != null && value.length() >= 1){
			// The pipe sits in a character class because a bare | in a regex is alternation and
			// would split between every character.
			String [] array = value.split("[|]");
			for(String data:array){
				// Every piece must parse as an int, otherwise NumberFormatException is thrown.
				int reData = Integer.parseInt(data);
				if(posi == reData){
					return value;
				}
			}
		}
		
		// A null or empty value starts a new list, so addGeneral(null, 3, true) returns "3".
		if(value == null || value.length() < 1){
			return ""+posi;
		}else{
			return value + "|" + posi;
		}
	}
	/**
	 * The value must be non-null with only integer pieces: a null value throws
	 * NullPointerException, and an empty or non-numeric piece throws NumberFormatException.
	 * isExistGeneral("2|5", 5) is true and isExistGeneral("2|5", 7) is false.
	 */
	public boolean isExistGeneral(String value, int posi){
		String [] array = value.split("[|]");
		for(String data:array){
			int reData = Integer.parseInt(data);
			if(posi == reData){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Accessors from here down each read or write one field with no checks.
	 */
	public String getDisease() {
		return disease;
	}
	public String getDiseaseHistory() {
		return diseaseHistory;
	}
	public String getDiseaseHistoryText() {
		return diseaseHistoryText;
	}
	public String getDiseaseText() {
		return diseaseText;
	}
	public int getDrink() {
		return drink;
	}
	public String getGenetics() {
		return genetics;
	}
	public String getHairLossType() {
		return hairLossType;
	}
	public int getHeadSkinType() {
		return headSkinType;
	}
	public String getJob() {
		return job;
	}
	public int getShampoo() {
		return shampoo;
	}
	public int getSkinType2ClientSeq() {
		return clientSeq;
	}
	public int getSkinType2Seq() {
		return seq;
	}
	public int getSleep() {
		return sleep;
	}
	public int getSmoke() {
		return smoke;
	}
	public int getStress() {
		return stress;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}
	public void setDiseaseHistory(String diseaseHistory) {
		this.diseaseHistory = diseaseHistory;
	}
	public void setDiseaseHistoryText(String diseaseHistoryText) {
		this.diseaseHistoryText = diseaseHistoryText;
	}
	public void setDiseaseText(String diseaseText) {
		this.diseaseText = diseaseText;
	}
	public void setDrink(int drink) {
		this.drink = drink;
	}
	public void setGenetics(String genetics) {
		this.genetics = genetics;
	}
	public void setHairLossType(String hairLossType) {
		this.hairLossType = hairLossType;
	}
	public void setHeadSkinType(int headSkinType) {
		this.headSkinType = headSkinType;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public void setShampoo(int shampoo) {
		this.shampoo = shampoo;
	}
	public void setSkinType2ClientSeq(int clientSeq) {
		this.clientSeq = clientSeq;
	}
	public void setSkinType2Seq(int seq) {
		this.seq = seq;
	}
	public void setSleep(int sleep) {
		this.sleep = sleep;
	}
	public void setSmoke(int smoke) {
		this.smoke = smoke;
	}
	public void setStress(int stress) {
		this.stress = stress;
	}
}

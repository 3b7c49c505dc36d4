/*
 * Plain holder for one skin type row: a sequence, a numeric id, a translated name and two
 * description texts, each with a getter and a setter that assigns without checks.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class SkinTypeDataSet {

	public int skinTypeSeq;
	public int skinTypeId;
	public String skinTypeTranslate;
	public String skinTypeDescription1;
	public String skinTypeDescription2;

	public SkinTypeDataSet() {

	}

	public String getSkinTypeDescription1() {
		return skinTypeDescription1;
	}

	public String getSkinTypeDescription2() {
		return skinTypeDescription2;
	}

	public int getSkinTypeId() {
		return skinTypeId;
	}

	public int getSkinTypeSeq() {
		return skinTypeSeq;
	}

	public String getSkinTypeTranslate() {
		return skinTypeTranslate;
	}

	public void setSkinTypeDescription1(String skinTypeDescription1) {
		this.skinTypeDescription1 = skinTypeDescription1;
	}

	public void setSkinTypeDescription2(String skinTypeDescription2) {
		this.skinTypeDescription2 = skinTypeDescription2;
	}

	public void setSkinTypeId(int skinTypeId) {
		this.skinTypeId = skinTypeId;
	}

	public void setSkinTypeSeq(int skinTypeSeq) {
		this.skinTypeSeq = skinTypeSeq;
	}

	/**
	 * The parameter name differs from the field, but this setter fills skinTypeTranslate.
	 */
	public void setSkinTypeTranslate(String skinType) {
		this.skinTypeTranslate = skinType;
	}


}

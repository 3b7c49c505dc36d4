/*
 * Plain mutable holder for fourteen string slots and one integer sequence value, with a getter and
 * a setter for each field. The fields are also public, so callers can read or write them directly
 * instead of going through the accessors.
 */
package com.dratavo.cdb.skin.setting;

public class RecommandDataSet {
	
	/**
	 * Every product slot starts as an empty string rather than null, so a new instance returns ""
	 * from each getter until a setter runs.
	 */
	public String product_1 = "";
	public String product_2 = "";
	public String product_3 = "";
	public String product_4 = "";
	public String product_5 = "";
	public String product_6 = "";
	public String product_7 = "";
	public String product_8 = "";
	public String product_9 = "";
	public String product_10 = "";
	public String product_11 = "";
	public String product_12 = "";
	public String product_13 = "";
	public String product_14 = "";
	
	/**
	 * seq has no initializer, so it reads 0 until setSeq is called.
	 */
	public int seq;

	/**
	 * Accessors are ordered by the string order of their names (1, 10 to 14, then 2 to 9), not by
	 * number; each one only returns its field.
	 */
	public String getProduct_1() {
		return product_1;
	}

	public String getProduct_10() {
		return product_10;
	}

	public String getProduct_11() {
		return product_11;
	}

	public String getProduct_12() {
		return product_12;
	}

	public String getProduct_13() {
		return product_13;
	}

	public String getProduct_14() {
		return product_14;
	}

	public String getProduct_2() {
		return product_2;
	}

	public String getProduct_3() {
		return product_3;
	}

	public String getProduct_4() {
		return product_4;
	}

	public String getProduct_5() {
		return product_5;
	}

	public String getProduct_6() {
		return product_6;
	}

	public String getProduct_7() {
		return product_7;
	}

	public String getProduct_8() {
		return product_8;
	}

	public String getProduct_9() {
		return product_9;
	}

	public int getSeq() {
		return seq;
	}

	/**
	 * Setters store the argument unchanged and do no checks, so passing null replaces the
	 * empty-string default and the matching getter then returns null.
	 */
	public void setProduct_1(String product_1) {
		this.product_1 = product_1;
	}

	public void setProduct_10(String product_10) {
		this.product_10 = product_10;
	}

	public void setProduct_11(String product_11) {
		this.product_11 = product_11;
	}

	public void setProduct_12(String product_12) {
		this.product_12 = product_12;
	}

	public void setProduct_13(String product_13) {
		this.product_13 = product_13;
	}

	public void setProduct_14(String product_14) {
		this.product_14 = product_14;
	}

	public void setProduct_2(String product_2) {
		this.product_2 = product_2;
	}

	public void setProduct_3(String product_3) {
		this.product_3 = product_3;
	}

	public void setProduct_4(String product_4) {
		this.product_4 = product_4;
	}

	public void setProduct_5(String product_5) {
		this.product_5 = product_5;
	}

	public void setProduct_6(String product_6) {
		this.product_6 = product_6;
	}

	public void setProduct_7(String product_7) {
		this.product_7 = product_7;
	}

	public void setProduct_8(String product_8) {
		this.product_8 = product_8;
	}

	public void setProduct_9(String product_9) {
		this.product_9 = product_9;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}

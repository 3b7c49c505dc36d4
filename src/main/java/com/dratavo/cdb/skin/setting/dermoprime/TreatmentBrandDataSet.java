/*
 * Holds one treatment brand row: its sequence, string id and name, active and manager values
 * stored as ints, and a boolean check flag. Every setter copies its value without validation.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class TreatmentBrandDataSet {
	
	public int productBrandSeq;
	public String productBrandId;
	public String productBrandName;
	/**
	 * Stored as an int rather than a boolean; the holder places no range on it.
	 */
	public int productBrandActive;
	public int productBrandManager;
	/**
	 * The only boolean field, read through an is-prefixed getter; it stays false until
	 * setProductBrandCheck is called.
	 */
	public boolean productBrandCheck;
	
	public TreatmentBrandDataSet() {
		
	}
	
	public int getProductBrandActive() {
		return productBrandActive;
	}
	public String getProductBrandId() {
		return productBrandId;
	}
	public int getProductBrandManager() {
		return productBrandManager;
	}
	public String getProductBrandName() {
		return productBrandName;
	}
	
	public int getProductBrandSeq() {
		return productBrandSeq;
	}
	
	public boolean isProductBrandCheck() {
		return productBrandCheck;
	}
	
	public void setProductBrandActive(int productBrandActive) {
		this.productBrandActive = productBrandActive;
	}
	
	public void setProductBrandCheck(boolean productBrandCheck) {
		this.productBrandCheck = productBrandCheck;
	}
	
	public void setProductBrandId(String productBrandId) {
		this.productBrandId = productBrandId;
	}
	
	public void setProductBrandManager(int productBrandManager) {
		this.productBrandManager = productBrandManager;
	}
	
	public void setProductBrandName(String productBrandName) {
		this.productBrandName = productBrandName;
	}
	
	public void setProductBrandSeq(int productBrandSeq) {
		this.productBrandSeq = productBrandSeq;
	}
	
	
}

/*
 * Holds one diagnosis result: an int value, -1 until set, and the original and diagnosed image
 * file names, each null until set, with plain getters and setters.
 */
package com.dratavo.cdb.skin.diagnosis;

public class DiagnosisImageInfo {
	public int	value = -1;
	public String orgFileName	= null;
	public String diagFileName	= null;
	

	public String getDiagFileName() {
		return diagFileName;
	}
	public String getOrgFileName() {
		return orgFileName;
	}

	public int getValue() {
		return value;
	}

	public void setDiagFileName(String diagFileName) {
		this.diagFileName = diagFileName;
	}
	
	public void setOrgFileName(String orgFileName) {
		this.orgFileName = orgFileName;
	}

	public void setValue(int value) {
		this.value = value;
	}
}

/*
 * Describes one file entry stored for a client's measurement: a sequence, a client sequence, a
 * date, a type, a name and a value, each behind a getter and setter that copies the field as is.
 * Unlike the two analysis records, it does not implement Serializable.
 */
package com.dratavo.cdb.skin.register;

public class CKBAnalysis2FileDataSet {

	/*
	 * ARGUMENT
	 * KEY			: sequence
	 * CLIENT_SEQ	: Client ID
	 * ANALYSIS_DATE: Measurement Date
	 * FILE_TYPE	: File Type
	 * FILE_NAME	: Image File Name
	 * FILE_VALUE	: Image File Value
	 */
	
	public int analysis2FileSeq;
	public int analysis2FileClientSeq;
	/**
	 * The date is a long, not a String as in the other records, and no setter converts or checks
	 * it.
	 */
	public long analysis2FileDate;
	public String analysis2FileType;
	public String analysis2FileName;
	/**
	 * Stores the file's value as a String, with no decoding or checks.
	 */
	public String analysis2FileValue;
	
	public int getAnalysis2FileSeq() {
		return analysis2FileSeq;
	}
	public void setAnalysis2FileSeq(int analysis2FileSeq) {
		this.analysis2FileSeq = analysis2FileSeq;
	}
	public int getAnalysis2FileClientSeq() {
		return analysis2FileClientSeq;
	}
	public void setAnalysis2FileClientSeq(int analysis2FileClientSeq) {
		this.analysis2FileClientSeq = analysis2FileClientSeq;
	}
	public long getAnalysis2FileDate() {
		return analysis2FileDate;
	}
	public void setAnalysis2FileDate(long analysis2FileDate) {
		this.analysis2FileDate = analysis2FileDate;
	}
	public String getAnalysis2FileType() {
		return analysis2FileType;
	}
	public void setAnalysis2FileType(String analysis2FileType) {
		this.analysis2FileType = analysis2FileType;
	}
	public String getAnalysis2FileName() {
		return analysis2FileName;
	}
	public void setAnalysis2FileName(String analysis2FileName) {
		this.analysis2FileName = analysis2FileName;
	}
	public String getAnalysis2FileValue() {
		return analysis2FileValue;
	}
	public void setAnalysis2FileValue(String analysis2FileValue) {
		this.analysis2FileValue = analysis2FileValue;
	}

	
	
	
}

/*
 * Holds one received email's record: its sequence number, receive date, receiver address, sender
 * address and name, and storage path, plus a listCheck flag. The fields are public and also
 * reachable through getters and setters that only read or assign them.
 */
package com.dratavo.cdb.skin.email;

public class EmailDataSet {

	public int emailSeq;
	public String emailDate; // 수신 일자
	public String emailReceiver; // 수신자 email
	public String emailSenderAddress; // sender 이메일 address
	public String emailSenderName; // sender 이름
	public String emailPath; // email 저장 위치

	/**
	 * Starts false for each new instance and changes only through setListCheck or direct field
	 * access.
	 */
	public boolean listCheck = false; 

	public String getEmailDate() {
		return emailDate;
	}

	public String getEmailPath() {
		return emailPath;
	}

	public String getEmailReceiver() {
		return emailReceiver;
	}

	public String getEmailSenderAddress() {
		return emailSenderAddress;
	}

	public String getEmailSenderName() {
		return emailSenderName;
	}

	public int getEmailSeq() {
		return emailSeq;
	}

	public boolean isListCheck() {
		return listCheck;
	}

	public void setEmailDate(String emailDate) {
		this.emailDate = emailDate;
	}

	public void setEmailPath(String emailPath) {
		this.emailPath = emailPath;
	}

	public void setEmailReceiver(String emailReceiver) {
		this.emailReceiver = emailReceiver;
	}

	public void setEmailSenderAddress(String emailSenderAddress) {
		this.emailSenderAddress = emailSenderAddress;
	}

	public void setEmailSenderName(String emailSenderName) {
		this.emailSenderName = emailSenderName;
	}

	public void setEmailSeq(int emailSeq) {
		this.emailSeq = emailSeq;
	}

	public void setListCheck(boolean listCheck) {
		this.listCheck = listCheck;
	}

}

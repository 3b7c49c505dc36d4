/*
 * Plain client record holding identity, contact, address, skin and memo fields, with birth and
 * registration dates kept as longs. Each getClient2* and setClient2* method reads or writes one
 * public field. HistoryCompareGraphActivity reads surname and name from an instance returned by
 * DbAdapter.getClient2 to build its title. Unlike the analysis record this class is not
 * Serializable, so it cannot be put in an Intent extra as a Serializable.
 */
package com.dratavo.cdb.skin.register;

public class RegisterCKBClient2DataSet {
	public int seq;
	public String id;
	public String name;
	public String surName;
	public String telePhone;
	public String mobile;
	public String email;
	public String gender;
	public String skinColor;
	public int age;
	public long birthDate;
	public long registrationDate;
	public String address;
	public String city;
	public String country;
	public String postCode;
	public String memo;
	public String skinType;
	/**
	 * Starts at 1 for a new instance and changes only through setClient2YLJcount.
	 */
	public int yljCount=1;
	public String auxiliaryText; // 보조검사 결과

	public String getClient2Address() {
		return address;
	}

	public int getClient2Age() {
		return age;
	}

	public long getClient2BirthDate() {
		return birthDate;
	}

	public String getClient2City() {
		return city;
	}

	public String getClient2Country() {
		return country;
	}

	public String getClient2Email() {
		return email;
	}

	public String getClient2Gender() {
		return gender;
	}

	public String getClient2ID() {
		return id;
	}

	public String getClient2Memo() {
		return memo;
	}

	public String getClient2Mobile() {
		return mobile;
	}

	/**
	 * Read together with getClient2SurName to build the graph screen's title as surname, a space,
	 * then name.
	 */
	public String getClient2Name() {
		return name;
	}

	public String getClient2PostCode() {
		return postCode;
	}

	public long getClient2RegistrationDate() {
		return registrationDate;
	}

	public int getClient2Seq() {
		return seq;
	}

	public String getClient2SkinColor() {
		return skinColor;
	}

	public String getClient2SkinType() {
		return skinType;
	}

	public String getClient2SurName() {
		return surName;
	}

	public String getClient2TelePhone() {
		return telePhone;
	}

	public int getClient2YLJcount(){
		return yljCount;
	}
	
	public void setClient2Address(String address) {
		this.address = address;
	}

	/**
	 * Unlike most setters here, this returns the value just assigned, so a call can sit inside an
	 * expression.
	 */
	public int setClient2Age(int age) {
		return this.age = age;
	}

	/**
	 * Also returns the assigned value, the same way setClient2Age does.
	 */
	public long setClient2BirthDate(long birthDate) {
		return this.birthDate = birthDate;
	}

	public void setClient2City(String city) {
		this.city = city;
	}

	public void setClient2Country(String country) {
		this.country = country;
	}

	public void setClient2Email(String email) {
		this.email = email;
	}

	public void setClient2Gender(String gender) {
		this.gender = gender;
	}

	public void setClient2ID(String id) {
		this.id = id;
	}

	public void setClient2Memo(String memo) {
		this.memo = memo;
	}

	public void setClient2Mobile(String mobile) {
		this.mobile = mobile;
	}

	public void setClient2Name(String name) {
		this.name = name;
	}

	public void setClient2PostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setClient2RegistrationDate(long registrationDate) {
		this.registrationDate = registrationDate;
	}

	public void setClient2Seq(int seq) {
		this.seq = seq;
	}

	public void setClient2SkinColor(String skinColor) {
		this.skinColor = skinColor;
	}

	public void setClient2SkinType(String skinType) {
		this.skinType = skinType;
	}

	public void setClient2SurName(String surName) {
		this.surName = surName;
	}

	public void setClient2TelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public void setClient2YLJcount(int count){
		this.yljCount = count;
	}
}

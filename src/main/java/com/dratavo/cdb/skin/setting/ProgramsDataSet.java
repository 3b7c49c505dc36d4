/*
 * Holds one program row, filled and read through its getters and setters or through the public
 * fields directly. Nothing checks the values, so any int is stored as given.
 */
package com.dratavo.cdb.skin.setting;

/**
 * One row of the programs table: the program's name and which measurements it runs (1 = on, 0 = off).
 */
public class ProgramsDataSet {

	/**
	 * programsSeq identifies the row. The six int fields after the name are the per-measurement
	 * flags.
	 */
	public int programsSeq;
	public String programsName;
	public int programsMoisture;
	public int programsPores;
	public int programsSpots;
	public int programsWrinkles;
	public int programsAcne;
	public int programsKeratin;

	/**
	 * Every accessor below only reads or writes its own field, with no copy or conversion.
	 */
	public int getProgramsSeq() {
		return programsSeq;
	}

	public void setProgramsSeq(int programsSeq) {
		this.programsSeq = programsSeq;
	}

	public String getProgramsName() {
		return programsName;
	}

	public void setProgramsName(String programsName) {
		this.programsName = programsName;
	}

	public int getProgramsMoisture() {
		return programsMoisture;
	}

	public void setProgramsMoisture(int programsMoisture) {
		this.programsMoisture = programsMoisture;
	}

	public int getProgramsPores() {
		return programsPores;
	}

	public void setProgramsPores(int programsPores) {
		this.programsPores = programsPores;
	}

	public int getProgramsSpots() {
		return programsSpots;
	}

	public void setProgramsSpots(int programsSpots) {
		this.programsSpots = programsSpots;
	}

	public int getProgramsWrinkles() {
		return programsWrinkles;
	}

	public void setProgramsWrinkles(int programsWrinkles) {
		this.programsWrinkles = programsWrinkles;
	}

	public int getProgramsAcne() {
		return programsAcne;
	}

	public void setProgramsAcne(int programsAcne) {
		this.programsAcne = programsAcne;
	}

	public int getProgramsKeratin() {
		return programsKeratin;
	}

	public void setProgramsKeratin(int programsKeratin) {
		this.programsKeratin = programsKeratin;
	}
}

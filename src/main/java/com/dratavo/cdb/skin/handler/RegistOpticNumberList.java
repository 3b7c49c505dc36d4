/*
 * Reports whether a string exactly matches one of a fixed list of codes.
 */
package com.dratavo.cdb.skin.handler;

public class RegistOpticNumberList {

	final public static String[] OPTIC_NUMBERS = {
			"FA000574",
			"FA000591",
			"FA000479",
			"FA000305",
			"FA000418",
			"FA000763",
			"FA000561",
			"FA000301",
			"FA001157",
			"FA001248",
			"FA001254",
			"FA001139"
	};
	
	/**
	 * Case-sensitive linear scan; opticNumber must be non-null because equals is called on it.
	 */
	public static boolean isReqistOptic(String opticNumber) {
		
		for (String opticNO : OPTIC_NUMBERS) {
			if (opticNumber.equals(opticNO)) {
				return true;
			}
		}
		return false;
	}
	
}

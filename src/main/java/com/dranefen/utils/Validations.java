package com.dranefen.utils;

public class Validations {
	/**
	 * Cuts to longitud chars and appends "...". For example, "abcdefg" with 4 gives "abcd...".
	 * Strings no longer than longitud come back unchanged.
	 */
	public static String validateLongitud(String charSequense,int longitud){
		if(charSequense.length() > longitud)
			charSequense = charSequense.substring(0, longitud)+"...";		
		return charSequense;
	}
}

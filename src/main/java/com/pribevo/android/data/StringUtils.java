/*
 * String helpers in which null, empty and all-whitespace strings all count as blank.
 */
package com.pribevo.android.data;

public final class StringUtils {
	
	public static boolean isBlank(String value) {
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
				if (!Character.isWhitespace(value.charAt(i)))
					return false;
			}
			
		}
		return true;
	}
	
	/**
	 * Returns the first non-blank argument, or null when every argument is blank or none is given.
	 */
	public static String firstNonBlank(String ...args) {
		for (int i = 0; i < args.length; i++) {
			String test = args[i];
			if (!isBlank(test))
				return test;
		}
		return null;
	}
	
	/**
	 * Two blank values count as equal; otherwise both are trimmed and compared ignoring case, so "
	 * Deck " equals "deck".
	 */
	public static boolean equalsTrimmed(String arg0, String arg1) {
		
		if (isBlank(arg0) && isBlank(arg1)) {
			return true;
		}
		
		if (isBlank(arg0) && !isBlank(arg1)) {
			return false;
		}

		if (!isBlank(arg0) && isBlank(arg1)) {
			return false;
		}
		
		return arg0.trim().equalsIgnoreCase(arg1.trim());
		
	}
	
	/**
	 * Prefixes "http:" to a scheme-relative URL starting with "//"; blank values and all other
	 * URLs are returned unchanged.
	 */
	public static String withScheme(String url) {
		if (isBlank(url))
			return url;
		
		if (url.startsWith("//"))
			return "http:" + url;
		
		return url;
	}

}

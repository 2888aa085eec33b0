package com.pribevo.android.data;

/**
 * Contains the error type and message from a back end error.
 */
public final class ApiException extends Exception {
  
	/**
	 * The error type is "client", "server" or "user".
	 * A "user" error means that the message can be displayed to the user.
	 */
	String errorType;

	
	/**
	 * Without arguments the type is client, so DialogHelper shows its own message instead of this
	 * text.
	 */
	public ApiException() {
		super("Processing error");
		errorType = "client";
	}
	
	
	public ApiException(String errorType, String errorMessage) {
		super(errorMessage);
		this.errorType = errorType;
	}
	
}

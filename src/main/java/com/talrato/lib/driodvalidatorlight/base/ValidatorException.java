/*
 * Checked exception a validator throws when it cannot check an input at all, as opposed to
 * returning false for an invalid value.
 */
package com.talrato.lib.driodvalidatorlight.base;

public class ValidatorException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ValidatorException(){
		
	}

	public ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValidatorException(String message) {
		super(message);
	}

	public ValidatorException(Throwable cause) {
		super(cause);
	}

}

package com.lanbelor.hl7v3.interfaces.matching;

/**
 * Stand-in for the host's matching exception.
 */
public class MatchingException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatchingException(String message) {
		super(message);
	}

	public MatchingException(Throwable cause) {
		super(cause);
	}
}

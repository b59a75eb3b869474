package com.lanbelor.hl7v3.interfaces.logging;

/**
 * Stand-in for the host's log, handed to the engine.
 */
public interface Logger {

	void addInfo(String message);
}

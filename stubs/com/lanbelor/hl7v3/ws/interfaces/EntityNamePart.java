package com.lanbelor.hl7v3.ws.interfaces;

/**
 * Stand-in for the host's HL7v3 name part interface.
 */
public interface EntityNamePart {

	String getValue();
}

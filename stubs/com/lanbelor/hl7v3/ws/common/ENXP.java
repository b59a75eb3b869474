package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;

import jakarta.xml.bind.annotation.XmlValue;

/**
 * Stand-in for the host's HL7v3 name part (family, given, prefix, suffix): its text.
 */
public class ENXP implements EntityNamePart {

	@XmlValue
	private String value;

	public ENXP() {
	}

	public ENXP(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}

package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the host's HL7v3 simple values (time stamp, boolean, integer): @value as written.
 */
public class TS {

	@XmlAttribute
	public String value;
}

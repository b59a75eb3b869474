package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the host's HL7v3 telecom address: @value with its scheme (tel:, mailto:, fax:, ftp:)
 * and @use (HP, WP, MC, PG, EC).
 */
public class TEL {

	@XmlAttribute
	public String value;
	@XmlAttribute
	public String use;
}

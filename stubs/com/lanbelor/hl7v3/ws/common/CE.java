package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the host's HL7v3 coded value: @code, or @nullFlavor when the code is unknown.
 */
public class CE {

	@XmlAttribute
	public String code;
	@XmlAttribute
	private List<String> nullFlavor = new ArrayList<String>();

	public List<String> getNullFlavor() {
		return nullFlavor;
	}
}

package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.EntityName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's HL7v3 person name: its family, given, prefix and suffix parts.
 */
public class PN implements EntityName {

	private List<ENXP> family = new ArrayList<ENXP>();
	private List<ENXP> given = new ArrayList<ENXP>();
	private List<ENXP> prefix = new ArrayList<ENXP>();
	private List<ENXP> suffix = new ArrayList<ENXP>();

	public List<ENXP> getFamily() {
		return family;
	}

	public List<ENXP> getGiven() {
		return given;
	}

	public List<ENXP> getPrefix() {
		return prefix;
	}

	public List<ENXP> getSuffix() {
		return suffix;
	}
}

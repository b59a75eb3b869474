package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's HL7v3 asOtherIDs role: the person's ids in other domains.
 */
public class PRPAMT201301UV02OtherIDs {

	private List<II> id = new ArrayList<II>();

	public List<II> getId() {
		return id;
	}
}

package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CE;

/**
 * Stand-in for the host's HL7v3 person interface.
 */
public interface Person {

	CE getAdministrativeGenderCode();
}

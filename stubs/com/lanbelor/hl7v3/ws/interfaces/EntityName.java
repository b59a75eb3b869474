package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

/**
 * Stand-in for the host's HL7v3 entity name interface.
 */
public interface EntityName {

	List<? extends EntityNamePart> getFamily();

	List<? extends EntityNamePart> getGiven();

	List<? extends EntityNamePart> getPrefix();

	List<? extends EntityNamePart> getSuffix();
}

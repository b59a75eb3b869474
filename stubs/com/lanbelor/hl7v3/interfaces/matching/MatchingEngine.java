package com.lanbelor.hl7v3.interfaces.matching;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.List;

/**
 * Stand-in for the host's matching engine interface: what the PIX manager calls on the engine it
 * discovers.
 */
public interface MatchingEngine {

	void startUp();

	void recordAdded(Patient jaxbpatient, Integer patientPK);

	void recordRevised(Patient jaxbpatient, Integer patientPK);

	void duplicatesResolved(Patient jaxbpatient, Integer patientPK, List<II> replacementIDs, Integer[] mergePKs);

	void recordNullified(Patient jaxbpatient, Integer patientPK);

	MatchingResponse findMatches(Patient patient) throws MatchingException;

	Match distance(Patient patient, Patient otherPatient) throws MatchingException;
}

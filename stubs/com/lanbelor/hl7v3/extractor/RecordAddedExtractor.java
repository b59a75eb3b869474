package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;

/**
 * Stand-in for the host's record-added extractor: the patient a PRPA_IN201301UV02 registers.
 */
public class RecordAddedExtractor {

	/**
	 * Walks the message down to the registered patient.
	 */
	public static PRPAMT201301UV02Patient extractPatient(PRPAIN201301UV02 message) {
		return message.controlActProcess.subject.registrationEvent.subject1.patient;
	}
}

package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.ENXP;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.common.TS;

/**
 * Stand-in for the host's record-added message creator: builds a PRPA_IN201301UV02 around one
 * patient. Null name parts are left out.
 */
public class RecordAddedCreator {

	private PRPAIN201301UV02 message = new PRPAIN201301UV02();

	public RecordAddedCreator() {
		message.id = BasicCreator.generateUniqueUUID();
	}

	private PRPAMT201301UV02Person person() {
		return RecordAddedExtractor.extractPatient(message).getPatientPerson().getValue();
	}

	public void addPatientId(II id) {
		RecordAddedExtractor.extractPatient(message).getId().add(id);
	}

	public void addPersonOtherIDs(II id) {
		PRPAMT201301UV02OtherIDs otherIDs = new PRPAMT201301UV02OtherIDs();
		otherIDs.getId().add(id);
		person().getAsOtherIDs().add(otherIDs);
	}

	public void addPersonName(String family, String given, String prefix, String suffix) {
		PN name = new PN();
		if (family != null) name.getFamily().add(new ENXP(family));
		if (given != null) name.getGiven().add(new ENXP(given));
		if (prefix != null) name.getPrefix().add(new ENXP(prefix));
		if (suffix != null) name.getSuffix().add(new ENXP(suffix));
		person().name.add(name);
	}

	public void setPersonAdministrativeGender(String code) {
		person().administrativeGenderCode = new CE();
		person().administrativeGenderCode.code = code;
	}

	public void setPersonBirthTime(String hl7Time) {
		person().birthTime = new TS();
		person().birthTime.value = hl7Time;
	}

	public void addPersonAddress(String streetAddressLine, String city, String state, String postalCode, String country) {
		AD address = new AD();
		address.streetAddressLine = streetAddressLine;
		address.city = city;
		address.state = state;
		address.postalCode = postalCode;
		address.country = country;
		person().addr.add(address);
	}

	public PRPAIN201301UV02 getMessage() {
		return message;
	}
}

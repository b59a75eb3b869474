/*
 * Every accessor reaches the person through getPatientPerson and reads one field: coded fields
 * give their code, and time-like fields give their value string. Indexed accessors pair with the
 * count methods. The mother's name comes from the first MTH relationship that has a name.
 * extractTelecom skips entries without a scheme and sorts the rest into one holder; where several
 * entries fall into the same slot, the last one wins.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.Address;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Telecom;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's patient extractor: reads single values out of an HL7v3 patient. A value
 * that is not there comes back as null.
 */
public class PatientExtractor {

	private static PRPAMT201301UV02Person person(Patient patient) {
		return (PRPAMT201301UV02Person) patient.getPatientPerson().getValue();
	}

	private static String code(CE ce) {
		return ce == null ? null : ce.code;
	}

	private static String value(TS ts) {
		return ts == null ? null : ts.value;
	}

	/** The patient's ids followed by the person's other ids. */
	public static List<II> extractGroupedIDs(Patient patient) {
		List<II> ret = new ArrayList<II>(patient.getId());
		ret.addAll(extractOtherIDs(patient));
		return ret;
	}

	public static List<II> extractOtherIDs(Patient patient) {
		List<II> ret = new ArrayList<II>();
		for (PRPAMT201301UV02OtherIDs otherIDs : person(patient).getAsOtherIDs()) {
			ret.addAll(otherIDs.getId());
		}
		return ret;
	}

	public static int countPatientNames(Patient patient) {
		return person(patient).name.size();
	}

	public static EntityName extractPatientName(Patient patient, int index) {
		return person(patient).name.get(index);
	}

	public static int countAddresses(Patient patient) {
		return person(patient).addr.size();
	}

	public static Address extractPatientAddress(Patient patient, int index) {
		return person(patient).addr.get(index);
	}

	/**
	 * Sorts the telecom entries by scheme and use: mailto and fax go to home or business (WP),
	 * tel to mobile (MC), pager (PG), emergency (EC), business (WP) or home, ftp to the ftp page.
	 * The value is kept without its scheme.
	 */
	public static Telecom extractTelecom(Patient patient) {
		PersonTelecom ret = new PersonTelecom();
		for (TEL tel : person(patient).telecom) {
			if (tel.value == null || tel.value.indexOf(':') < 0) {
				continue;
			}
			String scheme = tel.value.substring(0, tel.value.indexOf(':')).toLowerCase();
			String value = tel.value.substring(tel.value.indexOf(':') + 1);
			String use = tel.use == null ? "" : tel.use;
			boolean work = use.contains("WP");
			if (scheme.equals("mailto")) {
				if (work) ret.businessEmail = value; else ret.homeEmail = value;
			} else if (scheme.equals("fax")) {
				if (work) ret.businessFax = value; else ret.homeFax = value;
			} else if (scheme.equals("tel")) {
				if (use.contains("MC")) ret.mobilePhone = value;
				else if (use.contains("PG")) ret.pagerPhone = value;
				else if (use.contains("EC")) ret.emergencyContactPhone = value;
				else if (work) ret.businessPhone = value;
				else ret.homePhone = value;
			} else if (scheme.equals("ftp")) {
				ret.ftpPage = value;
			}
		}
		return ret;
	}

	public static String extractAdministrativeGenderCode(Patient patient) {
		return code(person(patient).administrativeGenderCode);
	}

	public static String extractHL7BirthTime(Patient patient) {
		return value(person(patient).birthTime);
	}

	public static String extractBirthCity(Patient patient) {
		PRPAMT201301UV02Person.BirthPlace birthPlace = person(patient).birthPlace;
		return birthPlace == null || birthPlace.addr == null ? null : birthPlace.addr.city;
	}

	private static PN motherName(Patient patient) {
		for (PRPAMT201301UV02Person.PersonalRelationship relationship : person(patient).personalRelationship) {
			if ("MTH".equals(code(relationship.code)) && relationship.relationshipHolder1 != null
					&& relationship.relationshipHolder1.name.size() > 0) {
				return relationship.relationshipHolder1.name.get(0);
			}
		}
		return null;
	}

	public static String extractMotherGivenName(Patient patient) {
		PN name = motherName(patient);
		return name == null || name.getGiven().isEmpty() ? null : name.getGiven().get(0).getValue();
	}

	public static String extractMotherFamilyName(Patient patient) {
		PN name = motherName(patient);
		return name == null || name.getFamily().isEmpty() ? null : name.getFamily().get(0).getValue();
	}

	public static String extractDeceasedInd(Patient patient) {
		return value(person(patient).deceasedInd);
	}

	public static String extractHL7DeceasedTime(Patient patient) {
		return value(person(patient).deceasedTime);
	}

	public static String extractMultipleBirthInd(Patient patient) {
		return value(person(patient).multipleBirthInd);
	}

	public static Integer extractMultipleBirthOrderNumber(Patient patient) {
		String number = value(person(patient).multipleBirthOrderNumber);
		return number == null ? null : Integer.valueOf(number.trim());
	}

	public static String extractOrganDonorInd(Patient patient) {
		return value(person(patient).organDonorInd);
	}

	public static String extractMaritalStatusCode(Patient patient) {
		return code(person(patient).maritalStatusCode);
	}

	public static String extractEducationLevelCode(Patient patient) {
		return code(person(patient).educationLevelCode);
	}

	public static String extractLivingArrangementCode(Patient patient) {
		return code(person(patient).livingArrangementCode);
	}

	public static String extractReligiousAffiliationCode(Patient patient) {
		return code(person(patient).religiousAffiliationCode);
	}

	public static int countDisabilityCodes(Patient patient) {
		return person(patient).disabilityCode.size();
	}

	public static String extractDisabilityCode(Patient patient, int index) {
		return code(person(patient).disabilityCode.get(index));
	}

	public static int countRaceCodes(Patient patient) {
		return person(patient).raceCode.size();
	}

	public static String extractRaceCode(Patient patient, int index) {
		return code(person(patient).raceCode.get(index));
	}

	public static int countEthnicGroupCodes(Patient patient) {
		return person(patient).ethnicGroupCode.size();
	}

	public static String extractEthnicGroupCode(Patient patient, int index) {
		return code(person(patient).ethnicGroupCode.get(index));
	}

	public static int countCitizenships(Patient patient) {
		return person(patient).asCitizen.size();
	}

	public static String extractCitizenship(Patient patient, int index) {
		PRPAMT201301UV02Person.Citizen citizen = person(patient).asCitizen.get(index);
		return citizen.politicalNation == null ? null : code(citizen.politicalNation.code);
	}

	private static class PersonTelecom implements Telecom {
		String businessEmail, businessFax, businessPhone, emergencyContactPhone, ftpPage;
		String homeEmail, homeFax, homePhone, mobilePhone, pagerPhone;

		public String getBusinessEmail() { return businessEmail; }
		public String getBusinessFax() { return businessFax; }
		public String getBusinessPhone() { return businessPhone; }
		public String getEmergencyContactPhone() { return emergencyContactPhone; }
		public String getFtpPage() { return ftpPage; }
		public String getHomeEmail() { return homeEmail; }
		public String getHomeFax() { return homeFax; }
		public String getHomePhone() { return homePhone; }
		public String getMobilePhone() { return mobilePhone; }
		public String getPagerPhone() { return pagerPhone; }
	}
}

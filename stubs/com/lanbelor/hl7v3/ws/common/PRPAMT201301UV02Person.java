package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's HL7v3 patient person (PRPA_MT201301UV02.Person): the demographics the
 * matching engine reads.
 */
public class PRPAMT201301UV02Person implements Person {

	public List<PN> name = new ArrayList<PN>();
	public List<TEL> telecom = new ArrayList<TEL>();
	public CE administrativeGenderCode;
	public TS birthTime;
	public TS deceasedInd;
	public TS deceasedTime;
	public TS multipleBirthInd;
	public TS multipleBirthOrderNumber;
	public TS organDonorInd;
	public List<AD> addr = new ArrayList<AD>();
	public CE maritalStatusCode;
	public CE educationLevelCode;
	public List<CE> disabilityCode = new ArrayList<CE>();
	public CE livingArrangementCode;
	public CE religiousAffiliationCode;
	public List<CE> raceCode = new ArrayList<CE>();
	public List<CE> ethnicGroupCode = new ArrayList<CE>();
	private List<PRPAMT201301UV02OtherIDs> asOtherIDs = new ArrayList<PRPAMT201301UV02OtherIDs>();
	public List<PersonalRelationship> personalRelationship = new ArrayList<PersonalRelationship>();
	public List<Citizen> asCitizen = new ArrayList<Citizen>();
	public BirthPlace birthPlace;

	public CE getAdministrativeGenderCode() {
		return administrativeGenderCode;
	}

	public List<PRPAMT201301UV02OtherIDs> getAsOtherIDs() {
		return asOtherIDs;
	}

	/** A relative, such as the mother (code MTH), with the names she holds. */
	public static class PersonalRelationship {
		public CE code;
		public PRPAMT201301UV02Person relationshipHolder1;
	}

	public static class Citizen {
		public Nation politicalNation;
	}

	public static class Nation {
		public CE code;
	}

	public static class BirthPlace {
		public AD addr;
	}
}

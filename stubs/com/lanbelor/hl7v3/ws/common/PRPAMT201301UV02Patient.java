package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the host's HL7v3 patient role (PRPA_MT201301UV02.Patient). It is also a root
 * element, so the host stores a patient as its own XML.
 */
@XmlRootElement(name = "patient")
public class PRPAMT201301UV02Patient implements Patient {

	private List<II> id = new ArrayList<II>();
	@XmlElement(name = "patientPerson")
	private PRPAMT201301UV02Person person = new PRPAMT201301UV02Person();

	public List<II> getId() {
		return id;
	}

	public JAXBElement<PRPAMT201301UV02Person> getPatientPerson() {
		return new JAXBElement<PRPAMT201301UV02Person>(new QName("urn:hl7-org:v3", "patientPerson"), PRPAMT201301UV02Person.class, person);
	}
}

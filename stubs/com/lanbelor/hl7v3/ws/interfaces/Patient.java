package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;

import java.util.List;

import jakarta.xml.bind.JAXBElement;

/**
 * Stand-in for the host's HL7v3 patient interface: its ids and the person it registers.
 */
public interface Patient {

	List<II> getId();

	JAXBElement<? extends Person> getPatientPerson();
}

package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

/**
 * Stand-in for the host's JAXB provider: reads and writes record-added messages and bare patients.
 */
public class MarshallerProvider {

	private static JAXBContext context;

	private static synchronized JAXBContext context() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(PRPAIN201301UV02.class, PRPAMT201301UV02Patient.class);
		}
		return context;
	}

	public static Unmarshaller getPixManagerUnmarshaller() throws JAXBException {
		return context().createUnmarshaller();
	}

	public static Marshaller getPixManagerMarshaller() throws JAXBException {
		return context().createMarshaller();
	}
}

package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the host's HL7v3 record-added message (PRPA_IN201301UV02): the path down to the
 * patient it registers, controlActProcess/subject/registrationEvent/subject1/patient.
 */
@XmlRootElement(name = "PRPA_IN201301UV02")
public class PRPAIN201301UV02 {

	public II id;
	public TS creationTime;
	public ControlActProcess controlActProcess = new ControlActProcess();

	public static class ControlActProcess {
		public Subject subject = new Subject();
	}

	public static class Subject {
		public RegistrationEvent registrationEvent = new RegistrationEvent();
	}

	public static class RegistrationEvent {
		public Subject1 subject1 = new Subject1();
	}

	public static class Subject1 {
		public PRPAMT201301UV02Patient patient = new PRPAMT201301UV02Patient();
	}
}

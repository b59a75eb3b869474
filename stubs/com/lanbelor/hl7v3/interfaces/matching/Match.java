package com.lanbelor.hl7v3.interfaces.matching;

import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's match: a patient, its score and the differences behind it.
 */
public class Match {

	private Patient patient;
	private Double score;
	private List<Distance> difference;

	public Match(Patient patient, Double score) {
		this(patient, score, new ArrayList<Distance>());
	}

	public Match(Patient patient, Double score, List<Distance> difference) {
		this.patient = patient;
		this.score = score;
		this.difference = difference;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public List<Distance> getDifference() {
		return difference;
	}
}

package com.lanbelor.hl7v3.persistence.entity;

import java.util.HashMap;
import java.util.Map;

import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapKeyColumn;

/**
 * Stand-in for the host's stored split values: one combination of a patient's demographic values,
 * attribute name to value, as the matching engine's blob extractor gives them.
 */
@Entity
public class SplitBlob {

	@Id
	@GeneratedValue
	private Integer pk;
	@ManyToOne
	private PatientRecord patient;
	@ElementCollection
	@MapKeyColumn(name = "attribute")
	@Column(name = "split_value", length = 4000)
	private Map<String, String> splitValues = new HashMap<String, String>();

	void setPatient(PatientRecord patient) { this.patient = patient; }

	Map<String, String> getSplitValues() { return splitValues; }
}

package com.lanbelor.hl7v3.persistence.entity;

import java.util.Objects;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

/**
 * Stand-in for the host's stored identifier of a patient. Two identifiers are equal when root and
 * extension both are.
 */
@Entity
public class Identifier {

	@Id
	@GeneratedValue
	private Integer pk;
	private String root;
	private String extension;
	@ManyToOne
	private PatientRecord patient;

	public String getRoot() { return root; }
	public void setRoot(String root) { this.root = root; }

	public String getExtension() { return extension; }
	public void setExtension(String extension) { this.extension = extension; }

	void setPatient(PatientRecord patient) { this.patient = patient; }

	@Override
	public boolean equals(Object other) {
		return other instanceof Identifier && Objects.equals(root, ((Identifier) other).root)
				&& Objects.equals(extension, ((Identifier) other).extension);
	}

	@Override
	public int hashCode() {
		return Objects.hash(root, extension);
	}
}

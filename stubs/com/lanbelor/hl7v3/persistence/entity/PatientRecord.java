package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToMany;

/**
 * Stand-in for the host's stored patient: its XML, whether it is dominant, its identifiers and its
 * split values.
 */
@Entity
public class PatientRecord {

	@Id
	@GeneratedValue
	private Integer pk;
	@Lob
	private byte[] xml;
	private boolean dominant;
	@OneToMany(mappedBy = "patient", cascade = CascadeType.ALL)
	private List<Identifier> identifiers = new ArrayList<Identifier>();
	@OneToMany(mappedBy = "patient", cascade = CascadeType.ALL)
	private List<SplitBlob> splitBlobs = new ArrayList<SplitBlob>();

	protected PatientRecord() {
	}

	/**
	 * The split values are the tables the engine makes of the patient, so a reload puts the same
	 * blobs in memory as adding the patient does.
	 */
	public PatientRecord(Patient patient, List<Hashtable<String, String>> splitValues, boolean dominant) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MarshallerProvider.getPixManagerMarshaller().marshal(patient, out);
		this.xml = out.toByteArray();
		this.dominant = dominant;
		for (II ii : PatientExtractor.extractGroupedIDs(patient)) {
			Identifier identifier = (Identifier) IntroMapperJaxEnt.map(ii, Identifier.class);
			identifier.setPatient(this);
			identifiers.add(identifier);
		}
		for (Hashtable<String, String> values : splitValues) {
			SplitBlob splitBlob = new SplitBlob();
			splitBlob.setPatient(this);
			splitBlob.getSplitValues().putAll(values);
			splitBlobs.add(splitBlob);
		}
	}

	public Integer getPk() {
		return pk;
	}

	public byte[] getXml() {
		return xml;
	}
}

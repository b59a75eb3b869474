/*
 * Stores each patient in its own transaction on the one EntityManager and reads patients back.
 * findXMLs queries by domain and extension, then keeps only rows whose Identifier is in the given
 * list. findXMLsByPk reads by key. findAllSplitBlobs adds one left join per attribute name, so
 * each row carries the key and one value per name.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.PatientRecord;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.extractor.BlobExtractor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jakarta.persistence.EntityManager;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.StatelessSession;
import org.hibernate.query.Query;

/**
 * Stand-in for the host's patient store, over JPA (H2 in the host example and the tests): stores
 * patients and finds their XML by identifier or by key, and streams their split values.
 */
public class PatientPersistence {

	private EntityManager manager;
	private Logger logger;

	public PatientPersistence(EntityManager manager, Logger logger) {
		this.manager = manager;
		this.logger = logger;
	}

	/** Stores the patient with its identifiers and split values; returns its key. */
	public Integer storePatient(Patient patient, boolean dominant) throws Exception {
		PatientRecord record = new PatientRecord(patient, BlobExtractor.patientToHashtables(patient, false, false), dominant);
		manager.getTransaction().begin();
		manager.persist(record);
		manager.getTransaction().commit();
		logger.addInfo(CommandUtils.currentTime() + ":[OK]PatientPersistence.storePatient: " + record.getPk());
		return record.getPk();
	}

	/** The XML of each stored patient holding one of the ids, among the ids of the given domains. */
	public List<byte[]> findXMLs(List<Identifier> ids, List<String> domains, boolean dominantOnly) {
		List<Object[]> found = manager.createQuery("select i.patient, i from Identifier i where i.root in :domains and i.extension in :extensions"
				+ (dominantOnly ? " and i.patient.dominant = true" : ""), Object[].class)
				.setParameter("domains", domains)
				.setParameter("extensions", ids.stream().map(Identifier::getExtension).collect(Collectors.toList()))
				.getResultList();
		Set<PatientRecord> patients = new LinkedHashSet<PatientRecord>();
		for (Object[] row : found) {
			if (ids.contains(row[1])) {
				patients.add((PatientRecord) row[0]);
			}
		}
		return patients.stream().map(PatientRecord::getXml).collect(Collectors.toList());
	}

	public List<byte[]> findXMLsByPk(List<Integer> pks, boolean dominantOnly) {
		return manager.createQuery("select p.xml from PatientRecord p where p.pk in :pks" + (dominantOnly ? " and p.dominant = true" : ""), byte[].class)
				.setParameter("pks", pks).getResultList();
	}

	/**
	 * One row per stored combination: the patient's key, then the value of each attribute (null
	 * where it has none). The attribute names are query parameters.
	 */
	public ScrollableResults<Object[]> findAllSplitBlobs(StatelessSession session, String[] attributeNames, boolean dominantOnly) {
		StringBuilder select = new StringBuilder("select b.patient.pk");
		StringBuilder from = new StringBuilder(" from SplitBlob b");
		int count = attributeNames == null ? 0 : attributeNames.length;
		for (int i = 0; i < count; i++) {
			select.append(", v").append(i);
			from.append(" left join b.splitValues v").append(i).append(" on key(v").append(i).append(") = :a").append(i);
		}
		Query<Object[]> query = session.createQuery(select.append(from).append(dominantOnly ? " where b.patient.dominant = true" : "").toString(), Object[].class);
		for (int i = 0; i < count; i++) {
			query.setParameter("a" + i, attributeNames[i]);
		}
		return query.setFetchSize(15000).scroll(ScrollMode.FORWARD_ONLY);
	}
}

/*
 * Tests how BlobExtractor flattens a patient into attribute tables and blob rows, and how blob
 * strings encode and decode. The shared patient has two names, two addresses and two race codes,
 * so each repeated part multiplies the combinations.
 */
package com.lanbelor.matching.extractor;

import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.cache.MemoryObjectUtils;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class BlobExtractorTest {

	/** Two names, two addresses (the second without postal code) and two race codes. */
	private static Patient patient() {
		RecordAddedCreator creator = new RecordAddedCreator();
		creator.addPersonName("Rossi", "Mario", null, null);
		creator.addPersonName("Rossi", "Luigi", null, null);
		creator.setPersonAdministrativeGender("M");
		creator.setPersonBirthTime("19800304");
		creator.addPersonAddress("Via Roma 1", "Roma", null, "00100", "IT");
		creator.addPersonAddress("Via Po 2", "Torino", null, null, "IT");
		// Race codes are added after extraction, straight into the raceCode list of the extracted
		// person.
		Patient patient = RecordAddedExtractor.extractPatient(creator.getMessage());
		for (String race : new String[] { "A", "B" }) {
			CE code = new CE();
			code.code = race;
			((PRPAMT201301UV02Person) patient.getPatientPerson().getValue()).raceCode.add(code);
		}
		return patient;
	}

	private static DemographicAttribute[] attributes(String... names) {
		DemographicAttribute[] ret = new DemographicAttribute[names.length];
		for (int i = 0; i < names.length; i++) {
			ret[i] = new DemographicAttribute(names[i], 10, SimilarityFunction.LEVENSHTEIN, false);
		}
		return ret;
	}

	@Test
	public void one_table_per_combination_of_names_addresses_and_codes() {
		// Two names times two addresses times two race codes give eight tables.
		List<Hashtable<String, String>> tables = BlobExtractor.patientToHashtables(patient(), false, false);
		Set<String> combinations = new HashSet<String>();
		for (Hashtable<String, String> table : tables) {
			// A value held once, such as the birth date, is copied into every table.
			Assert.assertEquals("19800304", table.get("birthTime"));
			// no part of one address leaks into the combinations of the other
			Assert.assertEquals(table.get("addr.city").equals("roma"), table.containsKey("addr.postalCode"));
			// Joining the given name, city and race code tells every combination apart, so eight
			// distinct keys mean no table repeats. Cities are held lower-cased, as the check above
			// shows.
			combinations.add(table.get("name.given") + "/" + table.get("addr.city") + "/" + table.get("raceCode"));
		}
		Assert.assertEquals(8, tables.size());
		Assert.assertEquals(8, combinations.size());
	}

	@Test
	public void small_blobs_keep_one_row_per_distinct_values() throws Exception {
		HashSet<String[]> blobs = BlobExtractor.getSmallBlob(7, patient(), attributes("name.family", "birthTime"));
		// Both names share the family name, so their rows are equal. A HashSet of arrays compares
		// by identity, so getSmallBlob itself must drop the duplicate.
		Assert.assertEquals(1, blobs.size());
		Assert.assertArrayEquals(new String[] { "7", "rossi", "19800304" }, blobs.iterator().next());
		// Two given names times two cities give four rows.
		Assert.assertEquals(4, BlobExtractor.getSmallBlob(7, patient(), attributes("name.given", "addr.city")).size());
	}

	@Test
	public void blob_strings_round_trip() {
		String longValue = "X".repeat(120);
		String blob = BlobExtractor.convertArrayToString(new Object[] { "7", null, " Ab ", " ", longValue });
		// Values are trimmed and lower-cased, null and blank both become 00, and the 120
		// characters are cut to 99, the most two digits can state.
		Assert.assertEquals("0170002ab0099" + "x".repeat(99), blob);
		// splitBlob reads each 00 back as null, so blank and null values do not survive as
		// distinct values.
		Assert.assertArrayEquals(new String[] { "7", null, "ab", null, "x".repeat(99) }, MemoryObjectUtils.splitBlob(blob, 5));

		Hashtable<String, String> table = BlobExtractor.blobToHashtable(new String[] { "7", null, "ab" }, attributes("name.family", "name.given"));
		// The first entry is the id and is not stored, and the null family name is left out,
		// leaving one entry.
		Assert.assertEquals(1, table.size());
		Assert.assertEquals("ab", table.get("name.given"));
	}
}

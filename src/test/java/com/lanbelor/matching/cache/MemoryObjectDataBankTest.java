/*
 * Tests the singleton in-memory databank, where patients are filed as small blobs under a blocking
 * key and read back as candidate sets for a query. The found helper builds the query's blobs with
 * no id and looks for the stored patient's blob string in each returned set. Both tests clear the
 * shared databank first because it keeps its contents across tests.
 */
package com.lanbelor.matching.cache;

import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.extractor.BlobExtractor;
import com.lanbelor.matching.junit.TestDistance;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class MemoryObjectDataBankTest {

	private static final DemographicAttribute[] ATTRIBUTES = {
			new DemographicAttribute("name.family", 60, SimilarityFunction.LEVENSHTEIN, false),
			new DemographicAttribute("birthTime", 40, SimilarityFunction.EXACTDATE, false) };

	private static Patient patient(String family, String birthTime) throws Exception {
		return TestDistance.getpat(family, null, null, birthTime, null, null, null, null);
	}

	private static boolean found(Patient query, String blocking) throws Exception {
		HashSet<String[]> blobs = BlobExtractor.getSmallBlob(null, query, ATTRIBUTES);
		for (Set<String> set : MemoryObjectDataBank.getInstance().getObjectSets(blobs, ATTRIBUTES, blocking)) {
			// Null sets stand for keys with nothing filed, so they are skipped.
			if (set != null && set.contains("01705rossi0819800304")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void each_blocking_mode_files_and_finds_a_patient_and_removal_takes_it_out() throws Exception {
		MemoryObjectDataBank databank = MemoryObjectDataBank.getInstance();
		Patient rossi = patient("Rossi", "19800304");
		Patient sameYearAndInitial = patient("Russo", "19800101");
		Patient otherYearAndInitial = patient("Verdi", "19550101");
		// The second query shares birth year and initial with the stored patient, and the third
		// shares neither. Only NONE, which files everything together, returns the stored blob for
		// the third.
		for (String blocking : new String[] { "NONE", "YEAR", "INITIAL", "INITIALYEAR" }) {
			databank.clearObjects();
			databank.addPatientToMemory(rossi, 7, ATTRIBUTES, blocking, null, false);
			// filed under both year and initial, the blob counts twice
			Assert.assertEquals(blocking, blocking.equals("INITIALYEAR") ? 2 : 1, databank.countObjects());
			Assert.assertTrue(blocking, found(sameYearAndInitial, blocking));
			Assert.assertEquals(blocking, blocking.equals("NONE"), found(otherYearAndInitial, blocking));

			databank.removePatientFromMemory(rossi, 7, ATTRIBUTES, blocking, null, false);
			// After removal the blob is gone under every key it was filed under, including both
			// keys under INITIALYEAR.
			Assert.assertFalse(blocking, found(sameYearAndInitial, blocking));
		}
	}

	@Test
	public void blobs_added_from_two_threads_under_new_years_stay_under_their_own_year() throws Exception {
		MemoryObjectDataBank.getInstance().clearObjects();
		// a local add and the cluster handler, both filing blobs under keys not seen before
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			String side = "side" + t;
			threads[t] = new Thread(() -> {
				try {
					for (int key = 0; key < 20000; key++) {
						// Every key is new to both threads, so the two race to create its set; a
						// lost creation would leave one side's blob missing.
						MemoryObjectHashtables.addBlobToYear(side, "year" + key, false);
					}
				} catch (Exception e) {
					// Runnable cannot throw checked exceptions, so they are wrapped.
					throw new RuntimeException(e);
				}
			});
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		for (int key = 0; key < 20000; key++) {
			// Set.of compares as a set, so exactly the two blobs must be present under each year.
			Assert.assertEquals(Set.of("side0", "side1"), MemoryObjectHashtables.getFromYear("year" + key));
		}
	}
}

/*
 * Runs the matching engine end to end against the JPA persistence unit named pix. storePatients
 * reads four sample patients and a query from XML, stores the patients through PatientPersistence
 * and keeps their keys. It then empties the shared in-memory databank and the captured log, so
 * each test builds and starts its own engine from the database. startUp reloads blobs for the
 * stored patients, recordAdded and recordNullified change memory one record at a time, and
 * findMatches and distance score the query. close shuts the factory each test opened.
 */
package com.lanbelor.matching.command;

import com.lanbelor.hl7v3.HostExample;
import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.PrintDistance;
import com.lanbelor.matching.PrintResponse;
import com.lanbelor.matching.cache.MemoryObjectDataBank;
import com.lanbelor.matching.cache.MemoryObjectHashtables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Persistence;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The engine as the host example joins it: the sample patients stored on H2, the example's
 * configuration (match above 85, potential above 70).
 */
public class MatchingEngineTest {

	private static final String[] STORED = { "close", "less-close", "far", "same-ssn" };
	private static final List<String> LOGGED = new ArrayList<String>();
	/**
	 * The logger only collects lines, so tests can assert on what the engine reported.
	 */
	private static final Logger LOG = LOGGED::add;

	private EntityManager manager;
	private PatientPersistence persistence;
	private Patient[] stored = new Patient[STORED.length];
	/**
	 * Keys returned by storePatient, index-aligned with stored and passed back to recordAdded.
	 */
	private Integer[] pks = new Integer[STORED.length];
	private Patient query;

	@Before
	public void storePatients() throws Exception {
		manager = Persistence.createEntityManagerFactory("pix").createEntityManager();
		persistence = new PatientPersistence(manager, LOG);
		for (int i = 0; i < STORED.length; i++) {
			stored[i] = HostExample.read("samples/host/" + STORED[i] + ".xml");
			pks[i] = persistence.storePatient(stored[i], true);
		}
		query = HostExample.read("samples/host/query.xml");
		MemoryObjectDataBank.getInstance().clearObjects();
		LOGGED.clear();
	}

	@After
	public void close() {
		manager.getEntityManagerFactory().close();
	}

	private MatchingEngine startedEngine(PIXManagerConfiguration configuration) {
		MatchingEngine engine = new MatchingEngine(manager, configuration, LOG);
		engine.startUp();
		return engine;
	}

	private static Set<String> ids(List<Match> matches) {
		// Matches are compared by the extension of their first identifier, which the sample files
		// set to labels such as A-1.
		return matches.stream().map(match -> match.getPatient().getId().get(0).getExtension()).collect(Collectors.toSet());
	}

	@Test
	public void startUp_loads_the_blobs_recordAdded_would_add() throws Exception {
		MatchingEngine engine = startedEngine(HostExample.configuration());
		// A copy is taken before clearObjects, so the comparison below uses a snapshot whatever
		// clearObjects does to the live set. All four stored patients end up in the none set.
		Set<String> reloaded = new HashSet<String>(MemoryObjectHashtables.getNone());
		Assert.assertEquals(4, reloaded.size());

		MemoryObjectDataBank.getInstance().clearObjects();
		for (int i = 0; i < STORED.length; i++) {
			engine.recordAdded(stored[i], pks[i]);
		}
		// Adding the same records one by one must rebuild exactly what startUp loaded.
		Assert.assertEquals(reloaded, MemoryObjectHashtables.getNone());
	}

	@Test
	public void findMatches_classifies_by_the_thresholds() throws Exception {
		MatchingResponse response = startedEngine(HostExample.configuration()).findMatches(query);

		// The log line reports how many primary keys passed the demographic prefilter.
		Assert.assertTrue(LOGGED.stream().anyMatch(line -> line.endsWith(":[OK] 2 pks found")));
		Assert.assertEquals(Set.of("A-1"), ids(response.getMatch()));
		// 90 is above the match threshold of 85, so A-1 is a match rather than a potential one.
		Assert.assertEquals(90.0, response.getMatch().get(0).getScore(), 0.001);
		// A-1 and B-2 pass the demographic prefilter. D-4 scores 77.5 on demographics, under the
		// prefilter's 70 + 10 for the SSN, and is found by its SSN. C-3 is dropped.
		Assert.assertEquals(Set.of("B-2", "D-4"), ids(response.getPotential()));
	}

	@Test
	public void recordAdded_is_found_and_recordNullified_leaves_memory() throws Exception {
		MatchingEngine engine = startedEngine(HostExample.configuration());
		// The query is persisted first so that it has a key, then filed in memory.
		Integer pk = persistence.storePatient(query, true);

		engine.recordAdded(query, pk);
		// The four blobs loaded by startUp plus the query's.
		Assert.assertEquals(5, MemoryObjectDataBank.getInstance().countObjects());
		// The query now finds itself as well as A-1.
		Assert.assertEquals(Set.of("A-1", "Q-100"), ids(engine.findMatches(query).getMatch()));

		engine.recordNullified(query, pk);
		// Nullifying takes only the query's blob out, bringing the count back to four.
		Assert.assertEquals(4, MemoryObjectDataBank.getInstance().countObjects());
	}

	@Test
	public void distance_gives_the_score_and_the_differences() throws Exception {
		Match distance = startedEngine(HostExample.configuration()).distance(query, stored[1]);

		// birth date 6.67, given name 1.2 and the SSN only the query has, 10
		Assert.assertEquals(82.13, distance.getScore(), 0.01);
		// 82.13 is 100 less the three listed distances (100 - 17.87), and each of those distances
		// is one entry in the differences.
		Assert.assertEquals(3, distance.getDifference().size());
	}

	@Test
	public void printed_response_names_ids_names_and_final_distance() throws Exception {
		MatchingResponse response = startedEngine(HostExample.configuration()).findMatches(query);
		// PrintResponse joins its lines with \n, as the expected text shows.
		String text = PrintResponse.print(query, response);

		Assert.assertTrue(text.contains("match found:1"));
		Assert.assertTrue(text.contains("****************MATCH[0]****************\nid[0].root:1.2.3.4.1\nid[0].extension:A-1\nname[0].family[0]:Rossi\nname[0].given[0]:Mario"));
		Assert.assertTrue(text.contains("DETAILEDDATE[birthTime](19810715,19800304)=20.0"));
		Assert.assertTrue(text.contains("Final Distance: 90.0"));
		// PrintDistance prints the score it is given, along with the second patient's fields.
		Assert.assertTrue(PrintDistance.print(query, stored[2], 55.0).contains("distance :55.0"));
		Assert.assertTrue(PrintDistance.print(query, stored[2], 55.0).contains("name[0].family:Verdi"));
	}

	@Test(expected = MatchingException.class)
	public void findMatches_without_identifiers_or_demographics_fails() throws Exception {
		PIXManagerConfiguration configuration = HostExample.configuration();
		configuration.setMatchingIdentifiers(new ArrayList<MatchingAttribute>());
		configuration.setMatchingDemographics(new ArrayList<>());
		// The engine is never started, so findMatches is expected to refuse a configuration with
		// nothing to match on.
		new MatchingEngine(manager, configuration, LOG).findMatches(query);
	}

	@Test
	public void heavy_required_identifiers_switch_demographic_matching_off() throws Exception {
		PIXManagerConfiguration configuration = HostExample.configuration();
		// 100 - 30 is not above the lower threshold of 70.
		configuration.setMatchingIdentifiers(Arrays.asList(new MatchingAttribute(HostExample.SSN_DOMAIN, 30, false)));
		MatchingEngine engine = startedEngine(configuration);
		// With demographic matching off, recordAdded files nothing, so the count stays 0 even
		// after startUp.
		engine.recordAdded(query, 99);

		Assert.assertEquals(0, MemoryObjectDataBank.getInstance().countObjects());
		// D-4 is still found as a potential match, through its SSN alone.
		Assert.assertEquals(Set.of("D-4"), ids(engine.findMatches(query).getPotential()));
	}
}

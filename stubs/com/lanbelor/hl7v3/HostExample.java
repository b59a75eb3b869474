/*
 * main needs at least one message file. With exactly one, nothing is stored before startUp, and
 * the printed distance compares the query with a second read of the same file. bind resolves each
 * part of the name but the last, creating a subcontext when its lookup fails, and rebind replaces
 * any earlier object under the last part.
 */
package com.lanbelor.hl7v3;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.Blocking;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingEngine;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.PrintResponse;
import com.lanbelor.matching.cache.MemoryObjectDataBank;
import com.lanbelor.matching.discovery.DiscoverEngine;

import java.io.File;
import java.util.Arrays;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Persistence;

/**
 * Stand-in for the PIX manager, the host that loads the matching engine. It stores the patients of
 * the record-added messages given as arguments but the last, creates the engine, binds it in JNDI,
 * takes it back through DiscoverEngine and starts it; then it matches the patient of the last
 * message, prints its distance to the first stored one, and adds and nullifies it.
 */
public class HostExample {

	public static final String ENGINE_JNDI = "java:app/hl7v3/matching/levenshtein";
	public static final String PATIENT_DOMAIN = "1.2.3.4.1";
	public static final String SSN_DOMAIN = "2.16.840.1.113883.4.1";

	public static void main(String[] args) throws Exception {
		EntityManager manager = Persistence.createEntityManagerFactory("pix").createEntityManager();
		Logger logger = message -> System.err.println(message);
		PatientPersistence persistence = new PatientPersistence(manager, logger);
		for (int i = 0; i < args.length - 1; i++) {
			persistence.storePatient(read(args[i]), true);
		}
		PIXManagerConfiguration configuration = configuration();
		bind(ENGINE_JNDI, new com.lanbelor.matching.command.MatchingEngine(manager, configuration, logger));
		MatchingEngine engine = DiscoverEngine.getMatchingEngine(configuration);
		engine.startUp();

		Patient query = read(args[args.length - 1]);
		System.out.println(PrintResponse.print(query, engine.findMatches(query)));
		Patient stored = read(args[0]);
		Match distance = engine.distance(query, stored);
		System.out.println(PrintResponse.printDistanceResponse(query, stored, distance.getScore(), distance.getDifference()));

		Integer pk = persistence.storePatient(query, true);
		engine.recordAdded(query, pk);
		System.out.println("objects in memory after recordAdded: " + MemoryObjectDataBank.getInstance().countObjects());
		engine.recordNullified(query, pk);
		System.out.println("objects in memory after recordNullified: " + MemoryObjectDataBank.getInstance().countObjects());
	}

	/** Demographics weigh 90 and the optional SSN 10; scores above 85 match, above 70 are potential. */
	public static PIXManagerConfiguration configuration() {
		PIXManagerConfiguration configuration = new PIXManagerConfiguration();
		configuration.setMatchingIdentifiers(Arrays.asList(new MatchingAttribute(SSN_DOMAIN, 10, true)));
		configuration.setMatchingDemographics(Arrays.asList(
				new DemographicAttribute("name.family", 35, SimilarityFunction.LEVENSHTEIN, false),
				new DemographicAttribute("name.given", 15, SimilarityFunction.JAROWINKLER, false),
				new DemographicAttribute("administrativeGenderCode", 10, SimilarityFunction.EXACTMATCH, false),
				new DemographicAttribute("birthTime", 20, SimilarityFunction.DETAILEDDATE, false),
				new DemographicAttribute("addr.city", 10, SimilarityFunction.LEVENSHTEIN, true)));
		configuration.setMatchingLowerThreshold(70);
		configuration.setMatchingUpperThreshold(85);
		configuration.setBlocking(Blocking.NONE);
		configuration.setDominantBasedMatchingEnabled(true);
		configuration.setIdentitySourceDomains(Arrays.asList(PATIENT_DOMAIN));
		return configuration;
	}

	public static Patient read(String file) throws Exception {
		return RecordAddedExtractor.extractPatient((PRPAIN201301UV02) MarshallerProvider.getPixManagerUnmarshaller().unmarshal(new File(file)));
	}

	/** Binds the object under a name such as java:app/a/b, making the contexts on its way. */
	public static void bind(String jndiName, Object object) throws NamingException {
		Context context = new InitialContext();
		Name name = context.getNameParser("").parse(jndiName);
		for (int i = 0; i < name.size() - 1; i++) {
			try {
				context = (Context) context.lookup(name.get(i));
			} catch (NamingException e) {
				context = context.createSubcontext(name.get(i));
			}
		}
		context.rebind(name.get(name.size() - 1), object);
	}
}

/*
 * Tests the static scoring helpers of MatchingDistance: the order attributes are compared in, the
 * distance one attribute adds when values are missing, and the patient distance with its cap.
 * Scoring reads its functions from the singleton SimilarityFunctionProvider, so tests that score
 * first load their attributes into it with initAttributes.
 */
package com.lanbelor.matching.distance;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.junit.TestDistance;
import com.lanbelor.matching.similarity.SimilarityFunctionProvider;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class MatchingDistanceTest {

	@Test
	public void exact_matches_come_first_with_gender_last_of_them() {
		DemographicAttribute family = new DemographicAttribute("name.family", 10, SimilarityFunction.LEVENSHTEIN, false);
		DemographicAttribute gender = new DemographicAttribute("administrativeGenderCode", 10, SimilarityFunction.EXACTMATCH, false);
		DemographicAttribute postalCode = new DemographicAttribute("addr.postalCode", 10, SimilarityFunction.EXACTMATCH, false);
		DemographicAttribute given = new DemographicAttribute("name.given", 10, SimilarityFunction.JARO, false);
		DemographicAttribute country = new DemographicAttribute("addr.country", 10, SimilarityFunction.EXACTMATCH, false);

		// The expected array fixes the order within each group too, not only that the EXACTMATCH
		// attributes come before the others.
		Assert.assertArrayEquals(new DemographicAttribute[] { country, postalCode, gender, given, family },
				MatchingDistance.orderAttributes(new DemographicAttribute[] { family, gender, postalCode, given, country }));
	}

	@Test
	public void missing_values_weigh_by_their_side_and_the_weightIfNull_flag() throws Exception {
		SimilarityFunctionProvider.getInstance().initAttributes(List.of(new MatchingAttribute("name.family", 10, false)));
		// Null against empty with the flag off adds nothing.
		Assert.assertEquals(0.0, MatchingDistance.attributeDistance(10, null, "", "name.family", false), 0);
		// With the flag on, two missing values weigh the full 10.
		Assert.assertEquals(10.0, MatchingDistance.attributeDistance(10, null, null, "name.family", true), 0);
		// A value against a missing one weighs the full 10, even with the flag off.
		Assert.assertEquals(10.0, MatchingDistance.attributeDistance(10, "rossi", "", "name.family", false), 0);
		// Two present values give the weight times the function's score, so 2.0 means a score of
		// 0.2.
		Assert.assertEquals(2.0, MatchingDistance.attributeDistance(10, "rossi", "rosi", "name.family", false), 1e-9);
	}

	@Test
	public void patient_distance_is_capped_at_100() throws Exception {
		// The demographic weights add up to 100 and the SSN weight is 20, so the uncapped total
		// could reach 120.
		DemographicAttribute[] demographics = {
				new DemographicAttribute("name.family", 40, SimilarityFunction.LEVENSHTEIN, false),
				new DemographicAttribute("name.given", 20, SimilarityFunction.LEVENSHTEIN, false),
				new DemographicAttribute("administrativeGenderCode", 20, SimilarityFunction.EXACTMATCH, false),
				new DemographicAttribute("birthTime", 20, SimilarityFunction.DETAILEDDATE, false) };
		MatchingAttribute[] identifiers = { new MatchingAttribute("ssn", 20, false) };
		// Every attribute that is scored must be loaded into the provider, the identifier
		// included.
		SimilarityFunctionProvider.getInstance().initAttributes(List.of(demographics[0], demographics[1], demographics[2], demographics[3], identifiers[0]));

		Patient kwan = TestDistance.getpat("Kwan", "Yuki", "F", "19550101", IdentifierCreator.createIdentifier("ssn", "2222"), null, null, null);
		Match distance = MatchingDistance.patientdistance(
				TestDistance.getpat("Rossi", "Mario", "M", "19800304", IdentifierCreator.createIdentifier("ssn", "1111"), null, null, null),
				kwan, demographics, identifiers, false);
		// The match carries the second, candidate patient itself.
		Assert.assertSame(kwan, distance.getPatient());
		// 100 of demographics and 20 of SSN; the SSN difference is not added to the details
		Assert.assertEquals(100.0, distance.getScore(), 0);
		Assert.assertEquals(4, distance.getDifference().size());
	}
}

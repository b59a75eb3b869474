/*
 * Unit tests for the weighted distance that MatchingDistance.patientdistance computes between two
 * patients, each built from an HL7v3 record-added message. Each test fills its own demographic
 * attributes and identifier attributes. The demographics are family and given name by Levenshtein,
 * gender by exact match and birth time by detailed date; the identifiers are keyed by domain. The
 * test registers all of them with the singleton SimilarityFunctionProvider through initAttributes,
 * builds both patients with getpat, then asserts the score equals a value derived from the weight
 * constants. Registration comes before every distance call, since the provider is one instance
 * shared by all tests. Identifiers are placed as patient ids in some tests and as other ids in
 * others.
 */
package com.lanbelor.matching.junit;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.distance.MatchingDistance;
import com.lanbelor.matching.similarity.SimilarityFunctionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The tests keep no instance state; only the singleton provider carries anything from one test to
 * the next, which is why every test registers its own attribute arrays before scoring.
 */
public class TestDistance {
	
	/**
	 * Identifier domain roots: a MatchingAttribute names one of these as its key, and
	 * IdentifierCreator puts the same root on the test identifiers so they fall under that
	 * attribute.
	 */
	private static String SSN_DOMAIN = "1.2.840.114350.1.13.99997.2.3412";
	private static String HC_DOMAIN = "1.2.840.114350.1.13.99997.2.3413";
	
	/**
	 * The four demographic weights add up to 40 + 20 + 20 + 20 = 100, the score
	 * everything_is_different expects when all demographics differ and the identifier agrees.
	 */
	private static double FAMILY_WEIGHT = 40d;
	private static double GIVEN_WEIGHT = 20d;
	private static double GENDER_WEIGHT = 20d;
	private static double BIRTH_WEIGHT =  20d;
	private static double SSN_WEIGHT = 20d;
	/**
	 * HC weight is 15, not 20, so a score shows which identifier added to it: 15 for HC alone, 20
	 * for SSN alone, 35 for both.
	 */
	private static double HC_WEIGHT = 15d;
	
	/**
	 * Baseline: identical demographics and the very same SSN instance on both sides, so every
	 * attribute adds nothing and the score must be exactly 0.
	 */
	@Test
	public void simple_case_zero_distance() throws Exception{
		// Every slot is filled below; the arrays go unchanged into initAttributes and
		// patientdistance.
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		// One identifier attribute, so only the SSN domain takes part in the identifier score
		// here.
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		// Birth time in the compact year-month-day form of an HL7 timestamp, 4 March 1980 here.
		String birth1 = "19800304";
		// createIdentifier takes the domain root and then the value; getExtension later returns
		// that value for printing.
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		// The second patient reuses the same II instance, so the two SSNs are equal both by value
		// and by reference.
		II ssn2 = ssn1;
		double expectedDistance = 0d;
		
		// The last four arguments are id1, id2, otherID1 and otherID2; null leaves a slot out, so
		// each patient carries only the synthetic id plus one SSN.
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1, null, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2, null, null, null);
		
		// Must run before patientdistance so the shared provider holds this test's attribute set
		// when scoring starts.
		initAttributes(demographics, identifiers);
		// getScore on the returned result is the weighted distance; the final false argument is
		// the same in every test.
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		// The printed lines are diagnostics only and play no part in the outcome.
		System.out.println("simple_case_zero_distance");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		// Double.compare yields 0 only for exactly equal values, so there is no tolerance: a
		// computed 0.0000001, or even -0.0 against an expected 0.0, fails.
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	/**
	 * Pat one has 2 ssn and they are both correct, pat2 has only one and says ssn is ok 
	 * @throws Exception
	 */
	@Test
	public void pat1_has_two_ssn() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		// p1 holds two SSNs in the same domain, 9999 and 8888, while p2 holds only 9999.
		II ssn1a = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II ssn1b = IdentifierCreator.createIdentifier(SSN_DOMAIN, "8888");
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		// Shares ssn1a's instance, the value both patients have in common; the extra 8888 on p1
		// must not raise the expected 0.
		II ssn2 = ssn1a;
		double expectedDistance = 0d;
		
		// ssn1b goes into the id2 slot, so both of p1's SSNs are patient ids.
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1a, ssn1b, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2, null, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("simple_case_zero_distance");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1a.getExtension()+","+ssn1b.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * When SSN is half wrong and has no parameter related to isDistanceable the distance knows
	 * @throws Exception
	 */
	@Test
	public void ssn_is_half_wrong_no_distanceable() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		// Typed as MatchingAttribute, yet slot 0 gets a DemographicAttribute, a subtype that lets
		// this test set EXACTMATCH as the identifier's similarity function.
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn, compared by exact match
		identifiers[0] = new DemographicAttribute(SSN_DOMAIN, SSN_WEIGHT, SimilarityFunction.EXACTMATCH, false);
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		// 9999 against 9988 differs in two of four characters, but under exact match that still
		// counts as a full mismatch.
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9988");
		// So the whole SSN weight, 20, is expected rather than a fraction of it.
		double expectedDistance = SSN_WEIGHT;
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1, null, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2, null, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("ssn_is_half_wrong_no_distanceable");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	
	/**
	 * When SSN is half wrong and it is distanceable the distance knows
	 * @throws Exception
	 */
	@Test
	public void ssn_is_half_wrong_distanceable() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		// Unlike the previous test, slot 0 holds a plain MatchingAttribute with no similarity
		// function given.
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		// Same 9999 against 9988: the last two of four characters differ.
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9988");
		// 20 / 2.0 = 10, matching two of four characters wrong.
		double expectedDistance = SSN_WEIGHT/2.0d; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1, null, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2, null, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("ssn_is_half_wrong_distanceable");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * When Given Name is just 1 letter and completely different
	 * @throws Exception
	 */
	@Test
	public void given_name_is_completely_wrong() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		
		
		String family2 = "Rossi";
		// "W" against "Mario": one substitution and four deletions make five edits over five
		// characters, the whole name.
		String given2 = "W";
		String gender2 = "M";
		String birth2 = "19800304";
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		// So the full given weight, 20, is expected; SSN, family, gender and birth all agree and
		// add 0.
		double expectedDistance = GIVEN_WEIGHT; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1, null, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2, null, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("given_name_is_completely_wrong");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * When Given Name has just a character different
	 * @throws Exception
	 */
	@Test
	public void given_name_has_a_char_different() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		
		
		String family2 = "Rossi";
		// "Maria" against "Mario" is a single substitution in the last of five characters.
		String given2 = "Maria";
		String gender2 = "M";
		String birth2 = "19800304";
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		// 20 / 5.0 = 4.0, one edit out of five characters times the given weight.
		double expectedDistance = GIVEN_WEIGHT/5.0d; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1, null, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2, null, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("given_name_has_a_char_different");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	
	
	/**
	 * Same SSN but all the demographics are different
	 * @throws Exception
	 */
	@Test
	public void everything_is_different() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		
		
		// "W" against "Rossi" is five edits over five characters, so the full family weight of 40
		// applies.
		String family2 = "W";
		String given2 = "W";
		// F against M fails the exact match outright, adding the full 20.
		String gender2 = "F";
		// A birth date far from 1980-03-04; the expected total counts it as the full birth weight
		// of 20.
		String birth2 = "20121112";
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		// 40 + 20 + 20 + 20 = 100 from the demographics, plus 0 from the identical SSN.
		double expectedDistance = 100d; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1, null, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2, null, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("everything_is_different");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * Two records with two SSN and one is identical in the 2 records and the other obviously not
	 * @throws Exception
	 */
	@Test
	public void both_have_two_ssn_one_is_identical_one_not() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1a = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II ssn1b = IdentifierCreator.createIdentifier(SSN_DOMAIN, "8888");
		
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		// p2 has 7777 first and 9999 second, while p1 has 9999 first, so the shared value sits at
		// a different position in each patient.
		II ssn2a = IdentifierCreator.createIdentifier(SSN_DOMAIN, "7777");
		II ssn2b = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		// 0 holds only if SSNs are compared across positions and the closest pair counts.
		double expectedDistance = 0d; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1a, ssn1b, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2a, ssn2b, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("both_have_two_ssn_one_is_identical_one_not");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1a.getExtension()+","+ssn1b.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2a.getExtension()+","+ssn2b.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * 2 SSN in 2 PAT, one of them is right the other not, but it is not way far of a distance
	 * so it knows the good SSN and consideres the minimal distance
	 * @throws Exception
	 */
	@Test
	public void both_have_two_ssn_calculate_minimal_distance() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1a = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II ssn1b = IdentifierCreator.createIdentifier(SSN_DOMAIN, "8888");
		
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		II ssn2a = IdentifierCreator.createIdentifier(SSN_DOMAIN, "7777");
		// The four pairs are 9999/7777, 9999/9988, 8888/7777 and 8888/9988. The two pairs with
		// 7777 differ in every character, and each pair with 9988 differs in two of four, which
		// gives 10.
		II ssn2b = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9988");
		// The minimum over those pairs is 20 / 2 = 10.
		double expectedDistance = SSN_WEIGHT/2.0d; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1a, ssn1b, null, null);
		Patient p2 = getpat(family2, given2, gender2, birth2, ssn2a, ssn2b, null, null);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("both_have_two_ssn_calculate_minimal_distance");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1a.getExtension()+","+ssn1b.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+","+ssn2a.getExtension()+","+ssn2b.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * Both have 2 SSN, one is correct and in ID, the other in OtherIds, I consider the minimum distance
	 * @throws Exception
	 */
	@Test
	public void both_have_two_ssn_one_in_id_one_in_others() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[1];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1a = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II ssn1b = IdentifierCreator.createIdentifier(SSN_DOMAIN, "8888");
		
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		II ssn2a = IdentifierCreator.createIdentifier(SSN_DOMAIN, "7777");
		II ssn2b = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9988");
		double expectedDistance = SSN_WEIGHT/2.0d; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, ssn1a, ssn1b, null, null);
		// p2's SSNs go into the other-id slots while p1's are patient ids; the expected 10 equals
		// the previous test's, so both places are searched.
		Patient p2 = getpat(family2, given2, gender2, birth2, null, null, ssn2a, ssn2b);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("both_have_two_ssn_one_in_id_one_in_others");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1a.getExtension()+","+ssn1b.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+",null,null,"+ssn2a.getExtension()+","+ssn2b.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	
	
	/**
	 * Both have 2 IDs, it knows the good SSN and is able to calculate the distance on Health Care
	 * @throws Exception
	 */
	@Test
	public void ssn_is_good_hc_not() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		// Two identifier attributes, SSN and HC, each scored in its own domain.
		MatchingAttribute[] identifiers = new MatchingAttribute[2];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//hc
		identifiers[1] = new MatchingAttribute(HC_DOMAIN, HC_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		// "aaaa" against "bbbb" differs in all four characters, so HC contributes its full 15.
		II hc1 = IdentifierCreator.createIdentifier(HC_DOMAIN, "aaaa");
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II hc2 = IdentifierCreator.createIdentifier(HC_DOMAIN, "bbbb");
		// The identical SSN adds 0, so the score is the HC weight alone.
		double expectedDistance = HC_WEIGHT; 
		
		// p1 lists HC before SSN in its other ids and p2 lists SSN before HC.
		Patient p1 = getpat(family1, given1, gender1, birth1, null, null, hc1, ssn1);
		// The expected 15 therefore holds only if identifiers are paired by domain rather than by
		// position.
		Patient p2 = getpat(family2, given2, gender2, birth2, null, null, ssn2, hc2);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("both_have_two_ssn_one_in_id_one_in_others");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+","+hc1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+",null,null,"+ssn2.getExtension()+","+hc2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * Both have 2 IDs, and both are wrong, should sum the total distance and then subtracting the unrelated attributes
	 * @throws Exception
	 */
	@Test
	public void ssn_and_hc_not_are_bad() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[2];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//hc
		identifiers[1] = new MatchingAttribute(HC_DOMAIN, HC_WEIGHT, false);
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II hc1 = IdentifierCreator.createIdentifier(HC_DOMAIN, "aaaa");
		
		String family2 = "Rossi";
		String given2 = "Mario";
		String gender2 = "M";
		String birth2 = "19800304";
		// 9999 against 8888 differs in all four characters, so the full SSN weight of 20 applies.
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "8888");
		II hc2 = IdentifierCreator.createIdentifier(HC_DOMAIN, "bbbb");
		// 15 + 20 = 35, with every demographic equal.
		double expectedDistance = HC_WEIGHT + SSN_WEIGHT; 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, null, null, hc1, ssn1);
		Patient p2 = getpat(family2, given2, gender2, birth2, null, null, ssn2, hc2);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("both_have_two_ssn_one_in_id_one_in_others");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+","+hc1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+",null,null,"+ssn2.getExtension()+","+hc2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	
	/**
	 * Both have 2 IDs, SSN is the same, HC is wrong and the Given Name has one character different
	 * @throws Exception
	 */
	@Test
	public void given_name_has_one_char_wrong_hc_is_wrong() throws Exception{
		DemographicAttribute[] demographics = new DemographicAttribute[4];
		MatchingAttribute[] identifiers = new MatchingAttribute[2];
		//family 40
		demographics[0] = new DemographicAttribute("name.family",FAMILY_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//given 20
		demographics[1] = new DemographicAttribute("name.given",GIVEN_WEIGHT,SimilarityFunction.LEVENSHTEIN,false);
		//gender  - 20
		demographics[2] = new DemographicAttribute("administrativeGenderCode",GENDER_WEIGHT,SimilarityFunction.EXACTMATCH,false);
		//birth - 20
		demographics[3] = new DemographicAttribute("birthTime",BIRTH_WEIGHT,SimilarityFunction.DETAILEDDATE,false);
		//ssn
		identifiers[0] = new MatchingAttribute(SSN_DOMAIN, SSN_WEIGHT, false);
		//hc
		identifiers[1] = new MatchingAttribute(HC_DOMAIN, HC_WEIGHT, false);
		//two records with same SSN - simple case
		String family1 = "Rossi";
		String given1 = "Mario";
		String gender1 = "M";
		String birth1 = "19800304";
		II ssn1 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II hc1 = IdentifierCreator.createIdentifier(HC_DOMAIN, "aaaa");
		
		String family2 = "Rossi";
		String given2 = "Maria";
		String gender2 = "M";
		String birth2 = "19800304";
		II ssn2 = IdentifierCreator.createIdentifier(SSN_DOMAIN, "9999");
		II hc2 = IdentifierCreator.createIdentifier(HC_DOMAIN, "bbbb");
		// 15 for the wholly different HC plus 20 / 5.0 = 4 for "Maria" against "Mario", 19 in
		// total.
		double expectedDistance = HC_WEIGHT + (GIVEN_WEIGHT/5.0d); 
		
		Patient p1 = getpat(family1, given1, gender1, birth1, null, null, hc1, ssn1);
		Patient p2 = getpat(family2, given2, gender2, birth2, null, null, ssn2, hc2);
		
		initAttributes(demographics, identifiers);
		double calculatedDistance = MatchingDistance.patientdistance(p1,p2, demographics, identifiers, false).getScore(); 
		
		System.out.println("given_name_has_one_char_wrong_hc_is_wrong");
		System.out.println("pat1:["+family1+","+given1+","+gender1+","+birth1+","+ssn1.getExtension()+","+hc1.getExtension()+"]");
		System.out.println("pat2:["+family2+","+given2+","+gender2+","+birth2+",null,null,"+ssn2.getExtension()+","+hc2.getExtension()+"]");
		System.out.println("Expected Distance:"+expectedDistance);
		System.out.println("Calculated Distance:"+calculatedDistance);
		System.out.println();			
			
		Assert.assertTrue("Espected and Calculated Distance not the same" , Double.compare(expectedDistance, calculatedDistance)  == 0);
		
	}
	

	/**
	 * The similarity provider scores by attribute name, so each test gives it its identifiers and
	 * demographics, as MatchingEngine.startUp does.
	 */
	private static void initAttributes(DemographicAttribute[] demographics, MatchingAttribute[] identifiers) {
		// A fresh ArrayList is needed because Arrays.asList returns a fixed-size view on which
		// addAll would throw UnsupportedOperationException.
		List<MatchingAttribute> attributes = new ArrayList<MatchingAttribute>(Arrays.asList(identifiers));
		// Identifiers come first in the list, then demographics.
		attributes.addAll(Arrays.asList(demographics));
		// The list goes to the shared instance from getInstance, so the registration is held there
		// and not by the test.
		SimilarityFunctionProvider.getInstance().initAttributes(attributes);
	}

	/**
	 * Fills a record-added message through the creator and parses it back with the extractor. The
	 * patient returned is what extraction yields from that message, and callers hold it as
	 * Patient. Any of the four identifier arguments may be null and is then left out.
	 */
	public static PRPAMT201301UV02Patient getpat(String family, String given, String gender, String birthTimehl7,
			II id1, II id2, II otherID1, II otherID2) throws Exception { 
		RecordAddedCreator creator = new RecordAddedCreator();
		//used just to bypass control in extractor mandatory field = 1 patientID
		creator.addPatientId(IdentifierCreator.createIdentifier(BasicCreator.generateUniqueUUID().getRoot(), System.nanoTime()+""));
		// The synthetic id above has a fresh UUID root and a nanoTime extension, so its domain is
		// none of the attribute domains and its value differs between the two patients.
		if(id1!=null){
			// id1 and id2 are added as patient ids, in argument order.
			creator.addPatientId(id1);
		}
		if(id2!=null){
			creator.addPatientId(id2);
		}
		if(otherID1!=null){
			// Other ids go into the person's other-id list, a separate place from the patient ids.
			creator.addPersonOtherIDs(otherID1);
		}
		if(otherID2!=null){
			creator.addPersonOtherIDs(otherID2);
		}
		// Family and given go in; the last two name parts are passed as null.
		creator.addPersonName(family, given, null, null);
		creator.setPersonAdministrativeGender(gender);
		creator.setPersonBirthTime(birthTimehl7);
		// getMessage comes after every setter so the message holds all the values above;
		// extractPatient then reads the patient back out of it.
		return RecordAddedExtractor.extractPatient(creator.getMessage());          
	}  

}

/*
 * Compares two patients over four demographic attributes and prints the outcome as a matching
 * response with one entry. Record-added messages are read from patient1.xml and patient2.xml in
 * the working directory, and each one's patient is extracted. The similarity provider is
 * initialised with the four attributes before MatchingDistance compares the patients, and the
 * resulting Match is given the second patient and a flipped score before PrintResponse formats it
 * against the first.
 */
package com.lanbelor.matching.test;

import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.matching.PrintResponse;
import com.lanbelor.matching.distance.MatchingDistance;
import com.lanbelor.matching.similarity.SimilarityFunctionProvider;

import java.io.File;
import java.util.Arrays;

public class MatchingExample {

	public static void main(String[] args) throws Exception {
        DemographicAttribute nomeFamiglia = new DemographicAttribute("name.family", 30, SimilarityFunction.LEVENSHTEIN, false);
        DemographicAttribute nomeNome = new DemographicAttribute("name.given", 15, SimilarityFunction.LEVENSHTEIN, false);
        DemographicAttribute adminGender = new DemographicAttribute("administrativeGenderCode", 10, SimilarityFunction.EXACTMATCH, false);
        DemographicAttribute dateofbirth = new DemographicAttribute("birthTime", 15, SimilarityFunction.DETAILEDDATE, false);
        
        File feed = new File("patient1.xml");
        PRPAIN201301UV02 patient1 = (PRPAIN201301UV02)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(feed);
        PRPAMT201301UV02Patient p1 = RecordAddedExtractor.extractPatient(patient1);
        
        File revise = new File("patient2.xml");
        PRPAIN201301UV02 patient2 = (PRPAIN201301UV02)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(revise);
        PRPAMT201301UV02Patient p2 = RecordAddedExtractor.extractPatient(patient2);

        // The provider scores by attribute name, so it is given the attributes first.
        SimilarityFunctionProvider.getInstance().initAttributes(Arrays.asList(new MatchingAttribute[]{nomeFamiglia,nomeNome, adminGender, dateofbirth}));
        // The same four attributes are passed in the same order as the list handed to the
        // provider; the trailing null and false are passed through unchanged.
        Match distance = MatchingDistance.patientdistance(p1, p2, new DemographicAttribute[]{nomeFamiglia,nomeNome, adminGender, dateofbirth}, null, false);
        // Attaching p2 lets the printout show which patient the first one was compared against.
        distance.setPatient(p2);
        // The score is replaced by 100 minus itself, so a returned 12 prints as 88 and a smaller
        // returned value shows as a higher score.
        distance.setScore(100-distance.getScore());
        // p1 is the query patient, and the response holds only this single match with null as its
        // second argument.
        System.out.println(PrintResponse.print(p1, new MatchingResponse(Arrays.asList(new Match[]{distance}), null)));
	}

}

/*
 * Reads one HL7v3 record-added message from a fixed relative path, unmarshals it with the PIX
 * manager unmarshaller, extracts its patient and prints every small blob that BlobExtractor
 * derives from it for seven demographic attributes. Only the printing loop is timed, so the
 * reported milliseconds leave out parsing and blob extraction. Any exception along the way is
 * printed and main then returns normally.
 */
package com.lanbelor.matching.test;

import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.matching.extractor.BlobExtractor;

import java.io.File;
import java.util.HashSet;

public class ConvertMessageToBlobs {
	
	/**
	 * Resolved against the working directory, so the program has to be started from a directory
	 * that sits beside the test-message project.
	 */
	private final static String TEST_FILE = "../SpiritHL7Test/messages/case0/RecordAdded_8736_34827G261_Mario_Rossi_Complete.xml";
	
	public static void main(String[] args) {
		try {
            
			// Each attribute pairs a dotted field path in the patient record with an integer and
			// the similarity function used to compare that field.
			DemographicAttribute nomeFamiglia = new DemographicAttribute("name.family", 40, SimilarityFunction.LEVENSHTEIN, false);
            DemographicAttribute nomeNome = new DemographicAttribute("name.given", 20, SimilarityFunction.LEVENSHTEIN, false);
            DemographicAttribute adminGender = new DemographicAttribute("administrativeGenderCode", 20, SimilarityFunction.EXACTMATCH, false);
            DemographicAttribute dateofbirth = new DemographicAttribute("birthTime", 20, SimilarityFunction.DETAILEDDATE, false);
            DemographicAttribute zip = new DemographicAttribute("addr.postalCode", 2, SimilarityFunction.EXACTMATCH, false);
            DemographicAttribute mothername = new DemographicAttribute("mother.given", 1, SimilarityFunction.LEVENSHTEIN, false);
            DemographicAttribute placeofbirth = new DemographicAttribute("birthPlace.city", 5, SimilarityFunction.LEVENSHTEIN, false);
        
            
            // Identifier domains are given as OID strings rather than field paths.
            MatchingAttribute hospital = new MatchingAttribute("1.2.840.114350.1.13.99998.8736", 28, false);
            MatchingAttribute region = new MatchingAttribute("1.2.840.114350.1.13.99997.2.3412", 1, false);
            
            DemographicAttribute[] matching = new DemographicAttribute[]{nomeFamiglia, nomeNome, adminGender, dateofbirth, zip, mothername, placeofbirth};
            MatchingAttribute[] identifiers = new MatchingAttribute[]{hospital, region};
            
            File feed = new File(TEST_FILE);
            PRPAIN201301UV02 recordadded = (PRPAIN201301UV02)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(feed);
			PRPAMT201301UV02Patient patient = RecordAddedExtractor.extractPatient(recordadded);
			
			// The first argument is null here, while MemoryProfiler passes its loop index in the
			// same position.
			HashSet<String[]> smallBlobs = BlobExtractor.getSmallBlob(null, patient, matching);
			
			long millis = System.currentTimeMillis();
			for(String[] smallBlob : smallBlobs){
				System.out.println("SMALL:"+BlobExtractor.convertArrayToString(smallBlob));
			}
			// The elapsed time covers only converting each blob array to a string and writing it
			// to the console.
			System.out.println("end in " + (System.currentTimeMillis()-millis));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

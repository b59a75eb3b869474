/*
 * Builds random synthetic patients for tests and profiling. Word lists of surnames, male and
 * female given names, cities and streets are read once from classpath resources when the class
 * loads. getRandomPat draws from these lists, adds a gender, a birth date and an address with a
 * house number and postal code, builds a record-added message with RecordAddedCreator and extracts
 * the patient from it. getRandom(String, int) additionally attaches one random other-ID, and main
 * prints the family name of one generated patient.
 */
package com.lanbelor.matching.test;

import com.ibm.icu.text.SimpleDateFormat;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.extractor.RecordAddedExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.creators.RecordAddedCreator;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

public class PatientGenerator {
	
	/**
	 * Used only to draw the other-ID values; the other helpers create their own Random on each
	 * call.
	 */
	private static Random random = new Random();
	
	private static String MALE = "M";
	private static String FEMALE = "F";
	
	/**
	 * Static initialisers run in declaration order at class load; a resource that cannot be read
	 * leaves its list null.
	 */
	private static ArrayList<String> surnames = load("/files/DE_family_names.properties");
	private static ArrayList<String> namesmale = load("/files/NamesMale.properties");
	private static ArrayList<String> namesfemale = load("/files/NamesFemale.properties");
	private static ArrayList<String> cities = load("/files/Cities.properties");
	private static ArrayList<String> streets = load("/files/Streets.properties");
	
	
	public static void main(String[] args) throws Exception {
	      DemographicAttribute nomeFamiglia = new DemographicAttribute("name.family", 40, SimilarityFunction.LEVENSHTEIN, false);
	      DemographicAttribute nomeNome = new DemographicAttribute("name.given", 20, SimilarityFunction.LEVENSHTEIN, false);
	      DemographicAttribute adminGender = new DemographicAttribute("administrativeGenderCode", 20, SimilarityFunction.EXACTMATCH, false);
	      DemographicAttribute dateofbirth = new DemographicAttribute("birthTime", 20, SimilarityFunction.EXACTDATE, false);
	      
	      DemographicAttribute[] matching = new DemographicAttribute[]{nomeFamiglia, nomeNome, adminGender, dateofbirth};
		
		Patient p = PatientGenerator.getRandom();
		// Prints the first family part of the first name entry, or null when that entry has no
		// family part.
		System.out.println(PatientExtractor.extractPatientName(p, 0).getFamily().size() == 0? null: PatientExtractor.extractPatientName(p, 0).getFamily().get(0));
	}


	public static Patient getRandom() throws Exception{
		return getRandomPat();
	}


	public static Patient getRandom(String otherIDDomain, int idSize) throws Exception{
        PRPAMT201301UV02Patient patient = getRandomPat();
        PRPAMT201301UV02OtherIDs parWrapper = new PRPAMT201301UV02OtherIDs();
        // The value is drawn from 0 to idSize-1, so with idSize 1000 it ranges from "0" to "999"
        // and repeats across patients as their number grows; idSize must be positive or nextInt
        // throws.
        parWrapper.getId().add(IdentifierCreator.createIdentifier(
  				otherIDDomain,
  				String.valueOf(random.nextInt(idSize))));
        ((PRPAMT201301UV02Person)patient.getPatientPerson().getValue()).getAsOtherIDs().add(parWrapper );
        return patient;
	}


	private static PRPAMT201301UV02Patient getRandomPat() throws Exception {
		
		// One coin flip drives both the given-name list and the gender code, so the name and the
		// gender always agree.
		boolean male = new Random().nextInt(2)==0;
		
		RecordAddedCreator creator = new RecordAddedCreator();
		// The identifier root is a freshly generated UUID and the extension is the current
		// nanoTime, so each call gets a new root.
		creator.addPatientId(IdentifierCreator.createIdentifier(BasicCreator.generateUniqueUUID().getRoot(), ""+System.nanoTime()));
		creator.addPersonName(getRandomFrom(surnames), male?getRandomFrom(namesmale):getRandomFrom(namesfemale), null, null);
		
		creator.setPersonAdministrativeGender(male?MALE:FEMALE);
		
		creator.setPersonBirthTime(getRandomDate());
		
		// The house number runs from 0 to 98 and the postal code from 1000 to 9998, always four
		// digits, and the country is fixed to "AT".
		creator.addPersonAddress(getRandomFrom(streets) +" "+new Random().nextInt(99), getRandomFrom(cities), null, String.valueOf(new Random().nextInt(8999)+1000), "AT");
		
		// The patient is read back out of the built message through the same extractor that is
		// used for unmarshalled feeds.
		return RecordAddedExtractor.extractPatient(creator.getMessage());
	}


	private static String getRandomFrom(ArrayList<String> list) {
		Random rand = new Random();
        // Draws a uniform index and trims the chosen entry; an empty list makes nextInt throw.
        int randint = rand.nextInt(list.size()); 
        return list.get(randint).trim();
	}



	/**
	 * Reads the resource line by line as ISO-8859-1 and keeps one entry per line, blank lines
	 * included; on any exception it prints the stack trace and returns null.
	 */
	private static ArrayList<String> load(String location){
		try{
			ArrayList<String> ret = new ArrayList<String>();
			
			InputStream input = PatientGenerator.class.getResourceAsStream(location);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "ISO-8859-1"));
			String item = reader.readLine();
			while(item != null){
				ret.add(item);
				item = reader.readLine();
			}
			reader.close();
			
			return ret;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
    /**
     * Years run from 1900 to 2007, months from 0 to 11 as Calendar expects, and days from 1 to 27
     * so that every month is valid; for example, offset 85, month 4 and day 12 format as
     * "19850512".
     */
    private static String getRandomDate(){
        Random rand = new Random();
        GregorianCalendar gc = new GregorianCalendar();
        int year = 1900 + rand.nextInt(108); 
        int month = rand.nextInt(12);
        int day = 1 + rand.nextInt(27);
        gc.set(year, month, day);
        return new SimpleDateFormat("yyyyMMdd").format(gc.getTime());
    }

}

/*
 * Renders a matching response as text: the sure and potential match counts, the input patient,
 * then each match and potential match in its own starred block. `printPat` writes a patient's
 * grouped identifiers and all name parts. `printMatch` adds the per-attribute differences and
 * final score after the patient. `printDistanceResponse` reuses `printMatch` for a plain
 * two-patient comparison. Every helper appends to the one StringBuffer created by the public
 * caller.
 */
package com.lanbelor.matching;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.matching.Distance;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.List;

public class PrintResponse 
{

	/**
	 * Read once when the class loads, so every line break in the output uses the platform
	 * separator.
	 */
	private static final String newline = System.getProperty("line.separator");
	
	public static String print(Patient inputPatient,MatchingResponse response)
	{
		StringBuffer toPrint = new StringBuffer();
		
		// A null match or potential list counts as 0, so the loops below are skipped instead of
		// dereferencing null.
		int matchfound = response.getMatch()!=null?response.getMatch().size():0;
		int potfound = response.getPotential()!=null?response.getPotential().size():0;
		toPrint.append("Matching Response:");
		toPrint.append(newline);
		toPrint.append("match found:" + matchfound);
		toPrint.append(newline);
		toPrint.append("potential found:" + potfound);
		toPrint.append(newline);
		toPrint.append("****************INPUT****************");
		// The input patient has no score, so 0.0 is passed with score printing turned off.
		printPat(inputPatient,0.0,false,toPrint);
		if(matchfound>0)
			for(int i=0;i<response.getMatch().size();i++)
			{
				Match match = (Match)response.getMatch().get(i);
				toPrint.append(newline);
				toPrint.append("****************MATCH["+i+"]****************");
				// Both flags are true, so the difference breakdown and a "Final Distance" line
				// follow the patient.
				printMatch(match,true,true,toPrint);
				toPrint.append(newline);
				toPrint.append("***************************************");
			}
		if(potfound>0)
			for(int i=0;i<response.getPotential().size();i++)
			{
				Match potential = (Match)response.getPotential().get(i);
				toPrint.append(newline);
				toPrint.append("****************POTENTIAL["+i+"]****************");
				printMatch(potential,true,true,toPrint);
				toPrint.append(newline);
				toPrint.append("***************************************");
			}
		return toPrint.toString();
	}
	private static void printPat(Patient pat,Double score,boolean printscore,StringBuffer toPrint)
	{	
		// Identifiers come from `PatientExtractor.extractGroupedIDs`, not the raw id list; a null
		// or empty result prints the "NO ID!!!" line.
		List<II> groupedIds = PatientExtractor.extractGroupedIDs(pat);
		if(groupedIds!=null && groupedIds.size()>0)
			for(int j=0;j<groupedIds.size();j++)    		
			{    			
				II id=groupedIds.get(j);    			
				toPrint.append(newline);
				toPrint.append("id["+j+"].root:" + id.getRoot());    			
				toPrint.append(newline);
				toPrint.append("id["+j+"].extension:" + id.getExtension());    		
			}
		else
		{
			toPrint.append(newline);
			toPrint.append("id: NO ID!!!");
		}
			for(int j=0;j<PatientExtractor.countPatientNames(pat);j++)
			{    		
				EntityName name = PatientExtractor.extractPatientName(pat, j);
				for(int k=0;k<name.getFamily().size();k++)
				{
	    			toPrint.append(newline);
	    			toPrint.append("name["+j+"].family["+k+"]:" + name.getFamily().get(k).getValue());    			
				}
				for(int k=0;k<name.getGiven().size();k++)
				{
	    			toPrint.append(newline);
	        		toPrint.append("name["+j+"].given["+k+"]:" + name.getGiven().get(k).getValue());    			
				}
			}
		if(printscore)
		{
			toPrint.append(newline);
			toPrint.append("weight:" + score);
		}
	}
	private static void printMatch(Match match,boolean printDetails,boolean printscore,StringBuffer toPrint)
	{
		// False is passed so `printPat` writes no "weight" line; the score is printed below as
		// "Final Distance" when printscore is set.
		printPat(match.getPatient(),match.getScore(),false,toPrint);
		if(printDetails && match.getDifference()!=null)
			for(Distance distance:match.getDifference())
			{
				toPrint.append(newline);
				// Each difference prints as label[attribute](valueA,valueB)=distance. The label is
				// the similarity function's toString, or the word "distance" when none is set.
				toPrint.append(distance.getSimilarityFunction()!=null?distance.getSimilarityFunction().toString():"distance");
				toPrint.append("[" + distance.getAttribute() + "](" + distance.getValueA() + "," + distance.getValueB() + ")=" + distance.getDistance());
			}
		if(printscore)
		{
			toPrint.append(newline);
			toPrint.append("Final Distance: " + match.getScore());
		}
	}	
	
	
	/**
	 * Patient 2, the score and the difference list are wrapped in a new `Match`, so the output
	 * matches a real match block. Patient 1 gets no score line.
	 */
	public static String printDistanceResponse(Patient patient1,Patient patient2,Double score,List<Distance> distance)
	{	
		StringBuffer toPrint = new StringBuffer();
		// Unlike `print`, this output starts with a line break.
		toPrint.append(newline);
		toPrint.append("Distance Details: ");
		toPrint.append(newline);
		toPrint.append("****************PATIENT 1****************");
		
		printPat(patient1,0.0,false,toPrint);
		
		toPrint.append(newline);
		toPrint.append("****************PATIENT 2****************");
		printMatch(new Match(patient2,score,distance),true,true,toPrint);

		return toPrint.toString();
	}	
}

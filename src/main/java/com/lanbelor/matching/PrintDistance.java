/*
 * Formats two patients and the distance between them as one block of text for display or logging.
 * `print` writes a header and the distance. It then calls `printPat` once per patient, and
 * `printPat` appends each patient's identifiers and name parts to the same StringBuffer, closing
 * with a rule line. Lines are split with the platform's line.separator property.
 */
package com.lanbelor.matching;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

public class PrintDistance 
{
	public static String print(Patient patient1,Patient patient2,Double distance)
	{
		StringBuffer toPrint = new StringBuffer();
		
		String newline = System.getProperty("line.separator");

		toPrint.append("Distance Response:");
		toPrint.append(newline);
		// A null distance prints as "distance :null" through string concatenation.
		toPrint.append("distance :" + distance);
		toPrint.append(newline);
		
		toPrint.append("****************PATIENT 1****************");
		printPat(patient1,toPrint);
		toPrint.append(newline);
		toPrint.append("****************PATIENT 2****************");
		printPat(patient2,toPrint);

		return toPrint.toString();
	}		
	private static void printPat(Patient pat,StringBuffer toPrint)
	{			
		String newline = System.getProperty("line.separator");
		
		// A null patient or an empty id list falls to the "NO ID!!!" line instead of entering the
		// loop.
		if(pat!=null && pat.getId()!=null && pat.getId().size()>0)
			for(int j=0;j<pat.getId().size();j++)    		
			{    			
				II id=pat.getId().get(j);    			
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
    		// Only the first family part and the first given part of each name are printed;
    		// `PrintResponse` prints every part.
    		if(name.getFamily().size()>0)
    		{
    			toPrint.append(newline);
    			toPrint.append("name["+j+"].family:" + name.getFamily().get(0).getValue());    			
    		}
    		if(name.getGiven().size()>0)
    		{
    			toPrint.append(newline);
        		toPrint.append("name["+j+"].given:" + name.getGiven().get(0).getValue());    			
    		}
		}
		toPrint.append(newline);
		toPrint.append("***************************************");
	}




}

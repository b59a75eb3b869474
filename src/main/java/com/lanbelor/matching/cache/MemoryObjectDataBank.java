/*
 * Holds patients in memory, grouped by blocking key, so matching can look up candidates.
 * `BlobExtractor` splits a patient into small blobs. Each blob is joined back into a string and
 * filed in `MemoryObjectHashtables` by birth year, by lowercase family-name initial, by both, or
 * in one unblocked set, according to the blocking mode. `getObjectSets` does the reverse for a
 * query patient and returns the stored set for each distinct key. Obtain the singleton through
 * `getInstance`, which runs the table init once.
 */
package com.lanbelor.matching.cache;

import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.extractor.BlobExtractor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MemoryObjectDataBank 
{
	/**
	 * Private, so the tables are initialised only through `getInstance`.
	 */
	private MemoryObjectDataBank () throws Exception
	{
		MemoryObjectHashtables.init();
	}

	private static MemoryObjectDataBank instance=null;
	/**
	 * Synchronized so that two first callers cannot both build an instance and run init twice.
	 */
	public synchronized static MemoryObjectDataBank getInstance() throws Exception
	{
		if(instance==null)
			instance = new MemoryObjectDataBank();
		return instance;
	}
	
	/**************CLUSTER INIT*******************/
	public synchronized void initCluster(PIXManagerConfiguration pixConfiguration) throws Exception
	{
		MemoryObjectHashtables.initCluster(pixConfiguration);
	}
	
	/**************PATIENTS***********************/
	public synchronized void addPatientToMemory(Patient jaxbpatient,Integer patientPK,MatchingAttribute[] matchingAttributes,String blocking,Logger log,boolean broadcast) throws Exception
	{
		// Each small blob is filed on its own, so one patient can sit under several keys.
		HashSet<String[]> smallBlobs = BlobExtractor.getSmallBlob(patientPK,jaxbpatient,matchingAttributes);
		for(String[] smallBlob:smallBlobs)
		addPatientBlobToMemory(smallBlob,matchingAttributes,blocking,log,broadcast);
	}
	
	public synchronized void removePatientFromMemory(Patient jaxbpatient,Integer patientPK,MatchingAttribute[] matchingAttributes,String blocking,Logger log,boolean broadcast) throws Exception
	{
		HashSet<String[]> smallBlobs = BlobExtractor.getSmallBlob(patientPK,jaxbpatient,matchingAttributes);
		for(String[] smallBlob:smallBlobs)
		removePatientBlobFromMemory(smallBlob,matchingAttributes,blocking,log,broadcast);
	}
	
	/**
	 * Element i+1 of splitblob holds the value of `matchingAttributes[i]`. Modes are "YEAR",
	 * "INITIAL", "INITIALYEAR" (both), and null or "NONE" (unblocked). Any other string files the
	 * blob nowhere.
	 */
	public synchronized void addPatientBlobToMemory(String[] splitblob,MatchingAttribute[] matchingAttributes,String blocking,Logger log,boolean broadcast) throws Exception
	{
		String blob = BlobExtractor.convertArrayToString(splitblob);

		if(blocking!=null && (blocking.equals("YEAR") || blocking.equals("INITIALYEAR")))
		{
			String year=null;
			// If several attributes are birthTime, the last qualifying one wins. A value such as
			// "19800512" gives "1980". Shorter values leave year null, and null is still passed
			// on.
			for(int i=0;i<matchingAttributes.length;i++)
				if(matchingAttributes[i].getAttribute().equals("birthTime") && splitblob[i+1]!=null && splitblob[i+1].length()>=4)
					year = splitblob[i+1].substring(0,4);
		
			MemoryObjectHashtables.addBlobToYear(blob,year,broadcast);
		}
		
		if(blocking!=null && (blocking.equals("INITIAL") || blocking.equals("INITIALYEAR")))
		{
			String initial=null;
			// A family name "Smith" gives "s"; a missing or empty name leaves initial null.
			for(int i=0;i<matchingAttributes.length;i++)
				if(matchingAttributes[i].getAttribute().equals("name.family") && splitblob[i+1]!=null && splitblob[i+1].length()>0)
					initial = splitblob[i+1].substring(0,1).toLowerCase();

			MemoryObjectHashtables.addBlobToInitial(blob,initial,broadcast);
		}

		if(blocking==null || blocking.equals("NONE"))
			MemoryObjectHashtables.addBlobToNone(blob,broadcast);
	}	

	/**
	 * Derives the same keys as `addPatientBlobToMemory`, so a blob is removed from where it was
	 * filed only if matchingAttributes and blocking are unchanged.
	 */
	public synchronized void removePatientBlobFromMemory(String[] splitblob,MatchingAttribute[] matchingAttributes,String blocking,Logger log,boolean broadcast) throws Exception
	{
		String blob = BlobExtractor.convertArrayToString(splitblob);

		if(blocking!=null && (blocking.equals("YEAR") || blocking.equals("INITIALYEAR")))
		{
			String year=null;
			for(int i=0;i<matchingAttributes.length;i++)
				if(matchingAttributes[i].getAttribute().equals("birthTime") && splitblob[i+1]!=null && splitblob[i+1].length()>=4)
					year = splitblob[i+1].substring(0,4);
		
			MemoryObjectHashtables.removeBlobFromYear(blob,year,broadcast);
		}
		
		if(blocking!=null && (blocking.equals("INITIAL") || blocking.equals("INITIALYEAR")))
		{
			String initial=null;
			for(int i=0;i<matchingAttributes.length;i++)
				if(matchingAttributes[i].getAttribute().equals("name.family") && splitblob[i+1]!=null && splitblob[i+1].length()>0)
					initial = splitblob[i+1].substring(0,1).toLowerCase();

			MemoryObjectHashtables.removeBlobFromInitial(blob,initial,broadcast);
		}

		if(blocking==null || blocking.equals("NONE"))
			MemoryObjectHashtables.removeBlobFromNone(blob,broadcast);
	}	
		
	/**
	 * The values here are looked up by attribute name in the Hashtable from
	 * `BlobExtractor.blobToHashtable`, not by position. Each year or initial is queried once, so
	 * two blobs born in 1980 add a single set. An unrecognised blocking string returns an empty
	 * array.
	 */
	public Set<String>[] getObjectSets(HashSet<String[]> splittedblobSet,MatchingAttribute[] matchingAttributes, String blocking) throws Exception 
	{
		Hashtable<String,String>[] blobofPatienthasharray = new Hashtable[splittedblobSet.size()]; 
		
		int index = 0;
		Iterator<String[]> iter = splittedblobSet.iterator();
		while(iter.hasNext())
		{
			blobofPatienthasharray[index]=BlobExtractor.blobToHashtable(iter.next(),matchingAttributes); 
			index++;
		}

		List<Set<String>> objectSetsList = new ArrayList<Set<String>>();

		List<String> years = new ArrayList<String>();
		List<String> initials = new ArrayList<String>();

		// Null blocking takes the else branch and returns the unblocked set, matching how null
		// blocking files blobs on add.
		if(blocking!=null && blocking.equals("NONE")==false)
		{
			for(int k=0;k<blobofPatienthasharray.length;k++)
			{
				if(blocking.equals("YEAR")||blocking.equals("INITIALYEAR"))
				{
					String birthdate = blobofPatienthasharray[k].get("birthTime");
					if(birthdate!=null && birthdate.length()>=4)
					{
						String birthyear = birthdate.substring(0,4);
						if(!years.contains(birthyear))
						{
							objectSetsList.add(MemoryObjectHashtables.getFromYear(birthyear));
							years.add(birthyear);
						}
					}
				}
				
				if(blocking.equals("INITIAL")||blocking.equals("INITIALYEAR"))
				{
					String name = blobofPatienthasharray[k].get("name.family");
					if(name!=null && name.length()>0)
					{
						String initial = name.substring(0,1).toLowerCase();
						if(!initials.contains(initial))
						{
							objectSetsList.add(MemoryObjectHashtables.getFromInitial(name));
							initials.add(initial);
						}
					}
				}
			}
		}		
		else
			objectSetsList.add(MemoryObjectHashtables.getNone());

		Set<String>[] ret = new Set[objectSetsList.size()];
		for(int i=0;i<objectSetsList.size();i++)
			ret[i]=objectSetsList.get(i);
		return ret;
	}
	
	public int countObjects()
	{
		return MemoryObjectHashtables.count();
	}

	public void clearObjects()
	{
		MemoryObjectHashtables.clear();
	}
}

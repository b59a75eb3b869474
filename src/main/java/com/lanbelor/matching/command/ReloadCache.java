/*
 * Rebuilds the in-memory patient databank from the database. It clears the shared
 * MemoryObjectDataBank singleton, then streams split-blob rows from PatientPersistence through a
 * Hibernate stateless session and adds each row to the databank. The attribute names derived from
 * matchingAttributes go to the query, while the attributes themselves and the blocking value go to
 * the databank for every row. Progress is printed every 100000 rows and the total time is logged
 * at the end.
 */
package com.lanbelor.matching.command;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.matching.cache.MemoryObjectDataBank;

import jakarta.persistence.EntityManager;

import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.StatelessSession;

public class ReloadCache {
	private Logger _logMessage=null;
	private EntityManager _manager;

	public ReloadCache(EntityManager manager, Logger message){
		this._logMessage=message;
		this._manager=manager;
	}

	/**
	 * The databank is cleared before the query runs, so if opening the scroll or reading a row
	 * throws, the databank is left empty or partly filled.
	 */
	public void reload2 (MatchingAttribute[] matchingAttributes, String blocking, boolean dominantOnly) throws Exception{
		long millis= System.currentTimeMillis();
    	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]ReloadCache.reload2: Refill memory databank");
        MemoryObjectDataBank.getInstance().clearObjects();
    	_logMessage.addInfo(CommandUtils.currentTime()+":[OK]Databank Cleared");
                
        // Stays null when matchingAttributes is null; otherwise a null attribute leaves a null
        // slot at the same index, so names line up position by position with matchingAttributes.
        String[] matchingAttributeNames=null; 
        if (matchingAttributes!=null){
        	matchingAttributeNames=new String[matchingAttributes.length];
        	for(int i=0; i<matchingAttributes.length;i++){
        		if (matchingAttributes[i]!=null)
        			matchingAttributeNames[i]=matchingAttributes[i].getAttribute();
        		else
        			matchingAttributeNames[i]=null;
        	}
        }
        
        // The stateless session comes from the factory behind the EntityManager's Hibernate
        // session and has no persistence context, so scrolled rows are not kept in memory by the
        // session.
        Session session = (Session) _manager.getDelegate(); 
        StatelessSession statelessSession = session.getSessionFactory().openStatelessSession();        

        int count=0;
        // The scroll is closed before the session that opened it, also when the reload fails.
        try (statelessSession; ScrollableResults<Object[]> splitblobs= new PatientPersistence(_manager, this._logMessage).findAllSplitBlobs(statelessSession, matchingAttributeNames, dominantOnly)) {
            while ( splitblobs.next() ) {
            	Object[] result = splitblobs.get();
            	String[] splitblob = new String[result.length];
            	for(int i=0;i<result.length;i++){
            		// Each column becomes its String form and nulls stay null; for example, a
            		// numeric 42 becomes "42".
            		splitblob[i]=(result[i]==null)?null:String.valueOf(result[i]);
            	}
            	MemoryObjectDataBank.getInstance().addPatientBlobToMemory(splitblob, matchingAttributes, blocking, _logMessage, false);
                count++;
                if (count % 100000 == 0) {//report loading progress
                	System.out.println("Memory databank, loaded:"+count);
                }
            }

            System.out.println("Memory databank, all patients loaded:"+count);
        }
        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]Memory databank reload2 complete ("+count+" records) in "+(System.currentTimeMillis()-millis));
        _logMessage.addInfo(CommandUtils.currentTime()+":[OK]FetchSize:15000");
	}	
}

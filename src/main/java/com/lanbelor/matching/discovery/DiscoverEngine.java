package com.lanbelor.matching.discovery;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.matching.MatchingEngine;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Finds matching engines by JNDI name. allEngines is filled once in the static block and holds a
 * single name.
 */
public class DiscoverEngine {
    private static List<String> allEngines = new ArrayList<String>();
    static {
    	allEngines.add("java:app/hl7v3/matching/levenshtein");
    }
    
    /**
     * Look up each of the given JNDI names and collect the matching engines found.
     * Lookup failures are printed and the names after them are still looked up.
     * @param jndiBeanNames JNDI names of the matching engine beans
     * @return List<MatchingEngine>
     */
    public static List<MatchingEngine> getProviders(List<String> jndiBeanNames) {
    	List<MatchingEngine> matchingEngines = new ArrayList<MatchingEngine>();
        try {
        	Context cont = new InitialContext();
        	MatchingEngine localInterface;
        	for (Iterator<String> names =jndiBeanNames.iterator(); names.hasNext();) {
        		String jndiName = names.next();
        		try {
        			Object obj =cont.lookup(jndiName);
        			// A name bound to something that is not a MatchingEngine throws ClassCastException
        			// here, and is skipped like a name that is not bound.
        			localInterface=(MatchingEngine)PortableRemoteObject.narrow(obj, MatchingEngine.class);
        			matchingEngines.add(localInterface);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            }
            cont.close();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return matchingEngines;
    }
    
    /**
     * Never throws MatchingException itself. When no lookup succeeds the list is simply empty.
     */
    public static List<MatchingEngine> getAllMatchingEngines() throws MatchingException {
        return getProviders(allEngines);
    }

    /**
     * When no engine is found, MatchingException is thrown.
     */
    public static MatchingEngine getMatchingEngine(PIXManagerConfiguration configuration)
        throws MatchingException {
    	 // returns the first discovered engine
    	List<MatchingEngine> engines = getProviders(allEngines);
    	if (engines.isEmpty()) {
    		throw new MatchingException("No matching engine found");
    	}
    	return engines.get(0);
    }    
}

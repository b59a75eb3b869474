/*
 * Finds matching engines through the ServiceLoader providers of MatchingEngineDiscovery, looks up
 * the JNDI name each provider returns from getLocalBean, and narrows the bound object to
 * MatchingEngine. The loader is static and shared by all instances. A failed lookup is printed and
 * skipped. A failure creating the context or loading providers is also printed, and the list
 * collected so far is returned instead of an exception.
 */
package com.lanbelor.matching.discovery;

import com.lanbelor.hl7v3.interfaces.matching.MatchingEngine;
import com.lanbelor.hl7v3.interfaces.matching.MatchingEngineDiscovery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class ServiceDiscoveryEngine {
	
	private static ServiceLoader<MatchingEngineDiscovery> matchingEngineLoader = ServiceLoader.load(MatchingEngineDiscovery.class);

	public List<MatchingEngine> getProviders() {
		List<MatchingEngine> matchingEngines = new ArrayList<MatchingEngine>();
        try {
        	// A ServiceLoader is not safe for concurrent use, so its providers are read under a lock.
        	Iterator<MatchingEngineDiscovery> engines;
        	synchronized (matchingEngineLoader) {
        		// Providers are instantiated and copied into a list inside the lock, so the JNDI
        		// lookups afterwards run without holding it.
        		engines = matchingEngineLoader.stream().map(ServiceLoader.Provider::get).collect(Collectors.toList()).iterator();
        	}
        	Context cont = new InitialContext();
			while( engines.hasNext() ) {
		    	MatchingEngineDiscovery matchingEngine = engines.next();
		    	// A provider whose bean is not bound is skipped, and the next ones are still looked up.
		    	try {
		    		Object obj =cont.lookup(matchingEngine.getLocalBean());
		    		MatchingEngine localInterface=(MatchingEngine)PortableRemoteObject.narrow(obj, MatchingEngine.class);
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
	
	public static void main(String args[]) {
		System.out.println(new ServiceDiscoveryEngine().getProviders().size());		
		
	}
}

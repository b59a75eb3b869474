/*
 * Carries the result of a similarity search: a table from Integer keys to Double scores, the size
 * of the filtered object set, and a call count per SimilarityFunction, each with a getter and
 * setter. The constructor and setters store the given tables by reference, so the caller and this
 * object share them.
 */
package com.lanbelor.matching.distance;

import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;

import java.util.Hashtable;

public class SimilarsResponse {
	private Hashtable<Integer, Double> similars;
	private int filteredObjectsSize=0;
	/**
	 * Package-visible, unlike the other two fields, and null until the constructor or setter
	 * assigns it.
	 */
	Hashtable<SimilarityFunction, Integer> callsCount=null;
	
	
	public SimilarsResponse(Hashtable<Integer, Double> similars,
			int filteredObjectsSize,
			Hashtable<SimilarityFunction, Integer> callsCount) {
		super();
		this.similars = similars;
		this.filteredObjectsSize = filteredObjectsSize;
		this.callsCount = callsCount;
	}
	
	public Hashtable<Integer, Double> getSimilars() {
		return similars;
	}
	public void setSimilars(Hashtable<Integer, Double> similars) {
		this.similars = similars;
	}
	public int getFilteredObjectsSize() {
		return filteredObjectsSize;
	}
	public void setFilteredObjectsSize(int filteredObjectsSize) {
		this.filteredObjectsSize = filteredObjectsSize;
	}
	public Hashtable<SimilarityFunction, Integer> getCallsCount() {
		return callsCount;
	}
	public void setCallsCount(Hashtable<SimilarityFunction, Integer> callsCount) {
		this.callsCount = callsCount;
	}
}

/*
 * A serializable carrier for one blob and the year or initial it is filed under.
 * `MemoryObjectGroupHandler` rebuilds it from a cluster message buffer before updating the local
 * tables.
 */
package com.lanbelor.matching.cache;

import java.io.Serializable;

public class BroadcastMessage implements Serializable
{
	private static final long serialVersionUID = -5056821199978403797L;
	String year=null;
	String initial=null;
	String blob=null;
	
	/**
	 * Year and initial stay null; the unblocked-table callbacks read only the blob.
	 */
	public BroadcastMessage(String blob)
	{
		this.blob = blob;		
	}

	public BroadcastMessage(String year,String initial,String blob)
	{
		this.year = year;		
		this.initial = initial;
		this.blob = blob;
	}

	public String getYear() 
	{
		return year;
	}
	public void setYear(String year) 
	{
		this.year = year;
	}
	public String getInitial()
	{
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public String getBlob() {
		return blob;
	}
	public void setBlob(String blob) {
		this.blob = blob;
	}
}

/*
 * Holds a distance score plus three attribute counters, with a getter and setter for each. In
 * MatchingDistance.distance, countLevenshtein counts attributes whose similarity function is not
 * EXACTMATCH, countString counts EXACTMATCH attributes, and countDate is passed as 0.
 */
package com.lanbelor.matching.distance;

public class DistanceResponse{
	double distance=0; 
	int countLevenshtein=0;
	int countDate=0;		
	int countString=0;
	
	public DistanceResponse(double distance, int countLevenshtein, int countDate, int countString){
		this.distance=distance;
		this.countLevenshtein=countLevenshtein;
		this.countDate=countDate;
		this.countString=countString;
	}
	
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getCountLevenshtein() {
		return countLevenshtein;
	}
	public void setCountLevenshtein(int countLevenshtein) {
		this.countLevenshtein = countLevenshtein;
	}
	public int getCountDate() {
		return countDate;
	}
	public void setCountDate(int countDate) {
		this.countDate = countDate;
	}
	public int getCountString() {
		return countString;
	}
	public void setCountString(int countString) {
		this.countString = countString;
	}
}

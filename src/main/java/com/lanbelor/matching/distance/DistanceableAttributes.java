/*
 * Deprecated table saying whether a demographic attribute is compared by distance (true) or needs
 * an equal match (false). The map is filled once in the static initializer and afterwards only
 * read through isDistanceable2.
 */
package com.lanbelor.matching.distance;

import java.util.Hashtable;

@Deprecated
public class DistanceableAttributes {
	/**
	 * Keys are dotted attribute paths such as "name.family"; no code here changes the entries
	 * after class loading.
	 */
	private static Hashtable<String, Boolean> mapDistanceable=new Hashtable<String, Boolean>();
	
	static{
		mapDistanceable.put("name.family", true);
		mapDistanceable.put("name.given", true);
		mapDistanceable.put("name.middle", true);
		mapDistanceable.put("name.prefix", true);
		mapDistanceable.put("name.suffix", true);
		mapDistanceable.put("name.delimiter", true);
		mapDistanceable.put("mother.given", true);
		mapDistanceable.put("mother.family", true);
		mapDistanceable.put("telecom.businessEmail", true);
		mapDistanceable.put("telecom.businessFax", true);
		mapDistanceable.put("telecom.businessPhone", true);
		mapDistanceable.put("telecom.emergencyContactPhone", true);
		mapDistanceable.put("telecom.ftpPage", true);
		mapDistanceable.put("telecom.homeEmail", true);
		mapDistanceable.put("telecom.homeFax", true);
		mapDistanceable.put("telecom.homePhone", true);
		mapDistanceable.put("telecom.httpPage", true);
		mapDistanceable.put("telecom.mobilePhone", true);
		mapDistanceable.put("telecom.pagerPhone", true);
		
		// Gender, birth time and the indicator fields are false, so isDistanceable2 reports them
		// as equal-match attributes.
		mapDistanceable.put("administrativeGenderCode", false);
		mapDistanceable.put("birthTime", false);
		mapDistanceable.put("deceasedInd", false);
		mapDistanceable.put("deceasedTime", false);
		mapDistanceable.put("multipleBirthInd", false);
		mapDistanceable.put("multipleBirthOrderNumber", false);
		mapDistanceable.put("organDonorInd", false);
		
		mapDistanceable.put("addr.streetAddressLine", true);
		mapDistanceable.put("addr.streetName", true);
		mapDistanceable.put("addr.city", true);
		// Within the address group, state and country are false while the other address parts are
		// true.
		mapDistanceable.put("addr.state", false);
		mapDistanceable.put("addr.postalCode", true);
		mapDistanceable.put("addr.country", false);
		mapDistanceable.put("birthPlace.city", true);
		
		mapDistanceable.put("maritalStatusCode", false);
		mapDistanceable.put("educationLevelCode", false);
		mapDistanceable.put("disabilityCode", false);
		mapDistanceable.put("livingArrangementCode", false);
		mapDistanceable.put("religiousAffiliationCode", false);
		mapDistanceable.put("raceCode", false);
		mapDistanceable.put("ethnicGroupCode", false);
		mapDistanceable.put("citizenship", false);		
	}
	
	/**
	 * A key absent from the table returns false, the same as an equal-match attribute: "addr.city"
	 * gives true, while "addr.county" gives false. A null key makes the Hashtable throw
	 * NullPointerException.
	 */
	public static boolean isDistanceable2(String key){
		if (mapDistanceable.containsKey(key)){
			return mapDistanceable.get(key).booleanValue();
		}
		return false;//equal match
	}
}

package com.lanbelor.matching.distance;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.matching.Distance;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.extractor.BlobExtractor;
import com.lanbelor.matching.similarity.SimilarityFunctionProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Given two Patient objects, this class is responsible for using the similarity function to compute a distance score measure             
 */
public class MatchingDistance {

    /**
     * Run a patient distance on two patients following all of the configured matching information
     * 1. Compute a Distance object with ID domains
     * 2. Check first all the patient's demographic information
     * 3. Merge output of 1-2 to come up with final Match instance
     * @param p1 Patient 1
     * @param p2 Patient 2
     * @param matchingAttributes List of demographicAttributes to be used for matching
     * @param matchingIdentifiers List of identifiers to be used for matching
     * @param middleNameConfigured Required middle name
     * @return com.lanbelor.hl7v3.interfaces.matching.Match
     * @throws com.lanbelor.hl7v3.interfaces.matching.MatchingException
     */
    public static Match patientdistance(Patient p1, Patient p2,
                                        DemographicAttribute[] matchingAttributes,
                                        MatchingAttribute[] matchingIdentifiers,
                                        boolean middleNameConfigured)
        throws MatchingException {

        // Identifier distance is worked out once and added only after the best demographic pair is
        // chosen.
        Match idDistance = idDistance(p1, p2, matchingIdentifiers);
        // Each patient may give several hashtables. The demographic distance is the lowest over
        // every pairing of the two lists.
        List<Hashtable<String, String>> hashPerson1= BlobExtractor.patientToHashtables(p1, middleNameConfigured, false);
        List<Hashtable<String, String>> hashPerson2= BlobExtractor.patientToHashtables(p2, middleNameConfigured, false);
        Match distance= null;
        // If either list is empty no pair is scored, the score stays Double.MAX_VALUE, and the
        // clamp below turns it into 100.
        double demDistance = Double.MAX_VALUE;
        distance = new Match(p2, new Double(demDistance));
        Match tempdistance;
        for(Iterator<Hashtable<String, String>> iterator =hashPerson1.iterator();iterator.hasNext();){
        	Hashtable<String, String> hashtable1=iterator.next();
        	for(Iterator<Hashtable<String, String>> iterator2 =hashPerson2.iterator();iterator2.hasNext();){
        		Hashtable<String, String> hashtable2=iterator2.next();        		
	            // With exitLoopIfOverThreshold false the threshold is ignored, every attribute is
	            // scored and every difference is recorded.
	            tempdistance = detailedDistance(hashtable1, hashtable2, matchingAttributes, Double.MIN_VALUE, false);
    	        // Strict comparison, so the first pair reaching the lowest score is kept.
    	        if (tempdistance.getScore() < demDistance){
	        		distance=tempdistance;
	        		distance.setPatient(p2);
	        		demDistance = distance.getScore();
    	        }
        	}
        }           	
        
        //100 pts is cap for patient match
        //if % less than 100 add or sum weight (demographic + identifier)
        //else clamp back to 100

        if ((distance.getScore() + idDistance.getScore()) > 100.00) {
            // In the clamped case the identifier differences are not appended to the details.
            distance.setScore(100.00);
        } else {
            // Essentially add the idDistance weight to the demographic weight
            distance.setScore(distance.getScore() + idDistance.getScore());
            
            // Make sure we get the distance components as well            
            distance.getDifference().addAll(idDistance.getDifference());
        }

        return distance;
    }

    /**
     * Compute a distance score encapsulate all ID domains agnostically to be matched.  For
     * each of the domains, take the weight, then if there are any matching ID value, add it to 
     * distance.
     * 1. Retrieve the IDs of the domain for both patients
     * 2. Compute all ID distances 
     * 3. Sum the total distance based on all of its ID attributes
     * @param p1 Patient 1
     * @param p2 Patient 2
     * @param matchingIdentifiers List of identifiers to be used for matching
     * @return com.lanbelor.hl7v3.interfaces.matching.Match
     * @throws com.lanbelor.hl7v3.interfaces.matching.MatchingException
     *
     */
    public static Match idDistance(Patient p1, Patient p2,
                                   MatchingAttribute[] matchingIdentifiers)
        throws MatchingException {
        double distance = 0.0;
        List<Distance> distanceDetails = new ArrayList<Distance>();

        // Null or empty identifiers contribute 0.
        if ((matchingIdentifiers != null) && (matchingIdentifiers.length > 0)) {
            for (int i = 0; i < matchingIdentifiers.length; i++) {
                String key = matchingIdentifiers[i].getAttribute();
                double weight = matchingIdentifiers[i].getWeight();
                boolean isOptional = matchingIdentifiers[i].isOptional();
                List<String> idOfDomain1 = retrieveIDsOfDomain(p1, key);
                List<String> idOfDomain2 = retrieveIDsOfDomain(p2, key);

                // When neither side has IDs and the domain is optional, nothing is added. For a
                // required domain this falls through to the last branch and adds the full weight.
                if ((idOfDomain1.size() == 0) && (idOfDomain2.size() == 0) &&
                        isOptional) {
                    distance += 0.0;
                } else if ((idOfDomain1.size() != 0) &&
                        (idOfDomain2.size() != 0)) {
                    // The domain's distance is the lowest over every pairing of the two ID lists.
                    double mindistance = Double.MAX_VALUE;
                    double tempdistance;
                    Distance ds = null;
                    for (String id1 : idOfDomain1) {
                        for (String id2 : idOfDomain2) {
                            tempdistance =
                                    attributeDistance(weight, id1,
                                                      id2, key,
                                                      !isOptional);
                            if (tempdistance < mindistance) {
                                mindistance = tempdistance;
                                ds =
                                        new Distance(key, id1, id2,
                                                     new Double(mindistance));
                            }
                        }

                    }
                    distance += mindistance;
                    // Only a nonzero minimum is recorded as a difference.
                    if (mindistance > 0) {
                        distanceDetails.add(ds);
                    }
                } else {
                    // Since either one of the two identifiers do not exist, and it's a required ID,
                    // add the weight to the distance calculation
                    distance += weight;
                    distanceDetails.add(new Distance(key, idOfDomain1.toString(),
                                                     idOfDomain2.toString(),
                                                     new Double(weight),
                                                     SimilarityFunction.EXACTMATCH));
                }
            }
        }

        return new Match(null, new Double(distance), distanceDetails);
    }

    /**
     * Wrapper around the PatientExtractor retrieve ID domain.  Just retrieve a list of II instances.
     * Go through them to find the specified domain
     * @param p Patient instance
     * @param domain String value of ID domain
     * @return List of Strings
     */
    private static List<String> retrieveIDsOfDomain(Patient p, String domain) {
    	// Only IDs whose root equals the domain are kept. The extension is added as is, so a null
    	// extension is scored like a missing value by attributeDistance.
    	List<II> groupedIDs = PatientExtractor.extractGroupedIDs(p);
    	List<String> idOfDomain = new ArrayList<String>();

    	for (Iterator<II> i = groupedIDs.iterator(); i.hasNext();) {
            II id = i.next();
            if ((id != null) && (id.getRoot() != null) &&
                    id.getRoot().equals(domain)) {
                    idOfDomain.add(id.getExtension());
            }
    	}

    	return idOfDomain;    	
    }

    
    /**
     * Given two Patient objects, their attributes, we would like to know how close (Distance) 
     * they are to one another.  
     * 1. Order the attributes (exact matches first)
     * 2. Iterate over attributes until we exhaust all attributes or exhaust the threshold 
     * @param hashPerson1
     * @param hashPerson2
     * @param matchingAttributes Array of MatchingFields to be included
     * @return DistanceResponse with the distance, capped at 100, and the attribute counts
     * @throws com.lanbelor.hl7v3.interfaces.matching.MatchingException
     */
    public static DistanceResponse distance(Hashtable<String, String> hashPerson1,Hashtable<String, String> hashPerson2,
                                    DemographicAttribute[] matchingAttributes, double matchingLowerThreshold,boolean exitLoopIfOverThreshold)
        throws MatchingException {
        double distance = 0;
        double tmpDistance;
        int count_ld=0;
        int count_dt=0;
        int count_st=0;        

        String key;
        double weight;

        // A null matchingAttributes makes orderAttributes throw NullPointerException, so the null
        // check below is reached only with an array.
        DemographicAttribute[] _orderedAttributes=orderAttributes(matchingAttributes);

        if (_orderedAttributes != null) {
            // With exitLoopIfOverThreshold true, scoring stops once distance exceeds 100 minus the
            // threshold. With threshold 20 it stops after the attribute that takes the distance
            // past 80. The check runs before each attribute, so that attribute is still added.
            for (int i = 0;
                    (i < _orderedAttributes.length) &&
                    (100.0 - distance >= matchingLowerThreshold || exitLoopIfOverThreshold==false);
                    i++) {
                key = _orderedAttributes[i].getAttribute();
                weight = _orderedAttributes[i].getWeight();

                tmpDistance =
                        attributeDistance(weight, hashPerson1.get(key), hashPerson2.get(key),
                                          _orderedAttributes[i].getAttribute(),
                                          !_orderedAttributes[i].isOptional());
                distance += tmpDistance;   
                // Any function other than EXACTMATCH counts toward count_ld and EXACTMATCH toward
                // count_st. count_dt is never raised.
                if(!_orderedAttributes[i].getSimilarityFunction().equals(SimilarityFunction.EXACTMATCH)) count_ld++;
                else count_st++;
            }
        }

        return new DistanceResponse((distance > 100.0) ? 100.0 : distance, count_ld, count_dt, count_st);
    }
    
    /**
    * exact match attributes first, the other attributes after them in reverse order;
    * the gender attribute is moved to the last exact match position
    * @param matchingAttributes
    * @return
    */
   public static DemographicAttribute[] orderAttributes(DemographicAttribute[] matchingAttributes){
	   
       // Exact-match attributes fill from the front in input order, the rest from the back, which
       // reverses them. Example: A(similarity), B(exact), C(similarity), D(exact) becomes B, D, C,
       // A.
       DemographicAttribute[] _orderedAttributes=new DemographicAttribute[matchingAttributes.length];
       int head=0;
       int tail=matchingAttributes.length-1;
       // Integer.MAX_VALUE means no gender attribute. With duplicates, the position of the last
       // one is kept.
       int positionOfGender=Integer.MAX_VALUE;
       for(int i=0; i<matchingAttributes.length;i++){
    	   if (!matchingAttributes[i].getSimilarityFunction().equals(SimilarityFunction.EXACTMATCH)){
    		   _orderedAttributes[tail]=matchingAttributes[i];
    		   tail--;
    	   }else{
    		   _orderedAttributes[head]=matchingAttributes[i];
        	   if (_orderedAttributes[head].getAttribute().equals("administrativeGenderCode"))positionOfGender=head;//give this attribute preference
    		   head++;    		       		   
    	   }
       }
       
       //except for:if  gender is not at the end,swap with the last value of active/key value pair
       if (positionOfGender<head-1){
    	   DemographicAttribute temp=_orderedAttributes[head-1];
    	   _orderedAttributes[head-1]=_orderedAttributes[positionOfGender];
    	   _orderedAttributes[positionOfGender]=temp;    	   
       }
    	   
       return _orderedAttributes;
   }

    
    
    /**
     * Same attribute walk as distance, but returns the individual differences and does not cap the
     * total at 100. A null matchingAttributes gives 0 with no details.
     */
    public static Match detailedDistance(Hashtable<String, String> hashPerson1,Hashtable<String, String> hashPerson2, DemographicAttribute[] matchingAttributes,
                                         double matchingLowerThreshold, boolean exitLoopIfOverThreshold)
        throws MatchingException {
        double distance = 0;
        double tmpDistance;
        List<Distance> distanceDetails = new ArrayList<Distance>();
        String key;
        double weight;
        boolean isOptional;

        if (matchingAttributes != null) {
            DemographicAttribute[] _orderedAttributes =
                orderAttributes(matchingAttributes);

            for (int i = 0;
                    (i < _orderedAttributes.length) &&
                    (100.0 - distance >= matchingLowerThreshold ||
                     exitLoopIfOverThreshold == false); i++) {
                key = _orderedAttributes[i].getAttribute();
                weight = _orderedAttributes[i].getWeight();
                isOptional = _orderedAttributes[i].isOptional();

                tmpDistance =
                        attributeDistance(weight, hashPerson1.get(key), hashPerson2.get(key),
                                          _orderedAttributes[i].getAttribute(),
                                          !isOptional);
                distance += tmpDistance;

                // details are only collected when the whole list is walked
                if ((tmpDistance > 0) &&
                        (exitLoopIfOverThreshold == false)) {            	                	            	
                    distanceDetails.add(new Distance(key, hashPerson1.get(key), hashPerson2.get(key),
                                                     new Double(tmpDistance),
                                                     _orderedAttributes[i].getSimilarityFunction()));
                }
            }
        }

        return new Match(null, new Double(distance), distanceDetails);
    }

    /**
     * Compute distance depending on the request and what the values provide as input
     * @param weight Double value of a particular attribute score
     * @param value1 String value for patient 1
     * @param value2 String value for patient 2
     * @param attribute The attribute name
     * @param weightIfNull Boolean to render a weight assignment if both of the values are null
     * @return distance Double value
     * @throws com.lanbelor.hl7v3.interfaces.matching.MatchingException
     *
     */
    public static double attributeDistance(double weight, String value1, String value2,
                                           String attribute,
                                           boolean weightIfNull)
        throws MatchingException {
        // Null and empty count alike. Both present gives weight times the similarity score, and
        // exactly one missing gives the full weight. Both missing gives the weight only when
        // weightIfNull, else 0. Example: weight 10 and score 0.3 give 3.
        double distance = 0.0;

        if (((value1 != null) && (value1.length() != 0)) ||
                ((value2 != null) && (value2.length() != 0)) ||
                weightIfNull) {
            if (((value1 != null) && (value1.length() != 0)) &&
                    ((value2 != null) && (value2.length() != 0))) {
                distance = (weight *
                        SimilarityFunctionProvider.getInstance().score(value1,
                            value2, attribute));                    
            } else {
                distance = weight;
            }
        } else {
            distance = 0.0;
        }

        return distance;
    }
}

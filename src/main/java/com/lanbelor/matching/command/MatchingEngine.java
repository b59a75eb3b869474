/*
 * Scores an incoming patient against stored patients and sorts the candidates into matches and
 * potential matches. It also keeps an in-memory blob index of patient demographics in step with
 * record changes. startUp fills that index, and recordAdded, recordRevised and recordNullified add
 * or remove one patient in the shared MemoryObjectDataBank singleton, but only when the required
 * identifier weights alone cannot clear the lower threshold. findMatches first fetches stored XMLs
 * that share identifiers with the patient. Unless required identifier weight pushes the threshold
 * past 100, it then filters indexed blobs through similars and fetches the survivors' XMLs by
 * primary key. Both candidate lists go through finalMatch, which rescores each unmarshalled
 * patient on all attributes and drops patients whose source-domain identifiers are already listed.
 */
package com.lanbelor.matching.command;

import com.lanbelor.hl7v3.command.db.PatientPersistence;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.cache.MemoryObjectDataBank;
import com.lanbelor.matching.cache.MemoryObjectUtils;
import com.lanbelor.matching.distance.MatchingDistance;
import com.lanbelor.matching.distance.SimilarsResponse;
import com.lanbelor.matching.extractor.BlobExtractor;
import com.lanbelor.matching.similarity.SimilarityFunctionProvider;

import jakarta.persistence.EntityManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MatchingEngine implements com.lanbelor.hl7v3.interfaces.matching.MatchingEngine {

	private static final boolean removeBlobs=false;
	/**
	 * Used to build a new PatientPersistence on every findMatches call and the ReloadCache at
	 * start-up.
	 */
	private EntityManager _manager;
	/**
	 * Read again on every call rather than copied, so thresholds and attribute lists always come
	 * from this object.
	 */
	private PIXManagerConfiguration _configuration;
	private Logger _logger;

	public MatchingEngine(EntityManager manager,PIXManagerConfiguration configuration,Logger logger) {
		_manager=manager;
		_configuration=configuration;
		_logger=logger;
	}

	/**
	 * The cluster is initialised before the similarity functions and before the cache reload,
	 * because reload2 fills the databank that initCluster prepares.
	 */
	public void startUp() {
		long start=System.currentTimeMillis();
		try {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.starting Up");
			MemoryObjectDataBank.getInstance().initCluster(_configuration);
			// Identifier and demographic attributes are registered together, so every configured
			// attribute has a similarity function before any blob is scored.
			SimilarityFunctionProvider.getInstance().initAttributes(Stream.concat(_configuration.getMatchingIdentifiers().stream(), _configuration.getMatchingDemographics().stream()).collect(Collectors.toList()));

			// The cache is loaded only when demographic scoring can still decide a match. Without
			// the load, later getObjectSets lookups find an empty index.
			if(this.isDemographicMatchingRequired()) {
				// The middle name is left out of the indexed blobs. finalMatch and distance still
				// weigh it through middleNameConfigured.
				DemographicAttribute[] attributes=removeMiddleNameAttribute(_configuration.getMatchingDemographics());
				_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.starting Up: Loading Patients into memory.");
				new ReloadCache(_manager,_logger).reload2(attributes,_configuration.getBlocking().name(),_configuration.isDominantBasedMatchingEnabled());
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// A start-up failure is rethrown as unchecked, unlike the record callbacks below,
			// which only print their errors.
			throw new RuntimeException("An error occured during Engine Start-up",e);
		}finally {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.startUp end in "+(System.currentTimeMillis()-start)+" ms" );		
		}

	}

	/**
	 * Indexes a newly stored patient under its primary key so later findMatches calls can block on
	 * it. Any exception is printed and swallowed, so the caller's add is never interrupted.
	 */
	public void recordAdded(Patient jaxbpatient,Integer patientPK) {
		long start=System.currentTimeMillis();
		try {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.recordAdded: Adding Patient.");
			validate(_configuration);
			if(this.isDemographicMatchingRequired()) {
				DemographicAttribute[] attributes=removeMiddleNameAttribute(_configuration.getMatchingDemographics());
				MemoryObjectDataBank.getInstance().addPatientToMemory(jaxbpatient,patientPK,attributes,_configuration.getBlocking().name(),_logger,true);
				_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.recordAdded: Patient Added.");
			}
		} catch (Exception e) {
			e.printStackTrace();		//shouldn't throw errors
		}finally {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.recordAdded end in "+(System.currentTimeMillis()-start)+" ms" );		
		}
	}

	/**
	 * Re-indexes a revised patient with the same addPatientToMemory call used for new records. A
	 * patient without ids raises an exception that the catch below only prints.
	 */
	public void recordRevised(Patient jaxbpatient,Integer patientPK) {
		long start=System.currentTimeMillis();
		try {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.recordRevised: Updating Patient.");
			validate(_configuration);
			if(this.isDemographicMatchingRequired()) {
				if(jaxbpatient==null || jaxbpatient.getId()==null ||jaxbpatient.getId().size()==0) 
					throw new Exception("No Patient ID in given message");
				DemographicAttribute[] attributes=removeMiddleNameAttribute(_configuration.getMatchingDemographics());
				MemoryObjectDataBank.getInstance().addPatientToMemory(jaxbpatient,patientPK,attributes,_configuration.getBlocking().name(),_logger,true);
				_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.recordRevised: Patient Updated.");
			}
		} catch (Exception e) {
			//shouldn't throw errors
			e.printStackTrace();
		}finally {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.recordRevised end in "+(System.currentTimeMillis()-start)+" ms" );		
		}

	}

	public void duplicatesResolved(Patient jaxbpatient,Integer patientPK,List<II> replacementIDs,Integer[] mergePKs) {
		//shouldn't throw errors
		long start=System.currentTimeMillis();
		try {
			validate(_configuration);
			if(this.isDemographicMatchingRequired()) {
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.duplicatesResolved end in "+(System.currentTimeMillis()-start)+" ms" );		
		}

	}

	/**
	 * Removes the patient's blobs from the index using the same middle-name-free attribute set
	 * they were added with, so the blob keys line up.
	 */
	public void recordNullified(Patient jaxbpatient,Integer patientPK) {
		long start=System.currentTimeMillis();
		try {
			if(this.isDemographicMatchingRequired()) {

				DemographicAttribute[] attributes=removeMiddleNameAttribute(_configuration.getMatchingDemographics());
				MemoryObjectDataBank.getInstance().removePatientFromMemory(jaxbpatient,patientPK,attributes,_configuration.getBlocking().name(),_logger,true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.recordNullified end in "+(System.currentTimeMillis()-start)+" ms" );		
		}
	}

	/**
	 * Identifier candidates and demographic candidates are merged into the same four lists.
	 * Because matchPats and potentialPats are shared, a patient found by both routes is added
	 * once.
	 */
	public MatchingResponse findMatches(Patient patient) throws MatchingException{

		ArrayList<Match> match = new ArrayList<Match>();
		ArrayList<Patient> matchPats = new ArrayList<Patient>();
		ArrayList<Match> potential = new ArrayList<Match>();
		ArrayList<Patient> potentialPats = new ArrayList<Patient>();		
		long start=System.currentTimeMillis();
		try {		
			if(_configuration.getMatchingIdentifiers()!=null) {
				for (MatchingAttribute att : _configuration.getMatchingIdentifiers()) {
					_logger.addInfo(CommandUtils.currentTime()+":[OK]matching identifier:"+att.getAttribute()+"["+att.getWeight()+"]"+(att.isOptional()?"[zero weight if null]":"[required]"));
				}
			}
			if(_configuration.getMatchingDemographics()!=null) {
				for (DemographicAttribute att : _configuration.getMatchingDemographics()) {
					_logger.addInfo(CommandUtils.currentTime()+":[OK]matching attribute: "+att.getSimilarityFunction().toString()+"("+att.getAttribute()+")["+att.getWeight()+"]"+(att.isOptional()?"[zero weight if null]":"[required]"));					
				}
			}			
			validate(_configuration);
			// A fresh persistence helper per call, bound to the engine's EntityManager.
			PatientPersistence patientPersistence= new PatientPersistence(_manager,_logger);
			MemoryObjectDataBank databank=MemoryObjectDataBank.getInstance();
			_logger.addInfo(CommandUtils.currentTime()+":[OK]databank.objects:"+databank.countObjects());
			/* We start by checking the given identifiers list then demographic*/

			double weightOfRequiredIDs=0;
			// Check on Identifiers 
			if(_configuration.getMatchingIdentifiers()!=null && _configuration.getMatchingIdentifiers().size()>0) {
				List<String> identifiersDomains=new ArrayList<String>();

				// weightOfRequiredIDs adds every mandatory identifier weight, plus each optional
				// one the patient actually carries. Example: required weight 30 and optional
				// weight 20 with that domain present give 50.
				List<II> groupedIDs=PatientExtractor.extractGroupedIDs(patient);
				for (int i = 0; i < _configuration.getMatchingIdentifiers().size(); i++) {
					MatchingAttribute identifierAttribute=_configuration.getMatchingIdentifiers().get(i);
					identifiersDomains.add(identifierAttribute.getAttribute());
					if(identifierAttribute.isOptional()) {
						// optional identifiers only count when the patient carries one of that domain
						if(groupedIDs.stream().anyMatch(x->x.getRoot()!=null&&x.getRoot().equalsIgnoreCase(identifierAttribute.getAttribute()))) {
							weightOfRequiredIDs+=identifierAttribute.getWeight();
						}
					}else {
						weightOfRequiredIDs+=identifierAttribute.getWeight();
					}
				}
				// All grouped ids are sent as the query, while identifiersDomains limits which
				// domains findXMLs should consider.
				List<Identifier> queryIds=new ArrayList<Identifier>();
				for (II ii : groupedIDs) {
					queryIds.add((Identifier)IntroMapperJaxEnt.map(ii,Identifier.class));
				}
				if(queryIds.size()>0) {
					List<byte[]> goodIdentifierXMLs=patientPersistence.findXMLs(queryIds,identifiersDomains,_configuration.isDominantBasedMatchingEnabled());
					if(goodIdentifierXMLs!=null && goodIdentifierXMLs.size()>0) {
						this.finalMatch(patient,goodIdentifierXMLs,_configuration,match,matchPats,potential,potentialPats);
					}
				}
			}

			// Raising the lower threshold by the identifier weight makes the demographic pruning
			// stricter. Example: threshold 60 plus id weight 30 gives 90, so a blob needs a
			// demographic score above 90. At 60 plus 50 it is 110, and demographic search is
			// skipped.
			double lowerThreshold=_configuration.getMatchingLowerThreshold();
			lowerThreshold+=weightOfRequiredIDs;

			if(lowerThreshold <=100) {
				//if lower threshold plus weight of required ids exceeds 100 then we dont need to continue to demographic match

				DemographicAttribute[] matchingAttributes=removeMiddleNameAttribute(_configuration.getMatchingDemographics());
				// The patient may yield several blobs, and each one is compared against the
				// blocked object sets.
				HashSet<String[]> testpatblobs = BlobExtractor.getSmallBlob(null, patient, matchingAttributes);

				long start1=System.currentTimeMillis();
				Set<String>[] objectSets = databank.getObjectSets(testpatblobs, matchingAttributes,_configuration.getBlocking().name());
				// The raised threshold is used only for this pruning. finalMatch still classifies
				// with the configured lower and upper thresholds.
				SimilarsResponse response = similars(testpatblobs, objectSets, matchingAttributes,lowerThreshold);
				_logger.addInfo(CommandUtils.currentTime()+":[OK]databank.similars end in "+(System.currentTimeMillis()-start1)+" ms");
				_logger.addInfo(CommandUtils.currentTime()+":[OK]filtered objects:"+response.getFilteredObjectsSize());
				// callsCount holds a zero for every function, so the unboxed count here is never
				// null.
				for (SimilarityFunction sf: SimilarityFunction.values()) {
					Integer count = response.getCallsCount().get(sf);
					if(count>0){
						_logger.addInfo(CommandUtils.currentTime()+":[OK]"+sf.toString()+" calls:"+count);
					}
				}

				List<Integer> pks=new ArrayList<Integer>();
				// Only the primary keys of surviving blobs are needed. Their partial scores are
				// discarded, and finalMatch rescores from the stored XML.
				Enumeration<Integer> t = response.getSimilars().keys();
				while(t.hasMoreElements())
					pks.add(t.nextElement());	


				if(pks.size()>0) {
					_logger.addInfo(CommandUtils.currentTime()+":[OK] "+pks.size()+" pks found");
					List<byte[]> XMLs = patientPersistence.findXMLsByPk(pks,_configuration.isDominantBasedMatchingEnabled());
					if(XMLs!=null && XMLs.size()>0) {
						this.finalMatch(patient, XMLs, _configuration,match, matchPats, potential, potentialPats);
					}    
				}     
			}

			_logger.addInfo(CommandUtils.currentTime()+":[OK]match found:"+(match.size()));
			_logger.addInfo(CommandUtils.currentTime()+":[OK]potential found:"+(potential.size()));

		}catch (Exception e) {
			// The original stack trace is copied so the logged trace points at the real failure,
			// not at this wrapper.
			MatchingException exc = new MatchingException(e);
			exc.setStackTrace(e.getStackTrace());
			throw exc;
		}finally {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.findMatches end in "+(System.currentTimeMillis()-start)+" ms");
		}
		return new MatchingResponse(match,potential);
	}

	/**
	 * Fails only when both the demographic and identifier lists are null or empty. One non-empty
	 * list is enough.
	 */
	private void validate(PIXManagerConfiguration configuration) throws MatchingException {
		if((configuration.getMatchingDemographics()==null||configuration.getMatchingDemographics().size()==0)&&(configuration.getMatchingIdentifiers()==null || configuration.getMatchingIdentifiers().size()==0))
			throw new MatchingException("No matching configuration");
	}

	/**
	 * Rescores each candidate on the full attribute set, turns the distance into a score (100
	 * minus distance) and files it by threshold. Example: distance 12 gives score 88, which is a
	 * match with upper 85. Distance 30 gives 70, which is a potential match with lower 60.
	 */
	private void finalMatch(Patient inputPatient,List<byte[]> xmls,PIXManagerConfiguration configuration,
			List<Match> match,List<Patient> matchPats,List<Match> potential,List<Patient> potentialPats) throws Exception {
		boolean middleNameConfigured =this.isMiddleNameConfigured(configuration.getMatchingDemographics());
		List<String> sourceDomains=configuration.getIdentitySourceDomains();
		Match realDistance;
		DemographicAttribute[] demographicAttributes = _configuration.getMatchingDemographics().toArray(new DemographicAttribute[_configuration.getMatchingDemographics().size()]);
		MatchingAttribute[] identifierAttributes = _configuration.getMatchingIdentifiers().toArray(new MatchingAttribute[_configuration.getMatchingIdentifiers().size()]);
		for (int i = 0; i < xmls.size(); i++) {
			byte[] similarXML = xmls.get(i);
			// A null XML entry is skipped, not treated as an error.
			if(similarXML!=null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(similarXML);
				Patient similarPatient = (Patient) MarshallerProvider.getPixManagerUnmarshaller().unmarshal(bais);
				// The stored patient is passed first and the input patient second. distance passes
				// its arguments in the caller's order.
				realDistance = MatchingDistance.patientdistance(similarPatient, inputPatient,demographicAttributes,identifierAttributes,middleNameConfigured);
				realDistance.setScore(100-realDistance.getScore());
				realDistance.setPatient(similarPatient);
				// Both comparisons are strict, so a score equal to a threshold falls to the next
				// band or is dropped.
				if(realDistance.getScore()>configuration.getMatchingUpperThreshold()) {
					// Duplicates are judged only on the configured identity source domains, not on
					// scores.
					if(!contains(matchPats,similarPatient,sourceDomains)) {
						matchPats.add(similarPatient);
						match.add(realDistance);
					}
				}else if(realDistance.getScore()>configuration.getMatchingLowerThreshold()) {
					if(!contains(potentialPats,similarPatient,sourceDomains)) {
						potentialPats.add(similarPatient);
						potential.add(realDistance);
					}
				}
			}
		}
	}

	/**
	 * A listed patient counts as equal to pat when every one of its source-domain identifiers also
	 * appears among pat's source-domain identifiers. A listed patient with no source-domain ids
	 * therefore matches any pat with non-null ids. Identifier equality is the mapped entity's
	 * equals.
	 */
	public static boolean contains(List<Patient> patients,Patient pat,List<String> sourceDomains) throws Exception {
		boolean contains=false;
		if(patients!=null && pat!=null && pat.getId()!=null) {
			List<Identifier> patIds=new ArrayList<Identifier>();
			for (int i = 0; i < pat.getId().size(); i++) {
				// Only ids whose root is one of the source domains take part, so ids from other
				// domains never make two patients differ.
				if(sourceDomains.contains(pat.getId().get(i).getRoot())) {
					patIds.add((Identifier) IntroMapperJaxEnt.map(pat.getId().get(i),Identifier.class));
				}
			}
			for (int i = 0; i < patients.size(); i++) {
				Patient to_compare=patients.get(i);
				if(to_compare!=null && to_compare.getId()!=null) {
					List<Identifier> compareIds=new ArrayList<Identifier>();
					for (int j = 0; j < to_compare.getId().size(); j++) {
						if(sourceDomains.contains(to_compare.getId().get(j).getRoot())) {
							compareIds.add((Identifier) IntroMapperJaxEnt.map(to_compare.getId().get(j),Identifier.class));
						}
					}
					boolean not_the_same=false;
					for (int j = 0; j < compareIds.size(); j++) {
						if(!patIds.contains(compareIds.get(j)))not_the_same=true;
					}
					// The loop does not stop at the first hit; contains stays true once any listed
					// patient qualifies.
					if(!not_the_same)contains=true;
				}
			}
		}
		return contains;
	}

	private boolean isMiddleNameConfigured(List<DemographicAttribute> matchingAttributes) {
		// A middle-name attribute with weight zero counts as not configured.
		return matchingAttributes.stream().anyMatch(x->"name.middle".equalsIgnoreCase(x.getAttribute()) && x.getWeight()>0);
	}

	/**
	 * Scores two patients directly on every configured demographic and identifier attribute,
	 * including the middle name, and returns 100 minus the distance. Unlike finalMatch, it applies
	 * no thresholds.
	 */
	public Match distance(Patient patient, Patient otherPatient) throws MatchingException {
		Match realDistance;
		long start=System.currentTimeMillis();
		try {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.distance Calculating distance.");			
			boolean middleNameConfigured =this.isMiddleNameConfigured(_configuration.getMatchingDemographics());
			realDistance = MatchingDistance.patientdistance( patient, otherPatient,
					_configuration.getMatchingDemographics().toArray(new DemographicAttribute[_configuration.getMatchingDemographics().size()]),
					_configuration.getMatchingIdentifiers().toArray(new MatchingAttribute[_configuration.getMatchingIdentifiers().size()]),
					middleNameConfigured
					);
			realDistance.setPatient(otherPatient);
			realDistance.setScore(100-realDistance.getScore());
			return realDistance;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MatchingException(e);
		}finally {
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.distance end in "+(System.currentTimeMillis()-start)+" ms" );
		}
	}

	/**
	 * Pre-filters indexed blobs. Each test blob is compared with every blob in every non-null
	 * blocked set, and primary keys whose partial score stays above the threshold are returned.
	 * filteredObjectsSize adds a set's size once per test blob, so a set of 10 scanned for 2 test
	 * blobs counts 20.
	 */
	public static SimilarsResponse similars(HashSet<String[]> splittedblobSet, Set<String>[] objectSets, DemographicAttribute[] matchingAttributes, double matchingLowerThreshold) throws MatchingException {
		Hashtable<String, String>[] blobofPatienthasharray = new Hashtable[splittedblobSet.size()];
		int i1 = 0;
		Iterator<String[]> iter = splittedblobSet.iterator();
		while (iter.hasNext()) {
			blobofPatienthasharray[i1++] = BlobExtractor.blobToHashtable(iter.next(), matchingAttributes);
		}
		int filteredObjectsSize=0;		
		Hashtable<Integer, Double> ret = new Hashtable<>();
		Hashtable<SimilarityFunction, Integer> callsCount = new Hashtable<>();
		// Every function starts at zero so the increments below and the caller's unboxing never
		// meet a null.
		for (SimilarityFunction value: SimilarityFunction.values()) {
			callsCount.put(value,0);
		}
		// Attributes are scored in the order orderAttributes gives, which decides how early the
		// pruning below can stop.
		DemographicAttribute[] _orderedAttributes=MatchingDistance.orderAttributes(matchingAttributes);
		for (int k = 0; k < blobofPatienthasharray.length; k++) {
			for (int i = 0; i < objectSets.length; i++) {
				if (objectSets[i] != null) {
					filteredObjectsSize += objectSets[i].size();

					Set<String> clonedSet=new HashSet<>();

					// The set is copied under its own monitor, and the scan runs over the copy, so
					// the set's lock is held only for the copy.
					synchronized (objectSets[i]) {
						clonedSet.addAll(objectSets[i]);
					}
					for (String blobinMemory : clonedSet) {
						// The first field of an indexed blob is the patient primary key, followed
						// by one field per attribute, hence the length of attributes plus one.
						String[] splittedblob = MemoryObjectUtils.splitBlob(blobinMemory,1+matchingAttributes.length);
						Integer patientPK = Integer.valueOf(splittedblob[0]);
						Hashtable<String, String> blobinMemoryhash = BlobExtractor.blobToHashtable(splittedblob,matchingAttributes);
						double distance = 0.0;
						// stop summing as soon as the score drops below the lower threshold
						for (int j = 0; j < _orderedAttributes.length && !(100 - distance < matchingLowerThreshold); j++) {
							distance += MatchingDistance.attributeDistance(_orderedAttributes[j].getWeight(),
									blobinMemoryhash.get(_orderedAttributes[j].getAttribute()),
									blobofPatienthasharray[k].get(_orderedAttributes[j].getAttribute()), _orderedAttributes[j].getAttribute(),!_orderedAttributes[j].isOptional());
							callsCount.put(_orderedAttributes[j].getSimilarityFunction(),callsCount.get(_orderedAttributes[j].getSimilarityFunction())+1);
						}
						// Only the first qualifying score per primary key is kept, whichever test
						// blob or set reached it first.
						if (100 - distance > matchingLowerThreshold) {
							if(!ret.containsKey(patientPK))
							ret.put(patientPK, 100 - distance);
						}
					}
				}
			}
		}
		return new SimilarsResponse(ret, filteredObjectsSize, callsCount);
	}

	@SuppressWarnings("unused")
	private static void processPatientInMemory(String blobinMemory,Hashtable<String, String> blobofPatient,DemographicAttribute[] _orderedAttributes,double matchingLowerThreshold,Hashtable<SimilarityFunction, Integer> callsCount,Hashtable<Integer, Double> result) throws MatchingException {
		String[] splittedblob = MemoryObjectUtils.splitBlob(blobinMemory,1+_orderedAttributes.length);

		Integer patientPK = Integer.valueOf(splittedblob[0]); 
		Hashtable<String, String> blobinMemoryhash = BlobExtractor.blobToHashtable(splittedblob,_orderedAttributes);
		double distance = 0.0;
		for (int j = 0; j < _orderedAttributes.length && !(100 - distance < matchingLowerThreshold); j++) {
			distance += MatchingDistance.attributeDistance(_orderedAttributes[j].getWeight(),
					blobinMemoryhash.get(_orderedAttributes[j].getAttribute()),
					blobofPatient.get(_orderedAttributes[j].getAttribute()), _orderedAttributes[j].getAttribute(),!_orderedAttributes[j].isOptional());
			callsCount.put(_orderedAttributes[j].getSimilarityFunction(),callsCount.get(_orderedAttributes[j].getSimilarityFunction())+1);
		}
		if (100 - distance > matchingLowerThreshold) {
			if(!result.containsKey(patientPK))
			result.put(patientPK, 100 - distance);
		}
	}

	/**
	 * Demographics are needed unless the non-optional identifier weights leave too little room.
	 * Example: required weight 50 and lower threshold 60 give 100-50=50, which is not above 60, so
	 * demographics are disabled. With no identifier list it always returns true.
	 */
	private boolean isDemographicMatchingRequired() {
		boolean ret=true;
		if(this._configuration.getMatchingIdentifiers()!=null){
			double sumOfRequiredIds = this._configuration.getMatchingIdentifiers().stream().filter(x->!x.isOptional()).mapToDouble(x->x.getWeight()).sum();
			ret=100-sumOfRequiredIds>this._configuration.getMatchingLowerThreshold();
			_logger.addInfo(CommandUtils.currentTime()+":[OK]MatchingEngine.isDemographicMatchingRequired: sum of Required Ids "+sumOfRequiredIds+"--> Scanning/Loading into memory "+(ret?"Enabled":"Disabled"));
		}
		return ret;
	}

	/**
	 * Works on a copy, so the configured list keeps its middle-name entry for finalMatch and
	 * distance.
	 */
	private DemographicAttribute[] removeMiddleNameAttribute(List<DemographicAttribute> attributes) {
		List<DemographicAttribute> list = new ArrayList<>(attributes);
		list.removeIf(x->"name.middle".equalsIgnoreCase(x.getAttribute()));
		return list.toArray(new DemographicAttribute[list.size()]);
		
	}

}

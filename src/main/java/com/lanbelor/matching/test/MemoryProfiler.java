/*
 * Measures how far the heap grows when the MemoryObjectDataBank singleton is filled with blobs
 * from a million random patients. Each generated patient is turned into small blobs over four
 * attributes, and every blob is added to the data bank. Used heap is sampled after repeated forced
 * garbage collection both before and after the loop. The difference is printed in bytes and
 * megabytes together with the data bank's object count and the elapsed time.
 */
package com.lanbelor.matching.test;

import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.matching.cache.MemoryObjectDataBank;
import com.lanbelor.matching.extractor.BlobExtractor;

import java.util.HashSet;

public class MemoryProfiler {

  public static void main(String[] args) throws Exception {

      DemographicAttribute nomeFamiglia = new DemographicAttribute("name.family", 40, SimilarityFunction.LEVENSHTEIN, false);
      DemographicAttribute nomeNome = new DemographicAttribute("name.given", 20, SimilarityFunction.LEVENSHTEIN, false);
      DemographicAttribute adminGender = new DemographicAttribute("administrativeGenderCode", 20, SimilarityFunction.EXACTMATCH, false);
      DemographicAttribute dateofbirth = new DemographicAttribute("birthTime", 20, SimilarityFunction.DETAILEDDATE, false);
      
      DemographicAttribute[] matching = new DemographicAttribute[]{nomeFamiglia, nomeNome, adminGender, dateofbirth};
      
      // Passed unchanged as the blocking argument for every blob added.
      String blocking = "NONE";
	  
      
      int count = 1000000;
      long millis = System.currentTimeMillis();
      System.out.println("count:"+count);

      HashSet<String[]> memoryblobs = null;
      Patient p = null;
      
	  // Collecting before the first snapshot keeps garbage left from setup out of the baseline.
	  runGC();
	  long heap1 = usedMemory(); // Take an 'before' snapshot
	  
	  for (int i = 0; i < count; ++i) {
          // p and memoryblobs are overwritten on each pass, so earlier patients stay reachable
          // only through what the data bank kept.
          p = PatientGenerator.getRandom();
          
          // The loop index is passed as the first argument, where ConvertMessageToBlobs passes
          // null.
          memoryblobs = BlobExtractor.getSmallBlob(i, p, matching);
      	  for(String[] blob : memoryblobs){
      		  MemoryObjectDataBank.getInstance().addPatientBlobToMemory(blob, matching, blocking, null, false);
      	  }
      }
	  
      runGC();
	  long heap2 = usedMemory(); // Take an 'after' snapshot
      // Divides by 1000*1000 and rounds, so a delta of 52,400,000 bytes gives 52, while the
      // megabyte figure printed below integer-divides by 1024*1024 and gives 49 for the same
      // delta.
      int size = Math.round((heap2 - heap1) / (1000f*1000f));
      System.out.println("'before' heap: " + heap1 + ", 'after' heap: " + heap2);
      System.out.println("heap delta: " + (heap2 - heap1) + " (" + ((heap2 - heap1)/(1024*1024)) + " Mb)" +", {" + String.class + "} size = " + size + " bytes");

      System.out.println("size:"+MemoryObjectDataBank.getInstance().countObjects());
      System.out.println("end in:"+(System.currentTimeMillis()-millis));
      
  }

	/**
	 * Repeats the settle loop four times in a row.
	 */
	private static void runGC() throws Exception{
	    // It helps to call Runtime.gc()
	    // using several method calls:
	    for (int r = 0; r < 4; ++ r) _runGC();
	}

	/**
	 * usedMem2 starts at Long.MAX_VALUE so the first round always runs; the loop keeps collecting
	 * while each reading is strictly below the previous one and stops once a pass frees nothing or
	 * after 500 rounds.
	 */
	private static void _runGC() throws Exception {
		long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
	    for (int i = 0; (usedMem1 < usedMem2) && (i < 500); ++ i) {
	        // Running pending finalizers first lets objects they release be reclaimed by the gc
	        // call that follows.
	        s_runtime.runFinalization();
	        s_runtime.gc();
	        Thread.yield();
	        
	        usedMem2 = usedMem1;
	        usedMem1 = usedMemory();
	    }
	}

  private static long usedMemory() {
	  // Allocated total minus free, so the value also shifts when the JVM resizes the heap, not
	  // only when objects die.
	  return s_runtime.totalMemory() - s_runtime.freeMemory();
  }
  	
  /**
   * As a static field it is initialised when the class loads, before main or any helper reads it.
   */
  private static final Runtime s_runtime = Runtime.getRuntime();
  
}

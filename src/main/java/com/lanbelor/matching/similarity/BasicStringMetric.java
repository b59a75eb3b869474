/*
 * Scores two strings as a binary distance: 0.0 when they match and 1.0 otherwise, including when
 * either is null. A match is decided in one of two ways. If configure has loaded a code mapping
 * that has an entry for the second argument, that entry decides. Otherwise plain equality decides,
 * and it is case-sensitive unless the instance was built with exact set to false.
 */
package com.lanbelor.matching.similarity;

import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class BasicStringMetric implements StringDistance {

   private boolean exact = true;

   /**
    * Stays null until configure finds a mapping feature; every key and every member of each set is
    * stored lowercased.
    */
   private Map<String, Set<String>> codeMapping = null;

   public BasicStringMetric() {
      super();
   }

   public BasicStringMetric(boolean exact) {
      super();
      this.exact = exact;
   }

   @Override
   public double score(String s, String t) throws Exception {

      double ret = 1.0;

      // The check is asymmetric: t selects the mapping entry and s must be in its set, so swapping
      // the arguments can change the result.
      if (s != null && t != null) {
         // When t has a configured code mapping, only that mapping decides, and the exact flag is
         // ignored. The mapping is stored lowercased, so it is looked up lowercased.
         if (codeMapping != null && codeMapping.containsKey(t.toLowerCase())) {
            if (codeMapping.get(t.toLowerCase()).contains(s.toLowerCase())) {
               ret = 0.0;
            }
         } else {
            if (exact) {
               if (s.equals(t)) {
                  ret = 0.0;
               }
            } else {
               if (s.equalsIgnoreCase(t)) {
                  ret = 0.0;
               }
            }
         }
      }

      return ret;
   }

   @Override
   public String getName() {
      return "BasicStringMetric";
   }

   @Override
   public void configure(List<SimilarityFeature<?>> similarityFeatures) {

      // With a null list or no mapping feature, any mapping loaded by an earlier call is kept.
      if (similarityFeatures != null) {
         Optional<CodeMappingSimilarityFeature> alternativeConfig = similarityFeatures.stream().filter(CodeMappingSimilarityFeature.class::isInstance)
                  .map(CodeMappingSimilarityFeature.class::cast).findAny();

         if (alternativeConfig.isPresent()) {

            codeMapping = new HashMap<>();

            // The feature value is cast unchecked to a map from a code to its accepted codes. Keys
            // that differ only in case collapse into one entry, and the later one replaces the
            // earlier.
            for (Map.Entry<String, Set<String>> alternative : (Set<Map.Entry<String, Set<String>>>) ((Map) alternativeConfig.get()
                     .getFeature()).entrySet()) {
               codeMapping.put(alternative.getKey().toLowerCase(),
                        alternative.getValue().stream().map(String::toLowerCase).collect(Collectors.toSet()));
            }
         }
      }
   }
}

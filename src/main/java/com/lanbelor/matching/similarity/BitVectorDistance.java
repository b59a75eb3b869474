/*
 * Compares two bit vectors given as strings, either as bit strings or as Base64, using the Dice or
 * Jaccard coefficient over their set bits. The coefficient is then handed to distance to produce
 * the score. The similarity function is fixed at construction, which rejects any function other
 * than those two, while configure only toggles whether inputs are read as Base64. Each score call
 * decodes both inputs through BitSetUtils, counts the set bits and their overlap, and divides with
 * six-decimal rounding.
 */
package com.lanbelor.matching.similarity;

import com.lanbelor.generalpurpose.utils.bytes.BitSetUtils;
import com.lanbelor.hl7v3.interfaces.configuration.EnablingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityConfigurationAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class BitVectorDistance implements StringDistance {

   private static final Set<SimilarityFunction> supportedSimilarityFunctions =
            new HashSet<>(Arrays.asList(SimilarityFunction.PPRL_JACCARD, SimilarityFunction.PPRL_DICE));

   private SimilarityFunction similarityFunction;
   /**
    * Defaults to false, so inputs are read with BitSetUtils.fromString until a B64Encoded feature
    * says otherwise.
    */
   private boolean base64Encoded = false;

   public BitVectorDistance(SimilarityFunction similarityFunction) {
      super();
      if (supportedSimilarityFunctions.contains(similarityFunction)) {
         this.similarityFunction = similarityFunction;
      } else {
         throw new IllegalArgumentException(similarityFunction + " is not supported by the calculator!");
      }
   }

   @Override
   public void configure(List<SimilarityFeature<?>> similarityFeatures) {

      // Skip resetting the default configs if the similarity configurations are null

      if (similarityFeatures != null) {

         // Only an EnablingSimilarityFeature tagged B64Encoded is used. A null list or no such
         // feature leaves the current setting, and if several match, findAny may pick any of them.
         Optional<EnablingSimilarityFeature> similarityFunctionConfig = similarityFeatures.stream()
                  .filter(x -> x.getAttribute().equals(SimilarityConfigurationAttribute.B64Encoded))
                  .filter(EnablingSimilarityFeature.class::isInstance).map(EnablingSimilarityFeature.class::cast).findAny();

         if (similarityFunctionConfig.isPresent()) {
            base64Encoded = similarityFunctionConfig.get().getFeature();
         }
      }

   }

   @Override
   public double score(String s, String t) throws Exception {

      BitSet value1 = base64Encoded ? BitSetUtils.fromBase64(s) : BitSetUtils.fromString(s);
      BitSet value2 = base64Encoded ? BitSetUtils.fromBase64(t) : BitSetUtils.fromString(t);

      return distance(similarity(value1, value2, similarityFunction));
   }

   private static BigDecimal similarity(BitSet value1, BitSet value2, SimilarityFunction similarityFunction) {

      BigDecimal ret = BigDecimal.ZERO;

      if (value1 != null && value2 != null && similarityFunction != null) {

         int card1 = value1.cardinality();
         int card2 = value2.cardinality();

         // Works on a clone so the AND does not alter value1; the cardinality left afterwards is
         // the count of bits set in both vectors.
         BitSet clone = (BitSet) value1.clone();
         clone.and(value2);
         int intersection = clone.cardinality();

         BigDecimal dividend = null;
         BigDecimal divisor = null;

         // Dice is 2|A∩B|/(|A|+|B|) and Jaccard is |A∩B|/|A∪B|, with the union size taken as
         // |A|+|B|−|A∩B|. For 4 and 6 set bits sharing 3, Dice is 6/10 = 0.600000 and Jaccard is
         // 3/7 = 0.428571.
         if (similarityFunction.equals(SimilarityFunction.PPRL_DICE)) {
            dividend = new BigDecimal(2 * intersection);
            divisor = new BigDecimal(card1 + card2);
         } else if (similarityFunction.equals(SimilarityFunction.PPRL_JACCARD)) {
            dividend = new BigDecimal(intersection);
            divisor = new BigDecimal(card1 + card2 - intersection);
         }

         // The divisor is zero only when neither vector has a bit set, and that case leaves the
         // similarity at zero, as null vectors do.
         if (dividend != null && divisor != null && divisor.intValue() != 0) {
            ret = dividend.divide(divisor, 6, RoundingMode.HALF_UP);
         }
      }

      return ret;
   }

   @Override
   public String getName() {
      // Reports the configured function's enum name, such as PPRL_DICE.
      return this.similarityFunction.name();
   }

   /**
    * Demonstration entry point: round-trips a Base64 sample through a 128-bit string form. It then
    * scores two literal strings with Dice and the Base64 flag on, and prints the score times a
    * weight.
    */
   public static void main(String[] args) {

      String b64 = "qeaacyabjaiaaayeeaabga==";

      String bv = BitSetUtils.toString(BitSetUtils.fromBase64(b64), 128);
      System.out.println(bv);
      System.out.println(BitSetUtils.toBase64(BitSetUtils.fromString(bv)));


      double weight = 11.54;

      String s = "0101010101010101010101";
      String t = "0101010101010101010101";

      List<SimilarityFeature<?>> hash = new ArrayList<>();

      hash.add(new EnablingSimilarityFeature() {
         @Override
         public Boolean getFeature() {
            return Boolean.TRUE;
         }

         @Override
         public SimilarityConfigurationAttribute getAttribute() {
            return SimilarityConfigurationAttribute.B64Encoded;
         }

      });

      try {
         BitVectorDistance distance = new BitVectorDistance(SimilarityFunction.PPRL_DICE);
         distance.configure(hash);
         System.out.println(distance.score(s, t) * weight);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

}

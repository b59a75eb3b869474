/*
 * Maps each configured matching attribute to its own comparison object and scores value pairs with
 * it. The static block registers one factory per similarity function; initAttributes looks up each
 * attribute's function there, builds and configures a fresh instance, and publishes the finished
 * map in a single assignment; score then reads that map by attribute name. Until initAttributes
 * has run the map is empty, so score can only return its default 1.0. Both maps are static, so the
 * instance from getInstance is just a handle onto class-wide state.
 */
package com.lanbelor.matching.similarity;

import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;
import com.lanbelor.matching.similarity.phonetic.ModifiedSoundex;
import com.lanbelor.matching.similarity.phonetic.PhoneticSimilarityMeasure;
import com.wcohen.ss.Jaro;
import com.wcohen.ss.JaroWinkler;
import com.wcohen.ss.MongeElkan;
import com.wcohen.ss.ScaledLevenstein;

import java.util.Hashtable;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.codec.language.Caverphone2;
import org.apache.commons.codec.language.ColognePhonetic;
import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.codec.language.Metaphone;
import org.apache.commons.codec.language.Nysiis;

public class SimilarityFunctionProvider {

	/**
	 * Read once when the class loads, so changing the property later has no effect. An absent
	 * property means on, and only the value "true", in any letter case, keeps normalization on.
	 */
	private static boolean NORMALIZE_BEFORE_MATCHING = Boolean.parseBoolean(System.getProperty("matching.normalize", "true"));
	/**
	 * Keyed by attribute name. initAttributes replaces the whole map once it is filled, so entries
	 * from an earlier configuration never survive a re-init.
	 */
	public static volatile Hashtable<String, StringDistance> ATTRIBUTE_METRIC_IMPLEMENTATIONS = new Hashtable<String, StringDistance>();
	/**
	 * Anything put here after the static block also becomes selectable by initAttributes.
	 */
	public static Hashtable<SimilarityFunction, Supplier<StringDistance>> STRING_METRIC_IMPLEMENTATIONS = new Hashtable<SimilarityFunction, Supplier<StringDistance>>();

	private static SimilarityFunctionProvider instance = null;

	// Each similarity function maps to a factory so every attribute gets its own configurable instance
	static {
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.CAVERPHONE, () -> new PhoneticSimilarityMeasure(Caverphone2.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.DOUBLEMETAPHONE, () -> new PhoneticSimilarityMeasure(DoubleMetaphone.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.KOLNERPHONETIC, () -> new PhoneticSimilarityMeasure(ColognePhonetic.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.METAPHONE, () -> new PhoneticSimilarityMeasure(Metaphone.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.NYSIIS, () -> new PhoneticSimilarityMeasure(Nysiis.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.SOUNDEX, () -> new PhoneticSimilarityMeasure(ModifiedSoundex.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.JARO, () -> new EditBasedSimilarityMeasure(Jaro.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.JAROWINKLER, () -> new EditBasedSimilarityMeasure(JaroWinkler.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.LEVENSHTEIN, () -> new EditBasedSimilarityMeasure(ScaledLevenstein.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.MONGEELKAN, () -> new EditBasedSimilarityMeasure(MongeElkan.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.SMITHWATERMAN, () -> new EditBasedSimilarityMeasure(ScaledSmithWaterman.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.NEEDLEMANWUNSCH, () -> new EditBasedSimilarityMeasure(ScaledNeedlemanWunsch.class));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.DAMERAULEVENSHTEIN, () -> new DamerauLevenshtein());
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.EXACTMATCH, () -> new BasicStringMetric());
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.EXACTDATE, () -> new DateDistance());
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.DETAILEDDATE, () -> new DateDistance(false));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.HAMMING, () -> new HammingDistance());
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.NGRAM, () -> new Ngram());
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.DICE, () -> new DiceDistance());
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.PPRL_DICE, () -> new BitVectorDistance(SimilarityFunction.PPRL_DICE));
		STRING_METRIC_IMPLEMENTATIONS.put(SimilarityFunction.PPRL_JACCARD, () -> new BitVectorDistance(SimilarityFunction.PPRL_JACCARD));
	}

	private SimilarityFunctionProvider() {

	}

	/**
	 * Creates the instance lazily; synchronized so that two first callers cannot each build one.
	 */
	public static synchronized SimilarityFunctionProvider getInstance() {
		if (instance == null) {
			instance = new SimilarityFunctionProvider();
		}
		return instance;
	}

	/**
	 * Building the new map aside and swapping it in at the end means concurrent score calls see
	 * either the old complete map or the new complete one. A duplicate attribute name keeps the
	 * metric of the last such entry. An empty list installs an empty map, after which every score
	 * returns 1.0.
	 */
	public synchronized void initAttributes(List<MatchingAttribute> attributes) {
		Hashtable<String, StringDistance> attributeMetrics = new Hashtable<String, StringDistance>();
		for (MatchingAttribute matchingAttribute : attributes) {
			// Hashtable rejects null keys, so a null similarity function throws
			// NullPointerException here instead of reaching the IllegalArgumentException below.
			Supplier<StringDistance> stringDistanceSupplier = STRING_METRIC_IMPLEMENTATIONS.get(matchingAttribute.getSimilarityFunction());
			if(stringDistanceSupplier == null) {
				// Throwing here stops the loop, and the earlier map stays in place.
				throw new IllegalArgumentException("The provided similarity Function, " + matchingAttribute.getSimilarityFunction() + ", does NOT reference any Valid Function!");
			} else {
				// A new instance per attribute means configuring one attribute never changes
				// another that uses the same function.
				StringDistance stringDistance = stringDistanceSupplier.get();
				// Without properties the instance keeps its defaults; configure does nothing
				// unless the class overrides it.
				if(matchingAttribute.getProperties() != null) {
					stringDistance.configure(matchingAttribute.getProperties());
				}
				attributeMetrics.put(matchingAttribute.getAttribute(), stringDistance);
			}
		}
		ATTRIBUTE_METRIC_IMPLEMENTATIONS = attributeMetrics;
	}

	/**
	 * Returns the starting 1.0 when either value or the attribute is null, or when the attribute
	 * has no metric, so these cases give the same number as a computed 1.0. Any exception from
	 * normalizing or scoring is wrapped in MatchingException.
	 */
	public double score(String s, String t, String attribute) throws MatchingException {
		double ret = 1.0;
		if(s != null && t != null && attribute != null) {
			// Reads the volatile field once, so a re-init during this call cannot mix metrics from
			// two configurations.
			StringDistance metric = ATTRIBUTE_METRIC_IMPLEMENTATIONS.get(attribute);
			if(metric != null) {
				try {
					if(NORMALIZE_BEFORE_MATCHING) {
						ret = metric.score(Normalizer.normalize(s), Normalizer.normalize(t));
					} else {
						ret = metric.score(s, t);
					}
				} catch(Exception e) {
					throw new MatchingException(e);
				}
			}
		}
		return ret;
	}
}

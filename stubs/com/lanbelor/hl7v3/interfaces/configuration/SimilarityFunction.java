package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Stand-in for the host's list of similarity functions an attribute can be scored with.
 */
public enum SimilarityFunction {
	CAVERPHONE, DOUBLEMETAPHONE, KOLNERPHONETIC, METAPHONE, NYSIIS, SOUNDEX,
	JARO, JAROWINKLER, LEVENSHTEIN, MONGEELKAN, SMITHWATERMAN, NEEDLEMANWUNSCH, DAMERAULEVENSHTEIN,
	EXACTMATCH, EXACTDATE, DETAILEDDATE, HAMMING, NGRAM, DICE, PPRL_DICE, PPRL_JACCARD
}

package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Stand-in for the host's list of phonetic algorithms.
 */
public enum PhoneticAlgorithm {
	CAVERPHONE, DOUBLEMETAPHONE, KOLNERPHONETIC, METAPHONE, NYSIIS, SOUNDEX
}

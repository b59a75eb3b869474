/*
 * The four blocking modes.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Stand-in for the host's blocking modes: how the in-memory candidates are partitioned.
 */
public enum Blocking {
	NONE, YEAR, INITIAL, INITIALYEAR
}

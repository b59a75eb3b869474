/*
 * Wraps the root and extension in an II.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.II;

/**
 * Stand-in for the host's identifier creator.
 */
public class IdentifierCreator {

	public static II createIdentifier(String root, String extension) {
		return new II(root, extension);
	}
}

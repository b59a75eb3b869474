package com.lanbelor.hl7v3.messages;

import com.lanbelor.hl7v3.ws.common.II;

import java.util.UUID;

/**
 * Stand-in for the host's message creator base: a new unique id, its root a random UUID.
 */
public class BasicCreator {

	public static II generateUniqueUUID() {
		return new II(UUID.randomUUID().toString(), null);
	}
}

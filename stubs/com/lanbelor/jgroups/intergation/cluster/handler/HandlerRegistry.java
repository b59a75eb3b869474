package com.lanbelor.jgroups.intergation.cluster.handler;

import java.util.Hashtable;

/**
 * Stand-in for the maker's cluster library: the handlers of this member, by type.
 */
public class HandlerRegistry {

	private static HandlerRegistry instance = new HandlerRegistry();
	private Hashtable<String, HandlerBase> handlers = new Hashtable<String, HandlerBase>();

	public static HandlerRegistry getInstance() {
		return instance;
	}

	public void registerHandler(HandlerBase handler) {
		handlers.put(handler.getType(), handler);
	}

	public HandlerBase getHandler(String type) {
		return handlers.get(type);
	}
}

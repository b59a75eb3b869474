package com.lanbelor.jgroups.intergation.cluster.handler;

import com.lanbelor.jgroups.intergation.cluster.msg.MessageAction;

import java.util.Hashtable;

/**
 * Stand-in for the maker's cluster library: a handler type and the actions it answers, by name.
 */
public class HandlerBase {

	private String type;
	private Hashtable<String, MessageAction> actions = new Hashtable<String, MessageAction>();

	public HandlerBase(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void addAction(MessageAction action) {
		actions.put(action.getName(), action);
	}

	public MessageAction getAction(String name) {
		return actions.get(name);
	}
}

package com.lanbelor.jgroups.intergation.cluster.msg;

import com.lanbelor.jgroups.intergation.cluster.handler.HandlerBase;

/**
 * Stand-in for the maker's cluster library: a named action of a handler and the callback that runs
 * it.
 */
public class MessageAction {

	private HandlerBase handler;
	private String name;
	private MessageCallBack callBack;

	public MessageAction(HandlerBase handler, String name, int implementation, MessageCallBack callBack) {
		this.handler = handler;
		this.name = name;
		this.callBack = callBack;
	}

	public HandlerBase getHandler() {
		return handler;
	}

	public String getName() {
		return name;
	}

	public MessageCallBack getCallBack() {
		return callBack;
	}
}

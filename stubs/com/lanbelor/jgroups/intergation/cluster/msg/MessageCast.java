package com.lanbelor.jgroups.intergation.cluster.msg;

import org.jgroups.blocks.ResponseMode;

/**
 * Stand-in for the maker's cluster library: whose replies a send waits for, and how long.
 */
public class MessageCast {

	private ResponseMode mode;
	private long timeout;

	public MessageCast(ResponseMode mode, long timeout) {
		this.mode = mode;
		this.timeout = timeout;
	}

	public ResponseMode getMode() {
		return mode;
	}

	public long getTimeout() {
		return timeout;
	}
}

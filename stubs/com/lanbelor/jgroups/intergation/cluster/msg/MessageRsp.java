package com.lanbelor.jgroups.intergation.cluster.msg;

import java.io.Serializable;

/**
 * Stand-in for the maker's cluster library: a member's reply to a message; a Throwable as value
 * marks an error.
 */
public class MessageRsp implements Serializable {

	private static final long serialVersionUID = 1L;

	private MessageHeader header;
	private Object value;

	public MessageRsp(MessageHeader header, Object value) {
		this.header = header;
		this.value = value;
	}

	public MessageHeader getHeader() {
		return header;
	}

	public Object getValue() {
		return value;
	}

	public boolean isError() {
		return value instanceof Throwable;
	}

	@Override
	public String toString() {
		return header + ":" + value;
	}
}

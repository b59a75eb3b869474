package com.lanbelor.jgroups.intergation.cluster.msg;

import java.io.Serializable;

/**
 * Stand-in for the maker's cluster library: a message to send, its header and its buffer.
 */
public class SMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private MessageHeader header;
	private byte[] buffer;

	public SMessage(MessageHeader header) {
		this.header = header;
	}

	public MessageHeader getHeader() {
		return header;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}
}

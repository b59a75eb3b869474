package com.lanbelor.jgroups.intergation.cluster.msg;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.function.Supplier;

import org.jgroups.Header;
import org.jgroups.util.Bits;
import org.jgroups.util.Util;

/**
 * Stand-in for the maker's cluster library: names the handler and the action a message is for.
 */
public class MessageHeader extends Header implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final short ID = 3500;

	private String handler;
	private String action;

	public MessageHeader() {
	}

	public MessageHeader(String action) {
		this(null, action);
	}

	public MessageHeader(String handler, String action) {
		this.handler = handler;
		this.action = action;
	}

	public String getHandler() {
		return handler;
	}

	public String getAction() {
		return action;
	}

	public short getMagicId() {
		return ID;
	}

	public Supplier<? extends Header> create() {
		return MessageHeader::new;
	}

	public int serializedSize() {
		return Util.size(handler) + Util.size(action);
	}

	public void writeTo(DataOutput out) throws IOException {
		Bits.writeString(handler, out);
		Bits.writeString(action, out);
	}

	public void readFrom(DataInput in) throws IOException {
		handler = Bits.readString(in);
		action = Bits.readString(in);
	}

	@Override
	public String toString() {
		return handler + "." + action;
	}
}

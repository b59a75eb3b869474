package com.lanbelor.jgroups.intergation.cluster.msg;

import java.util.Vector;

import org.jgroups.Address;
import org.jgroups.Message;
import org.jgroups.util.RspList;

/**
 * Stand-in for the maker's cluster library: what an action does with a message it receives, and
 * when receiving or sending fails.
 */
public interface MessageCallBack {

	MessageRsp receiveMsg(MessageHeader header, Message msg) throws Exception;

	MessageRsp errorReceiveMsg(Message msg, Throwable th) throws Exception;

	RspList errorSendMsg(Vector<Address> dst, SMessage msg) throws Exception;
}

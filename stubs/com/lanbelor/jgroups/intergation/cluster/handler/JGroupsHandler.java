package com.lanbelor.jgroups.intergation.cluster.handler;

import com.lanbelor.jgroups.intergation.cluster.msg.MessageAction;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageCast;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageHeader;
import com.lanbelor.jgroups.intergation.cluster.msg.SMessage;

import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.blocks.MessageDispatcher;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.util.Buffer;
import org.jgroups.util.RspList;
import org.jgroups.util.Util;

/**
 * Stand-in for the maker's cluster library: one member of a JGroups cluster. It takes the channel
 * bound in JNDI under the given name, whether the name is a channel's or a cache container's; when
 * none is bound there (no application server provides one), it creates its own channel on the
 * loopback stack jgroups-loopback.xml (TCP on 127.0.0.1, ports 7800 to 7804). A message sent
 * reaches the named action of the registered handler on every other member.
 */
public class JGroupsHandler {

	private JChannel channel;
	private MessageDispatcher dispatcher;

	public JGroupsHandler(String jndiName, boolean cacheContainer, String clusterName) throws Exception {
		Context context = new InitialContext();
		try {
			channel = (JChannel) context.lookup(jndiName);
		} catch (NamingException e) {
			channel = new JChannel("jgroups-loopback.xml");
		}
		dispatcher = new MessageDispatcher(channel, this::receive);
		if (!channel.isConnected()) {
			channel.connect(clusterName);
		}
	}

	private static MessageAction action(SMessage msg) {
		return HandlerRegistry.getInstance().getHandler(msg.getHeader().getHandler()).getAction(msg.getHeader().getAction());
	}

	/** The action sees the buffer that was set, the sender and the header, as sent. */
	private Object receive(Message msg) throws Exception {
		SMessage sent = Util.objectFromByteBuffer(msg.getBuffer());
		Message received = new Message(msg.getDest(), sent.getBuffer()).setSrc(msg.getSrc()).putHeader(MessageHeader.ID, sent.getHeader());
		try {
			return action(sent).getCallBack().receiveMsg(sent.getHeader(), received);
		} catch (Throwable th) {
			return action(sent).getCallBack().errorReceiveMsg(received, th);
		}
	}

	/** Sends to dst, or to every other member when dst is null, and gathers their replies. */
	public RspList sendMsg(Vector<Address> dst, SMessage msg, MessageCast cast) throws Exception {
		try {
			RequestOptions options = new RequestOptions(cast.getMode(), cast.getTimeout()).exclusionList(channel.getAddress());
			return dispatcher.castMessage(dst, new Buffer(Util.objectToByteBuffer(msg)), options);
		} catch (Exception e) {
			return action(msg).getCallBack().errorSendMsg(dst, msg);
		}
	}
}

package com.lanbelor.jgroups.intergation.util;

import com.lanbelor.jgroups.intergation.cluster.msg.MessageAction;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageHeader;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageRsp;
import com.lanbelor.jgroups.intergation.cluster.msg.SMessage;

import java.util.ArrayList;
import java.util.List;

import org.jgroups.Message;
import org.jgroups.util.Rsp;
import org.jgroups.util.RspList;

/**
 * Stand-in for the maker's cluster library: message and reply helpers.
 */
public class GroupUtil {

	public static SMessage emptyMsg(MessageAction action) {
		return new SMessage(new MessageHeader(action.getHandler().getType(), action.getName()));
	}

	public static MessageHeader headerFromMsg(Message msg) {
		return msg.getHeader(MessageHeader.ID);
	}

	public static MessageRsp errorRsp(String action, Throwable th) {
		return new MessageRsp(new MessageHeader(action), th);
	}

	/**
	 * The replies that succeeded, or those that failed: an exception, an error reply, or no reply.
	 */
	public static List<Rsp<?>> splitRspList(RspList<?> rspList, boolean success) {
		List<Rsp<?>> ret = new ArrayList<Rsp<?>>();
		if (rspList != null) {
			for (Rsp<?> rsp : rspList.values()) {
				boolean failed = !rsp.wasReceived() || rsp.hasException()
						|| (rsp.getValue() instanceof MessageRsp && ((MessageRsp) rsp.getValue()).isError());
				if (failed != success) {
					ret.add(rsp);
				}
			}
		}
		return ret;
	}
}

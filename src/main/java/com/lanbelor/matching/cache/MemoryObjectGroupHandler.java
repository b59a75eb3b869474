/*
 * Receives blob changes sent by other cluster nodes and applies them to the local
 * `MemoryObjectHashtables`. Six `MessageAction` fields each wrap a `MessageCallBack`: add or
 * remove, for the year, initial or unblocked table. The constructor registers all six with
 * `HandlerBase`. Each callback deserialises a `BroadcastMessage` from the message buffer, prints
 * trace lines to standard output, and applies the change. It then replies with a `MessageRsp`
 * whose header carries the incoming action.
 */
package com.lanbelor.matching.cache;

import com.lanbelor.jgroups.intergation.cluster.handler.HandlerBase;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageAction;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageCallBack;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageHeader;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageRsp;
import com.lanbelor.jgroups.intergation.cluster.msg.SMessage;
import com.lanbelor.jgroups.intergation.util.GroupUtil;

import java.util.Vector;

import org.jgroups.Address;
import org.jgroups.Message;
import org.jgroups.util.RspList;

/**
 * Cluster handler that applies blob additions and removals received from other nodes
 * to the local in-memory tables.
 * 
 * @see HandlerBase
 */
public class MemoryObjectGroupHandler extends HandlerBase 
{

	/**
	 * Passed as the implementation argument to every `MessageAction` below.
	 */
	public final static int IMPL_JGroups = 3;
	
	/**
	 * The type name handed to `HandlerBase` in the constructor.
	 */
	public final static String HANDLER_TYPE = "MemoryObjectGroupHandler";

	/** Actions list */
	private MessageAction addBlobToYearAction = new MessageAction(this, "addBlobToYear", IMPL_JGroups,new MessageCallBack(){

		// Traces the sender, the header, and the blob and year read from the buffer.
		public MessageRsp receiveMsg(MessageHeader header, Message msg)throws Exception 
		{
		    System.out.println("receiveMsg #### from :"+msg.getSrc());
		    System.out.println("receiveMsg #### header :"+header);

		    BroadcastMessage received = MemoryObjectUtils.deserializeBroadcastMessage(msg.getBuffer());
		    System.out.println("receiveMsg #### buffer (blob) :"+received.getBlob());
		    System.out.println("receiveMsg #### buffer (year) :"+received.getYear());
		    
		    // The broadcast flag is false here, while `MemoryObjectDataBank` forwards its caller's
		    // flag. The year is whatever the sender put in the message and may be null.
		    MemoryObjectHashtables.addBlobToYear(received.getBlob(),received.getYear(),false);
		    
		    // The reply header reuses the incoming action; the body is a text naming the message's
		    // destination address.
		    return new MessageRsp(new MessageHeader(header.getAction()), "hello from:"+msg.getDest());
		}

		// A failure while receiving is turned into an error response. GroupUtil builds it from the
		// action read back from the message header and the throwable.
		public MessageRsp errorReceiveMsg(Message msg,Throwable th) throws Exception 
		{
			return GroupUtil.errorRsp(GroupUtil.headerFromMsg(msg).getAction(), th);
		}

		// Send failures are answered with null, so no response list comes back from this callback.
		public RspList errorSendMsg(Vector<Address> dst, SMessage msg) throws Exception 
		{
			return null;
		}

	});

	private MessageAction removeBlobFromYearAction = new MessageAction(this, "removeBlobFromYear", IMPL_JGroups,new MessageCallBack(){

		// Same steps as the add-to-year callback, but the blob is removed from the year table.
		public MessageRsp receiveMsg(MessageHeader header, Message msg)throws Exception 
		{
		    System.out.println("receiveMsg #### from :"+msg.getSrc());
		    System.out.println("receiveMsg #### header :"+header);

		    BroadcastMessage received = MemoryObjectUtils.deserializeBroadcastMessage(msg.getBuffer());
		    System.out.println("receiveMsg #### buffer (blob) :"+received.getBlob());
		    System.out.println("receiveMsg #### buffer (year) :"+received.getYear());
		    
		    // Also called with broadcast false; the year must equal the one the blob was added
		    // under for the removal to hit the same entry.
		    MemoryObjectHashtables.removeBlobFromYear(received.getBlob(),received.getYear(),false);
		    
		    return new MessageRsp(new MessageHeader(header.getAction()), "hello from:"+msg.getDest());
		}

		public MessageRsp errorReceiveMsg(Message msg,Throwable th) throws Exception 
		{
			return GroupUtil.errorRsp(GroupUtil.headerFromMsg(msg).getAction(), th);
		}

		public RspList errorSendMsg(Vector<Address> dst, SMessage msg) throws Exception 
		{
			return null;
		}

	});

	private MessageAction addBlobToInitialAction = new MessageAction(this, "addBlobToInitial", IMPL_JGroups,new MessageCallBack(){

		// Same flow as the year callbacks, but the initial field of the message is read instead of
		// the year.
		public MessageRsp receiveMsg(MessageHeader header, Message msg)throws Exception 
		{
		    System.out.println("receiveMsg #### from :"+msg.getSrc());
		    System.out.println("receiveMsg #### header :"+header);

		    BroadcastMessage received = MemoryObjectUtils.deserializeBroadcastMessage(msg.getBuffer());
		    System.out.println("receiveMsg #### buffer (blob) :"+received.getBlob());
		    System.out.println("receiveMsg #### buffer (initial) :"+received.getInitial());
		    
		    // Broadcast is false here, as in every callback in this class.
		    MemoryObjectHashtables.addBlobToInitial(received.getBlob(),received.getInitial(),false);
		    
		    return new MessageRsp(new MessageHeader(header.getAction()), "hello from:"+msg.getDest());
		}

		public MessageRsp errorReceiveMsg(Message msg,Throwable th) throws Exception 
		{
			return GroupUtil.errorRsp(GroupUtil.headerFromMsg(msg).getAction(), th);
		}

		public RspList errorSendMsg(Vector<Address> dst, SMessage msg) throws Exception 
		{
			return null;
		}

	});

	private MessageAction removeBlobFromInitialAction = new MessageAction(this, "removeBlobFromInitial", IMPL_JGroups,new MessageCallBack(){

		// Removes from the initial table, keyed by the message's initial field.
		public MessageRsp receiveMsg(MessageHeader header, Message msg)throws Exception 
		{
		    System.out.println("receiveMsg #### from :"+msg.getSrc());
		    System.out.println("receiveMsg #### header :"+header);

		    BroadcastMessage received = MemoryObjectUtils.deserializeBroadcastMessage(msg.getBuffer());
		    System.out.println("receiveMsg #### buffer (blob) :"+received.getBlob());
		    System.out.println("receiveMsg #### buffer (initial) :"+received.getInitial());
		    
		    MemoryObjectHashtables.removeBlobFromInitial(received.getBlob(),received.getInitial(),false);
		    
		    return new MessageRsp(new MessageHeader(header.getAction()), "hello from:"+msg.getDest());
		}

		public MessageRsp errorReceiveMsg(Message msg,Throwable th) throws Exception 
		{
			return GroupUtil.errorRsp(GroupUtil.headerFromMsg(msg).getAction(), th);
		}

		public RspList errorSendMsg(Vector<Address> dst, SMessage msg) throws Exception 
		{
			return null;
		}

	});

	private MessageAction addBlobToNoneAction = new MessageAction(this, "addBlobToNone", IMPL_JGroups,new MessageCallBack(){

		// The unblocked table has no key, so only the blob field is read; year and initial are
		// ignored.
		public MessageRsp receiveMsg(MessageHeader header, Message msg)throws Exception 
		{
		    System.out.println("receiveMsg #### from :"+msg.getSrc());
		    System.out.println("receiveMsg #### header :"+header);

		    BroadcastMessage received = MemoryObjectUtils.deserializeBroadcastMessage(msg.getBuffer());
		    System.out.println("receiveMsg #### buffer (blob) :"+received.getBlob());
		    
		    MemoryObjectHashtables.addBlobToNone(received.getBlob(),false);
		    
		    return new MessageRsp(new MessageHeader(header.getAction()), "hello from:"+msg.getDest());
		}

		public MessageRsp errorReceiveMsg(Message msg,Throwable th) throws Exception 
		{
			return GroupUtil.errorRsp(GroupUtil.headerFromMsg(msg).getAction(), th);
		}

		public RspList errorSendMsg(Vector<Address> dst, SMessage msg) throws Exception 
		{
			return null;
		}

	});

	private MessageAction removeBlobFromNoneAction = new MessageAction(this, "removeBlobFromNone", IMPL_JGroups,new MessageCallBack(){

		// Mirrors the add-to-none callback, removing the blob from the unblocked table.
		public MessageRsp receiveMsg(MessageHeader header, Message msg)throws Exception 
		{
		    System.out.println("receiveMsg #### from :"+msg.getSrc());
		    System.out.println("receiveMsg #### header :"+header);

		    BroadcastMessage received = MemoryObjectUtils.deserializeBroadcastMessage(msg.getBuffer());
		    System.out.println("receiveMsg #### buffer (blob) :"+received.getBlob());
		    
		    MemoryObjectHashtables.removeBlobFromNone(received.getBlob(),false);
		    
		    return new MessageRsp(new MessageHeader(header.getAction()), "hello from:"+msg.getDest());
		}

		public MessageRsp errorReceiveMsg(Message msg,Throwable th) throws Exception 
		{
			return GroupUtil.errorRsp(GroupUtil.headerFromMsg(msg).getAction(), th);
		}

		public RspList errorSendMsg(Vector<Address> dst, SMessage msg) throws Exception 
		{
			return null;
		}

	});

	/**
	 * Field initialisers run before this body, so all six actions already exist when they are
	 * added.
	 */
	public MemoryObjectGroupHandler() throws Exception 
	{
		super(HANDLER_TYPE);
		addAction(this.addBlobToNoneAction);
		addAction(this.removeBlobFromNoneAction);
		addAction(this.addBlobToInitialAction);
		addAction(this.removeBlobFromInitialAction);
		addAction(this.addBlobToYearAction);
		addAction(this.removeBlobFromYearAction);
	}

}

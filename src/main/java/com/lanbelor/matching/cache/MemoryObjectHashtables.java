/*
 * Keeps blob identifiers in memory in three groups: sets keyed by year, sets keyed by initial, and
 * one set for blobs with neither. Each keyed group is a list of sets plus a hashtable from key to
 * list index, so a key's set is found in two lookups. Add and remove methods change the local copy
 * first, then, if asked to broadcast and a cluster handler exists, serialize the change and send
 * it under an action name. init must run before the add, remove, get, clear and count methods,
 * since their structures start null.
 */
package com.lanbelor.matching.cache;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.jgroups.intergation.cluster.handler.HandlerRegistry;
import com.lanbelor.jgroups.intergation.cluster.handler.JGroupsHandler;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageAction;
import com.lanbelor.jgroups.intergation.cluster.msg.MessageCast;
import com.lanbelor.jgroups.intergation.cluster.msg.SMessage;
import com.lanbelor.jgroups.intergation.util.GroupUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.util.RspList;

/**
 * In-memory store of blob references, optionally replicated across a JGroups cluster.
 */
public class MemoryObjectHashtables
{

	private static Logger logger = LogManager.getLogger(MemoryObjectHashtables.class);

	/**
	 * Shared by every sendMessage call; it pairs ResponseMode.GET_ALL with 5000, so a send gathers
	 * replies from all members.
	 */
	private static MessageCast actionCast = new MessageCast(ResponseMode.GET_ALL, 5000);
	
	/**
	 * Stays null unless initCluster finds clustering enabled, and every broadcast is skipped while
	 * it is null.
	 */
	private static JGroupsHandler handler = null;

	// Blobs with neither year nor initial
	private static Set<String> objectsNONE;

	// Organized by year
	private static List<Set<String>> objectsYEAR;

	// Organized by initial Letter
	private static List<Set<String>> objectsINITIAL;

	/**
	 * Maps a year to its set's index in objectsYEAR; indexes only grow by appending, so stored
	 * indexes stay valid until clear.
	 */
	private static Hashtable<String, Integer> pointerYEAR;

	private static Hashtable<String, Integer> pointerINITIAL;

	/**
	 * This will set up the in memory store of object references
	 */

	public static void init() throws Exception
	{
		objectsNONE = Collections.synchronizedSet(new HashSet<String>());
		objectsYEAR = Collections.synchronizedList(new ArrayList<Set<String>>());
		objectsINITIAL = Collections.synchronizedList(new ArrayList<Set<String>>());
		pointerYEAR = new Hashtable<>();
		pointerINITIAL = new Hashtable<String, Integer>();
	}

	/**
	 * Uses the channel JNDI name first, then the cache container name, and throws if clustering is
	 * on but both are null. With a null or non-clustered configuration nothing changes and the
	 * store stays local; registering the group handler is what lets incoming cluster messages
	 * reach this store.
	 */
	public static synchronized void initCluster(PIXManagerConfiguration pixConfiguration) throws Exception
	{
		
		if (pixConfiguration != null && pixConfiguration.isClustered())
		{
			logger.info("Initializing the Databank Cluster");
			
			if(pixConfiguration.getClusterChannelJndi() != null)
			{
				handler = new JGroupsHandler(pixConfiguration.getClusterChannelJndi(), false, "pixv3");
			}
			else if(pixConfiguration.getClusterCacheContainerJndi() != null)
			{
				handler = new JGroupsHandler(pixConfiguration.getClusterCacheContainerJndi(), true, "pixv3");
			}
			else
			{
				throw new Exception("Can not initialize Clustered environement with both clusterChannelJndi and clusterCacheContainerJndi NULL!");
			}
			
			logger.info("Registering the PIX Handler");
			HandlerRegistry.getInstance().registerHandler(new MemoryObjectGroupHandler());
			logger.info("Databank Cluster Initialized");

		}

	}

	/**
	 * Lists and pointer maps are emptied together, since a pointer left behind would name an index
	 * no longer in its list. Nothing is broadcast.
	 */
	public static void clear()
	{
		objectsNONE.clear();
		objectsINITIAL.clear();
		objectsYEAR.clear();
		pointerINITIAL.clear();
		pointerYEAR.clear();
		
	}

	/**
	 * Adds the sizes of every year set, every initial set and the none set, so a blob stored under
	 * both a year and an initial counts twice. Example: year sets of 2 and 3, an initial set of 4
	 * and one none blob give 10.
	 */
	public static int count()
	{
		int count = 0;

		Iterator<Set<String>> iterator = objectsYEAR.iterator();

		while (iterator.hasNext())
		{
			count += iterator.next().size();
		}

		iterator = objectsINITIAL.iterator();

		while (iterator.hasNext())
		{
			count += iterator.next().size();
		}

		count += objectsNONE.size();

		return count;
	}

	public static void addBlobToYear(String blob, String year, boolean broadcast) throws Exception
	{
		if (year != null)
		{
			// A new key gets its own set holding this blob. Later blobs for the key go into that
			// existing set. The local call and the cluster handler both add, so the check, the
			// append and the pointer are done under one lock.
			synchronized (pointerYEAR)
			{
				if (pointerYEAR.get(year) == null)
				{
					// The new set's index is the current list size, so with two years stored it
					// becomes index 2, at the end.
					int index = objectsYEAR.size();

					Set<String> newYear = Collections.synchronizedSet(new HashSet<String>());

					newYear.add(blob);

					objectsYEAR.add(index, newYear);

					pointerYEAR.put(year, index);
				}
				else
				{
					objectsYEAR.get(pointerYEAR.get(year)).add(blob);
				}
			}
			
			// The broadcast is sent outside the lock, after the local change is complete.
			if(broadcast && handler != null)
			{
				sendMessage(new BroadcastMessage(year, null, blob), "addBlobToYear");
			}
		}
	}

	public static void removeBlobFromYear(String blob, String year, boolean broadcast) throws Exception
	{
		// An unknown year does nothing and sends nothing; a set emptied by removal keeps its
		// pointer.
		if (year != null && pointerYEAR.get(year) != null)
		{
			objectsYEAR.get(pointerYEAR.get(year)).remove(blob);
			if(broadcast && handler != null)
			{
				sendMessage(new BroadcastMessage(year, null, blob), "removeBlobFromYear");
			}
		}
	}

	public static Set<String> getFromYear(String year)
	{
		Set<String> objectSet = null;

		Integer point = pointerYEAR.get(year);

		// Returns null for an unknown year or an index beyond the list.
		if (point != null && point < objectsYEAR.size())
		{
			objectSet = objectsYEAR.get(point);
		}
		return objectSet;
	}

	public static void addBlobToInitial(String blob, String initial, boolean broadcast) throws Exception
	{
		if (initial != null)
		{
			synchronized (pointerINITIAL)
			{
				if (pointerINITIAL.get(initial) == null)
				{
					int index = objectsINITIAL.size();

					Set<String> newInitial = Collections.synchronizedSet(new HashSet<String>());

					newInitial.add(blob);

					objectsINITIAL.add(index, newInitial);

					pointerINITIAL.put(initial, index);
				}
				else
				{
					objectsINITIAL.get(pointerINITIAL.get(initial)).add(blob);
				}
			}
			
			if(broadcast && handler != null)
			{
				sendMessage(new BroadcastMessage(null, initial, blob), "addBlobToInitial");
			}
		}
	}

	public static void removeBlobFromInitial(String blob, String initial, boolean broadcast) throws Exception
	{
		if (initial != null && pointerINITIAL.get(initial) != null)
		{
			objectsINITIAL.get(pointerINITIAL.get(initial)).remove(blob);
			if(broadcast && handler != null)
			{
				sendMessage(new BroadcastMessage(null, initial, blob), "removeBlobFromInitial");
			}
		}
	}

	public static Set<String> getFromInitial(String name)
	{
		Set<String> objectSet = null;

		// Takes a whole name and looks it up by its lowercased first character, so "Smith" finds
		// key "s"; an empty name throws, and only initials stored as single lowercase characters
		// are found.
		Integer point = pointerINITIAL.get(name.substring(0, 1).toLowerCase());

		if (point != null && point < objectsINITIAL.size())
		{
			objectSet = objectsINITIAL.get(point);
		}
		return objectSet;
	}

	public static void addBlobToNone(String blob, boolean broadcast) throws Exception
	{
		objectsNONE.add(blob);
		if(broadcast && handler != null)
		{
			sendMessage(new BroadcastMessage(blob), "addBlobToNone");
		}
	}

	public static void removeBlobFromNone(String blob, boolean broadcast) throws Exception
	{
		objectsNONE.remove(blob);
		if(broadcast && handler != null)
		{
			sendMessage(new BroadcastMessage(blob), "removeBlobFromNone");
		}
	}

	public static Set<String> getNone()
	{
		// Returns null instead of an empty set; otherwise it returns the live shared set itself.
		if (objectsNONE.size() > 0)
		{
			return objectsNONE;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Finds the named action on the registered group handler, wraps the serialized message in an
	 * empty message, sends it with a null destination, and logs the successful and failed replies.
	 */
	private static void sendMessage(BroadcastMessage toSend, String actionStr) throws Exception
	{
		MessageAction action = HandlerRegistry.getInstance().getHandler(MemoryObjectGroupHandler.HANDLER_TYPE).getAction(actionStr);

		SMessage msg = GroupUtil.emptyMsg(action);
		
		msg.setBuffer(MemoryObjectUtils.serializeBroadcastMessage(toSend));
		
		RspList rspList = handler.sendMsg(null, msg, actionCast);

		logger.info("sendExampleMsg success RspList :" + GroupUtil.splitRspList(rspList, true));
		logger.info("sendExampleMsg error RspList :" + GroupUtil.splitRspList(rspList, false));
	}

}

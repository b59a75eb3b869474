/*
 * Checks replication of the in-memory databank over a JGroups cluster. joinCluster connects the
 * databank through initCluster, then connects a second channel from the loopback stack. That
 * channel's dispatcher decodes every incoming message into the shared received list, and a view
 * size of 2 proves both members joined. The first test reads the list to see what local adds and
 * removes broadcast. The second test sends actions from the second member and inspects
 * MemoryObjectHashtables. All tests share the singleton databank and the static list, and
 * leaveCluster closes the second member.
 */
package com.lanbelor.matching.cache;

import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.jgroups.intergation.cluster.handler.HandlerRegistry;
import com.lanbelor.jgroups.intergation.cluster.msg.SMessage;
import com.lanbelor.jgroups.intergation.util.GroupUtil;

import java.util.ArrayList;
import java.util.List;

import org.jgroups.JChannel;
import org.jgroups.blocks.MessageDispatcher;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.util.Buffer;
import org.jgroups.util.Util;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * This JVM's databank joins the cluster as the engine does; a second member on its own channel
 * records what reaches it and sends actions of its own.
 */
public class ClusterReplicationTest {

	/**
	 * The family name comes first and the birth date second, so after the id the blob fields line
	 * up with these attributes.
	 */
	private static final DemographicAttribute[] ATTRIBUTES = {
			new DemographicAttribute("name.family", 60, SimilarityFunction.LEVENSHTEIN, false),
			new DemographicAttribute("birthTime", 40, SimilarityFunction.EXACTDATE, false) };

	private static JChannel other;
	private static MessageDispatcher otherDispatcher;
	/**
	 * Filled on the dispatcher's side as messages arrive; the first test clears it before counting
	 * what it triggers.
	 */
	private static List<SMessage> received = new ArrayList<SMessage>();

	@BeforeClass
	public static void joinCluster() throws Exception {
		PIXManagerConfiguration configuration = new PIXManagerConfiguration();
		configuration.setClustered(true);
		configuration.setClusterChannelJndi("java:jboss/jgroups/channel/pix");
		MemoryObjectDataBank.getInstance().initCluster(configuration);

		other = new JChannel("jgroups-loopback.xml");
		otherDispatcher = new MessageDispatcher(other, msg -> {
			// Each raw buffer is turned back into the SMessage the databank sent, whose own buffer
			// still holds the serialized BroadcastMessage.
			received.add(Util.objectFromByteBuffer(msg.getBuffer()));
			return null;
		});
		other.connect("pixv3");
		Assert.assertEquals(2, other.getView().size());
	}

	@AfterClass
	public static void leaveCluster() throws Exception {
		otherDispatcher.close();
		other.close();
	}

	private static BroadcastMessage received(int index, String action) throws Exception {
		// The action header is checked first, so a message of the wrong kind fails on its action
		// rather than on its content.
		Assert.assertEquals(action, received.get(index).getHeader().getAction());
		return MemoryObjectUtils.deserializeBroadcastMessage(received.get(index).getBuffer());
	}

	@Test
	public void blob_added_with_broadcast_reaches_the_other_member() throws Exception {
		String[] splitblob = { "7", "rossi", "19800304" };
		received.clear();
		// With broadcast on, INITIALYEAR sends one year message and one initial message, and the
		// removal with NONE sends a single message, three in all.
		MemoryObjectDataBank.getInstance().addPatientBlobToMemory(splitblob, ATTRIBUTES, "INITIALYEAR", null, true);
		MemoryObjectDataBank.getInstance().removePatientBlobFromMemory(splitblob, ATTRIBUTES, "NONE", null, true);

		Assert.assertEquals(3, received.size());
		BroadcastMessage year = received(0, "addBlobToYear");
		// The year is the first four digits of the birth date, and the initial is the first letter
		// of the family name.
		Assert.assertEquals("1980", year.getYear());
		// The blob joins the fields with two-digit lengths: 01 then 7, 05 then the five letters,
		// 08 then the birth date.
		Assert.assertEquals("01705rossi0819800304", year.getBlob());
		BroadcastMessage initial = received(1, "addBlobToInitial");
		Assert.assertEquals("r", initial.getInitial());
		Assert.assertEquals("01705rossi0819800304", initial.getBlob());
		BroadcastMessage none = received(2, "removeBlobFromNone");
		// Filing under NONE carries neither key, only the blob.
		Assert.assertNull(none.getYear());
		Assert.assertNull(none.getInitial());
		Assert.assertEquals("01705rossi0819800304", none.getBlob());
	}

	private static void sendFromOther(String action, BroadcastMessage message) throws Exception {
		// The action object is looked up by name from the handler registered under
		// MemoryObjectGroupHandler.HANDLER_TYPE, the same registry the receiving side uses.
		SMessage msg = GroupUtil.emptyMsg(HandlerRegistry.getInstance().getHandler(MemoryObjectGroupHandler.HANDLER_TYPE).getAction(action));
		msg.setBuffer(MemoryObjectUtils.serializeBroadcastMessage(message));
		// A null destination casts to the whole view, and the exclusion list keeps the sender from
		// receiving its own message. SYNC waits for the replies, so the databank has applied the
		// action before the assertions that follow.
		otherDispatcher.castMessage(null, new Buffer(Util.objectToByteBuffer(msg)), RequestOptions.SYNC().exclusionList(other.getAddress()));
	}

	@Test
	public void actions_from_the_other_member_change_this_databank() throws Exception {
		// Each add names the key the databank should file under; the none action carries only a
		// blob.
		sendFromOther("addBlobToYear", new BroadcastMessage("1975", null, "blob-year"));
		sendFromOther("addBlobToInitial", new BroadcastMessage(null, "v", "blob-initial"));
		sendFromOther("addBlobToNone", new BroadcastMessage("blob-none"));
		Assert.assertTrue(MemoryObjectHashtables.getFromYear("1975").contains("blob-year"));
		// The initial message keyed "v" is found by looking up a longer name, so lookups by
		// initial use the name's first letter.
		Assert.assertTrue(MemoryObjectHashtables.getFromInitial("verdi").contains("blob-initial"));
		Assert.assertTrue(MemoryObjectHashtables.getNone().contains("blob-none"));

		sendFromOther("removeBlobFromYear", new BroadcastMessage("1975", null, "blob-year"));
		sendFromOther("removeBlobFromInitial", new BroadcastMessage(null, "v", "blob-initial"));
		sendFromOther("removeBlobFromNone", new BroadcastMessage("blob-none"));
		Assert.assertFalse(MemoryObjectHashtables.getFromYear("1975").contains("blob-year"));
		Assert.assertFalse(MemoryObjectHashtables.getFromInitial("verdi").contains("blob-initial"));
		// Once its last blob leaves, the none set may be null as well as empty, and either case
		// passes.
		Assert.assertTrue(MemoryObjectHashtables.getNone() == null || !MemoryObjectHashtables.getNone().contains("blob-none"));
	}

	@Test(expected = Exception.class)
	public void clustered_without_a_jndi_name_fails() throws Exception {
		PIXManagerConfiguration configuration = new PIXManagerConfiguration();
		configuration.setClustered(true);
		MemoryObjectDataBank.getInstance().initCluster(configuration);
	}
}

/*
 * Helpers for the blobs and broadcast messages that the in-memory databank keeps and shares.
 * splitBlob cuts a length-prefixed blob string back into its fields. The other two methods turn a
 * BroadcastMessage into Java-serialized bytes and back, which is the form cluster messages carry
 * in their buffer. The two serialization methods are inverses and must stay in step.
 */
package com.lanbelor.matching.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MemoryObjectUtils 
{
	/**
	 * Inverse of BlobExtractor.convertArrayToString: reads count values, each a two-digit length
	 * followed by that many characters. A length of "00" gives null.
	 */
	public static String[] splitBlob(String blob, int count)
	{
		String[] ret = new String[count];
		int position = 0;
		for(int i=0;i<count;i++)
		{
			// Two digits allow lengths up to 99. A blob shorter than its lengths claim makes
			// substring throw StringIndexOutOfBoundsException, and non-digits make parseInt throw.
			// Example: "017" yields "7" and moves position to 3.
			int length = Integer.parseInt(blob.substring(position, position+2));
			position += 2;
			// A zero length leaves the slot null, the array default, and moves position past only
			// the two digits.
			if(length>0)
			{
				ret[i] = blob.substring(position, position+length);
				position += length;
			}
		}
		return ret;
	}

	public static byte[] serializeBroadcastMessage(BroadcastMessage message) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(message);
		// Closing flushes the object stream's buffered data into bytes; calling toByteArray before
		// that could return an incomplete stream.
		out.close();
		return bytes.toByteArray();
	}

	public static BroadcastMessage deserializeBroadcastMessage(byte[] buffer) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buffer));
		try
		{
			// Any other serialized type fails this cast with ClassCastException, and close still
			// runs either way.
			return (BroadcastMessage)in.readObject();
		}
		finally
		{
			in.close();
		}
	}
}

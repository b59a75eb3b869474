/*
 * Converts BitSets to text and back; toBase64 stops at the highest set bit, so trailing zero bits
 * are not kept.
 */
package com.lanbelor.generalpurpose.utils.bytes;

import java.util.Base64;
import java.util.BitSet;

/**
 * Stand-in for the maker's byte utilities: bit vectors as bit strings ("0101...", bit i at
 * character i) and as Base64 of the same bits, bit i in byte i/8, most significant bit first.
 */
public class BitSetUtils {

	public static BitSet fromString(String bits) {
		BitSet ret = new BitSet(bits.length());
		for (int i = 0; i < bits.length(); i++) {
			ret.set(i, bits.charAt(i) == '1');
		}
		return ret;
	}

	public static String toString(BitSet bits, int length) {
		StringBuilder ret = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			ret.append(bits.get(i) ? '1' : '0');
		}
		return ret.toString();
	}

	public static BitSet fromBase64(String base64) {
		byte[] bytes = Base64.getDecoder().decode(base64);
		BitSet ret = new BitSet(bytes.length * 8);
		for (int i = 0; i < bytes.length * 8; i++) {
			ret.set(i, (bytes[i / 8] & (0x80 >> (i % 8))) != 0);
		}
		return ret;
	}

	public static String toBase64(BitSet bits) {
		byte[] bytes = new byte[(bits.length() + 7) / 8];
		for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
			bytes[i / 8] |= 0x80 >> (i % 8);
		}
		return Base64.getEncoder().encodeToString(bytes);
	}
}

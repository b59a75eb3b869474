/*
 * Compares two strings by their phonetic codes: a reflectively created encoder turns each string
 * into a code, and the codes are compared by an optional calculator class or otherwise by plain
 * equality. The factories in SimilarityFunctionProvider use the one-argument constructor, so those
 * instances compare by equality.
 */
package com.lanbelor.matching.similarity.phonetic;

import com.lanbelor.matching.similarity.StringDistance;

import org.apache.commons.codec.StringEncoder;

public class PhoneticSimilarityMeasure implements StringDistance {

	/**
	 * These are classes, not instances: score and getEncoder create fresh objects on each call.
	 */
	private Class<? extends StringEncoder> encoder;
	private Class<? extends StringDistance> calculator;

	public PhoneticSimilarityMeasure(Class<? extends StringEncoder> encoder) {
		this.encoder = encoder;
	}

	public PhoneticSimilarityMeasure(Class<? extends StringEncoder> encoder, Class<? extends StringDistance> calculator) {
		this.encoder = encoder;
		this.calculator = calculator;
	}

	@Override
	public double score(String s, String t) throws Exception {
		// This check runs before the null checks, so even null strings throw when no encoder is
		// set.
		if (encoder == null) {
			throw new Exception("No Encoder set!");
		}
		// Stays 1.0 when either string or either code is null. Otherwise equality gives 0 for
		// matching codes and 1 for differing ones, so lower means closer.
		double ret = 1.0;
		if(s != null && t != null) {
			try {
				StringEncoder encoderInstance = encoder.newInstance();
				String sCode = encoderInstance.encode(s);
				String tCode = encoderInstance.encode(t);
				if (sCode != null && tCode != null) {
					if (calculator != null) {
						ret = calculator.newInstance().score(sCode, tCode);
					} else {
						ret = sCode.equals(tCode) ? 0 : 1;
					}
				}
			} catch(Exception e) {
				// Wraps encoder and calculator failures with the encoder class name and both
				// inputs.
				throw new Exception("Error Occured when performing a" + encoder.getName() + " distance over (" + s + ", "
						+ t + ")", e);
			}
		}
		return ret;
	}

	@Override
	public String getName() {
		// For example, encoder Nysiis with calculator class Calc gives "Calc[Nysiis]"; without a
		// calculator the name is just "Nysiis".
		String ret = encoder.getSimpleName();
		if (calculator != null) {
			ret = calculator.getSimpleName() + "[" + ret + "]";
		}
		return ret;
	}

	public StringEncoder getEncoder() throws InstantiationException, IllegalAccessException {
		return encoder.newInstance();
	}

}

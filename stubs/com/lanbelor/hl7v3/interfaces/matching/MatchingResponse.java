package com.lanbelor.hl7v3.interfaces.matching;

import java.util.List;

/**
 * Stand-in for the host's matching response: the matches and the potential matches.
 */
public class MatchingResponse {

	private List<Match> match;
	private List<Match> potential;

	public MatchingResponse(List<Match> match, List<Match> potential) {
		this.match = match;
		this.potential = potential;
	}

	public List<Match> getMatch() {
		return match;
	}

	public List<Match> getPotential() {
		return potential;
	}
}

/*
 * Tracks a vote over named options, each starting at a tally of 0.0 in input order, with a map
 * from user name to a Boolean.
 */
package SKR;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

public class Voting implements Serializable {
	private static final long serialVersionUID = 1L;
	volatile HashMap<String, Boolean> Users = new HashMap<>();
	volatile LinkedList<Key<String, Double>> vote = new LinkedList<>();

	public Voting(LinkedList<String> names) {
		for (String s : names) {
			vote.add(new Key<String, Double>(s, 0.0));
		}
	}

	/**
	 * Compares only option names position by position; tallies and the Users map are ignored.
	 */
	public boolean equals(Voting v) {
		if (vote.size() != v.vote.size()) {
			return false;
		} else {
			for (int i = 0; i < vote.size(); i++)
				if (!vote.get(i).key.equals(v.vote.get(i).key)) {
					return false;
				}
			return true;
		}

	}
}

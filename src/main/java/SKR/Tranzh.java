/*
 * Holds one serializable transfer record: addresses, amounts, wallet, password, two hashes, a
 * message, a time and two IDs, plus a user list and two result counters. A default-constructed
 * record is blank, with every string empty and every number zero.
 */
package SKR;

import java.io.Serializable;
import java.util.LinkedList;

class Tranzh implements Serializable {
	private static final long serialVersionUID = 1L;
	volatile String AdressFrom = "", AdressTo = "", Password = "", Vallet = "", Hash1 = "", Hash2 = "", Massage = "",
			ID1 = "", ID2 = "";
	volatile double SumSended = 0, Sum1 = 0, Sum2 = 0, resTO = 0, resAnti = 0;
	volatile long time = 0;
	volatile LinkedList<String> Users = new LinkedList<>();

	public Tranzh() {
	}

	/**
	 * Resets only the user list and the two result counters; the addresses, sums, hashes and IDs
	 * keep their values.
	 */
	public void clear() {
		Users.clear();
		resAnti=0;
		resTO=0;
	}

	public Tranzh(String AdressFrom, String AdressTo, double SumSended, String Vallet, String Password, String Hash1,
			String Hash2, double Sum1, double Sum2, String Massage, long time, String ID1, String ID2) {
		this.SumSended = SumSended;
		this.Sum1 = Sum1;
		this.Sum2 = Sum2;
		this.time = time;
		// Each loop appends the argument's characters to the empty field, so the field ends up
		// equal to the argument; a null argument throws NullPointerException here.
		for (int i = 0; i < AdressFrom.length(); i++)
			this.AdressFrom += AdressFrom.charAt(i);
		for (int i = 0; i < AdressTo.length(); i++)
			this.AdressTo += AdressTo.charAt(i);
		for (int i = 0; i < Vallet.length(); i++)
			this.Vallet += Vallet.charAt(i);
		for (int i = 0; i < Password.length(); i++)
			this.Password += Password.charAt(i);
		for (int i = 0; i < Hash1.length(); i++)
			this.Hash1 += Hash1.charAt(i);
		for (int i = 0; i < Hash2.length(); i++)
			this.Hash2 += Hash2.charAt(i);
		for (int i = 0; i < Massage.length(); i++)
			this.Massage += Massage.charAt(i);
		for (int i = 0; i < ID2.length(); i++)
			this.ID2 += ID2.charAt(i);
		for (int i = 0; i < ID1.length(); i++)
			this.ID1 += ID1.charAt(i);
	}

}

/*
 * Holds a serializable entry of two strings named VAl1 and VAl2, an amount, a price, a login and a
 * password; it can be built from another entry or from separate values, and two entries compare by
 * all six fields.
 */
package SKR;

import java.io.Serializable;

public class Tsk implements Serializable {
	private static final long serialVersionUID = 1L;
	volatile String VAl1 = "", VAl2 = "", Login = "", Password = "";
	volatile double Sum, price;

	/**
	 * The strings are rebuilt character by character from the source, so the new entry holds equal
	 * values; a null source throws.
	 */
	public Tsk(Tsk temp) {
		Sum = temp.Sum;
		price = temp.price;
		for (int i = 0; i < temp.VAl1.length(); i++)
			VAl1 += temp.VAl1.charAt(i);
		for (int i = 0; i < temp.VAl2.length(); i++)
			VAl2 += temp.VAl2.charAt(i);
		for (int i = 0; i < temp.Login.length(); i++)
			Login += temp.Login.charAt(i);
		for (int i = 0; i < temp.Password.length(); i++)
			Password += temp.Password.charAt(i);
	}

	public Tsk(String VAl1, double Sum, String VAl2, double price, String Login, String Password) {
		this.Sum = Sum;
		this.price = price;
		for (int i = 0; i < VAl1.length(); i++)
			this.VAl1 += VAl1.charAt(i);
		for (int i = 0; i < VAl2.length(); i++)
			this.VAl2 += VAl2.charAt(i);
		for (int i = 0; i < Login.length(); i++)
			this.Login += Login.charAt(i);
		for (int i = 0; i < Password.length(); i++)
			this.Password += Password.charAt(i);
	}

	/**
	 * Equal only when all four strings match and both doubles are exactly equal under ==; for
	 * example, a price of 0.1+0.2 does not equal 0.3.
	 */
	public boolean equals(Tsk temp) {
		if (VAl1.equals(temp.VAl1) && VAl2.equals(temp.VAl2) && Login.equals(temp.Login) && Password.equals(temp.Password)
				&&Sum==temp.Sum&&price==temp.price) {
			return true;
		} else
			return false;
	}
}

/*
 * Serializable holder of two users, a password, two hashes, two IDs, Sum and Vallet, all set by
 * the constructor; BlockToSave copies it without the password, IDs or extra fields.
 */
package SKR;

import java.io.Serializable;
import java.util.LinkedList;

class BlockType implements Serializable {
	private static final long serialVersionUID = 1L;
	public String User1 = "";
	public String Password = "";
	public String User2 = "";
	public String ValHash1 = "";
	public String ValHash2 = "";
	public String Vallet = "";
	public String ID1 = "";
	public String ID2 = "";
	/**
	 * The constructor does not set Users, resTO or resAnti, so every new instance starts with an
	 * empty list and zeros.
	 */
	public LinkedList<String> Users = new LinkedList<String>();
	public double resTO = 0;
	public double resAnti = 0;
	public double Sum = 0;
	public BlockType(String _User1, String _Password, String _User2, String _ValHash1, String _ValHash2,
			double _Sum, String _Vallet, String _ID1, String _ID2) {
		this.Password = _Password;
		this.User1 = _User1;
		this.User2 = _User2;
		this.ValHash1 = _ValHash1;
		this.ValHash2 = _ValHash2;
		this.ID1 = _ID1;
		this.ID2 = _ID2;
		this.Sum = _Sum;
		this.Vallet = _Vallet;
	}
}

/*
 * Holds a serializable multi-wallet account under data/Users/<Login>.bin: a counter string ID, a
 * history of Tsk entries, a per-wallet balance map, pending writes and timed messages. Password
 * checks compare Need with Client.Hashing of login plus password. Each balance change bumps ID
 * before updating the wallet's amount and hash; checked changes set any amount, while unchecked
 * ones only raise it. get returns null when loading fails, and set deletes and rewrites the file.
 */
package SKR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

public class UserOF implements Serializable {
	private static final long serialVersionUID = 1L;
	private volatile String ID = "0";
	private volatile LinkedList<Tsk> Histroy = new LinkedList<>();
	/**
	 * Keys are wallet names; in each value, key is the amount and value is the hash that the
	 * change methods overwrite, while those methods never touch hash.
	 */
	private volatile HashMap<String, KeyValue<Double, String, String>> Balance = new HashMap<>(); // String - vallet;
	public volatile HashMap<String, Key<Double, String>> PreWrite = new HashMap<>();
	public volatile LinkedList<KeyValue<String, String, Long>> Masseges = new LinkedList<>();

	/**
	 * Reverses the other Check: the argument itself is compared against Client.Hashing of name,
	 * address and the stored Need, concatenated in that order.
	 */
	public boolean Check(String Name, String Adress, String Password) {
		return Password.equals(Client.Hashing(Name + Adress + Need));
	}

	public boolean Check(String Password) {
		return Need.equals(Client.Hashing(Login + Password));
	}

	/**
	 * Same decimal carry increment as in User: "9" becomes "10", and "109" becomes "100" and then
	 * "110".
	 */
	private void plus() {
		for (int i = ID.length() - 1; i >= 0; i--) {
			if (i == 0 && ID.charAt(i) == '9') {
				ID = "10" + ID.substring(i + 1);
				break;
			}
			if (ID.charAt(i) != '9') {
				ID = ID.substring(0, i) + ((char) (ID.charAt(i) + 1)) + ID.substring(i + 1);
				break;
			} else {
				ID = ID.substring(0, i) + '0' + ID.substring(i + 1);
			}
		}
	}

	private String Login = "", Need = "";

	/**
	 * Builds a new map with a new KeyValue per wallet from the stored key, value and hash, whereas
	 * getBalance hands out the live map.
	 */
	public HashMap<String, KeyValue<Double, String, String>> GetBlance() {
		HashMap<String, KeyValue<Double, String, String>> result = new HashMap<>();
		for (String s : Balance.keySet()) {
			result.put(s, new KeyValue<Double, String, String>(Balance.get(s).key, Balance.get(s).value,
					Balance.get(s).hash));
		}
		return result;
	}

	public UserOF(String Login, String Need) {
		this.Login = Login;
		this.Need = Need;
	}

	public void plus(String Pass) {
		if (Check(Pass))
			plus();
	}

	private static File resolve(String base, String name) throws IOException {
		File dir = new File(base).getCanonicalFile();
		File file = new File(dir, name).getCanonicalFile();
		if (!file.toPath().startsWith(dir.toPath()) || file.equals(dir))
			throw new IOException("Invalid name: " + name);
		return file;
	}

	public static UserOF get(String Login) {
		UserOF result = null;
		try (FileInputStream fileIn = new FileInputStream(resolve("data//Users", Login + ".bin"));
				ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
			result = (UserOF) objectIn.readObject();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return result;
	}

	public void set() {
		try {
			File temp = resolve("data//Users", Login + ".bin");
			if (temp.exists())
				temp.delete();
			try (FileOutputStream fileOut = new FileOutputStream(temp);
					ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
				objectOut.writeObject(this);
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	public String getLogin() {
		return Login;
	}

	public String getNeed() {
		return Need;
	}

	public String getID() {
		return ID;
	}

	public void change(String Val, double sum, String hash, String password) {
		if (Need.equals(Client.Hashing(Login + password))) {
			plus();
			// Sets rather than adds: the amount becomes sum; a wallet name absent from Balance
			// makes get return null and this line throw NullPointerException.
			Balance.get(Val).key = sum;
			Balance.get(Val).value = hash;
		}
	}

	public void change(String Val, double sum, String hash) {
		// Applies only when sum exceeds the stored amount; for example, with 5.0 stored, a sum of
		// 7.5 updates it while 5.0 changes nothing, and ID is bumped only on update.
		if (Balance.get(Val).key < sum) {
			plus();
			Balance.get(Val).key = sum;
			Balance.get(Val).value = hash;
		}
	}

	public void change(String Val, double sum, String hash, String password, boolean flag) {
		if (Need.equals(Client.Hashing(Login + password))) {
			plus();
			Balance.get(Val).key = sum;
			Balance.get(Val).value = hash;
			this.ID = ID;
		}
	}

	public void change(String Val, double sum, String hash, boolean flag) {
		if (Balance.get(Val).key < sum) {
			plus();
			Balance.get(Val).key = sum;
			Balance.get(Val).value = hash;
			this.ID = ID;
		}
	}

	public HashMap<String, KeyValue<Double, String, String>> getBalance() {
		return Balance;
	}

	public void putBalance(String val, KeyValue<Double, String, String> key) {
		Balance.put(val, key);
	}

	public LinkedList<Tsk> getHistroy() {
		return Histroy;
	}
}

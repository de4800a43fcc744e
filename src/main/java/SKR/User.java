/*
 * Stores one wallet account per address: a balance, a decimal counter string ID, the latest hash,
 * and Need, which Check compares with Client.Hashing of address plus password. Objects live in
 * data/<Vallet>/Users/<Adress>.bin; get loads one and returns null on any failure, and set
 * overwrites the file. Password-checked changes may add any amount, while the unchecked change
 * accepts only positive sums; both bump ID and replace Hash.
 */
package SKR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private volatile String ID = "0", Need = "", Adress = "", Hash = "0", AdressTo = "";
	volatile String PreHash = "0";
	private volatile double Balance = 0;
	public volatile boolean Active = false;
	volatile double PreSum = 0;

	/**
	 * Increments ID as a decimal string with carry: "129" becomes "130", and "99" turns into "90"
	 * and then "100" when the carry reaches the first digit.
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

	public void plus(String Pass) {
		if (Check(Pass))
			plus();
	}

	/**
	 * True when Need equals Client.Hashing applied to the address followed by the password; the
	 * order of concatenation matters.
	 */
	public boolean Check(String Password) {
		return Need.equals(Client.Hashing(Adress + Password));
	}

	public User(String Adress, String Need) {
		this.Adress = Adress;
		this.Need = Need;
	}

	public User(String Adress, String Need, String AdressTo) {
		this.AdressTo = AdressTo;
		this.Adress = Adress;
		this.Need = Need;
	}

	public String AdressTo() {
		return AdressTo;
	}

	private static File resolve(String base, String name) throws IOException {
		File dir = new File(base).getCanonicalFile();
		File file = new File(dir, name).getCanonicalFile();
		if (!file.toPath().startsWith(dir.toPath()) || file.equals(dir))
			throw new IOException("Invalid name: " + name);
		return file;
	}

	public static User get(String Login, String Vallet) {
		User result = null;
		try {
			// Vallet is resolved as a subpath of data, so a wallet name that escapes data makes
			// resolve throw and get return null.
			File dir = resolve("data", Vallet + "//Users");
			try (FileInputStream fileIn = new FileInputStream(resolve(dir.getPath(), Login + ".bin"));
					ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
				result = (User) objectIn.readObject();
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return result;
	}

	public void set(String Vallet) {
		try {
			File dir = resolve("data", Vallet + "//Users");
			File temp = resolve(dir.getPath(), Adress + ".bin");
			if (temp.exists())
				temp.delete();
			// Creates only the Users level; if data/<Vallet> is missing, the write below fails and
			// the error is printed.
			if (!dir.exists()) {dir.mkdir();}
			try (FileOutputStream fileOut = new FileOutputStream(temp);
					ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
				objectOut.writeObject(this);
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	public String getHash() {
		return Hash;
	}

	public double getBalance() {
		return Balance;
	}

	public String getNeed() {
		return Need;
	}

	public String getID() {
		return ID;
	}

	public void change(double sum, String hash, String password) {
		if (Need.equals(Client.Hashing(Adress + password))) {
			Balance += sum;
			plus();
			this.Hash = hash;
		}
	}

	/**
	 * Without a password only positive amounts are applied; zero or negative sums leave balance,
	 * ID and hash unchanged.
	 */
	public void change(double sum, String hash) {
		if (sum > 0) {
			Balance += sum;
			plus();
			this.Hash = hash;
		}
	}
}

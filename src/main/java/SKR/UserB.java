/*
 * Keeps a serializable account under data/UsersB/<Login>.bin with four public lists of KeyValue
 * entries and a list of product names. Check compares Need with Client.Hashing of login plus
 * password. get loads an account and returns null on any failure, and set deletes and rewrites the
 * file.
 */
package SKR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class UserB implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * These four lists start empty and are saved and loaded with the account as part of its
	 * serialized state.
	 */
	public volatile LinkedList<KeyValue<String, String, Integer>> ToAceptSD = new LinkedList<>(),
			ToSendSD = new LinkedList<>(), ToAceptBD = new LinkedList<>(), ToSendBD = new LinkedList<>();
	public volatile LinkedList<String> myProducts = new LinkedList<>();

	public boolean Check(String Password) {
		return Need.equals(Client.Hashing(Login + Password));
	}

	private String Login = "", Need = "";

	public UserB(String Login, String Need) {
		this.Login = Login;
		this.Need = Need;
	}

	public void CreateProduct(String Name, String Descriptions, LinkedList<Key<String, String>> Data, Double Price,
			String Wallet) {
	}

	private static File resolve(String base, String name) throws IOException {
		File dir = new File(base).getCanonicalFile();
		File file = new File(dir, name).getCanonicalFile();
		if (!file.toPath().startsWith(dir.toPath()) || file.equals(dir))
			throw new IOException("Invalid name: " + name);
		return file;
	}

	public static UserB get(String Login) {
		UserB result = null;
		try (FileInputStream fileIn = new FileInputStream(resolve("data//UsersB", Login + ".bin"));
				ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
			result = (UserB) objectIn.readObject();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return result;
	}

	public void set() {
		try {
			// Unlike the wallet User class, set does not create data/UsersB, so the write throws
			// and the error is printed if that directory is missing.
			File temp = resolve("data//UsersB", Login + ".bin");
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
}

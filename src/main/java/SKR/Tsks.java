/*
 * Keeps a serializable list of Tsk entries for one pair of strings VAl1 and VAl2 and stores it as
 * data/Tranzh/<VAl1>/<VAl2>.bin. set writes the current object over that file. get reads the file
 * back, or creates and saves an empty list when the file is missing, and the three-argument get
 * also deletes the file after reading. Failures are only printed, so callers receive an object
 * even on error.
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

public class Tsks implements Serializable {
	private static final long serialVersionUID = 1L;
	volatile String VAl1 = "", VAl2 = "";
	volatile LinkedList<Tsk> Tsks = new LinkedList<>();

	public Tsks(String VAl1, String VAl2) {
		for (int i = 0; i < VAl1.length(); i++)
			this.VAl1 += VAl1.charAt(i);
		for (int i = 0; i < VAl2.length(); i++)
			this.VAl2 += VAl2.charAt(i);
	}

	/**
	 * Canonicalises both paths and rejects any name that resolves outside base or to base itself;
	 * for example, a name of "../x" throws IOException.
	 */
	private static File resolve(String base, String name) throws IOException {
		File dir = new File(base).getCanonicalFile();
		File file = new File(dir, name).getCanonicalFile();
		if (!file.toPath().startsWith(dir.toPath()) || file.equals(dir))
			throw new IOException("Invalid name: " + name);
		return file;
	}

	public void set() {
		try {
			File temp = resolve("data//Tranzh", VAl1);
			// mkdir creates only this last level, so if data/Tranzh is absent the directory is not
			// made and the write below throws, which the catch prints.
			if (!temp.exists())
				temp.mkdir();
			temp = resolve(temp.getPath(), VAl2 + ".bin");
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

	public static Tsks get(String VAl1, String VAl2) {
		Tsks result = new Tsks(VAl1, VAl2);
		try {
			File temp = resolve(resolve("data//Tranzh", VAl1).getPath(), VAl2 + ".bin");
			if (temp.exists()) {
				try (FileInputStream fileIn = new FileInputStream(temp);
						ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
					result = (Tsks) objectIn.readObject();
				}
			} else {
				result.set();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;
	}

	public static Tsks get(String VAl1, String VAl2, boolean res) {
		Tsks result = new Tsks(VAl1, VAl2);
		try {
			File temp = resolve(resolve("data//Tranzh", VAl1).getPath(), VAl2 + ".bin");
			if (temp.exists()) {
				try (FileInputStream fileIn = new FileInputStream(temp);
						ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
					result = (Tsks) objectIn.readObject();
				}
				// Deleting after a successful read makes this overload a take: the next get finds
				// no file and saves a fresh empty list.
				if (temp.exists())
					temp.delete();
			} else {
				result.set();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;
	}

}

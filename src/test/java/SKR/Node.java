package SKR;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

// A running node: SKR.Client from the built classes in its own working directory, typed to on its standard input.
class Node {
	static final long WAIT = 30000;
	final File dir;
	final Process process;
	/**
	 * Synchronized because the reader thread appends while tests read.
	 */
	final List<String> lines = Collections.synchronizedList(new ArrayList<>());
	private final PrintWriter in;
	private static final List<Node> started = new ArrayList<>();

	Node(File dir, String... javaOptions) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		// Runs nodes on the same Java as the tests.
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
		command.addAll(List.of(javaOptions));
		// Relative to the test working directory, so the classes must be built first.
		command.addAll(List.of("-cp", new File("target/classes").getAbsolutePath(), "SKR.Client"));
		// Merging stderr puts errors into lines and leaves no second pipe unread that could block
		// the node.
		process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// Registered straight after start, so stopAll kills it even if a later step fails.
		started.add(this);
		in = new PrintWriter(process.getOutputStream(), true);
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = out.readLine()) != null;)
					lines.add(line);
			} catch (IOException e) {
			}
		});
		// A node that never closes its output cannot keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	// The first node, set up as in the run-through: admin with SKR, Freez, a super-node and an active stake of 2000.
	static Node admin(File dir) throws IOException {
		Node admin = new Node(dir);
		admin.ask("CreateAdmin", "admin", "pw", "CreateWallet", "SKR", "AddOutWallet", "Freez", "ADDIP", "MakeWallet", "SKR",
				"RegistrNODA", "Get", "admin", "Noda", "2000", "Active");
		admin.quiet();
		return admin;
	}

	// A further node with the user bob registered, credited with 500 SKR by the admin, and logged in.
	static Node bob(File dir, Node admin) throws IOException {
		Node bob = new Node(dir);
		bob.await(0, "OK");
		bob.type("Registr", "bob", "bobpw", "");
		registered(admin, "bob");
		admin.ask("Get", "bob", "SKR", "500");
		if (!bob.ask("Login", "bob", "bobpw", "").contains("IN"))
			fail("bob is not logged in");
		return bob;
	}

	/**
	 * Sends the lines only; unlike ask it waits for nothing.
	 */
	void type(String... input) {
		for (String line : input)
			in.println(line);
	}

	// Types the input, then LIST as a marker; returns what the node printed up to the marker's answer.
	List<String> ask(String... input) {
		// Taken before typing; output still arriving from earlier commands is included too.
		int from = lines.size();
		type(input);
		type("LIST");
		// Any bracketed line ends the answer, even one printed by the typed commands; the copy
		// stays fixed as lines grow.
		return new ArrayList<>(lines.subList(from, await(from, "\\[.*\\]") + 1));
	}

	int await(int from, String regex) {
		long end = System.currentTimeMillis() + WAIT;
		// The index advances only over lines already read, so each line is checked once.
		for (int i = from; System.currentTimeMillis() < end;) {
			if (i < lines.size()) {
				if (lines.get(i).matches(regex))
					return i;
				i++;
			} else
				sleep(50);
		}
		// fail always throws, so this return never completes.
		return fail("no line " + regex + " in " + lines.subList(from, lines.size()));
	}

	// Waits until the node prints nothing more for two seconds.
	void quiet() {
		long end = System.currentTimeMillis() + WAIT;
		// Starting at -1 forces at least one 2 s sample; it ends when two samples 2 s apart hold
		// the same count.
		for (int size = -1; size != lines.size(); sleep(2000))
			if (System.currentTimeMillis() > end)
				fail("the node does not stop printing");
			else
				size = lines.size();
	}

	// The logged-in user's account sum and wallet balance in one currency, as Balance prints them; null if none.
	double[] balance(String currency) {
		List<String> out = ask("Balance");
		for (int i = 0; i < out.size(); i++)
			if (out.get(i).startsWith(currency + ": ")) {
				int j = i + 1;
				// The wallet value is the first later line that starts with a decimal number; with
				// none, get throws.
				while (!out.get(j).matches("-?\\d+\\.\\d.*"))
					j++;
				// The first value is the second token of the currency line, the second the first
				// token of the number line.
				return new double[] { Double.parseDouble(out.get(i).split(" ")[1]),
						Double.parseDouble(out.get(j).split(" ")[0]) };
			}
		return null;
	}

	// The wallet address of the logged-in user in one currency, from Balance.
	String address(String currency) {
		for (String line : ask("Balance"))
			if (line.startsWith(currency + ": "))
				return line.split(" ")[3];
		return null;
	}

	// A user's account as the node holds it under data/, or null while it is not there.
	static UserOF account(Node node, String login) {
		try (ObjectInputStream file = new ObjectInputStream(
				new FileInputStream(new File(node.dir, "data/Users/" + login + ".bin")))) {
			return (UserOF) file.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	// Waits until the node holds the user's account with its SKR wallet; null if it never does.
	static UserOF registered(Node node, String login) {
		UserOF account = eventually(() -> account(node, login), u -> u != null && u.getBalance().containsKey("SKR"));
		// Checked again because eventually hands back the last value even after a timeout.
		return account != null && account.getBalance().containsKey("SKR") ? account : null;
	}

	static <T> T eventually(Supplier<T> value, Predicate<T> ok) {
		long end = System.currentTimeMillis() + WAIT;
		// Read once before any sleep, so a value that is already there returns at once.
		T last = value.get();
		while (!ok.test(last) && System.currentTimeMillis() < end) {
			sleep(300);
			last = value.get();
		}
		return last;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// Stops every node that a test started.
	static void stopAll() throws InterruptedException {
		for (Node node : started)
			node.process.destroyForcibly().waitFor();
		// Cleared so later calls do not kill the same nodes again.
		started.clear();
	}
}

/*
 * Starts SKR.Client as separate processes through Node, each in a fresh temporary directory, and
 * checks what one admin node prints and stores: its wallets and super-node state, credits, voting,
 * the order book, wallet files, saving on exit and fetching a new build. Each test builds its own
 * admin with Node.admin and reads answers from ask, which returns the output up to the answer of a
 * trailing LIST. The AfterEach kills every started process, so no node outlives its test.
 */
package SKR;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Jobs of the first node alone.
class AdminNodeTest {
	/**
	 * A new directory per test keeps one node's data/ from reaching another test's node.
	 */
	@TempDir
	Path tmp;

	@AfterEach
	void stop() throws Exception {
		// Runs even when a test fails midway, so its processes are still destroyed.
		Node.stopAll();
	}

	@Test
	void adminSetsUpTheNetworkAndStakes() throws Exception {
		Node admin = Node.admin(tmp.toFile());
		// Index 8 is the LIST answer that ends ask's output; it names the node's own address on
		// port 203.
		List<String> out = admin.ask("Wallet", "IsServer", "isActive", "Size", "LOLLL", "admin");
		assertEquals(List.of("SKR ", "Freez ", "true", "true", "1", "0", "0", "2"), out.subList(0, 8));
		assertTrue(out.get(8).matches("\\[.*:203\\]"), out.get(8));
		assertTrue(admin.ask("Get", "admin", "SKR", "lots", "IsServer").contains("true"));

		// Node.balance returns the account sum and the wallet balance, both 300 here; Get1 to the
		// node's own address then adds 50, so Sum shows 300 + 50 = 350 twice.
		admin.ask("Get", "admin", "SKR", "300");
		assertArrayEquals(new double[] { 300, 300 }, admin.balance("SKR"));
		String address = admin.address("SKR");
		assertTrue(admin.ask("Get1", address, "SKR", "50", "Sum", address, "SKR").contains("350.0 350.0"));
		// The 2000 Noda is the stake credited in Node.admin.
		assertTrue(admin.ask("INF").containsAll(List.of("SKR 350.0", "Noda 2000.0")));

		assertTrue(admin.ask("DisActive", "isActive").contains("false"));
	}

	@Test
	void onlyAVoterWith5000SKRCounts() throws Exception {
		Node admin = Node.admin(tmp.toFile());
		// This vote is cast before the admin holds any SKR, so both options stay at 0.0; after the
		// 5000 SKR credit the same vote for option 1 counts once for yes.
		admin.ask("CreateVoit", "2", "yes", "no", "Voit", "1");
		assertTrue(admin.ask("voitingStats").containsAll(List.of("yes 0.0", "no 0.0")));
		admin.ask("Get", "admin", "SKR", "5000", "Voit", "1");
		assertTrue(admin.ask("voitingStats").containsAll(List.of("yes 1.0", "no 0.0")));
		assertFalse(admin.ask("deleteVoit", "voitingStats").contains("no 0.0"));
	}

	@Test
	void anOrderStaysInTheBookUntilDelete() throws Exception {
		Node admin = Node.admin(tmp.toFile());
		// With no other party to match it, the order stays listed, with 0.5 = 50 / 100 as its
		// price.
		assertTrue(admin.ask("MakeStakan", "SKR", "100", "Freez", "50", "GetStakan", "SKR", "Freez")
				.contains("admin 100.0 0.5"));
		assertFalse(admin.ask("Delete", "GetStakan", "SKR", "Freez").contains("admin 100.0 0.5"));
	}

	@Test
	void anOutsideWalletKeepsOnlyItsPassword() throws Exception {
		Node admin = Node.admin(tmp.toFile());
		// Output before this index is skipped, so the await matches only the answer to MakeWallet;
		// quiet then lets the node finish before the files are listed.
		int from = admin.lines.size();
		admin.ask("MakeWallet", "Freez");
		admin.await(from, "36");
		admin.quiet();
		try (var files = Files.walk(tmp.resolve("data/OUT"))) {
			assertEquals(List.of(tmp.resolve("data/OUT/Freez/" + admin.address("Freez") + ".bin")),
					files.filter(Files::isRegularFile).toList());
		}
	}

	@Test
	void exitSavesTheStateThatARestartLoads() throws Exception {
		Node admin = Node.admin(tmp.toFile());
		// type rather than ask, because after Exit the process ends and no LIST answer would come.
		admin.type("Exit");
		admin.await(0, "Data saved");
		assertEquals(0, admin.process.waitFor());
		assertTrue(new File(tmp.toFile(), "data/Block.bin").exists());
		// A new node in the same directory loads Block.bin, so the wallet list still holds SKR
		// followed by Freez.
		List<String> out = new Node(tmp.toFile()).ask("Wallet");
		assertEquals("Freez ", out.get(out.indexOf("SKR ") + 1));
	}

	@Test
	void updateFetchesTheNewBuildAndExits() throws Exception {
		Files.createDirectories(tmp.resolve("old"));
		Files.write(tmp.resolve("old/CoinCore.jar"), new byte[] { 'o', 'l', 'd' });
		// The update URL points at a file that does not exist, and the jar keeps its old bytes.
		new Node(tmp.resolve("old").toFile(), "-Dskr.update=" + tmp.resolve("missing.jar").toUri()).ask("UpDate");
		assertArrayEquals(new byte[] { 'o', 'l', 'd' }, Files.readAllBytes(tmp.resolve("old/CoinCore.jar")));
		Node.stopAll();

		File build = tmp.resolve("new.jar").toFile();
		// The first four bytes are the ZIP local header signature that a jar begins with.
		Files.write(build.toPath(), new byte[] { 'P', 'K', 3, 4, 42 });
		Node node = new Node(tmp.resolve("node").toFile(), "-Dskr.update=" + build.toURI());
		node.type("UpDate");
		node.await(0, "Data saved");
		assertEquals(0, node.process.waitFor());
		assertArrayEquals(Files.readAllBytes(build.toPath()), Files.readAllBytes(tmp.resolve("node/CoinCore.jar")));

		// Bytes follow i mod 256, so a lost or reordered byte changes the comparison.
		byte[] jar = new byte[3000];
		for (int i = 0; i < jar.length; i++)
			jar[i] = (byte) i;
		Node peer = new Node(tmp.resolve("peer").toFile());
		// The LIST answer shows that the peer is up before the socket connects.
		peer.ask("LIST");
		try (Socket socket = new Socket("127.0.0.1", 203)) {
			// A five-second timeout makes the readLine fail instead of hanging if the peer never
			// answers.
			socket.setSoTimeout(5000);
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println("");
			out.println('g');
			out.println(2);
			out.println(jar.length);
			// One reply line is read before the raw bytes are written, so they follow the four
			// header lines only after the peer has answered.
			new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
			socket.getOutputStream().write(jar);
		}
		peer.await(0, "Data saved");
		assertArrayEquals(jar, Files.readAllBytes(tmp.resolve("peer/CoinCore.jar")));
	}
}

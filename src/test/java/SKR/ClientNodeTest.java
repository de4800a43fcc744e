/*
 * Runs an admin node and a second node, bob, for the whole class, and steps through what bob sees
 * and does: reading the network state, registering and logging in, balances credited by the admin,
 * voting, and becoming active. PER_CLASS lets BeforeAll be an instance method and keeps both
 * processes across tests, and OrderAnnotation fixes the order, since each step relies on what
 * earlier ones left, such as the login that Balance needs.
 */
package SKR;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// Jobs of a further node, a client of the first one; the steps build on each other.
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientNodeTest {
	/**
	 * Shared by every test; a failed step leaves later ones on the state it reached.
	 */
	Node admin, bob;

	@BeforeAll
	void start(@TempDir Path tmp) throws Exception {
		admin = Node.admin(tmp.resolve("admin").toFile());
		bob = new Node(tmp.resolve("bob").toFile());
		// bob's output is read from its first line until "OK" shows before any input is typed.
		bob.await(0, "OK");
	}

	@AfterAll
	void stop() throws Exception {
		Node.stopAll();
	}

	@Test
	@Order(1)
	void aFurtherNodeReadsTheNetworkState() {
		List<String> out = bob.ask("Wallet");
		assertEquals("Freez ", out.get(out.indexOf("SKR ") + 1));
		assertTrue(out.get(out.size() - 1).matches("\\[.*:203\\]"), out.toString());
		// Creating an admin on a further node does not make it a server.
		assertTrue(bob.ask("CreateAdmin", "mallory", "pw", "IsServer").contains("false"));
	}

	@Test
	@Order(2)
	void registrThenLoginWithTheRightPasswordOnly() {
		// registered polls the admin's data/Users until bob's account holds an SKR wallet, which
		// shows that the registration reached the admin.
		bob.type("Registr", "bob", "bobpw", "");
		assertNotNull(Node.registered(admin, "bob"));
		// A wrong password prints no "IN" line.
		assertFalse(bob.ask("Login", "bob", "wrong", "").contains("IN"));
		assertTrue(bob.ask("Login", "bob", "bobpw", "").contains("IN"));
	}

	@Test
	@Order(3)
	void balanceShowsWhatTheAdminCredits() {
		admin.ask("Get", "bob", "SKR", "500");
		assertArrayEquals(new double[] { 500, 500 }, bob.balance("SKR"));
		bob.ask("MakeWallet", "Freez");
		// address stays null until Balance lists a Freez wallet; eventually polls it for up to 30
		// seconds.
		assertNotNull(Node.eventually(() -> bob.address("Freez"), a -> a != null));
		// Lets the admin finish printing before its BalanceINF answer is read.
		admin.quiet();
		List<String> out = admin.ask("BalanceINF", "bob");
		assertTrue(out.contains("SKR: 500.0 0 500.0 0"), out.toString());
		assertTrue(admin.ask("IsServer").contains("true"));
	}

	@Test
	@Order(4)
	void votingReachesAClientNode() {
		admin.ask("CreateVoit", "2", "yes", "no");
		assertTrue(bob.ask("voitingStats").containsAll(List.of("yes 0.0", "no 0.0")));
		// Credits bob the 5000 SKR that a counted vote needs; the count reaches bob later, so it
		// is polled.
		admin.ask("Get", "bob", "SKR", "5000");
		bob.ask("Voit", "1");
		assertTrue(Node.eventually(() -> bob.ask("voitingStats"), out -> out.contains("yes 1.0")).contains("yes 1.0"));
	}

	@Test
	@Order(5)
	void activeOnAClientNodeCopiesTheData() {
		// bob needs a Noda balance before the admin can credit 1000 Noda, and the stake before
		// Active.
		bob.ask("RegistrNODA");
		Node.eventually(() -> bob.balance("Noda"), b -> b != null);
		admin.ask("Get", "bob", "Noda", "1000");
		bob.ask("Active");
		File users = new File(bob.dir, "data/SKR/Users");
		// After Active bob holds the admin's account file and the same set of SKR user files.
		assertTrue(new File(bob.dir, "data/Users/admin.bin").exists());
		assertEquals(Arrays.asList(new File(admin.dir, "data/SKR/Users").list()).stream().sorted().toList(),
				Arrays.asList(users.list()).stream().sorted().toList());
		assertTrue(bob.ask("isActive").contains("true"));
		double[] balance = bob.balance("SKR");
		// bob is not the admin, so his Get leaves his balance unchanged.
		bob.ask("Get", "bob", "SKR", "1000");
		assertArrayEquals(balance, bob.balance("SKR"));
	}
}

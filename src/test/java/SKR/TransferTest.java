/*
 * Starts an admin node and bob's node, registered, credited with 500 SKR and logged in, then moves
 * SKR, Noda and Freez between them in a fixed order, each step starting from the balances the last
 * one left. Transfers are confirmed after the command returns, so settles and eventually poll
 * balances until they reach the expected values. Most worked sums show the receiver getting 1%
 * less than was sent, for example 50 sent and 49.5 received.
 */
package SKR;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

// Transfers between bob on a client node and the admin, the only validator; the steps build on each other.
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TransferTest {
	Node admin, bob;

	@BeforeAll
	void start(@TempDir Path tmp) throws Exception {
		admin = Node.admin(tmp.resolve("admin").toFile());
		bob = Node.bob(tmp.resolve("bob").toFile(), admin);
	}

	@AfterAll
	void stop() throws Exception {
		Node.stopAll();
	}

	/**
	 * eventually hands back its last value after 30 seconds, so a failure shows the pair actually
	 * reached.
	 */
	static void settles(Node node, String currency, double... expected) {
		assertArrayEquals(expected, Node.eventually(() -> node.balance(currency), b -> Arrays.equals(b, expected)));
	}

	@Test
	@Order(1)
	void aConfirmedTransferDebitsTheSenderAndCarriesTheMessage() {
		// bob's 500 drops to 400 and the admin's SKR rises from 0, since Node.admin credits it
		// none.
		bob.ask("MakeTranzh", "admin", "SKR", "100", "hello", "");
		settles(bob, "SKR", 400, 400);
		settles(admin, "SKR", 100, 100);
		// bob's password hash never shows up in the admin's output.
		assertTrue(admin.lines.stream().noneMatch(l -> l.contains(Client.Hashing("bob" + "bobpw"))));
		assertTrue(admin.ask("GetMSG", "Messages").stream().anyMatch(l -> l.matches("bob hello \\d+")));
		admin.ask("DelMSG");
		// After DelMSG, the admin's stored account is polled until its message list is empty.
		assertTrue(Node.eventually(() -> Node.account(admin, "admin").Masseges, List::isEmpty).isEmpty());
	}

	@Test
	@Order(2)
	void theAdminPaysBackAtBothLevels() {
		// bob receives 49.5 of the 50 sent: 400 + 49.5 = 449.5.
		admin.ask("MakeTranzh", "bob", "SKR", "50", "back", "");
		settles(bob, "SKR", 449.5, 449.5);
		assertTrue(bob.ask("GetMSG", "Messages").stream().anyMatch(l -> l.matches("admin back \\d+")));
	}

	@Test
	@Order(3)
	void aTransferOverTheBalanceIsRefusedOnce() {
		bob.ask("MakeTranzh", "admin", "SKR", "1000", "too much", "");
		// After the admin goes quiet, bob still has 449.5, and the refused transfer leaves no
		// debit.
		admin.quiet();
		assertArrayEquals(new double[] { 449.5, 449.5 }, bob.balance("SKR"));
	}

	@Test
	@Order(4)
	void sendToNodaMovesSKRIntoTheStakeAndBack() {
		bob.ask("RegistrNODA");
		Node.eventually(() -> bob.balance("Noda"), b -> b != null);
		// 449.5 − 100 = 349.5 SKR and 99 Noda; taking back 50 gives 99 − 50 = 49 Noda and 349.5 +
		// 49.5 = 399 SKR.
		bob.ask("SendToNODA", "100");
		settles(bob, "SKR", 349.5, 349.5);
		settles(bob, "Noda", 99, 99);
		bob.ask("SendToNODA", "-50");
		settles(bob, "Noda", 49, 49);
		settles(bob, "SKR", 399, 399);
	}

	@Test
	@Order(5)
	void inverseOrdersSettleAsTwoTransfers() {
		bob.ask("MakeWallet", "Freez");
		// The admin needs a Freez wallet and SKR of its own before it can take the inverse order.
		admin.ask("MakeWallet", "Freez", "Get", "admin", "SKR", "100");
		String freez = Node.eventually(() -> bob.address("Freez"), a -> a != null);
		admin.ask("Get1", freez, "SKR", "80");
		bob.ask("MakeStakan", "SKR", "100", "Freez", "50");
		// The admin's inverse order is placed only once it lists bob's order.
		Node.eventually(() -> admin.ask("GetStakan", "SKR", "Freez"), out -> out.contains("bob 100.0 0.5"));
		admin.ask("MakeStakan", "Freez", "50", "SKR", "100");
		// bob gets the 100 SKR less 1: 399 + 99 = 498; the admin's Freez sum reaches 49.5.
		settles(bob, "SKR", 498, 498);
		assertTrue(Node.eventually(() -> admin.balance("Freez")[0], sum -> sum >= 49.5) >= 49.5);
		UserOF account = Node.eventually(() -> Node.account(admin, "admin"), u -> u != null && u.getBalance().get("Freez").key >= 50);
		// Once settled, the Freez amount in the stored account equals the one under PreWrite.
		assertEquals(account.getBalance().get("Freez").key, account.PreWrite.get("Freez").key);
	}

	@Test
	@Order(6)
	void aFreezTransferOutIsPaidInPartsByTheHolders() {
		String skr = bob.address("SKR");
		// 84 Freez sent to bob's SKR address adds 0.99 × 84 = 83.16 to bob's SKR wallet.
		admin.ask("Get1", admin.address("Freez"), "SKR", "35", "MakeTranzh", skr, "Freez", "84", "out", "");
		assertEquals(498 + 0.99 * 84, Node.eventually(() -> bob.balance("SKR")[1], b -> Math.abs(b - 498 - 0.99 * 84) < 1e-6), 1e-6);
	}

	@Test
	@Order(7)
	void aTransferToAnAddressIsPaidOnceAndTheNodeGoesQuiet() {
		// Index 1 is the wallet balance; a second credit would leave bob more than 9.9 above this.
		double bobs = bob.balance("SKR")[1], admins = admin.balance("SKR")[1];
		admin.ask("MakeTranzh", bob.address("SKR"), "SKR", "10", "toaddr", "");
		admin.quiet();
		assertEquals(bobs + 9.9, bob.balance("SKR")[1], 1e-6);
		assertEquals(admins - 9.9, admin.balance("SKR")[1], 1e-6);
	}
}

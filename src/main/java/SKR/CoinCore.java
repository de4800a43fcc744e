/*
 * Holds one node's shared ledger state and the operations that change it. That state covers known
 * currencies, peer addresses, the commission rate, the queues of pending blocks and transfers,
 * stake totals and the current vote. Most operations follow one pattern: when Client.isServer (or
 * Client.SuperAdmin for external currencies) is set, the change is checked and applied locally to
 * the files under data// and to the in-memory lists, then relayed through the matching Send
 * method. Other nodes only relay. A transfer between accounts goes MakeTranzh, SendTranzh,
 * CheckerTranzh, ReaultOfTranzh, EndTranzh, SendTsk; the wallet-level block then goes Send,
 * Checker, ReaultOfCheek, EndBlock, SaveBlock. Every mutating method is synchronized on the
 * instance, and Set persists the whole object.
 */
package SKR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Set serializes this object with writeObject, so every instance field is persisted, while the
 * static fields del and version are not written and restart from their initial values.
 */
class CoinCore implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Counter that SaveBlock uses to name block files. It is incremented before use, so the first
	 * file is 1.bin, and one counter is shared by all currencies.
	 */
	public volatile int ID12 = 0;

	/**
	 * Current vote, or null when none is open. NewVoting replaces it, DeleteVoting clears it, and
	 * VoteFor refuses any vote while it is null.
	 */
	public volatile Voting VOTING = null;
	/**
	 * Currencies whose users live in local folders data//<name>//Users. AddOutWallet and
	 * RegistrNewWallet both check this list and ElseWallet before adding, so a name sits in at
	 * most one of the two lists.
	 */
	public volatile LinkedList<String> OurWallet = new LinkedList<>();
	/**
	 * Currencies handled through the ...OUT methods (CreateAccountOUT, getBalanceOUT, SendOUT)
	 * instead of local user folders.
	 */
	public volatile LinkedList<String> ElseWallet = new LinkedList<>();
	/**
	 * Base folder used by SaveBlock, Set and Checker. Many other methods write the literal
	 * "data//" instead, so changing this value moves only those three.
	 */
	public final static String link = "data//";

	public final static InetSocketAddress Server = new InetSocketAddress("127.0.0.1", 203);

	/**
	 * Peer list kept by NewIP and DeleteIP.
	 */
	public volatile LinkedList<InetSocketAddress> UsersIP = new LinkedList<>();
	/**
	 * Peer list kept by NewSUPERIP and DeleteSUPERIP.
	 */
	public volatile LinkedList<InetSocketAddress> SuperIP = new LinkedList<>();

	/**
	 * Fraction withheld from every transfer. The receiver is credited (1 - comis) * sum, and sum *
	 * comis is split among active stakers. Example: sending 100 credits 99 and shares out 1.
	 */
	public volatile double comis = 0.01;

	/**
	 * Blocks waiting for stake-weighted votes. Entries are added by the Send overloads and removed
	 * only by EndBlock.
	 */
	public volatile LinkedList<BlockType> Noda = new LinkedList<>();
	/**
	 * Account transfers waiting for votes. Entries are added by SendTranzh and removed only by
	 * EndTranzh.
	 */
	public volatile LinkedList<Tranzh> NodaTranzh = new LinkedList<>();
	/**
	 * Per-currency totals whose key field is mutated in place. The "Noda" entry is the total
	 * active stake (Active adds, DisActive subtracts) and is the denominator for vote weights and
	 * commission shares. The "SKR" entry is the denominator in VoteFor.
	 */
	public volatile HashMap<String, Key<Double, String>> allCoins = new HashMap<>();

	/**
	 * Id of the last Delete handled. When the same id arrives again, Delete returns before
	 * deleting or relaying.
	 */
	private volatile static long del = 0;

	/**
	 * Highest update version accepted. UpDate and UpDateInOS only raise it.
	 */
	public volatile static long version = 0;


	/**
	 * Known names return at once without relaying, so a repeated announcement ends at any node
	 * that already lists the currency.
	 */
	public synchronized void AddOutWallet(String Vallet)
	{
		if (OurWallet.contains(Vallet) || ElseWallet.contains(Vallet)) return;
		ElseWallet.add(Vallet); Send.AddOutWallet(Vallet);
	}

	/**
	 * Only strictly newer versions are accepted. With version 5, ver 5 returns, while ver 6 stores
	 * 6, relays the file and exits. Storing the version before relaying makes a re-delivered call
	 * with the same number return early.
	 */
	public synchronized void UpDateInOS(long ver,File f)
	{ 
		System.out.println("UpDate "+ver+" "+version);
		if (ver <= version) return;
		version = ver; Send.UpDateMeInOS(ver,f); Client.Exit();
	}

	/**
	 * Same version gate as UpDateInOS. Here the relay carries only the number, and the node then
	 * downloads the update itself.
	 */
	public synchronized void UpDate(long ver)
	{ 
		System.out.println("UpDate "+ver+" "+version);
		if (ver <= version) return;
		version = ver; Send.UpDate(ver); UpDateMe();
	}

	/**
	 * Downloads from the URL in the skr.update system property (a default is given) into
	 * CoinCore.jar in the working folder, then exits through Client.Exit. Any failure is printed
	 * and the process keeps running with the old jar.
	 */
	public synchronized void UpDateMe()
	{
		File f = new File("CoinCore.jar");
		try {
			URL website = new URL(System.getProperty("skr.update", "https://github.com/iotaledger/wallet/blob/master/install-deps.js"));
			ReadableByteChannel rbc = Channels.newChannel(website.openStream());
			if (f.exists()) f.delete();
			FileOutputStream fos = new FileOutputStream("CoinCore.jar");
			// transferFrom with Long.MAX_VALUE copies until the source channel reports end of
			// stream.
			fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			Client.Exit();
		}  catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Empties data//Tranzh two levels deep. Files directly inside are deleted, and each subfolder
	 * has its entries deleted but is itself kept. The id gate makes a repeated call with the same
	 * id a no-op.
	 */
	public synchronized void Delete(long id){
		if (id == del) return; del = id;
		File f = new File("data//Tranzh//");
		if (f.exists())
			for (String str : f.list()) { f = new File("data//Tranzh//" + str); if (!f.isFile()) { 
				for (String str2 : f.list()) {
					f = new File("data//Tranzh//" + str + "//" + str2); if (f.exists()) f.delete(); } }
				else f.delete(); }
		Send.Delete(id);
	}


	/**
	 * Moves SKR between a login's "SKR" wallet and its "Noda" stake wallet through the
	 * wallet-level Send. Positive Sum goes SKR to Noda. Negative Sum goes Noda to SKR with the
	 * sign flipped, so -50 moves 50 back. Zero does nothing.
	 */
	public synchronized void SendToNODA(String Login, String Password, double Sum)
	{
		System.out.println("SendToNODA");
		UserOF Us = getUserOF(Login);
		if (Sum > 0) Send(Us.getBalance().get("SKR").hash, Password, Us.getBalance().get("Noda").hash, Sum, "SKR");
		else if (Sum < 0) Send(Us.getBalance().get("Noda").hash, Password, Us.getBalance().get("SKR").hash, -1 * Sum, "SKR");
	}

	/**
	 * On a server the stake wallet is switched on only if it holds at least 1000 SKR and is not
	 * already active. Its balance at that moment is then added to the "Noda" total. A refused
	 * request returns before relaying; a non-server always relays.
	 */
	public synchronized void Active(String Login)
	{
		if (Client.isServer) {
			User user = User.get(UserOF.get(Login).getBalance().get("Noda").hash, "SKR");
			if (user.getBalance() < 1e3 || user.Active) return;
			user.Active = true; user.set("SKR");
			// The Key object stored in the map is changed directly, so no put is needed.
			Key<Double, String> key = allCoins.get("Noda"); key.key += user.getBalance(); }
		Send.Active(Login); 
	}

	/**
	 * On a server this returns without relaying when the login has no "Noda" wallet or the wallet
	 * is already inactive. Otherwise it subtracts the wallet's balance at deactivation time from
	 * the "Noda" total.
	 */
	public synchronized void DisActive(String Login)
	{
		if (Client.isServer) {
			if (!UserOF.get(Login).getBalance().containsKey("Noda")) return;
			User user = User.get(UserOF.get(Login).getBalance().get("Noda").hash, "SKR");
			if (!user.Active) return;
			user.Active = false; user.set("SKR");
			Key<Double, String> key = allCoins.get("Noda"); key.key -= user.getBalance(); }
		Send.DisActive(Login);
	}


	/**
	 * Reports whether an address is already taken. With an empty Vallet it checks data//Users, and
	 * for a local currency it checks data//<Vallet>//Users. Any other currency name returns true
	 * on a server. Non-servers ask through Send.
	 */
	public synchronized boolean CheckWallet(String Adress, String Vallet)
	{
		if (Client.isServer) {
			if (Vallet.length() <= 0) { File f = new File("data//Users"); LinkedList<String> names = new LinkedList<>(Arrays.asList(f.list())); return names.contains(Adress + ".bin"); }
			else if (OurWallet.contains(Vallet)) { File f = new File("data//" + Vallet + "//Users"); LinkedList<String> names = new LinkedList<>(Arrays.asList(f.list())); return names.contains(Adress + ".bin"); } return true; }
		return Send.CheckWallet(Adress, Vallet);
	}

	/**
	 * "Noda" wallets cannot be made here. Local currencies get a fresh 34-character address that
	 * is registered and attached to the login. External currencies get an account from
	 * CreateAccountOUT, which is attached only when a non-empty address comes back.
	 */
	public synchronized void MakeWallet(String Login, String Password, String Vallet)
	{
		String Adress = "";
		if (Vallet.equals("Noda")) return;
		if (OurWallet.contains(Vallet)) {
			Adress = Client.Generator(34);
			// The retry loop is only reached for names in OurWallet. For unknown names CheckWallet
			// answers true on a server, so the loop would never end.
			while (CheckWallet(Adress, Vallet)) Adress = Client.Generator(34); System.out.println(Adress); Registr(Adress, Password,Vallet, Login); AddWallet(Login,Adress,Vallet); }
		else if (ElseWallet.contains(Vallet)) {
			Adress = CreateAccountOUT(Vallet, Password); if (Adress.length() > 0) AddWallet(Login,Adress,Vallet); }
	}

	/**
	 * On a server a login that already has this currency returns without relaying. Otherwise the
	 * wallet is added with balance 0 and hash "0".
	 */
	public synchronized void AddWallet(String Login, String Adress, String Vallet)
	{
		if (Client.isServer) {
			UserOF Us = UserOF.get(Login); if (Us.getBalance().containsKey(Vallet)) return;
			// The confirmed entry and its PreWrite copy start identical, so the hash chains built
			// later in SendTranzh and checked in EndTranzh begin from the same value.
			Us.putBalance(Vallet, new KeyValue<Double, String, String>(0., "0", Adress));
			Us.PreWrite.put(Vallet, new Key<Double, String>(0., "0")); Us.set(); }
		Send.AddWallet(Vallet,Login,Adress); 
	}

	/**
	 * Registers a local currency on every node. Only servers create the data//<Vallet> and
	 * data//<Vallet>//Users folders it needs.
	 */
	public synchronized void RegistrNewWallet(String Vallet) 
	{
		if (OurWallet.contains(Vallet) || ElseWallet.contains(Vallet)) return;
		OurWallet.add(Vallet);
		if (Client.isServer) { File f = new File("data//" + Vallet); if (!f.exists())f.mkdir();
			f = new File("data//" + Vallet + "//Users"); if (!f.exists())f.mkdir(); }
		Send.RegistrNewWallet(Vallet); 
	}


	public synchronized void DeleteVoting()
	{
		// Relays only when a vote was open, so repeated deletes stop at the first node already
		// cleared.
		if (VOTING != null) { VOTING = null; Send.DeleteVoting(); }
	}

	public synchronized Voting GetVoiting()
	{
		// Servers answer from their own field; other nodes ask through Send.
		if (Client.isServer) return VOTING; return Send.GetVoitingINF(); 
	}

	/**
	 * A super-admin stores the password of an external account with writeUTF in
	 * data//OUT//<Vallet>//<Login>.bin. The first write wins: an existing file returns without
	 * relaying. A write error is printed and the call is still relayed.
	 */
	public synchronized void PASSOUT(String Login, String PASS, String Vallet)
	{
		if (Client.SuperAdmin) {
			try {
				File f = new File("data//OUT"); if (!f.exists())f.mkdir(); f = new File("data//OUT//" + Vallet); if (!f.exists())f.mkdir();
				if (new File("data//OUT//" + Vallet + "//" + Login + ".bin").exists()) return;
				FileOutputStream out = new FileOutputStream("data//OUT//" + Vallet + "//" + Login + ".bin"); ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeUTF(PASS); oos.close(); } catch (Exception ex) { System.out.println(ex.getMessage()); } }
		Send.PASSOUT(Login,PASS,Vallet);
	}

	/**
	 * A super-admin pays an external-currency transfer out of other users' external accounts. The
	 * sender's password and funds (external balance plus local balance) are checked first. Each
	 * user in data//Users then pays up to its external balance until the sum is covered. Example:
	 * sum 150, A holds 100 and B holds 80, so A pays 100 and B pays 50, and the next user hits sum
	 * <= 0 and returns.
	 */
	public synchronized void SendOUT(Tranzh tranzh)
	{
		if (Client.SuperAdmin) {
			if (!UserOF.get(tranzh.AdressFrom).Check(tranzh.Password)) return;
			if (UserOF.get(tranzh.AdressFrom).getBalance().containsKey(tranzh.Vallet)) {
				KeyValue<Double, String, String> Block = UserOF.get(tranzh.AdressFrom).getBalance().get(tranzh.Vallet);
				if (getBalanceOUT(tranzh.Vallet, Block.hash) + Block.key < tranzh.SumSended) return; }
			else return;
			File f = new File("data//Users");
			String[] names1 = f.list(); double sum = tranzh.SumSended;
			for (String S : names1) { System.out.println(S);
				// The regex strips the extension, turning "abc.bin" into "abc", which is the login
				// used by UserOF.get.
				if (!UserOF.get(S.replaceFirst("[.][^.]+$", "")).getBalance().containsKey(tranzh.Vallet)) continue;
				KeyValue<Double, String, String> User = UserOF.get(S.replaceFirst("[.][^.]+$", "")).getBalance().get(tranzh.Vallet); double bal = getBalanceOUT(tranzh.Vallet, User.hash); if (sum <= 0) return;
				if (bal <= 0) continue; double send;
				if (sum <= bal) send = sum; else send = bal; try { switch (tranzh.Vallet) { 
					// Only "Freez" is handled. A user without a stored password file is skipped
					// without paying.
					case "Freez": Client.getBlock(); String pass = "";
					if (new File("data//OUT//" + tranzh.Vallet + "//" + User.hash + ".bin").exists()) {
					FileInputStream in = new FileInputStream("data//OUT//" + tranzh.Vallet + "//" + User.hash + ".bin"); ObjectInputStream oos = new ObjectInputStream(in);
					pass = oos.readUTF(); oos.close(); System.out.println("LOLLLKEKK :" + User.hash + " " + tranzh.AdressTo + " " + sum);
					Client.Send(User.hash, pass, tranzh.AdressTo, send, "SKR"); 
					// The paying user is compensated with a local transfer of the same amount and
					// currency from the requester, timestamped now.
					MakeTranzh(tranzh.AdressFrom, S.replaceFirst("[.][^.]+$", ""),	send, tranzh.Vallet, tranzh.Password, "", System.currentTimeMillis()); sum -= send; } continue; }
					// Any currency other than "Freez" ends the payout loop here.
					return;
				} catch (Exception e) { System.out.println(e.getMessage()); } } } 
	}

	/**
	 * A super-admin creates the external account itself. "Freez" registers through Client.Registr,
	 * and the password is then stored under the new address through PASSOUT. Any other name yields
	 * "". Non-super-admins ask through Send, and a ClassNotFoundException yields "".
	 */
	public synchronized String CreateAccountOUT(String Vallet, String Password) 
	{
		String Adress = "";
		if (Client.SuperAdmin) { System.out.println("CreateAccountOUT");
			switch (Vallet) { case "Freez": Client.getBlock(); Adress = Client.Registr(Password, "SKR"); break; }
			if (Adress.length() > 0) PASSOUT(Adress, Password, Vallet); return Adress; }
		try {
			return Send.CreateAccountOUT(Vallet, Password);
		} catch (ClassNotFoundException e) { return Adress; } 
	}

	/**
	 * For a super-admin, "Freez" balances come from Client.Balance, and any other currency name
	 * returns the initial value 1. Other nodes ask through Send.
	 */
	public synchronized double getBalanceOUT(String Vallet, String Login)
	{
		if (Client.SuperAdmin) { double sum = 1;
			switch (Vallet) { case "Freez": sum = Client.Balance(Login, "SKR"); break; } return sum; }
		return Send.getBalanceOUT(Vallet,Login); 
	}


	/**
	 * Only servers count votes. A vote needs an open vote, a login that has not voted yet, an SKR
	 * balance of at least 5000 and an option id from 1 to the number of options. The weight is
	 * balance divided by total SKR: 10000 of 1,000,000 adds 0.01. Rejected votes are not relayed.
	 */
	public synchronized void VoteFor(String Login, int id) 
	{
		if (Client.isServer) {
			if (VOTING == null || VOTING.Users.containsKey(Login)) return;
			double balance = User.get(UserOF.get(Login).getBalance().get("SKR").hash, "SKR").getBalance();
			// The voter is recorded before the weight is added, so a second call for the same
			// login returns early.
			if (balance < 5e3 || id <= 0 || id > VOTING.vote.size()) return; VOTING.Users.put(Login, true);
			Key<String, Double> temp = VOTING.vote.get(id - 1); temp.value += balance / allCoins.get("SKR").key; }
		Send.VoteForINF(Login,id); 

	}

	public synchronized void NewVoting(Voting v)
	{
		// An equal vote already open returns without relaying, which stops a repeated
		// announcement.
		System.out.println("NewVoting"); if (VOTING != null && VOTING.equals(v)) { System.out.println("ERROR"); return; }
		VOTING = v; Send.NewVotingINF(v); 
	}


	/**
	 * On a server the order joins the book for its pair (VAl1, VAl2) unless an equal order is
	 * already there. The opposite book is then searched for a reciprocal price. The first match is
	 * settled by StakanToTranzh, and the method returns without relaying the order.
	 */
	public synchronized void SendStakan(Tsk tsk)
	{
		System.out.println("SendStakan");
		if (Client.isServer) {
			Tsks tmps = Tsks.get(tsk.VAl1, tsk.VAl2);
			for (int i = 0; i < tmps.Tsks.size(); i++) if (tmps.Tsks.get(i).equals(tsk)) return; 
			tmps.Tsks.add(tsk); tmps.set(); tmps = Tsks.get(tsk.VAl2, tsk.VAl1);
			// Matching uses exact double equality, so prices 2.0 and 0.5 pair up, while prices
			// whose reciprocals round differently do not.
			for (Tsk tmp : tmps.Tsks) { if (1 / tmp.price == tsk.price || 1 / tsk.price == tmp.price) { StakanToTranzh(tsk, tmp); return;	} } }
		Send.SendStakan(tsk); 
	}
	/**
	 * Settles two crossing orders. tsk1 is located first and tsk2 is removed second, so a missing
	 * tsk1 leaves tsk2 untouched. tsk1 is then removed by the index found earlier.
	 */
	public synchronized void StakanToTranzh(Tsk tsk1, Tsk tsk2)
	{
		System.out.println("StakanToTranzh");
		Tsks tmps = Tsks.get(tsk1.VAl1, tsk1.VAl2); int id1 = -1; boolean check = false;
		for (int i = 0; i < tmps.Tsks.size(); i++)
			if (tsk1.equals(tmps.Tsks.get(i))) {
				check = true; id1 = i; break; }
		if (!check) return;
		tmps = Tsks.get(tsk2.VAl1, tsk2.VAl2, true); check = false;
		for (int i = 0; i < tmps.Tsks.size(); i++)
			if (tsk2.equals(tmps.Tsks.get(i))) {
				check = true; tmps.Tsks.remove(i); tmps.set(); break; }
		if (!check) return;
		// The book is fetched again and tsk1 is removed at the position recorded in id1.
		tmps = Tsks.get(tsk1.VAl1, tsk1.VAl2); tmps.Tsks.remove(id1); tmps.set();
		String Us1 = tsk1.Login; String Us2 = tsk2.Login; String Pas1 = tsk1.Password;
		String Pas2 = tsk2.Password; double Sum1 = 0, Sum2 = 0;
		// Example: tsk1 Sum 100 price 2, tsk2 Sum 150 price 0.5. Here 150*0.5 = 75 and 100 < 75 is
		// false, so Sum1 = 75 and Sum2 = 150. Us1 then sends 150 of tsk2.VAl1, and Us2 sends 75 of
		// tsk1.VAl1.
		if (tsk1.Sum < tsk2.Sum * tsk2.price) { Sum1 = tsk1.Sum; Sum2 = tsk1.Sum * tsk1.price; }
		else { Sum1 = tsk2.Sum * tsk2.price; Sum2 = tsk2.Sum; } System.out.println(Us1 + " " + Sum1);
		// Time 0 and an empty message are passed, and the order passwords authorize both
		// transfers.
		System.out.println(Us2 + " " + Sum2); MakeTranzh(Us1, Us2, Sum2, tsk2.VAl1, Pas1, "", 0);
		MakeTranzh(Us2, Us1, Sum1, tsk1.VAl1, Pas2, "", 0);
		// Any unfilled remainder goes back through SendStakan, where it can match again. In the
		// example above tsk1 re-enters with 25 and tsk2 is done.
		if (tsk1.Sum - Sum1 > 0) SendStakan(new Tsk(tsk1.VAl1, tsk1.Sum - Sum1,
				tsk1.VAl2, tsk1.price, tsk1.Login, tsk1.Password));
		if (tsk2.Sum - Sum2 > 0)
			SendStakan(new Tsk(tsk2.VAl1, tsk2.Sum - Sum2, tsk2.VAl2, tsk2.price, tsk2.Login, tsk2.Password)); }

	/**
	 * Servers read the login's history from its stored record; other nodes ask through Send.
	 */
	public synchronized LinkedList<Tsk> GetHistroy(String Login)
	{
		if (Client.isServer) {
			UserOF Us = UserOF.get(Login); return Us.getHistroy(); }
		return Send.GetHistroy(Login); 
	}


	public synchronized UserOF getUserOF(String Adress) 
	{
		// Servers load the record locally; other nodes fetch it through Send.
		UserOF user = null; if (Client.isServer) user = UserOF.get(Adress) ; else user = Send.getUserOF(Adress); return user; 
	}

	/**
	 * Creates the transfer with empty hashes and IDs and zero sums, so that SendTranzh on a server
	 * fills them from the current PreWrite state.
	 */
	public synchronized void MakeTranzh(String AdressFrom, String AdressTo, double sum, String Vallet, String Password, String Massage, long time) 
	{
		Tranzh tranzh = new Tranzh(AdressFrom, AdressTo, sum, Vallet, Password, "", "", 0, 0, Massage, time, "", "");
		SendTranzh(tranzh);
	}


	/**
	 * Servers require the sender in data//Users. A recipient that is not a local user is treated
	 * as a payout: the first pass only stamps ID1 and relays, and a later pass whose ID1 matches
	 * calls plus, then pays through the wallet-level Send or SendOUT. A local recipient leads to a
	 * queued transfer that is checked against PreWrite. Non-servers only relay.
	 */
	public synchronized void SendTranzh(Tranzh tranzh)
	{
		System.out.println("SendTranzh"); UserOF User1, User2;
		boolean check = false;
		if (Client.isServer) {
			File f = new File("data//Users//"); LinkedList<String> names = new LinkedList<>(Arrays.asList(f.list()));
			if (!names.contains(tranzh.AdressFrom + ".bin")) return;
			if (!names.contains(tranzh.AdressTo + ".bin")) { User1 = UserOF.get(tranzh.AdressFrom);
				if (tranzh.ID1.length() <= 0) tranzh.ID1 = User1.getID();
				else if (!tranzh.ID1.equals(User1.getID())) return;
				else { User1.plus(tranzh.Password); User1.set();
				if (OurWallet.contains(tranzh.Vallet))
					Send(UserOF.get(tranzh.AdressFrom).getBalance().get(tranzh.Vallet).hash, tranzh.Password,
							tranzh.AdressTo, tranzh.SumSended, tranzh.Vallet); else SendOUT(tranzh); } }
			else {
			// An unfilled transfer gets its expected results. Hash strings are concatenated with
			// the signed amount, so "h" + -50.0 becomes "h-50.0" before hashing. Example: sender
			// PreWrite 200 and send 50 give Sum1 = 150; with comis 0.01 the recipient gets Sum2 =
			// its PreWrite + 49.5. A missing wallet on either side returns.
			if (tranzh.Sum1 == 0 && tranzh.Sum2 == 0 && tranzh.Hash1.equals("") && tranzh.Hash2.equals("")) {
				System.out.println("SendTranzh ERROR"); User1 = UserOF.get(tranzh.AdressFrom);
				User2 = UserOF.get(tranzh.AdressTo); if (User1.getBalance().containsKey(tranzh.Vallet) && User2.getBalance().containsKey(tranzh.Vallet)) {
				tranzh.Hash1 = Client.Hashing(User1.PreWrite.get(tranzh.Vallet).value + -1 * tranzh.SumSended);
				tranzh.Hash2 = Client.Hashing(User2.PreWrite.get(tranzh.Vallet).value + (1 - comis) * tranzh.SumSended);
				tranzh.Sum1 = User1.PreWrite.get(tranzh.Vallet).key - tranzh.SumSended;
				System.out.println(User1.PreWrite.get(tranzh.Vallet).key + " " + tranzh.SumSended + " " + tranzh.Sum1);
				tranzh.Sum2 = User2.PreWrite.get(tranzh.Vallet).key + (1 - comis) * tranzh.SumSended; tranzh.ID1 = User1.getID();
				tranzh.ID2 = User2.getID(); } else return; }
			// A transfer equal to one already queued returns here, so relayed copies are not
			// queued twice.
			for (Tranzh arc : NodaTranzh) if (CheacerTranzh(arc, tranzh)) return; User1 = UserOF.get(tranzh.AdressFrom);
			User2 = UserOF.get(tranzh.AdressTo);
			// A transfer is queued only if its hashes match both parties' current PreWrite values
			// and its IDs match both accounts.
			if (tranzh.Hash1.equals(Client.Hashing(User1.PreWrite.get(tranzh.Vallet).value + -1 * tranzh.SumSended)) &&
					tranzh.Hash2.equals(Client.Hashing(User2.PreWrite.get(tranzh.Vallet).value + (1 - comis) * tranzh.SumSended))
					&& tranzh.ID1.equals(User1.getID()) && tranzh.ID2.equals(User2.getID())) {
			NodaTranzh.add(tranzh); check = true; System.out.println("PPPPPPPPPPPPPPPPPPPPPPPPPPPPP"); } else return; } }
		// Servers relay only after queuing, and non-servers always relay. The state is then
		// checked again, and the local vote runs only if it still matches.
		Send.SendTranzh(tranzh);
		if (check) { User1 = UserOF.get(tranzh.AdressFrom);
		User2 = UserOF.get(tranzh.AdressTo); if (tranzh.Hash1.equals(Client.Hashing(User1.PreWrite.get(tranzh.Vallet).value + -1 * tranzh.SumSended)) &&
		tranzh.Hash2.equals(Client.Hashing(User2.PreWrite.get(tranzh.Vallet).value + (1 - comis) * tranzh.SumSended))) CheckerTranzh(); }
	}

	/**
	 * Saves a finished block as data//<Vallet>//<n>.bin, with n from ID12. The counter advances
	 * even when writing fails, and errors are swallowed. The counter itself is kept only when Set
	 * runs.
	 */
	public synchronized void SaveBlock(BlockType block)
	{
		try {
			BlockToSave tmp = new BlockToSave(block); ID12++; int l = ID12; File f = new File(link + block.Vallet + "//" + l + ".bin"); if (f.exists()) f.delete();
			f = new File(link + block.Vallet); if (!f.exists())f.mkdir(); FileOutputStream out = new FileOutputStream(link + block.Vallet + "//" + l + ".bin");
			ObjectOutputStream oos = new ObjectOutputStream(out); oos.writeObject(tmp); oos.close();
		} catch (Exception e) { return; } 
	}

	/**
	 * Same as the overload above for a block that is already wrapped.
	 */
	public synchronized void SaveBlock(BlockToSave tmp)
	{
		try {
			ID12++; int l = ID12; File f = new File(link + tmp.Vallet + "//" + l + ".bin"); if (f.exists()) f.delete();
			f = new File(link + tmp.Vallet); if (!f.exists())f.mkdir(); FileOutputStream out = new FileOutputStream(link + tmp.Vallet + "//" + l + ".bin");
			ObjectOutputStream oos = new ObjectOutputStream(out); oos.writeObject(tmp); oos.close();
		} catch (Exception e) { return; } 
	}

	/**
	 * On a server an empty Vallet creates an account record in data//Users, keyed by the hash of
	 * address plus password. A local currency instead creates a wallet record whose owner is To.
	 * An existing file returns without relaying, and unknown currencies are only relayed.
	 */
	public synchronized void Registr(String Adress, String Password, String Vallet, String To) 
	{ 
		System.out.println("CoinCore Registr");
		if (Client.isServer) {
			if (Vallet.length() <= 0) {
				File f = new File("data//Users//"); if (!f.exists())f.mkdir();
				for (String S : f.list()) { if (S.equals(Adress + ".bin")) return; }
				UserOF user = new UserOF(Adress, Client.Hashing(Adress + Password)); user.set(); }
			else if (OurWallet.contains(Vallet)) { File f = new File("data//" + Vallet + "//Users//"); if (!f.exists())f.mkdir();
			for (String S : f.list()) { if (S.equals(Adress + ".bin")) return; }
			User user = new User(Adress, Client.Hashing(Adress + Password), To); user.set(Vallet); } }
		Send.RegistrINF(Vallet, Adress, Password, To);
	}

	/**
	 * Password, ID1/ID2, the voter list and the tallies are not compared, so a block rebuilt with
	 * filled IDs still matches the queued copy.
	 */
	private static boolean CheacerBlocks(BlockType block, BlockType block2) { // Проверка двух блоков на идинтичность
		if (block.User1.equals(block2.User1) && block.User2.equals(block2.User2) &&
				block.ValHash1.equals(block2.ValHash1) && block.ValHash2.equals(block2.ValHash2) && block.Sum == block2.Sum)
			return true; return false; }


	/**
	 * IDs, message and time are not compared, only parties, currency, password, hashes and sums.
	 */
	private static boolean CheacerTranzh(Tranzh tranzh, Tranzh tranzh2) { // Проверка двух переводов на идинтичность
		if (tranzh.AdressFrom.equals(tranzh2.AdressFrom) && tranzh.AdressTo.equals(tranzh2.AdressTo) &&
				tranzh.Vallet.equals(tranzh2.Vallet) && tranzh.Password.equals(tranzh2.Password) &&
				tranzh.Hash1.equals(tranzh2.Hash1) && tranzh.Hash2.equals(tranzh2.Hash2)
				&& tranzh.SumSended == tranzh2.SumSended && tranzh.Sum1 == tranzh2.Sum1 && tranzh.Sum2 == tranzh2.Sum2)
			return true; return false; }


	/**
	 * Messages are stored by EndTranzh as sender, text and time, and all three must match.
	 */
	static boolean CheacerMessages(KeyValue<String, String, Long> message, KeyValue<String, String, Long> message2) {
		if (message.key.equals(message2.key) && message.value.equals(message2.value) && message.hash.equals(message2.hash)) return true; return false; }



	/**
	 * On a server the block's expected hashes come from each wallet's PreHash plus the signed
	 * amount. A block equal to one already queued returns, and a block whose hashes or IDs no
	 * longer match is dropped. Otherwise it is queued, relayed through SendLow and, if still
	 * consistent, voted on through Checker. Non-servers relay an unfilled block.
	 */
	public synchronized void Send(String Login, String Password, String ToUser, double Sum, String Vallet)
	{
		System.out.println("Send"); boolean check = false; BlockType block;
		if (Client.isServer) {
			User user1 = User.get(Login, Vallet); User user2 = User.get(ToUser, Vallet);
			block = new BlockType(Login, Password, ToUser, Client.Hashing(user1.PreHash + -1 * Sum), // ValHash1
					Client.Hashing(user2.PreHash + (1 - comis) * Sum), // ValHash2
					Sum, Vallet, user1.getID(), user2.getID());
			for (int i = 0; i < Noda.size(); i++) if (CheacerBlocks(Noda.get(i), block)) return;
			user1 = User.get(block.User1, block.Vallet); user2 = User.get(block.User2, block.Vallet);
			if (!(block.ValHash1.equals(Client.Hashing(user1.PreHash + -1 * block.Sum)) &&
					block.ValHash2.equals(Client.Hashing(user2.PreHash + (1 - comis) * block.Sum)) && block.ID1.equals(user1.getID()) && block.ID2.equals(user2.getID()))) return;
			Noda.add(block); check = true; System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAA"); }
		else block = new BlockType(Login, Password, ToUser, "", "", Sum, Vallet, "", "");
		Send.SendLow(Vallet, block);
		if (check) { User user1 = User.get(Login, Vallet); User user2 = User.get(ToUser, Vallet);
		if ((block.ValHash1.equals(Client.Hashing(user1.PreHash + -1 * Sum)) &&	block.ValHash2.equals(Client.Hashing(user2.PreHash + (1 - comis) * Sum))
				&& block.ID1.equals(user1.getID()) && block.ID2.equals(user2.getID()))) Checker(); }
	}


	/**
	 * Everything from the missing-field check down to Noda.add sits inside the isServer branch. A
	 * server first fills any empty hash or ID from current PreHash values and then applies the
	 * same duplicate and consistency checks as the overload above.
	 */
	public synchronized void Send(BlockType block)
	{
		System.out.println("Send " + block.ID1 + " | " + block.ID2); boolean check = false;
		if (Client.isServer) { if (block.ValHash1.length() == 0 || block.ValHash2.length() == 0 || block.ID1.length() == 0
				|| block.ID2.length() == 0) {
			User user1 = User.get(block.User1, block.Vallet); User user2 = User.get(block.User2, block.Vallet);
			block = new BlockType(block.User1, block.Password, block.User2,
					Client.Hashing(user1.PreHash + -1 * block.Sum), // ValHash1
					Client.Hashing(user2.PreHash + (1 - comis) * block.Sum), // ValHash2
					block.Sum, block.Vallet, user1.getID(), user2.getID()); }
		for (int i = 0; i < Noda.size(); i++)
			if (CheacerBlocks(Noda.get(i), block)) return;
		User user1 = User.get(block.User1, block.Vallet); User user2 = User.get(block.User2, block.Vallet);
		if (!(block.ValHash1.equals(Client.Hashing(user1.PreHash + -1 * block.Sum)) &&
				block.ValHash2.equals(Client.Hashing(user2.PreHash + (1 - comis) * block.Sum)) && block.ID1.equals(user1.getID()) && block.ID2.equals(user2.getID()))) return;
		Noda.add(block); check = true; System.out.println("BBBBBBBBBBBBBBBBBBBBBBBBBB"); }
		Send.SendLow(block.Vallet, block);
		if (check) { User user1 = User.get(block.User1, block.Vallet); User user2 = User.get(block.User2, block.Vallet);
		if (block.ValHash1.equals(Client.Hashing(user1.PreHash + -1 * block.Sum)) &&
				block.ValHash2.equals(Client.Hashing(user2.PreHash + (1 - comis) * block.Sum)) && block.ID1.equals(user1.getID()) && block.ID2.equals(user2.getID())) Checker(); }
	}

	/**
	 * Each address votes once per block. It is recorded before the stake test, so an ineligible
	 * voter cannot retry. An eligible vote needs an active stake of at least 1000, and its weight
	 * is stake / total active stake: 3000 of 5000 adds 0.6 and settles alone. found stays -1
	 * unless a vote was counted, and then nothing is relayed.
	 */
	public synchronized void ReaultOfCheek(String Adress, BlockType block, boolean res)
	{
		int found = -1;
		if (Client.isServer) {
			for (int i = 0; i < Noda.size(); i++)
				if (CheacerBlocks(Noda.get(i), block)) {
					for (int j = 0; j < Noda.get(i).Users.size(); j++)
						if (Noda.get(i).Users.get(j).equals(Adress)) return;
					Noda.get(i).Users.add(Adress);
					double stake = User.get(UserOF.get(Adress).getBalance().get("Noda").hash, "SKR").getBalance();
					if (stake < 1e3 || !User.get(UserOF.get(Adress).getBalance().get("Noda").hash, "SKR").Active) return;
					found = i;
					if (res) Noda.get(i).resTO += stake / allCoins.get("Noda").key; else Noda.get(i).resAnti += stake / allCoins.get("Noda").key; } }
		if (found == -1) return;
		Send.ReaultOfCheek(block, Adress, res);
		// The block at the saved index is compared again before settling, so a block that is no
		// longer there is not settled.
		if (Client.isServer && found != -1 && CheacerBlocks(Noda.get(found), block)) {
			if (res && Noda.get(found).resTO > 0.5) EndBlock(Noda.get(found), true);
			else if (Noda.get(found).resAnti > 0.5) EndBlock(Noda.get(found), false); }
	}

	/**
	 * The same vote counting as ReaultOfCheek, applied to queued account transfers and settled
	 * through EndTranzh.
	 */
	public synchronized void ReaultOfTranzh(String Adress, Tranzh tranzh, boolean res)
	{
		System.out.println("ReaultOfTranzh " + res);
		int found = -1;
		if (Client.isServer) {
			for (int i = 0; i < NodaTranzh.size(); i++)
				if (CheacerTranzh(NodaTranzh.get(i), tranzh)) {
					System.out.println("ReaultOfTranzh " + NodaTranzh.get(i).Users.size());
					for (int j = 0; j < NodaTranzh.get(i).Users.size(); j++)
						if (NodaTranzh.get(i).Users.get(j).equals(Adress)) return;
					NodaTranzh.get(i).Users.add(Adress);
					double stake = User.get(UserOF.get(Adress).getBalance().get("Noda").hash, "SKR").getBalance();
					if (stake < 1e3 || !User.get(UserOF.get(Adress).getBalance().get("Noda").hash, "SKR").Active) return;
					found = i; System.out.println("ReaultOfTranzhtor" + NodaTranzh.get(i).resTO + NodaTranzh.get(i).resAnti);
					if (res) NodaTranzh.get(i).resTO += stake / allCoins.get("Noda").key;
					else NodaTranzh.get(i).resAnti += stake / allCoins.get("Noda").key; } }
		if (found == -1) return;
		Send.ReaultOfTranzh(tranzh, Adress, res);
		if (Client.isServer && found != -1 && CheacerTranzh(NodaTranzh.get(found), tranzh)) {
			if (res && NodaTranzh.get(found).resTO > 0.5) EndTranzh(NodaTranzh.get(found), true);
			else if (NodaTranzh.get(found).resAnti > 0.5) EndTranzh(NodaTranzh.get(found), false); }
	}

	/**
	 * Checks the block against confirmed hashes, not PreHash, and against the sender's password. A
	 * block missing from the queue returns, so a second settlement does nothing. A rejected block
	 * rolls both wallets' pending state back to the confirmed state and calls plus on the sender.
	 * An accepted one updates both wallets and their owners' records, pays commission and is
	 * saved.
	 */
	public synchronized void EndBlock(BlockType block, boolean res)
	{
		User user = User.get(block.User1, block.Vallet); res = res && user.Check(block.Password);
		if (!Client.Hashing(user.getHash() + -1 * block.Sum).equals(block.ValHash1)) res = false;
		user = User.get(block.User2, block.Vallet);
		if (!Client.Hashing(user.getHash() + (1 - comis) * block.Sum).equals(block.ValHash2)) res = false;
		if (Client.isServer) {
			boolean check = false; for (int i = 0; i < Noda.size(); i++)
				if (CheacerBlocks(Noda.get(i), block)) { check = true; System.out.println("SIZE" + Noda.size());
				Noda.remove(i);	System.out.println("SIZE" + Noda.size());
				if (!res) { user = User.get(block.User1, block.Vallet); user.PreHash = user.getHash(); user.PreSum = user.getBalance(); user.set(block.Vallet);
				user = User.get(block.User2, block.Vallet); user.PreHash = user.getHash(); user.PreSum = user.getBalance(); user.set(block.Vallet); } break; }
			if (!check) return;
			if (!res) { user = User.get(block.User1, block.Vallet); user.plus(block.Password); user.set(block.Vallet); } }
		if (Client.isServer && res) {
			// After the wallet change, the owner's account record and PreWrite are set to the
			// wallet's new balance and hash. The entry to update is chosen by comparing the
			// owner's "Noda" address with the block's two users.
			user = User.get(block.User1, block.Vallet); user.change(-1 * block.Sum, block.ValHash1, block.Password); user.set(block.Vallet); if (user.AdressTo().length() > 0) { UserOF us = UserOF
					.get(user.AdressTo());
			if (us.getBalance().containsKey("Noda") && us.getBalance().get("Noda").hash.equals(block.User1))
			{ us.change("Noda", user.getBalance(), block.ValHash1, block.Password); us.PreWrite.get("Noda").key = user.getBalance();
			us.PreWrite.get("Noda").value = block.ValHash1; } else if (us.getBalance().containsKey("Noda") && us.getBalance().get("Noda").hash.equals(block.User2))
			{ us.change(block.Vallet, user.getBalance(), block.ValHash1, block.Password, false);
			us.PreWrite.get(block.Vallet).key = user.getBalance(); us.PreWrite.get(block.Vallet).value = block.ValHash1; } us.set(); }
			user = User.get(block.User2, block.Vallet);
			user.change((1 - comis) * block.Sum, block.ValHash2); user.set(block.Vallet); if (user.AdressTo().length() > 0) { UserOF us = UserOF
					.get(user.AdressTo());
			if (us.getBalance().containsKey("Noda") && us.getBalance().get("Noda").hash.equals(block.User2))
			{ us.change("Noda", user.getBalance(), block.ValHash2);
			us.PreWrite.get("Noda").key = user.getBalance(); us.PreWrite.get("Noda").value = block.ValHash2; } else if (us.getBalance().containsKey("Noda") && us.getBalance().get("Noda").hash.equals(block.User1))
			{ us.change(block.Vallet, user.getBalance(), block.ValHash2, false);
			us.PreWrite.get(block.Vallet).key = user.getBalance(); us.PreWrite.get(block.Vallet).value = block.ValHash2; } us.set(); }

			// Every active SKR staker with at least 1000 and an owner earns stake / total active
			// stake of the commission. Example: Sum 200 gives commission 2, and a stake of 2000
			// out of 8000 earns 0.5, added to the owner's wallet in the block's currency and
			// chained into its hash.
			double commission = block.Sum * comis; File f = new File("data//SKR//Users//");
			for (String S : f.list()) { user = User.get(S.replaceFirst("[.][^.]+$", ""), "SKR");
			UserOF us = UserOF.get(user.AdressTo());
			double stake = user.getBalance();
			System.out.println(user.AdressTo() + " " + (stake >= 1e3) + " " + user.Active);
			if (stake >= 1e3 && user.Active && !user.AdressTo().equals("")) { us = UserOF.get(user.AdressTo());
			if (us != null) { double share = stake / allCoins.get("Noda").key * commission; user = User.get(us.getBalance().get(block.Vallet).hash, block.Vallet);
			System.out.println(share + " " + user.getBalance() + " " + Client.Hashing(user.getHash() + share) + " " + block.Vallet); user.change(share, Client.Hashing(user.getHash() + share));
			us.change(block.Vallet, user.getBalance(), user.getHash(), false); us.PreWrite
			.get(block.Vallet).key = user.getBalance(); us.PreWrite.get(block.Vallet).value = user.getHash(); us.set(); user.set(block.Vallet); } } }
			SaveBlock(block); } 
	}

	/**
	 * Checks the transfer against confirmed balances and hashes, not PreWrite, and against the
	 * sender's password. A transfer missing from the queue returns. A rejected one resets both
	 * PreWrite entries to the confirmed values and calls plus on the sender. An accepted one
	 * applies Sum1/Hash1 and Sum2/Hash2, stores a non-empty message for the recipient and calls
	 * SendTsk.
	 */
	public synchronized void EndTranzh(Tranzh tranzh, boolean res)
	{
		UserOF User1 = UserOF.get(tranzh.AdressFrom);
		System.out.println(!Client.Hashing(User1.getBalance().get(tranzh.Vallet).value + tranzh.Sum1).equals(tranzh.Hash1) + " " + tranzh.Sum1 + " " + (User1.getBalance().get(tranzh.Vallet).key + tranzh.SumSended * -1));
		if (!Client.Hashing(User1.getBalance().get(tranzh.Vallet).value + tranzh.SumSended * -1).equals(tranzh.Hash1) ||
				tranzh.Sum1 != User1.getBalance().get(tranzh.Vallet).key + tranzh.SumSended * -1) res = false; res = res && User1.Check(tranzh.Password);
		UserOF User2 = UserOF.get(tranzh.AdressTo);
		System.out.println(!Client.Hashing(User2.getBalance().get(tranzh.Vallet).value + tranzh.Sum2).equals(tranzh.Hash2) + " " + tranzh.Sum2 + " " + (User2.getBalance().get(tranzh.Vallet).key + tranzh.SumSended * -1));
		if (!Client.Hashing(User2.getBalance().get(tranzh.Vallet).value + tranzh.SumSended * (1 - comis)).equals(tranzh.Hash2) ||
				tranzh.Sum2 != User2.getBalance().get(tranzh.Vallet).key + tranzh.SumSended * (1 - comis)) res = false;
		System.out.println("EndTranzh " + res);
		System.out.println(tranzh.AdressFrom + " " + tranzh.AdressTo + " " + tranzh.SumSended);
		System.out.println(tranzh.Sum1 + tranzh.Hash1); System.out.println(tranzh.Sum2 + tranzh.Hash2);
		if (Client.isServer) {
			boolean check = false; for (int i = 0; i < NodaTranzh.size(); i++)
				if (CheacerTranzh(NodaTranzh.get(i), tranzh)) {
					NodaTranzh.remove(i); check = true; if (!res) {
					User1 = UserOF.get(tranzh.AdressFrom); User1.PreWrite.get(tranzh.Vallet).value = User1.getBalance().get(tranzh.Vallet).value;
					User1.PreWrite.get(tranzh.Vallet).key = User1.getBalance().get(tranzh.Vallet).key; User1.set(); User2 = UserOF
							.get(tranzh.AdressTo);
					User2.PreWrite.get(tranzh.Vallet).value = User2.getBalance().get(tranzh.Vallet).value;
					User2.PreWrite.get(tranzh.Vallet).key = User2.getBalance().get(tranzh.Vallet).key; User2.set(); } break; }
			if (!check) return;
			if (!res) { User1 = UserOF.get(tranzh.AdressFrom); User1.plus(tranzh.Password); User1.set(); } }
		if (Client.isServer && res) {
			User1 = UserOF.get(tranzh.AdressFrom);
			User1.change(tranzh.Vallet, tranzh.Sum1, tranzh.Hash1, tranzh.Password); User1.set();
			User2 = UserOF.get(tranzh.AdressTo); System.out.println(tranzh.Massage); if (tranzh.Massage.length() > 0) User2.Masseges.add(new KeyValue<String, String, Long>(tranzh.AdressFrom, tranzh.Massage, tranzh.time));
			User2.change(tranzh.Vallet, tranzh.Sum2, tranzh.Hash2); User2.set(); SendTsk(tranzh); } 
	}

	/**
	 * A wrong password returns. Messages with time <= the given time are removed, so with messages
	 * at 100, 200 and 300 and time 200, two are removed. When nothing was removed the call ends
	 * without relaying.
	 */
	public synchronized void deleteMessages(String Login, String Password, Long time)
	{
		if (Client.isServer) {
			UserOF tmp = UserOF.get(Login); if (!tmp.Check(Password)) return; boolean resoult = true;
			for (Iterator<KeyValue<String, String, Long>> it = tmp.Masseges.iterator(); it.hasNext();) { KeyValue<String, String, Long> m = it.next(); if (m.hash <= time) { resoult = false; it.remove(); } }
			tmp.set(); if (resoult) return; }
		Send.deleteMessages(Login,Password,time); 
	}

	/**
	 * Pays the transfer's commission to active stakers' account records at the confirmed level.
	 * For local currencies it then issues the matching wallet-level block between the two
	 * accounts' wallet addresses, so wallet balances follow the account transfer.
	 */
	public synchronized void SendTsk(Tranzh tranzh)
	{
		double commission = tranzh.SumSended * comis; File f = new File("data//SKR//Users//");
		for (String S : f.list()) { User user = User.get(S.replaceFirst("[.][^.]+$", ""), "SKR");
		double stake = user.getBalance();
		if (stake >= 1e3 && user.Active && !user.AdressTo().equals("")) { UserOF us = UserOF.get(user.AdressTo());
		if (us != null) { double share = stake / allCoins.get("Noda").key * commission;
		us.change(tranzh.Vallet, us.getBalance().get(tranzh.Vallet).key + share,
				Client.Hashing(us.getBalance().get(tranzh.Vallet).value + share)); us.set(); } } }
		if (OurWallet.contains(tranzh.Vallet)) Send(UserOF.get(tranzh.AdressFrom).getBalance().get(tranzh.Vallet).hash,
				tranzh.Password, UserOF.get(tranzh.AdressTo).getBalance().get(tranzh.Vallet).hash, tranzh.SumSended, tranzh.Vallet); 
	}

	/**
	 * Replaces data//Block.bin with a serialized copy of this object, creating the folder if
	 * needed. Errors are swallowed.
	 */
	public synchronized void Set() 
	{
		try {
			File f = new File(link); if (!f.exists())f.mkdir(); f = new File(link + "Block.bin"); if (f.exists()) f.delete();
			FileOutputStream out = new FileOutputStream(link + "Block.bin"); ObjectOutputStream oos = new ObjectOutputStream(out); oos.writeObject(this); oos.close();
		} catch (Exception e) { return; } 
	}


	/**
	 * This node votes on the first queued block it has not yet voted on and whose two wallets both
	 * exist. A valid block needs inactive wallets, matching PreHash chains, the right password,
	 * enough PreSum and Sum > 0. If valid, PreHash/PreSum move ahead and stakers' pending state
	 * gets its shares. The loop breaks after one vote because ReaultOfCheek can remove entries
	 * from Noda, and LinkedList iteration fails if the list changes.
	 */
	public synchronized void Checker()
	{
		System.out.println("Checker"); if (Client.isServer) {
			for (BlockType arc : Noda) { boolean check = true; for (int j = 0; j < arc.Users.size(); j++)
				if (arc.Users.get(j).equals(Client.Login)) { check = false; break; }
			System.out.println(check + " " + arc.Users.size() + Noda.size());
			if (check) { File f = new File(link + arc.Vallet + "//Users//");
			LinkedList<String> names1 = new LinkedList<>(Arrays.asList(f.list()));
			if (names1.contains(arc.User1 + ".bin") && names1.contains(arc.User2 + ".bin")) {
			User user1 = User.get(arc.User1, arc.Vallet); User user2 = User.get(arc.User2, arc.Vallet);
			boolean res = !user1.Active && !user2.Active && Client.Hashing(user1.PreHash +
					-1 * arc.Sum).equals(arc.ValHash1) && Client.Hashing(user2.PreHash
							+ (1 - comis) * arc.Sum).equals(arc.ValHash2)
					&& user1.Check(arc.Password) && user1.PreSum - arc.Sum >= 0
					&& user2.PreSum + arc.Sum >= 0 && arc.Sum > 0;
			System.out.println(-1 * arc.Sum + " " + Client.Hashing(user1.PreHash + -1 *
					arc.Sum).equals(arc.ValHash1));
			System.out.println((1 - comis) * arc.Sum + " " + Client.Hashing(user2.PreHash + (1 - comis) *
					arc.Sum).equals(arc.ValHash2)); System.out.println(user1.Check(arc.Password));
			System.out.println(user1.PreSum + " " + (user1.PreSum - arc.Sum >= 0)); System.out.println(user2.PreSum + arc.Sum >= 0);
			System.out.println(res); if (res) { user1.PreHash = arc.ValHash1; user2.PreHash = arc.ValHash2;
			user1.PreSum += -1 * arc.Sum; user2.PreSum += (1 - comis) * arc.Sum; user1.set(arc.Vallet); user2.set(arc.Vallet);
			double commission = arc.Sum * comis; f = new File("data//SKR//Users//"); for (String S : f.list()) { System.out.println(S); User user = User
					.get(S.replaceFirst("[.][^.]+$", ""), "SKR");
			double stake = user.getBalance();
			if (stake >= 1e3 && user.Active && !user.AdressTo().equals("") && UserOF.get(user.AdressTo()) != null) {
			double share = stake / allCoins.get("Noda").key * commission; user1 = User
					.get(UserOF.get(user.AdressTo()).getBalance().get(arc.Vallet).hash, arc.Vallet);
			if (user1 != null) { user1.PreHash = Client.Hashing(user1.PreHash + share); user1.PreSum += share;
			user1.set(arc.Vallet); } } } } ReaultOfCheek(Client.Login, arc, res); break; } } } } 
	}

	/**
	 * Votes on the first queued transfer this node has not voted on and whose parties both exist.
	 * res needs the password, both wallets and PreWrite sums and hashes that match, with Sum1
	 * below and Sum2 above the previous values and a positive amount. res1 checks funds: a local
	 * wallet of 30 cannot send 50. External funds count the external balance plus the local entry,
	 * and unknown currencies fail. Both must hold before PreWrite moves.
	 */
	public synchronized void CheckerTranzh()
	{
		System.out.println("CheckerTranzh");
		if (Client.isServer) { for (Tranzh arc : NodaTranzh) { boolean check = true;
		for (int j = 0; j < arc.Users.size(); j++)
			if (arc.Users.get(j).equals(Client.Login)) { check = false; break; }
		if (check) { File f = new File("data//Users//"); LinkedList<String> names1 = new LinkedList<>(Arrays.asList(f.list()));
		if (names1.contains(arc.AdressTo + ".bin") && names1.contains(arc.AdressFrom + ".bin")) {
			UserOF User1 = UserOF.get(arc.AdressFrom); UserOF User2 = UserOF.get(arc.AdressTo);
			boolean res = User1.Check(arc.Password) &&
					User1.getBalance().containsKey(arc.Vallet) && User2.getBalance()
					.containsKey(arc.Vallet) &&
					Client.Hashing(User1.PreWrite.get(arc.Vallet).value + -1 *
							arc.SumSended).equals(arc.Hash1) && Client.Hashing(User2.PreWrite.get(arc.Vallet).value +
									(1 - comis) * arc.SumSended).equals(arc.Hash2)
									&& User1.PreWrite.get(arc.Vallet).key - arc.SumSended == arc.Sum1 &&
									User2.PreWrite.get(arc.Vallet).key + (1 - comis) * arc.SumSended == arc.Sum2 &&
									arc.Sum1 < User1.PreWrite.get(arc.Vallet).key
									&& arc.Sum2 > User2.PreWrite.get(arc.Vallet).key && arc.SumSended > 0;
			boolean res1 = false;
			if (OurWallet.contains(arc.Vallet)) res1 = User.get(User1.getBalance().get(arc.Vallet).hash,
					arc.Vallet).getBalance() + -1 * arc.SumSended >= 0;
			else if (ElseWallet.contains(arc.Vallet)) res1 = getBalanceOUT(arc.Vallet, User1.getBalance().get(arc.Vallet).hash)
					+ User1.getBalance().get(arc.Vallet).key >= arc.SumSended;
			if (res && res1) {
			User1.PreWrite.get(arc.Vallet).value = arc.Hash1;
			User1.PreWrite.get(arc.Vallet).key = arc.Sum1; User2.PreWrite.get(arc.Vallet).value = arc.Hash2;
			User2.PreWrite.get(arc.Vallet).key = arc.Sum2; User1.set(); User2.set();
			double commission = arc.SumSended * comis; f = new File("data//SKR//Users//"); for (String S : f.list()) { User user = User
					.get(S.replaceFirst("[.][^.]+$", ""), "SKR");
			double stake = user.getBalance();
			// Only a staker whose owner's "Noda" address is this staking wallet earns a share,
			// added to the owner's PreWrite entry and chained into its hash.
			if (stake >= 1e3 && user.Active && !user.AdressTo().equals("")) { User1 = UserOF.get(user.AdressTo());
			if (User1 != null) if (User1.getBalance().get("Noda").hash
					.equals(S.replaceFirst("[.][^.]+$", ""))) { double share = stake / allCoins.get("Noda").key *
							commission; System.out.println(share + " " + arc.Vallet + " " + User1.getLogin()); System.out.println(User1.PreWrite.get(arc.Vallet).value); System.out.println("Success"); String hash = Client.Hashing(User1.PreWrite.get(arc.Vallet).value +
									share);
							User1.PreWrite.get(arc.Vallet).value = hash; User1.PreWrite.get(arc.Vallet).key = User1.PreWrite.get(arc.Vallet).key + share;
							User1.set(); } } } } ReaultOfTranzh(Client.Login, arc, res && res1); break; } } } } 
	}

	/**
	 * Creates a staking wallet in data//SKR//Users. Password and owner To are passed to User as
	 * received. An existing address returns without relaying.
	 */
	public synchronized void ReagistrNODA(String Adress, String Password, String To)
	{
		if (Client.isServer) {
			File f = new File("data//SKR//Users//"); if (!f.exists())f.mkdir();
			for (String S : f.list()) { if (S.equals(Adress + ".bin")) return; }
			User user = new User(Adress, Password, To); user.set("SKR"); }
		Send.ReagistrNODA(Adress,Password,To); 
	}


	/**
	 * Duplicates are detected with InetSocketAddress equality, and the address is relayed only
	 * when newly added.
	 */
	public synchronized void NewSUPERIP(InetSocketAddress SocetAdress) {
		System.out.println("NewSUPERIP");
		if (SuperIP.contains(SocetAdress)) return; SuperIP.add(SocetAdress); Send.NewSUPERIP(SocetAdress); 
	}
	/**
	 * Removes the first entry that Send.compare matches and relays only when something was
	 * removed, so repeated deletes stop.
	 */
	public synchronized void DeleteSUPERIP(InetSocketAddress SocetAdress) {
		System.out.println("DeleteSUPERIP"); boolean res = true;
		for (int i = 0; i < SuperIP.size(); i++) { if (Send.compare(SocetAdress, SuperIP.get(i))) { res = false; SuperIP.remove(i); break; } }
		if (res) return; Send.DeleteSUPERIP(SocetAdress); 
	}


	/**
	 * Same as NewSUPERIP, for the ordinary peer list.
	 */
	public synchronized void NewIP(InetSocketAddress SocetAdress) {
		System.out.println("NewIP");
		if (UsersIP.contains(SocetAdress)) return; UsersIP.add(SocetAdress); Send.NewIP(SocetAdress); 
	}
	/**
	 * Same as DeleteSUPERIP, for the ordinary peer list.
	 */
	public synchronized void DeleteIP(InetSocketAddress SocetAdress) {
		System.out.println("DeleteIP"); boolean res = true;
		for (int i = 0; i < UsersIP.size(); i++) { if (Send.compare(SocetAdress, UsersIP.get(i))) { res = false; UsersIP.remove(i); break; } }
		if (res) return; Send.DeleteIP(SocetAdress); }
} // CoinCore

/*
 * Sends requests from this node to the peers listed in the shared CoinCore lists UsersIP and
 * SuperIP, using one short-lived TCP connection per peer per request. Every request has the same
 * shape: connect with a 2000 ms timeout, then write a first text line (a wallet, a login, "Freez"
 * or an empty line), then a one-character command code, then any arguments. For most codes the
 * node then waits for a boolean reply before it sends or receives a Java-serialized object. Query
 * methods return the answer of the first peer that accepts, and broadcast methods go on to every
 * listed peer. A failure with one peer is swallowed or printed and the loop moves on to the next,
 * so a caller sees only a default result when nobody answers; getBlock loads or downloads the
 * CoinCore state whose lists all the other methods walk.
 */
package SKR;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Scanner;

/**
 * Every member is static and uses the inherited fields CoinCore, me, version, isServer, Login and
 * Password as shared state. Nothing here synchronizes, so concurrent calls all read and replace
 * the same CoinCore reference.
 */
class Send extends Client {
	
	
	
	// Never reports a match, so no address is skipped by the callers.
	public static boolean compare(InetSocketAddress o1, InetSocketAddress o2) {
		return false;
	}
	
	/**
	 * Asks the super peers in SuperIP order and returns the reply line from the first one that
	 * answers true. It returns "" when none accepts or every attempt throws.
	 */
	public static String CreateAccountOUT(String Vallet, String Login) throws ClassNotFoundException {
		String sum = "";
		for (int i=0;i<CoinCore.SuperIP.size();i++) {
			// compare never matches, so this skip has no effect and every listed address gets a
			// connection attempt, this node's own address included.
			if (compare(CoinCore.SuperIP.get(i), me) ||compare(CoinCore.SuperIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
			Socket socket = new Socket();
			// A peer that does not accept within 2000 ms makes connect throw; the empty catch
			// below then moves on to the next address.
			socket.connect(CoinCore.SuperIP.get(i), 2000);
			PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
			Scanner scanner = new Scanner(socket.getInputStream());
			if (socket.isConnected()) {
				// The peer reads the wallet and the command code as two separate lines. The
				// auto-flushing writer sends each line as soon as it is printed, before the node
				// blocks on nextBoolean.
				printWriter.println(Vallet);
				printWriter.println('^');
				if (scanner.nextBoolean()) {
					scanner.nextLine();
					printWriter.println(Login);
					sum=scanner.nextLine();
					scanner.close();
					socket.close();
					printWriter.close();
					return sum;
				}
			}
			// This cleanup is reached when the peer answered false. The loop then asks the next
			// super peer.
			scanner.close();
			socket.close();
			printWriter.close();
			} catch (Exception e) {
			}
		}
		return sum;
	}
	
	/**
	 * Uses the same exchange as CreateAccountOUT but with the backslash code, and the answer
	 * arrives as a double in a Java serialization stream. It returns 0 when no super peer accepts,
	 * so a result of 0 cannot tell an empty balance from no answer.
	 */
	public static double getBalanceOUT(String Vallet, String Login) {
		double sum=0;
		for (int i=0;i<CoinCore.SuperIP.size();i++) {
			if (compare(CoinCore.SuperIP.get(i), me) ||compare(CoinCore.SuperIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
			Socket socket = new Socket();
			socket.connect(CoinCore.SuperIP.get(i), 2000);
			PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
			Scanner scanner = new Scanner(socket.getInputStream());
			if (socket.isConnected()) {
				printWriter.println(Vallet);
				printWriter.println('\\');
				if (scanner.nextBoolean()) {
					scanner.nextLine();
					printWriter.println(Login);
					// The ObjectInputStream constructor blocks until a serialization header
					// arrives, so it is built only after the login has been sent.
					ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
					sum=ois.readDouble();
					ois.close();
					scanner.close();
					socket.close();
					printWriter.close();
					return sum;
				}
			}
			scanner.close();
			socket.close();
			printWriter.close();
			} catch (Exception e) {
			}
		}
		return sum;
	}

	/**
	 * Sends the balance query to ordinary peers in UsersIP under code F, after logging the
	 * arguments. Unlike getBalanceOUT, it does not consume the rest of the boolean line before the
	 * login and the object stream.
	 */
	public static double BalanceINF(String Vallet, String Login) {
		System.out.println("BalanceINF +"+Vallet+" "+Login);
		double sum=0;
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me) ||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
			Socket socket = new Socket();
			socket.connect(CoinCore.UsersIP.get(i), 2000);
			PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
			Scanner scanner = new Scanner(socket.getInputStream());
			if (socket.isConnected()) {
				printWriter.println(Vallet);
				printWriter.println('F');
				// Only a peer that answers true is sent the login. Its double is returned at once,
				// and 0 means no peer accepted.
				if (scanner.nextBoolean()) {
					printWriter.println(Login);
					ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
					sum=ois.readDouble();
					ois.close();
					scanner.close();
					socket.close();
					printWriter.close();
					return sum;
				}
			}
			scanner.close();
			socket.close();
			printWriter.close();
			} catch (Exception e) {
			}
		}
		return sum;
	}
	
	/**
	 * Pushes a file to each peer: after code g, it sends the number l and the file length as text
	 * lines, then the raw bytes once the peer answers true. sum is never changed, so the method
	 * always returns 0.
	 */
	public static double UpDateMeInOS(long l,File f) {
		double sum=0;
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me) ||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
			Socket socket = new Socket();
			socket.connect(CoinCore.UsersIP.get(i), 2000);
			PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
			Scanner scanner = new Scanner(socket.getInputStream());
			if (socket.isConnected()) {
				printWriter.println("");
				printWriter.println('g');
				printWriter.println(l);
				// The same int cast sizes the buffer on the next line, so the count the peer is
				// told matches the number of bytes written.
				printWriter.println((int)(f.length()));
				// The whole file is read into memory again for each peer contacted.
				byte[] mybytearray  = new byte [(int)f.length()];
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
				bis.read(mybytearray,0,mybytearray.length);
				bis.close();
				// The bytes go out on the raw socket stream only after the peer confirms. Because
				// they follow the text lines, the peer can read the count first and then that many
				// bytes.
				if (scanner.nextBoolean()) {
					OutputStream os = socket.getOutputStream();
					os.write(mybytearray,0,mybytearray.length);
					os.flush();
				}
			}
			scanner.close();
			socket.close();
			printWriter.close();
			} catch (Exception e) {
			}
		}
		return sum;
	}
	
	/**
	 * Restores or fetches the CoinCore state. If the local snapshot exists, it is loaded and then
	 * replaced by a peer's copy; otherwise the copy comes from CoinCore.Server. It returns true
	 * when a copy was taken over and false on any exception.
	 */
	public static boolean getBlock() {
		try {
			// java.io.File collapses the doubled separator, so this names Block.bin inside the
			// data directory.
			File file = new File("data//Block.bin");
			if (file.exists()) {
				boolean connected = false;
			    FileInputStream fileIn = new FileInputStream("data//Block.bin");
				ObjectInputStream objectIn = new ObjectInputStream(fileIn);
				// The file's snapshot replaces CoinCore first, so the peer list walked below comes
				// from the file.
				CoinCore = (CoinCore) objectIn.readObject();
				objectIn.close();
				// The try wraps this whole loop, so the first peer that fails to connect or answer
				// ends the method through the catch with false, and later peers are not tried.
				for (int i=0;i<CoinCore.UsersIP.size();i++) {
					if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
					Socket socket = new Socket();
					socket.connect(CoinCore.UsersIP.get(i), 2000);
					PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
					Scanner scanner = new Scanner(socket.getInputStream());
						// connected becomes true as soon as any connect succeeds, whether or not a
						// snapshot follows.
						connected=true;
						if (socket.isConnected()) {
							printWriter.println("Freez");
							printWriter.println('G');
							// The version line is read through a fresh DataInputStream, which
							// reads byte by byte and buffers nothing, so the object stream that
							// follows starts right after the line.
							long vers=Long.parseLong(new DataInputStream(socket.getInputStream()).readLine());
							// On a version mismatch, CoinCore.UpDateMe runs on the current state
							// before the peer's snapshot replaces it.
							if (version!=vers)  CoinCore.UpDateMe();
							ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
							CoinCore = (CoinCore) ois.readObject();
							printWriter.close();
							ois.close();
							socket.close();
							// A node with isServer set then pulls its stored records through
							// BecameNoda before returning.
							if (isServer) BecameNoda(); 
							return true;
						}
						socket.close();
						printWriter.close();
				}
				return connected;
			} else {
				// Without the local file, the bootstrap address CoinCore.Server is asked directly
				// with the same exchange, so CoinCore must already hold Server at this point.
				Socket socket = new Socket();
				socket.connect(CoinCore.Server, 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
					printWriter.println("Freez");
					printWriter.println('G');
					long vers=Long.parseLong(new DataInputStream(socket.getInputStream()).readLine());
					if (version!=vers)  CoinCore.UpDateMe();
					ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
					CoinCore = (CoinCore) ois.readObject();
					System.out.println("OK");
					printWriter.close();
					ois.close();
					socket.close();
					return true;
			}
		} catch (Exception e ) {
			// Any failure in either branch prints its message and falls through to return false.
			System.out.println(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Broadcasts a transaction to every reachable peer under code K. Only peers that answer true
	 * receive the serialized Tranzh.
	 */
	public static void SendTranzh(Tranzh tranzh) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
			Socket socket = new Socket();
			socket.connect(CoinCore.UsersIP.get(i), 2000);
			// This writer lacks auto-flush, hence the explicit flush after each line; without them
			// the request would sit in the buffer while nextBoolean waits for a reply.
			PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
			Scanner scanner = new Scanner(socket.getInputStream());
			if (socket.isConnected()) {
				printWriter.println("");
				printWriter.flush();
				printWriter.println('K');
				printWriter.flush();
				if (scanner.nextBoolean()) {
					// Closing the ObjectOutputStream flushes the object and also closes the
					// socket's output stream.
					ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
					oos.writeObject(tranzh);
					oos.close();
				}
			} 
			socket.close();
			scanner.close();
			printWriter.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Asks each peer to check an address and password, and returns the fraction of peers that
	 * approve. The first boolean marks a peer that took part and the second is its verdict.
	 * Example: 4 peers are reachable, 3 answer true to the first boolean, and 2 of those answer
	 * true again, giving 2/3 ≈ 0.667.
	 */
	public static double LoginINF(String Adress,String Password,String Vallet) {
		int all = 0;
		int pop = 0;
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				Scanner scanner = new Scanner(socket.getInputStream());
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.println('X');
					printWriter.println(Adress);
					printWriter.println(Password);
					if (scanner.nextBoolean()) {
						all+=1;
						if (scanner.nextBoolean()) pop +=1;
					}
				}
				socket.close();
				printWriter.close();
				scanner.close();
			} catch (Exception e) {
			}	
		}
		// When no peer took part, the method returns 0 rather than dividing 0 by 0.
		if (all==0) return 0;
		// Multiplying by 1.0 forces floating-point division; integer division would turn 2/3 into
		// 0.
		return (pop*1.0)/all;
	}
	
	/**
	 * Broadcasts code [ with the login and reads no reply, so a peer that ignores the request goes
	 * unnoticed.
	 */
	public static void Active(String login){
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('[');
					printWriter.println(login);
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Works like Active but sends code Z.
	 */
	public static void DisActive(String login){
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('Z');
					printWriter.println(login);
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the second boolean from the first peer that answers true to code U for the address.
	 * It returns true when no peer answers at all.
	 */
	public static boolean CheckWallet(String Adress,String Vallet){
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				Scanner scanner = new Scanner(socket.getInputStream());
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.println('U');
					printWriter.println(Adress);
					if (scanner.nextBoolean()) {
						boolean res = scanner.nextBoolean();
						socket.close();
						printWriter.close();
						scanner.close();
						return res;
					}
				}
				socket.close();
				printWriter.close();
				scanner.close();
			} catch (Exception e) {
			}	
		}
		return true; 
	}
	
	/**
	 * Broadcasts the wallet, login and address under code V without reading any reply.
	 */
	public static void AddWallet(String Vallet,String login,String Adress){
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.println('V');
					printWriter.println(login);
					printWriter.println(Adress);
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Broadcasts only the wallet under code N, without reading any reply.
	 */
	public static void RegistrNewWallet(String Vallet){
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.println('N');
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Broadcasts only the wallet under the backtick code, without reading any reply.
	 */
	public static void AddOutWallet(String Vallet){
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) )continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.println('`');
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Fetches a Voting from the first peer that reports one under code O, stores it in
	 * CoinCore.VOTING and returns it. If no peer reports one, it returns null and leaves VOTING
	 * unchanged.
	 */
	public static Voting GetVoitingINF() {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('O');
					// The flag line is read with DataInputStream.readLine instead of the Scanner,
					// so no bytes of the object stream that follows are pulled into the Scanner's
					// buffer.
					if (Boolean.parseBoolean(new DataInputStream(socket.getInputStream()).readLine())) {
						ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
						CoinCore.VOTING = (Voting) ois.readObject();
						ois.close();
						socket.close();
						scanner.close();
						printWriter.close();
						return CoinCore.VOTING;
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * Sends the login and the chosen id under code Y to each peer, without reading any reply.
	 */
	public static void VoteForINF(String Login,int id) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('Y');
					printWriter.println(Login);
					printWriter.println(id);
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Sends the Voting object under code Q to each peer that answers true.
	 */
	public static void NewVotingINF(Voting voting) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('Q');
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(voting);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Broadcasts code A with no arguments and reads no reply.
	 */
	public static void DeleteVoting() {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('A');
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Broadcasts a Tsk under code M, with the same handshake as SendTranzh. Failures are dropped
	 * silently here.
	 */
	public static void SendStakan(Tsk tsk) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {	
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('M');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(tsk);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Fetches the message list for a login under code a. After the first true, the password is
	 * sent; after a second true flag line, the serialized list is read. A peer that rejects the
	 * password prints "Bad" and the next peer is asked, so the result is the first accepted list,
	 * or an empty list.
	 */
	public static LinkedList<KeyValue<String,String,Long>> getMessages(String Login,String Password)	{
		LinkedList<KeyValue<String,String,Long>> Messages = new LinkedList<KeyValue<String,String,Long>>();
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println(Login);
					printWriter.println('a');
					if (scanner.nextBoolean()) { 
						printWriter.println(Password);
						if (Boolean.parseBoolean(new DataInputStream(socket.getInputStream()).readLine())) {
							ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
							// Only the LinkedList type is checked at run time. If the peer sends
							// some other object, the ClassCastException is caught and the next
							// peer is tried.
							Messages =(LinkedList<KeyValue<String, String, Long>>) ois.readObject();
							ois.close();
							socket.close();
							scanner.close();
							printWriter.close();
							return Messages;
						} else System.out.println("Bad");
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		return Messages;
	}
	
	/**
	 * Fetches the Tsk history for a login under code I. The login is sent only after the peer
	 * accepts, and an empty list comes back when no peer answers.
	 */
	public static LinkedList<Tsk> GetHistroy(String Login) {
		LinkedList<Tsk> Histroy = new LinkedList<Tsk>();
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('I');
					if (scanner.nextBoolean()) {
						printWriter.println(Login);
						ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
						Histroy = (LinkedList<Tsk>)ois.readObject();
						ois.close();
						socket.close();
						scanner.close();
						printWriter.close();
						return Histroy;
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		return Histroy;
	}
	
	/**
	 * Looks up a UserOF by address under code J and returns it from the first accepting peer. It
	 * returns null when none answers.
	 */
	public static UserOF getUserOF(String Adress) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) { 		
					printWriter.println("");
					printWriter.println('J');
					if (scanner.nextBoolean()) { 
						printWriter.println(Adress);
						ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
						UserOF user = (UserOF) ois.readObject();
						ois.close();
						socket.close();
						scanner.close();
						printWriter.close();
						return user;
					} 
				} 
				scanner.close();
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * Sends the login under code b, then the password and time only after the peer accepts. No
	 * outcome is read back.
	 */
	public static void deleteMessages(String Login,String Password,long time) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) { 		
					printWriter.println(Login);
					printWriter.println('b');
					if (scanner.nextBoolean()) { 
						printWriter.println(Password);
						printWriter.println(time);
					} 
				}
				scanner.close();
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Broadcasts a registration under code W: the wallet line, then the address, password and To.
	 */
	public static void RegistrINF(String Vallet,String Adress,String Password,String To) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.println('W');
					printWriter.println(Adress);
					printWriter.println(Password);
					printWriter.println(To);
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Works like RegistrINF, but the first line is To and the code is ]; no wallet is sent.
	 */
	public static void ReagistrNODA(String Adress,String Password,String To)	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(To);
					printWriter.println(']');
					printWriter.println(Adress);
					printWriter.println(Password);
				} 
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Broadcasts a BlockType under code B with the wallet as the first line. Only peers that
	 * answer true receive the object.
	 */
	public static void SendLow(String Vallet,BlockType block) {
		System.out.println("SendLow");
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.flush();
					printWriter.println('B');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(block);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Sends the login and PASS under code e to the super peers only. Every one is contacted, and
	 * no reply is read.
	 */
	public static void PASSOUT(String Login,String PASS,String Vallet) {
		for (int i=0;i<CoinCore.SuperIP.size();i++) {
			if (compare(CoinCore.SuperIP.get(i), me)||compare(CoinCore.SuperIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.SuperIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println(Vallet);
					printWriter.println('e');
					printWriter.println(Login);
					printWriter.println(PASS);
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reports a transaction outcome. After code T and the address, each accepting peer receives
	 * the Tranzh and then res.
	 */
	public static void ReaultOfTranzh(Tranzh tranzh, String Adress,boolean res) {
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('T');
					printWriter.flush();
					printWriter.println(Adress);
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(tranzh);
						oos.flush();
						// The boolean is written into the same object stream after the Tranzh, so
						// the peer must read the object first and then readBoolean; close flushes
						// it out.
						oos.writeBoolean(res);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Works like ReaultOfTranzh for a BlockType under code R, with block.Vallet as the first line.
	 */
	public static void ReaultOfCheek(BlockType block, String Adress,boolean res)
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println(block.Vallet);
					printWriter.flush();
					printWriter.println('R');
					printWriter.flush();
					printWriter.println(Adress);
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(block);
						oos.flush();
						oos.writeBoolean(res);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Sends a final verdict under code C: the block followed by res, with block.Vallet as the
	 * first line and no address line.
	 */
	public static void EndBlock(BlockType block,boolean res)		{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println(block.Vallet);
					printWriter.flush();
					printWriter.println('C');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(block);
						oos.flush();
						oos.writeBoolean(res);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * Works like EndBlock for a Tranzh under code L, with tranzh.Vallet as the first line.
	 */
	public static void EndTranzh(Tranzh tranzh,boolean res)
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println(tranzh.Vallet);
					printWriter.flush();
					printWriter.println('L');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(tranzh);
						oos.flush();
						oos.writeBoolean(res);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Asks the first peer that accepts code S whether the login is a server, and returns its
	 * second boolean. It returns false when no peer answers.
	 */
	public static boolean IsServer(String Login)
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("Freez");
					printWriter.println('S');
					printWriter.println(Login);
					if (scanner.nextBoolean()) {
						boolean res = scanner.nextBoolean();
						scanner.close();
						socket.close();
						printWriter.close();
						return res;
					}
				} 
				scanner.close();
				socket.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * Announces a new address under code D to the UsersIP peers. Like the other compare calls, the
	 * third one never matches, so the announced address is contacted as well if it is in the list.
	 */
	public static void NewIP(InetSocketAddress SocetAdress)
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ||compare(CoinCore.UsersIP.get(i), SocetAdress)) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('D');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(SocetAdress);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Announces a super address under code c, first to the UsersIP peers and then to the SuperIP
	 * peers. An address in both lists receives it twice.
	 */
	public static void NewSUPERIP(InetSocketAddress SocetAdress)
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ||compare(CoinCore.UsersIP.get(i), SocetAdress)) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('c');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(SocetAdress);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		// The second pass repeats the same exchange for every SuperIP entry.
		for (int i=0;i<CoinCore.SuperIP.size();i++) {
			if (compare(CoinCore.SuperIP.get(i), me)||compare(CoinCore.SuperIP.get(i), new InetSocketAddress("localhost",14)) ||compare(CoinCore.SuperIP.get(i), SocetAdress)) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.SuperIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('c');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(SocetAdress);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Does the same two-list broadcast as NewSUPERIP, under code d.
	 */
	public static void DeleteSUPERIP(InetSocketAddress SocetAdress)
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ||compare(CoinCore.UsersIP.get(i), SocetAdress)) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('d');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(SocetAdress);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
		for (int i=0;i<CoinCore.SuperIP.size();i++) {
			if (compare(CoinCore.SuperIP.get(i), me)||compare(CoinCore.SuperIP.get(i), new InetSocketAddress("localhost",14)) ||compare(CoinCore.SuperIP.get(i), SocetAdress)) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.SuperIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('d');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(SocetAdress);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sends code E with the address to the UsersIP peers only.
	 */
	public static void DeleteIP(InetSocketAddress SocetAdress)
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",14)) ||compare(CoinCore.UsersIP.get(i), SocetAdress)) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('E');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(SocetAdress);
						oos.close();
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Downloads the records stored for this node from each peer that accepts its credentials, and
	 * writes them locally through each record's own save call. The loop does not stop after a
	 * successful download, so every reachable peer is asked in turn.
	 */
	public static void BecameNoda()
	{
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				File file = new File("data//");
				// A data/<wallet> folder is made for each entry in CoinCore.OurWallet before any
				// record is saved. mkdir creates only the last level, so the data folder must
				// already exist.
				for (int j=0;j<CoinCore.OurWallet.size();j++) {
					file=new File("data//"+CoinCore.OurWallet.get(j));
					if (!file.exists()) file.mkdir();
				}
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				Scanner scanner = new Scanner(socket.getInputStream());
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println(Login);
					printWriter.println('H');		
					// The credentials travel as Hashing applied to Login and Password joined into
					// one string.
					printWriter.println(Hashing(Login + Password));
					if (Boolean.parseBoolean(new DataInputStream(socket.getInputStream()).readLine())) {
						ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
						// Each record starts with a type code; 0 ends the stream
						int type = ois.readInt();
						while (type!=0) {
							System.out.print("Get :"+type);
							// Types 1 to 4 each read one object and store it. For type 3, the
							// wallet follows the object as a UTF string and is passed to set.
							if (type==1) { //UserOF
								UserOF user = (UserOF) ois.readObject();
								System.out.println(user.getLogin());
								user.set();
							} else if (type == 2) { 				//Tsks
								Tsks tsks = (Tsks) ois.readObject();
								System.out.println(tsks.VAl1+" "+tsks.VAl2);
								tsks.set();
							} else if (type == 3) {//User
								User user = (User) ois.readObject();
								String Vallet = ois.readUTF();
								System.out.println(Vallet);
								user.set(Vallet);
							} else if (type ==4) { //Block
								BlockToSave block =(BlockToSave) ois.readObject();
								System.out.println(block.Vallet);
								CoinCore.SaveBlock(block);
							}
							type=ois.readInt();
						}
						ois.close();
					}
					socket.close();
					printWriter.close();
					scanner.close();
					// After each download, this node announces its own address with NewIP and
					// marks Login active with Active, so both broadcasts repeat for every peer
					// reached.
					NewIP(me);
					Active(Login);
				}
				socket.close();
				printWriter.close();
				scanner.close();
			} catch (Exception e) {
			}
		}
		
		
	}
	
	
	
	
	/**
	 * Broadcasts code _ with the id, printing the id and any failure messages.
	 */
	public static void Delete(long id) {
		System.out.println(id);
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('_');
					printWriter.println(id);
				}
				socket.close();
				printWriter.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Broadcasts code f with the version number, printing it and any failure messages.
	 */
	public static void UpDate(long ver) {
		System.out.println(ver);
		for (int i=0;i<CoinCore.UsersIP.size();i++) {
			if (compare(CoinCore.UsersIP.get(i), me)||compare(CoinCore.UsersIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.UsersIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream(),true);
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.println('f');
					printWriter.println(ver);
				}
				socket.close();
				printWriter.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Sends a Tranzh under code P to the super peers, one by one, until the first one answers
	 * true, then returns; later super peers are not contacted.
	 */
	public static void SendOUT(Tranzh tranzh) {
		for (int i=0;i<CoinCore.SuperIP.size();i++) {
			if (compare(CoinCore.SuperIP.get(i), me)||compare(CoinCore.SuperIP.get(i), new InetSocketAddress("localhost",203)) ) continue;
			try {
				Socket socket = new Socket();
				socket.connect(CoinCore.SuperIP.get(i), 2000);
				PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
				Scanner scanner = new Scanner(socket.getInputStream());
				if (socket.isConnected()) {
					printWriter.println("");
					printWriter.flush();
					printWriter.println('P');
					printWriter.flush();
					if (scanner.nextBoolean()) {
						ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
						oos.writeObject(tranzh);
						oos.close();
						socket.close();
						scanner.close();
						printWriter.close();
						return;
					}
				} 
				socket.close();
				scanner.close();
				printWriter.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
}

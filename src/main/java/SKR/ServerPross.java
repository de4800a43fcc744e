/*
 * Serves one peer connection per instance: run reads a wallet line and a command line, turns the
 * command's first character into a step number, and walks a chain of handlers in which each method
 * either handles step zero or decrements the step and calls the next one. Handlers talk over the
 * same socket in two layers: text lines through the Scanner and the auto-flushing PrintWriter,
 * then serialized objects or primitives through Object streams opened on the raw socket streams
 * once the text exchange is done. Most handlers first reply with Client.isServer,
 * Client.SuperAdmin or true, which tells the peer whether the rest of the exchange will follow.
 * The actual work is handed to the shared Client.CoinCore object. Many handlers close the socket
 * before that call, and run closes everything again after the chain returns.
 */
package SKR;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * Holds one accepted socket and its text streams. Nothing is read or written until run is called.
 */
class ServerPross implements  Runnable {
    Socket socket;
    /**
     * Wallet name taken from the first line the peer sends. Handlers such as Login use an empty
     * value to mean the base user store and any other value to pick the folder data/<Vallet>;
     * several other handlers pass it through to CoinCore.
     */
    String Vallet;
    /**
     * Created in run on the socket input. Every handler that reads lines or numbers depends on run
     * having set it first.
     */
    Scanner scanner;
    /**
     * Created in run with auto-flush on, so each println reaches the peer at once.
     */
    PrintWriter printWriter;

    /**
     * Only stores the socket. The streams and Vallet stay null until run sets them up.
     */
    public ServerPross(Socket socket) {
        this.socket = socket;
    }

    /**
     * Link for step 0 (command letter 'A') and the head of the dispatch chain. It closes the
     * connection without any reply and then calls CoinCore.
     */
    public void DeleteVoting(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.DeleteVoting();
        } else {
            // Each link passes step minus one to the next link, so the letter 'C' (step 2) is
            // handled two links further down, in EndBlock.
            step--;
            Send(step);
        }
    }

    /**
     * Step 1 ('B'). The reply line says whether this node accepts the block. Only when it does is
     * a BlockType read and handed to CoinCore, after the connection has been closed.
     */
    public void Send(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                // The object stream is opened only after the reply line has gone out, because the
                // peer sends the object only after reading that line.
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                BlockType b=(BlockType) ois.readObject();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                Client.CoinCore.Send(b);
            }
        } else {
            step--;
            EndBlock(step);
        }
    }

    /**
     * Step 2 ('C'). Reads a BlockType followed by a boolean from one object stream. The peer must
     * write them in the same order.
     */
    public void EndBlock(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                BlockType b=(BlockType) ois.readObject();
                boolean in= ois.readBoolean();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                if (Client.isServer) {
                    Client.CoinCore.EndBlock(b, in);
                }
            }
        } else {
            step--;
            NewIP(step);
        }
    }

    /**
     * Step 3 ('D'). Always replies true, whatever the node's role, then reads one
     * InetSocketAddress and registers it through CoinCore.NewIP.
     */
    public void NewIP(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(true);
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            InetSocketAddress Soc = (InetSocketAddress) ois.readObject();
            ois.close();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.NewIP(Soc);
        } else {
            step--;
            DeleteIP(step);
        }
    }

    /**
     * Step 4 ('E'). Same exchange as NewIP, but the address goes to CoinCore.DeleteIP.
     */
    public void DeleteIP(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(true);
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            InetSocketAddress Soc = (InetSocketAddress) ois.readObject();
            ois.close();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.DeleteIP(Soc);
        } else {
            step--;
            Balance(step);
        }
    }

    /**
     * Step 5 ('F'). After the role line, reads a login and writes its balance as one double.
     */
    public void Balance(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                // Flushes the reply before blocking on the login line. With auto-flush on, println
                // has already sent it.
                printWriter.flush();
                String Login = scanner.nextLine();
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                // The wallet line selects the balance source. "Noda" reads the user's SKR record.
                // A name in OurWallet reads the record in that wallet. A name in ElseWallet asks
                // Send.getBalanceOUT. Any other name gets 0.
                if (Vallet.equals("Noda")) {
                    oos.writeDouble(User.get(Login, "SKR").getBalance());
                } else if (Client.CoinCore.OurWallet.contains(Vallet)) {
                    oos.writeDouble(User.get(Login, Vallet).getBalance());
                } else if (Client.CoinCore.ElseWallet.contains(Vallet)) {
                    oos.writeDouble(Send.getBalanceOUT(Vallet, Login));
                } else {
                    oos.writeDouble(0);
                }
                oos.close();
            }
        } else {
            step--;
            GetBlock(step);
        }
    }

    /**
     * Step 6 ('G'). Replies for every node, not only servers: first CoinCore.version as a text
     * line, then the whole Client.CoinCore object serialized.
     */
    public void GetBlock(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(CoinCore.version);
            ObjectOutputStream os = new ObjectOutputStream(socket.getOutputStream());
            os.writeObject(Client.CoinCore);
            os.close();
        } else {
            step--;
            BecameNoda(step);
        }
    }

    /**
     * Step 7 ('H'). Checks the password line against the UserOF named by the wallet line; a node
     * that is not a server always answers false. On success it streams the stored data as tagged
     * records.
     */
    public void BecameNoda(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Password = scanner.nextLine();
            UserOF u = Client.isServer ? UserOF.get(Vallet) : null;
            boolean check = u != null && u.Check(Password);
            printWriter.println(check);
            if (check) {
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                File file = new File("data//Users");
                String[] a = file.list();
                // Tag 1: one UserOF for each .bin file in data/Users. The regex drops the last
                // extension, so "alice.bin" is loaded as "alice".
                for (String s : a) {
                    if (s.endsWith(".bin") == true) {
                        System.out.println("1" + s);
                        oos.writeInt(1);
                        oos.flush();
                        oos.writeObject(UserOF.get(s.replaceFirst("[.][^.]+$", "")));
                        oos.flush();
                    }
                }
                file = new File("data//Tranzh");
                a = file.list();
                // Tag 2: one Tsks record for each .bin file inside each subfolder of data/Tranzh.
                // The record is looked up by folder name and file name without its extension.
                for (String s : a) {
                    file = new File("data//Tranzh//" + s);
                    if (file.isFile() == false) {
                        String[] a1 = file.list();
                        for (String s1 : a1) {
                            if (s1.endsWith(".bin") == true) {
                                System.out.println("2" + s1);
                                oos.writeInt(2);
                                oos.flush();
                                oos.writeObject(Tsks.get(s, s1.replaceFirst("[.][^.]+$", "")));
                                oos.flush();
                            }
                        }
                    }
                }
                file = new File("data//");
                a = file.list();
                // Every other folder under data is treated as a wallet. Subfolders of a wallet
                // hold User records. Plain .bin files directly inside the wallet hold saved
                // blocks. Plain files directly in data are skipped.
                for (String s : a) {
                    if (!s.equals("Tranzh") && !s.equals("Users")) {
                        file = new File("data//" + s);
                        if (file.isFile() == false) {
                            String[] a1 = file.list();
                            for (String s1 : a1) {
                                file = new File("data//" + s + "//" + s1);
                                if (file.isFile() == false) {
                                    String[] a2 = file.list();
                                    for (String s2 : a2) {
                                        if (s2.endsWith(".bin") == true) {
                                            System.out.println("3" + s2);
                                            // Tag 3: the User object is followed by the wallet
                                            // folder name as UTF, so the reader knows which wallet
                                            // the user belongs to.
                                            oos.writeInt(3);
                                            oos.flush();
                                            oos.writeObject(User.get(s2.replaceFirst("[.][^.]+$", ""), s));
                                            oos.flush();
                                            oos.writeUTF(s);
                                            oos.flush();
                                        }
                                    }
                                } else {
                                    if (s1.endsWith(".bin") == true) {
                                        System.out.println("4" + s1);
                                        // Tag 4: the file is deserialized here as a BlockToSave
                                        // and written out again as an object. The try block closes
                                        // the file even if reading fails.
                                        oos.writeInt(4);
                                        oos.flush();
                                        try (FileInputStream fileIn = new FileInputStream("data//" + s + "//" + s1);
                                                ObjectInputStream in = new ObjectInputStream(fileIn)) {
                                            oos.writeObject((BlockToSave) in.readObject());
                                            oos.flush();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                System.out.println("0");
                // Tag 0 ends the stream. A reader loops on the int tags until it gets 0.
                oos.writeInt(0);
                oos.close();
            }
        } else {
            step--;
            getHistroy(step);
        }
    }

    /**
     * Step 8 ('I'). After the role line, reads a login and sends that UserOF's getHistroy result
     * as one object.
     */
    public void getHistroy(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                String Login = scanner.nextLine();
                UserOF u = UserOF.get(Login);
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                oos.writeObject(u.getHistroy());
                oos.close();
            }
        } else {
            step--;
            getUserOF(step);
        }
    }

    /**
     * Step 9 ('J'). After the role line, reads a login and sends the whole UserOF object for it.
     */
    public void getUserOF(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                String Login = scanner.nextLine();
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                oos.writeObject(UserOF.get(Login));
                oos.close();
            }
        } else {
            step--;
            SendTranzh(step);
        }
    }

    /**
     * Step 10 ('K'). Mirrors Send, but reads a Tranzh and passes it to CoinCore.SendTranzh.
     */
    public void SendTranzh(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                Tranzh a=(Tranzh) ois.readObject();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                Client.CoinCore.SendTranzh(a);
            }
        } else {
            step--;
            EndTranzh(step);
        }
    }

    /**
     * Step 11 ('L'). Reads a Tranzh and then a boolean, in that order, and passes both to
     * CoinCore.EndTranzh.
     */
    public void EndTranzh(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                Tranzh a=(Tranzh) ois.readObject();
                boolean in= ois.readBoolean();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                if (Client.isServer) {
                    Client.CoinCore.EndTranzh(a, in);
                }
            }
        } else {
            step--;
            SendStakan(step);
        }
    }

    /**
     * Step 12 ('M'). Reads a Tsk and passes it to CoinCore.SendStakan.
     */
    public void SendStakan(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                Tsk a=(Tsk) ois.readObject();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                Client.CoinCore.SendStakan(a);
            }
        } else {
            step--;
            RegistrNewWallet(step);
        }
    }

    /**
     * Step 13 ('N'). Sends no reply. The wallet line is the only input, and it is passed to
     * CoinCore.RegistrNewWallet.
     */
    public void RegistrNewWallet(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.RegistrNewWallet(Vallet);
        } else {
            step--;
            GetVoting(step);
        }
    }

    /**
     * Step 14 ('O'). A server sends the CoinCore.VOTING object; any other node sends only its role
     * line.
     */
    public void GetVoting(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectOutputStream os = new ObjectOutputStream(socket.getOutputStream());
                os.writeObject(Client.CoinCore.VOTING);
                os.close();
            }
        } else {
            step--;
            SendOUT(step);
        }
    }

    /**
     * Step 15 ('P'). The gate here is Client.SuperAdmin, not isServer. Only then is a Tranzh read
     * and handed to CoinCore.SendOUT.
     */
    public void SendOUT(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.SuperAdmin);
            if (Client.SuperAdmin) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                Tranzh a=(Tranzh) ois.readObject();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                Client.CoinCore.SendOUT(a);
            }
        } else {
            step--;
            NewVoting(step);
        }
    }

    /**
     * Step 16 ('Q'). Reads a Voting object and passes it to CoinCore.NewVoting.
     */
    public void NewVoting(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                Voting a=(Voting) ois.readObject();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                Client.CoinCore.NewVoting(a);
            }
        } else {
            step--;
            ReaultOfCheek(step);
        }
    }

    /**
     * Step 17 ('R'). The login line is read before the role reply, so the peer sends it without
     * waiting. A BlockType and a boolean follow on the object stream.
     */
    public void ReaultOfCheek(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                BlockType a=(BlockType) ois.readObject();
                boolean in= ois.readBoolean();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                if (Client.isServer) {
                    Client.CoinCore.ReaultOfCheek(Login, a, in);
                }
            }
        } else {
            step--;
            IsServer(step);
        }
    }

    /**
     * Step 18 ('S'). Reads a login. A server then sends a second line saying whether that user may
     * act as a node.
     */
    public void IsServer(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();

            printWriter.println(Client.isServer);
            if (Client.isServer) {
                // True only when the user's balance map has a "Noda" entry and the SKR balance of
                // the login stored in that entry's hash is at least 1000. For example, 999.5 gives
                // false and 1000 gives true. The && keeps get("Noda") from running when the key is
                // absent.
                boolean in = UserOF.get(Login).getBalance().containsKey("Noda") && User.get(UserOF.get(Login).getBalance().get("Noda").hash, "SKR").getBalance() >= 1000;
                printWriter.println(in);
            }
        } else {
            step--;
            ReaultOfTranzh(step);
        }
    }

    /**
     * Step 19 ('T'). Same shape as ReaultOfCheek, but the object is a Tranzh and it goes to
     * CoinCore.ReaultOfTranzh.
     */
    public void ReaultOfTranzh(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                ObjectInputStream ois=new ObjectInputStream(socket.getInputStream());
                Tranzh a=(Tranzh) ois.readObject();
                boolean in= ois.readBoolean();
                ois.close();
                printWriter.close();
                scanner.close();
                socket.close();
                if (Client.isServer) {
                    Client.CoinCore.ReaultOfTranzh(Login, a, in);
                }
            }
        } else {
            step--;
            CheckWallet(step);
        }
    }

    /**
     * Step 20 ('U'). Reads a login. A server sends a second line with CoinCore.CheckWallet's
     * result for that login and the wallet line.
     */
    public void CheckWallet(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                printWriter.println(Client.CoinCore.CheckWallet(Login, Vallet));
            }
        } else {
            step--;
            AddWallet(step);
        }
    }

    /**
     * Step 21 ('V'). Reads two lines with no reply, closes the connection, and, only on a server,
     * passes them with the wallet line to CoinCore.AddWallet.
     */
    public void AddWallet(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            String Us1= scanner.nextLine();
            printWriter.close();
            scanner.close();
            socket.close();
            if (Client.isServer) {
                Client.CoinCore.AddWallet(Login,Us1, Vallet);
            }
        } else {
            step--;
            Registr(step);
        }
    }

    /**
     * Step 22 ('W'). Reads login, password and a third line named To, closes without a reply, and,
     * only on a server, hands them to CoinCore.Registr.
     */
    public void Registr(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            String Password = scanner.nextLine();
            String To = scanner.nextLine();
            printWriter.close();
            scanner.close();
            socket.close();
            if (Client.isServer) {
                Client.CoinCore.Registr(Login, Password, Vallet, To);
            }
        } else {
            step--;
            Login(step);
        }
    }

    /**
     * Step 23 ('X'). Replies with the role line. A server then replies with a second line saying
     * whether the login exists and its stored value matches Client.Hashing of login followed by
     * password. For example, login "bob" with password "x" hashes "bobx".
     */
    public void Login(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            String Password = scanner.nextLine();
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                boolean in = false;

                // An empty wallet line checks UserOF records in data/Users. Any other value checks
                // User records in data/<Vallet>/Users. Each early return still sends the second
                // line, as false.
                if (Vallet.length() == 0) {
                    File folder = new File("data//Users//");
                    List<String> List = new LinkedList(Arrays.asList(folder.list()));
                    in = List.contains(Login + ".bin");
                    if (in == false) {
                        printWriter.println(in);
                        return;
                    }
                    UserOF u = UserOF.get(Login);
                    in = u.getNeed().equals(Client.Hashing(Login + Password));
                    printWriter.println(in);
                } else {
                    File folder = new File("data//" + Vallet + "//" + "Users" + "//");
                    // A wallet with no Users folder answers false before folder.list() is called
                    // on it.
                    if (folder.exists() == false) {
                        printWriter.println(in);
                        return;
                    }
                    List<String> List = new LinkedList(Arrays.asList(folder.list()));
                    in = List.contains(Login + ".bin");
                    if (in == false) {
                        printWriter.println(in);
                        return;
                    }
                    User u = User.get(Login, Vallet);
                    in = u.getNeed().equals(Client.Hashing(Login + Password));
                    printWriter.println(in);
                }
            }
        } else {
            step--;
            VoteFor(step);
        }
    }

    /**
     * Step 24 ('Y'). Reads a login and an integer id and records the vote through
     * CoinCore.VoteFor, with no reply.
     */
    public void VoteFor(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            int id = scanner.nextInt();
            // nextInt leaves the rest of the id's line unread, so this nextLine consumes it.
            scanner.nextLine();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.VoteFor(Login, id);
        } else {
            step--;
            DisActive(step);
        }
    }

    /**
     * Step 25 ('Z'). On a node that is not a server, the login is read and nothing else happens
     * here; run then closes the connection.
     */
    public void DisActive(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            if (Client.isServer) {
                printWriter.close();
                scanner.close();
                socket.close();
                Client.CoinCore.DisActive(Login);
            }
        } else {
            step--;
            Active(step);
        }
    }

    /**
     * Step 26 ('['). Mirrors DisActive, but calls CoinCore.Active.
     */
    public void Active(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            if (Client.isServer) {
                printWriter.close();
                scanner.close();
                socket.close();
                Client.CoinCore.Active(Login);
            }
        } else {
            step--;
            getBalanceOUT(step);
        }
    }

    /**
     * Step 27 ('\'). Gated on SuperAdmin. Reads a login and sends CoinCore.getBalanceOUT for the
     * wallet line and that login as one double.
     */
    public void getBalanceOUT(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.SuperAdmin);
            if (Client.SuperAdmin) {
                String Login = scanner.nextLine();
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                oos.writeDouble(Client.CoinCore.getBalanceOUT(Vallet, Login));
                oos.close();
            }
        } else {
            step--;
            ReagistrNODA(step);
        }
    }

    /**
     * Step 28 (']'). Reads login and password with no reply, and, only on a server, passes them
     * with the wallet line to CoinCore.ReagistrNODA.
     */
    public void ReagistrNODA(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            String Password = scanner.nextLine();
            printWriter.close();
            scanner.close();
            socket.close();
            if (Client.isServer) {
                Client.CoinCore.ReagistrNODA(Login, Password, Vallet);
            }
        } else {
            step--;
            CreateAccountOUT(step);
        }
    }

    /**
     * Step 29 ('^'). Gated on SuperAdmin. Reads a login and sends back CoinCore.CreateAccountOUT's
     * result as a text line.
     */
    public void CreateAccountOUT(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.SuperAdmin);
            if (Client.SuperAdmin) {
                String Login = scanner.nextLine();
                printWriter.println(Client.CoinCore.CreateAccountOUT(Vallet, Login));
            }
        } else {
            step--;
            Delete(step);
        }
    }

    /**
     * Step 30 ('_'). Reads a long id and passes it to CoinCore.Delete. No trailing nextLine is
     * needed because the connection is closed right after.
     */
    public void Delete(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            long id = scanner.nextLong();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.Delete(id);
        } else {
            step--;
            AddOutWallet(step);
        }
    }

    /**
     * Step 31 ('`'). Closes at once and passes the wallet line to CoinCore.AddOutWallet.
     */
    public void AddOutWallet(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.AddOutWallet(Vallet);
        } else {
            step--;
            getMessages(step);
        }
    }

    /**
     * Step 32 ('a'). The wallet line names the UserOF. The line read as Login is the value given
     * to its Check.
     */
    public void getMessages(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                String Login = scanner.nextLine();
                UserOF u = UserOF.get(Vallet);
                // The second reply line carries the Check result. Only when it is true are the
                // Masseges serialized, so the peer must read that line before opening its object
                // stream.
                printWriter.println((boolean) u.Check(Login));
                if (u.Check(Login)) {
                    ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                    oos.writeObject(u.Masseges);
                    oos.close();
                }
            }
        } else {
            step--;
            deleteMessages(step);
        }
    }

    /**
     * Step 33 ('b'). Reads a login and a long time, closes the text streams, then calls
     * CoinCore.deleteMessages with the wallet line.
     */
    public void deleteMessages(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(Client.isServer);
            if (Client.isServer) {
                String Login = scanner.nextLine();
                Long time = scanner.nextLong();
                scanner.close();
                printWriter.close();
                Client.CoinCore.deleteMessages(Vallet, Login, time);
            }
        } else {
            step--;
            NewSUPERIP(step);
        }
    }

    /**
     * Step 34 ('c'). Same exchange as NewIP, but the address goes to CoinCore.NewSUPERIP.
     */
    public void NewSUPERIP(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(true);
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            InetSocketAddress Soc = (InetSocketAddress) ois.readObject();
            ois.close();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.NewSUPERIP(Soc);
        } else {
            step--;
            DeleteSUPERIP(step);
        }
    }

    /**
     * Step 35 ('d'). Same exchange as DeleteIP, but the address goes to CoinCore.DeleteSUPERIP.
     */
    public void DeleteSUPERIP(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            printWriter.println(true);
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            InetSocketAddress Soc = (InetSocketAddress) ois.readObject();
            ois.close();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.DeleteSUPERIP(Soc);
        } else {
            step--;
            PASSOUT(step);
        }
    }

    /**
     * Step 36 ('e'). Reads a login and a second line, closes without a reply, and passes both with
     * the wallet line to CoinCore.PASSOUT.
     */
    public void PASSOUT(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            String Login = scanner.nextLine();
            String PASS = scanner.nextLine();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.PASSOUT(Login, PASS, Vallet);
        } else {
            step--;
            UpDate(step);
        }
    }

    /**
     * Step 37 ('f'). Reads one long code and passes it to CoinCore.UpDate.
     */
    public void UpDate(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            long code = scanner.nextLong();
            printWriter.close();
            scanner.close();
            socket.close();
            Client.CoinCore.UpDate(code);
        } else {
            step--;
            UpDateMeInOS(step);
        }
    }

    /**
     * Step 38 ('g') and the last link. It has no else branch, so any step above 38, or below 0
     * after all the decrements, ends here with nothing handled.
     */
    public void UpDateMeInOS(int step) throws IOException, ClassNotFoundException {
        if (step == 0) {
            // Version and byte count come as text tokens. The true reply comes before any file
            // byte is read, and the bytes are then taken straight from the socket stream rather
            // than through the Scanner.
            long ver = scanner.nextLong();
            int size = scanner.nextInt();
            printWriter.println(true);
            byte[] mybytearray = new byte[1024];
            InputStream is = socket.getInputStream();
            // Writes to CoinCore.jar in the working directory, replacing any file already there.
            FileOutputStream fos = new FileOutputStream("CoinCore.jar");
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            int bytesRead;
            // Each read asks for at most the bytes still expected, capped at the buffer size. With
            // size 2500, full reads take 1024, 1024 and then 452, leaving 0. An early end of
            // stream also stops the loop.
            while (size > 0 && (bytesRead = is.read(mybytearray, 0, Math.min(size, mybytearray.length))) != -1) {
                bos.write(mybytearray, 0, bytesRead);
                size -= bytesRead;
            }
            // Closing the buffered stream flushes the last partial buffer before the file is
            // passed to CoinCore.UpDateInOS.
            bos.close();
            fos.close();
            printWriter.close();
            scanner.close();
            socket.close();
            File f = new File("CoinCore.jar");
            Client.CoinCore.UpDateInOS(ver, f);
        }
    }

    @Override
    public void run() {
        try {
            // Both text streams must exist before the first line is read, because every handler
            // relies on them.
            scanner = new Scanner(socket.getInputStream());
            printWriter = new PrintWriter(socket.getOutputStream(), true);
            // Line one is the wallet name stored in Vallet. Line two is the command, of which only
            // the first character is used.
            Vallet = scanner.nextLine();
            String command = scanner.nextLine();
            System.out.println(command.charAt(0) - 65);
            // The step is the command's first character minus 'A' (65). For example, "H" (72)
            // gives 7 and reaches BecameNoda. An empty command line throws in charAt and ends in
            // the catch below.
            int step = command.charAt(0) - 65;
            DeleteVoting(step);

            // Runs after every handler, including those that return with the connection still
            // open. A second close on an already closed socket has no further effect.
            printWriter.close();
            scanner.close();
            socket.close();

        } catch (Exception ex) {
            // Any failure in reading, deserializing or a CoinCore call ends the connection's work
            // here and is only printed.
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }
}

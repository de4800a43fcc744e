/*
 * Runs a console node for a coin network. main installs a deserialization filter, takes the local
 * host address on port 203, starts a Server thread and fetches the block through Send. It then
 * reads commands line by line from standard input and hands each one to a static method. Session
 * state lives in static fields (Login, Password, in, isServer, SuperAdmin), which most commands
 * check and then pass on to the shared CoinCore or to Send, with credentials combined through
 * Hashing. Each command reads its arguments from the input lines that follow it, so the input must
 * supply exactly the lines each case consumes.
 */
package SKR;

import java.io.File;
import java.io.ObjectInputFilter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.Random;
import java.util.Scanner;

public class Client {
    public static String Login = "";
    public static String Password = "";
    /**
     * in marks a logged-in session and isServer marks that this process acts as a node; Out clears
     * both, and most session commands return early when in is false.
     */
    public static boolean in = false, freez = false, isServer = false;
    public static CoinCore CoinCore = new CoinCore();
    /**
     * main replaces this with the local host's address on the same port 203, and that address is
     * what the node commands register or remove.
     */
    public static InetSocketAddress me = new InetSocketAddress("localhost", 203);
    public static boolean SuperAdmin = false;
    /**
     * Local message cache: getMessages fills it without duplicates, and the Messages command
     * prints the key, value and hash of each entry.
     */
    private static LinkedList<KeyValue<String, String, Long>> Messages = new LinkedList<>();
    public static volatile long version = 0;
    /**
     * Every character of this string is a multiplier in Hashing, so changing it changes every
     * credential hash and stored hashes would stop matching.
     */
    final static String hashkey = "TUsijoiUAlLDisjPSdjaS7DS(D*dsdssdddd";
    public static void main(String[] arg) {
        try {
            // Sets the process-wide deserialization filter: it allows classes in the SKR package
            // plus the listed collection, number and socket-address types, and the trailing !*
            // rejects every other class.
            ObjectInputFilter.Config.setSerialFilter(ObjectInputFilter.Config.createFilter("SKR.*;java.util.LinkedList;java.util.HashMap;java.util.Map$Entry;java.lang.Number;java.lang.Double;java.lang.Long;java.lang.Integer;java.lang.Boolean;java.net.SocketAddress;java.net.InetSocketAddress;java.net.InetAddress;java.net.Inet4Address;java.net.Inet6Address;!*"));
            me = new InetSocketAddress(InetAddress.getLocalHost(), 203);
            System.out.println(me.getAddress());
            // Server runs on its own thread so that the console loop below can block on input.
            new Thread(new Server()).start();
            Scanner cin = new Scanner(System.in);
            // Fetches the current block once before any command is accepted; the boolean result is
            // ignored here.
            Send.getBlock();
            while (cin.hasNextLine()) {
                String s = cin.nextLine();
                // An exception inside one command is printed and the loop goes on reading; only
                // Exit ends the program.
                try { switch (s) {
                    //начало работы
                    case "CreateWallet":
                        CreateWallet(cin.nextLine());
                        break;
                    case "CreateAdmin":
                        CreateAdmin(cin.nextLine(), cin.nextLine());
                        break;
                    case "Login":
                        if (Login(cin.nextLine(), cin.nextLine(), cin.nextLine())) {
                            System.out.println("IN");
                        }
                        break;
                    case "Active":
                        Active();
                        break;
                    case "Exit":
                        Exit();
                        return;
                    //Получить фиат валюту
                    case "Get":
                        // nextDouble leaves the rest of the amount line unread, so the following
                        // nextLine discards it before the next command name is read.
                        Get(cin.nextLine(), cin.nextLine(), cin.nextDouble());
                        cin.nextLine();
                        break;
                    case "Get1":
                        Get1(cin.nextLine(), cin.nextLine(), cin.nextDouble(), true);
                        cin.nextLine();
                        break;
                    //вывод информации об аккаунте
                    case "LIST":
                        System.out.println(CoinCore.UsersIP);
                        break;
                    case "BalanceINF":
                        Balance(cin.nextLine());
                        break;
                    case "AddOutWallet":
                        AddOutWallet(cin.nextLine());
                        break;
                    case "Balance":
                        Balance();
                        break;
                    case "Registr":
                        Registr(cin.nextLine(), cin.nextLine(), cin.nextLine());
                        break;
                    case "MakeWallet":
                        MakeWallet(cin.nextLine());
                        break;
                    case "Delete":
                        Delete();
                        break;
                    //выводит список кошельков
                    case "Wallet":
                        for (String arc : CoinCore.OurWallet) {
                            System.out.print(arc + " ");
                        }
                        System.out.println();
                        for (String arc : CoinCore.ElseWallet) {
                            System.out.print(arc + " ");
                        }
                        System.out.println();
                        break;
                    case "IsServer":
                        System.out.println(isServer);
                        break;
                    case "isActive":
                        // Reads the account's Noda entry and prints the Active flag of the SKR
                        // wallet whose address is stored in that entry's hash.
                        System.out.println(User.get(UserOF.get(Login).getBalance().get("Noda").hash, "SKR").Active);
                        break;
                    //получить информацию о коинах
                    case "INF":
                        for (String arc : CoinCore.allCoins.keySet()) {
                            System.out.println(arc + " " + CoinCore.allCoins.get(arc).key);
                        }
                        break;
                    case "Size":
                        System.out.println(CoinCore.UsersIP.size());
                        System.out.println(CoinCore.Noda.size());
                        System.out.println(CoinCore.NodaTranzh.size());
                        break;
                    case "Sum":
                        Sum(cin.nextLine(), cin.nextLine());
                        break;
                    case "LOLLL":
                        UserOF account = UserOF.get(cin.nextLine());
                        System.out.println(account.getBalance().size());
                        break;
                    case "SendToNODA":
                        SendToNODA(cin.nextDouble());
                        cin.nextLine();
                        break;
                    case "DisActive":
                        DisActive();
                        break;
                    //голосования и тд
                    case "RegistrNODA":
                        ReagistrNODA();
                        System.out.println("ReagistrNODA");
                        break;
                    case "CreateVoit":
                        // Input is a count followed by that many option lines; the nextLine after
                        // nextInt drops the rest of the count line so the first option is read
                        // whole.
                        int count = cin.nextInt();
                        LinkedList<String> options = new LinkedList<>();
                        cin.nextLine();
                        for (int i = 0; i < count; i++) {
                            options.add(cin.nextLine());
                        }
                        NewVoting(options);
                        break;
                    case "Voit":
                        int id = cin.nextInt();
                        cin.nextLine();
                        VoteFor(id);
                        break;
                    case "DelMSG":
                        deleteMessages();
                        break;
                    case "GetMSG":
                        getMessages();
                        break;
                    case "voitingStats":
                        GetVoiting();
                        break;
                    case "deleteVoit":
                        DeleteVoting();
                        break;
                    case "Messages":
                        for (int i = 0; i < Messages.size(); i++) {
                            System.out.println(Messages.get(i).key + " " + Messages.get(i).value + " " + Messages.get(i).hash);
                        }
                        break;
                    case "UpDate":
                        CoinCore.UpDate(1);
                        break;
                    case "ADDIP":
                        addIP();
                        break;
                    case "MakeTranzh":
                        // Expected lines are the target address, the wallet name, the amount and
                        // the message; after the call one more input line is read and discarded.
                        String AdressTo = cin.nextLine();
                        String Vallet = cin.nextLine();
                        Double sum = cin.nextDouble();
                        cin.nextLine();
                        String Massage = cin.nextLine();
                        System.out.println(Massage);
                        MakeTranzh(AdressTo, Vallet, sum, Massage);
                        cin.nextLine();
                        break;
                    case "MakeStakan":
                        // Input is the first currency, its amount, the second currency and its
                        // amount, each on its own line, with the rest of each amount line
                        // discarded.
                        String Val1 = cin.nextLine();
                        double sum1 = cin.nextDouble();
                        cin.nextLine();
                        String Val2 = cin.nextLine();
                        double sum2 = cin.nextDouble();
                        cin.nextLine();
                        MakeStakan(Val1, sum1, Val2, sum2);
                        break;
                    case "GetStakan":
                        // The two input lines become the two Tsks.get arguments, and each order is
                        // printed as its login, sum and price.
                        Tsks orders = Tsks.get(cin.nextLine(), cin.nextLine());
                        for (int i = 0; i < orders.Tsks.size(); i++) {
                            System.out.println(orders.Tsks.get(i).Login + " " + orders.Tsks.get(i).Sum + " " + orders.Tsks.get(i).price);
                        }
                        break;
                } } catch (Exception e) { System.out.println(e); }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public static void Send(String AdressFrom, String Password, String AdressTo, double sum, String Vallet) {
        // The credential passed on is Hashing of the address followed by the password, the same
        // form used by registration and login.
        CoinCore.Send(AdressFrom, Hashing(AdressFrom + Password), AdressTo, sum, Vallet);
    }

    public static void deleteMessages() {
        if (!in) {
            return;
        }
        // The current time in milliseconds goes to CoinCore along with the login and its
        // credential hash.
        CoinCore.deleteMessages(Login, Hashing(Login + Password), System.currentTimeMillis());
    }

    public static void getMessages() {
        if (!in) {
            return;
        }
        // Fetched messages are merged into the cache below: a message is appended only if
        // CheacerMessages matches it with no cached entry.
        LinkedList<KeyValue<String, String, Long>> received = Send.getMessages(Login, Hashing(Login + Password));
        for (int i = 0; i < received.size(); i++) {
            boolean isNew = true;
            for (int j = 0; j < Messages.size(); j++) {
                if (CoinCore.CheacerMessages(Messages.get(j), received.get(i))) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                // Appending inside the outer loop means that later messages from the same batch
                // are also checked against this one, so a repeat within one fetch is dropped as
                // well.
                Messages.add(received.get(i));
            }
        }
    }

    public static void addIP() {
        CoinCore.NewSUPERIP(me);
    }

    public static UserOF getUserOF(String Adress) {
        return Send.getUserOF(Adress);
    }

    public static boolean getBlock() {
        return Send.getBlock();
    }

    public static void AddOutWallet(String Vallet) {
        CoinCore.AddOutWallet(Vallet);
    }

    public static void Delete() {
        // The nanoTime value is the only argument CoinCore.Delete receives.
        CoinCore.Delete(System.nanoTime());
    }

    public static void SendToNODA(double sum) {
        CoinCore.SendToNODA(Login, Hashing(Login + Password), sum);
    }

    public static void DisActive() {
        // Returns only when the session is neither logged in nor a node; otherwise it deactivates
        // under the current Login, removes this address and clears the node flag.
        if (!in && !isServer) {
            return;
        }
        CoinCore.DisActive(Login);
        CoinCore.DeleteIP(me);
        isServer = false;
    }

    public static void Active() {
        if (!in) {
            return;
        }
        // Builds the data folder tree before becoming a node; mkdir makes one level at a time, so
        // the parent data folder must be created first.
        File a = new File("data//");
        if (!a.exists()) {
            a.mkdir();
        }
        a = new File("data//Tranzh//");
        if (!a.exists()) {
            a.mkdir();
        }
        a = new File("data//Users//");
        if (!a.exists()) {
            a.mkdir();
        }
        a = new File("data//Noda//");
        if (!a.exists()) {
            a.mkdir();
        }
        // The node flag is set and this address and login are registered with CoinCore only after
        // Send.BecameNoda has run.
        Send.BecameNoda();
        isServer = true;
        CoinCore.NewIP(me);
        CoinCore.Active(Login);
    }

    public static void ReagistrNODA() {
        if (!in) {
            return;
        }
        // Draws random 34-character addresses until CheckWallet reports one that is not yet taken
        // in SKR.
        String Adress = Generator(34);
        while (CoinCore.CheckWallet(Adress, "SKR")) {
            Adress = Generator(34);
        }
        // The node credential hashes the new address together with the already hashed login and
        // password, which ties it to this account; the address is then added under the Noda
        // wallet.
        CoinCore.ReagistrNODA(Adress, Hashing(Adress + Hashing(Login + Password)), Login);
        CoinCore.AddWallet(Login, Adress, "Noda");
    }

    public static void NewVoting(LinkedList<String> options) {
        CoinCore.NewVoting(new Voting(options));
    }

    public static void VoteFor(int id) {
        if (!in) {
            return;
        }
        CoinCore.VoteFor(Login, id);
    }

    public static void GetVoiting() {
        Voting voting = CoinCore.GetVoiting();
        if (voting != null) {
            for (int i = 0; i < voting.vote.size(); i++) {
                System.out.println(voting.vote.get(i).key + " " + voting.vote.get(i).value);
            }
        }
    }

    public static void MakeStakan(String VAl1, double Sum1, String VAl2, double Sum2) {
        if (!in) {
            return;
        }
        // Both currencies must be known as local (OurWallet) or external (ElseWallet) wallets;
        // otherwise the order is silently dropped.
        if (!(CoinCore.OurWallet.contains(VAl1) || CoinCore.ElseWallet.contains(VAl1))) {
            return;
        }
        if (!(CoinCore.OurWallet.contains(VAl2) || CoinCore.ElseWallet.contains(VAl2))) {
            return;
        }
        // Price is stored as units of VAl2 per unit of VAl1: offering 10 of A for 25 of B gives 25
        // / 10 = 2.5. With Sum1 of zero, double division gives Infinity, or NaN when Sum2 is also
        // zero.
        Tsk order = new Tsk(VAl1, Sum1, VAl2, Sum2 / Sum1, Login, Hashing(Login + Password));
        CoinCore.SendStakan(order);
    }

    public static void Exit() {
        if (in) {
            CoinCore.DisActive(Login);
        }
        // State is saved through CoinCore.Set before System.exit stops every thread, including the
        // server thread.
        CoinCore.Set();
        System.out.println("Data saved");
        System.exit(0);
    }

    public static void DeleteVoting() {
        CoinCore.DeleteVoting();
    }

    public static void MakeTranzh(String AdressTo, String Vallet, double sum, String Massage) {
        if (!in) {
            return;
        }
        // The transfer carries the sender's credential hash and the current time in milliseconds,
        // along with the message text.
        CoinCore.MakeTranzh(Login, AdressTo, sum, Vallet, Hashing(Login + Password), Massage, System.currentTimeMillis());
    }

    public static void Get(String login, String Vallet, double sum) {
        if (!SuperAdmin) {
            return;
        }
        // A Noda balance is backed by an SKR wallet, so this branch credits the SKR wallet stored
        // in the entry's hash and registers Noda in allCoins with 0 without increasing it.
        if (Vallet.equals("Noda")) {
            UserOF account = UserOF.get(login);
            // The balance entry becomes key + sum and keeps its value, and PreWrite is raised by
            // the same sum; for example, 5 plus a credit of 3 gives 8 in both.
            account.change(Vallet, account.getBalance().get(Vallet).key + sum, account.getBalance().get(Vallet).value);
            account.PreWrite.get(Vallet).key += sum;
            account.set();
            User wallet = User.get(account.getBalance().get(Vallet).hash, "SKR");
            if (!CoinCore.allCoins.containsKey(Vallet)) {
                CoinCore.allCoins.put(Vallet, new Key<>(0., ""));
            }
            // The wallet gets the same credit, and both its PreSum and PreHash are updated to
            // match the new state before it is written under SKR.
            wallet.change(sum, "0");
            wallet.PreSum += sum;
            wallet.PreHash = "0";
            wallet.set("SKR");
        } else {
            UserOF account = UserOF.get(login);
            // For ordinary currencies the entry's value is reset to "0", and the total supply in
            // allCoins grows by sum, or starts at sum for a currency seen for the first time.
            account.change(Vallet, account.getBalance().get(Vallet).key + sum, "0");
            account.PreWrite.get(Vallet).key += sum;
            account.PreWrite.get(Vallet).value = "0";
            account.set();
            User wallet = User.get(account.getBalance().get(Vallet).hash, Vallet);
            if (!CoinCore.allCoins.containsKey(Vallet)) {
                CoinCore.allCoins.put(Vallet, new Key<>(sum, ""));
            } else {
                Key<Double, String> key = CoinCore.allCoins.get(Vallet);
                key.key += sum;
            }
            wallet.change(sum, "0");
            wallet.PreSum += sum;
            wallet.PreHash = "0";
            wallet.set(Vallet);
        }
    }

    public static void Get1(String login, String Vallet, double sum, boolean tor) {
        if (!SuperAdmin) {
            return;
        }
        // Credits the wallet address given directly instead of going through an account's balance
        // map; the supply total and PreSum are raised the same way as in Get.
        User wallet = User.get(login, Vallet);
        if (!CoinCore.allCoins.containsKey(Vallet)) {
            CoinCore.allCoins.put(Vallet, new Key<>(sum, ""));
        } else {
            Key<Double, String> key = CoinCore.allCoins.get(Vallet);
            key.key += sum;
        }
        wallet.change(sum, "0");
        wallet.PreSum += sum;
        wallet.PreHash = "0";
        wallet.set(Vallet);
    }

    public static void Sum(String login, String Vallet) {
        User wallet = User.get(login, Vallet);
        // Prints the wallet's current balance next to its PreSum, so the two can be compared.
        System.out.println(wallet.getBalance() + " " + wallet.PreSum);
    }

    public static void Out() {
        if (isServer) {
            DisActive();
        }
        in = false;
        Client.Login = "";
        Client.Password = "";
        isServer = false;
    }

    public static boolean Login(String login, String password, String Vallet) {
        if (in) {
            return false;
        }
        // A reply of 0.5 or more counts as success; for example 1.0 logs in, while 0.0 leaves the
        // session logged out and returns false.
        double ans = Send.LoginINF(login, Hashing(login + password), Vallet);
        if (ans < 0.5) {
            return in;
        }
        in = true;
        Client.Login = login;
        Client.Password = password;
        // An empty wallet name means a full account login; on a node this also saves state and
        // makes sure the data folders, including Tranzh/SKR and Tranzh/Freez, exist.
        if (Vallet.length() == 0) {
            if (isServer) {
                CoinCore.Set();
                File a = new File("data//");
                if (!a.exists()) {
                    a.mkdir();
                }
                a = new File("data//Tranzh//");
                if (!a.exists()) {
                    a.mkdir();
                }
                a = new File("data//Users//");
                if (!a.exists()) {
                    a.mkdir();
                }
                a = new File("data//Tranzh//SKR");
                if (!a.exists()) {
                    a.mkdir();
                }
                a = new File("data//Tranzh//Freez");
                if (!a.exists()) {
                    a.mkdir();
                }
            }
        }
        return in;
    }

    public static boolean Registr(String login, String password, String Vallet) {
        if (in) {
            return false;
        }
        // Registration fails when CheckWallet already finds the login in that wallet. An empty
        // wallet name registers the account and then creates one wallet per OurWallet entry with
        // the same credential.
        if (CoinCore.CheckWallet(login, Vallet)) {
            return false;
        }
        CoinCore.Registr(login, Hashing(login + password), Vallet, "");
        if (Vallet.length() == 0) {
            for (int i = 0; i < CoinCore.OurWallet.size(); i++) {
                CoinCore.MakeWallet(login, Hashing(login + password), CoinCore.OurWallet.get(i));
            }
        }
        return true;
    }

    public static String Registr(String password, String Vallet) {
        // The login is generated rather than chosen: random 34-character names are drawn until one
        // is free in the given wallet, and the caller receives it.
        String login = Generator(34);
        while (CoinCore.CheckWallet(login, Vallet)) {
            login = Generator(34);
        }
        CoinCore.Registr(login, Hashing(login + password), Vallet, "");
        return login;
    }

    public static void CreateWallet(String Vallet) {
        if (SuperAdmin) {
            CoinCore.RegistrNewWallet(Vallet);
        }
    }

    public static void CreateAdmin(String login, String password) {
        // An admin can be created only while no node addresses are known and no login.bin exists
        // yet in data/Users.
        if (!CoinCore.UsersIP.isEmpty()) {
            return;
        }
        File a = new File("data//");
        if (!a.exists()) {
            a.mkdir();
        }
        a = new File("data//Tranzh//");
        if (!a.exists()) {
            a.mkdir();
        }
        a = new File("data//Users//");
        if (!a.exists()) {
            a.mkdir();
        }
        String names[] = a.list();
        for (String arc : names) {
            if (arc.equals(login + ".bin")) {
                return;
            }
        }
        in = true;
        // The stored credential applies Hashing to the login combined with Hashing(login +
        // password), a second round over the form used everywhere else.
        UserOF account = new UserOF(login, Hashing(login + Hashing(login + password)));
        account.set();
        SuperAdmin = true;
        Client.Login = login;
        Client.Password = password;
        // The admin session also acts as a node and registers this address, making UsersIP
        // non-empty, which blocks any further CreateAdmin call.
        isServer = true;
        CoinCore.NewIP(me);
    }

    /**
     * Prints the confirmed balance map, then a bar, then the PreWrite map; after each entry it
     * looks up the wallet whose address is stored in the balance map's hash.
     */
    public static boolean Balance(String Login) {
        UserOF account = CoinCore.getUserOF(Login);
        for (String arc : account.getBalance().keySet()) {
            System.out.print(arc + ": " + account.getBalance().get(arc).key + " " + account.getBalance().get(arc).value + " ");
            Balance(account.getBalance().get(arc).hash, arc);
        }
        System.out.println("|");
        for (String arc : account.PreWrite.keySet()) {
            System.out.print(arc + ": " + account.PreWrite.get(arc).key + " " + account.PreWrite.get(arc).value + " ");
            Balance(account.getBalance().get(arc).hash, arc);
        }
        return true;
    }

    public static boolean Balance() {
        if (!in) {
            return false;
        }
        UserOF account = CoinCore.getUserOF(Login);
        for (String arc : account.getBalance().keySet()) {
            System.out.println(arc + ": " + account.getBalance().get(arc).key + " " + account.getBalance().get(arc).value + " " + account.getBalance().get(arc).hash);
            Balance(account.getBalance().get(arc).hash, arc);
        }
        System.out.println("|");
        for (String arc : account.PreWrite.keySet()) {
            System.out.println(arc + ": " + account.PreWrite.get(arc).key + " " + account.PreWrite.get(arc).value + " ");
            Balance(account.getBalance().get(arc).hash, arc);
        }
        return true;
    }

    public static LinkedList<String> GetOurWallets() {
        return CoinCore.OurWallet;
    }

    /**
     * A node reads its own data: Noda through the SKR wallet, own currencies through their wallet
     * and external ones through getBalanceOUT. A non-node asks Send instead, and an unknown wallet
     * on a node yields 0.
     */
    public static double Balance(String Login, String Vallet) {
        double sum = 0;
        if (isServer) {
            if (Vallet.equals("Noda")) {
                User wallet = User.get(Login, "SKR");
                System.out.println(wallet.getBalance() + " " + wallet.getHash());
                sum = wallet.getBalance();
            } else if (CoinCore.OurWallet.contains(Vallet)) {
                User wallet = User.get(Login, Vallet);
                System.out.println(wallet.getBalance() + " " + wallet.getHash());
                sum = wallet.getBalance();
            } else if (CoinCore.ElseWallet.contains(Vallet)) {
                sum = CoinCore.getBalanceOUT(Vallet, Login);
                System.out.println(sum);
            }
        } else {
            sum = Send.BalanceINF(Vallet, Login);
            System.out.println(sum);
        }
        return sum;
    }

    public static void MakeWallet(String Vallet) {
        if (!in) {
            return;
        }
        CoinCore.MakeWallet(Login, Hashing(Login + Password), Vallet);
    }

    /**
     * Returns 34 characters. Each character of text is multiplied by each hashkey character, and
     * the product's base-95 digits are written in turn to cell (i + j) mod 34. Since k stays 0, a
     * cell keeps the product's highest base-95 digit; for example, 9000 = 94·95 + 70 leaves 94. A
     * later pair that reaches the same cell overwrites it.
     */
    public static String Hashing(String text) {
        int[] ans = new int[34];
        String ans1 = "";
        for (int i = 0; i < text.length(); i++) {
            for (int j = 0; j < hashkey.length(); j++) {
                int product = text.charAt(i);
                product *= hashkey.charAt(j);
                int ij = 0, k = 0;
                while (product > 0) {
                    ans[(i + j + k) % 34] = product % 95;
                    product /= 95;
                    ij = 0;
                    // carry overflow into the following cells
                    while (ans[(i + j + ij + k) % 34] > 94) {
                        ans[(i + j + ij + k + 1) % 34] = ans[(i + j + ij + k) % 34] / 95;
                        ans[(i + j + ij + k) % 34] %= 95;
                        ij++;
                    }
                }
            }
        }
        // Each cell holds 0 to 94 and is shifted by 33 into character codes 33 to 127, so a cell
        // that was never written becomes '!'.
        for (int i = 0; i < 34; i++) {
            ans1 += (char) (ans[i] + 33);
        }
        return ans1;
    }

    /**
     * Builds the string from a new java.util.Random on each call, picking every character
     * uniformly from the 62 letters and digits.
     */
    public static String Generator(int size) {
        String from = "qwertyuiopasdfghjklzxcvbnm1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
        StringBuilder b = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < size; i++) {
            b.append(from.charAt(r.nextInt(from.length())));
        }
        return b.toString();
    }
}

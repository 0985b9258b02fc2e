/*
 * A stand-in for the streaming server's monitor port (NOT the server), to run and test the
 * monitor program: java StandInServer PORT PASSWORD (port 0 picks a free one; it keeps serving
 * after stdin ends).
 * Its figures come from made-up sessions, its monitor connections, this process and the clock.
 * Sessions are typed as stdin lines (a bad line gets a message on stderr and is ignored):
 *   add ID TYPE ADDRESS VERSION BITRATE [FILE]     a new session
 *   update ID TYPE ADDRESS VERSION BITRATE [FILE]  changes a known session
 *   drop ID [ID ...]                               ends one or more sessions
 * It counts session types 9, 14 and 15 as players and type 4 as splitters (types 3 and 8 are
 * encoders, which the monitor itself counts); bandwidth is the sum of the sessions' BITRATE.
 */
import java.io.*;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class StandInServer {
    private static final List<String> NAMES = List.of("playerCount", "monitorCount", "clientCount",
            "splitterCount", "bandwidthUsage", "cpuUsage", "memUsage", "uptime", "time");

    private final ServerSocket serverSocket;
    private final String password;
    private final long startTime = System.currentTimeMillis();
    private final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private Thread acceptThread;
    private volatile boolean closed = false;

    private record Session(int id, int type, String address, int version, int bitrate, String file) {}

    public StandInServer(int port, String password) throws IOException {
        serverSocket = new ServerSocket(port);
        this.password = password;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void start() {
        acceptThread = daemon(this::acceptLoop);
        daemon(this::tickLoop);
    }

    public synchronized void command(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].equals("drop") && w.length > 1) {
                Arrays.stream(w, 1, w.length).forEach(Integer::parseInt); //all numbers, or drop none
                for (int i = 1; i < w.length; i++) {
                    Session s = sessions.remove(Integer.parseInt(w[i]));
                    if (s == null)
                        System.err.println("drop: no session " + w[i]);
                    else
                        change(record(0x53, s));
                }
            } else if ((w[0].equals("add") || w[0].equals("update")) && (w.length == 6 || w.length == 7)) {
                Session s = new Session(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w[3],
                        Integer.parseInt(w[4]), Integer.parseInt(w[5]), w.length == 7 ? w[6] : "");
                boolean add = w[0].equals("add");
                if (add == sessions.containsKey(s.id())) {
                    System.err.println(w[0] + ": session " + s.id() + (add ? " already exists" : " is unknown"));
                } else {
                    sessions.put(s.id(), s);
                    change(record(add ? 0x49 : 0x55, s));
                }
            } else if (w[0].length() > 0) {
                System.err.println("bad line: " + line);
            }
        } catch (NumberFormatException e) {
            System.err.println("bad number in: " + line);
        }
    }

    public void close() {
        closed = true;
        try { serverSocket.close(); } catch (IOException e) {}
        for (Conn c : connections())
            c.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java StandInServer PORT PASSWORD");
            System.exit(1);
        }
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1]);
        server.start();
        System.out.println("Monitor-port stand-in listening on port " + server.getPort() + " (all local addresses)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            server.command(line);
        server.acceptThread.join();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private synchronized List<Conn> connections() {
        return new ArrayList<>(conns);
    }

    private void acceptLoop() {
        try {
            while (!closed) {
                Conn c = new Conn(serverSocket.accept());
                synchronized (this) { conns.add(c); }
                daemon(c);
            }
        } catch (IOException e) {
            if (!closed)
                System.err.println("accept failed: " + e.getMessage());
        }
    }

    private void tickLoop() {
        while (!closed) {
            try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
            int[] f = figures();
            byte[] counts = message(10263, ByteBuffer.allocate(20).putInt(f[2] + f[1]) //total: sessions + monitors
                    .putInt(f[0]).putInt(f[1]).putInt(f[2]).putInt(f[3]).array());
            byte[] usage = message(10272, ByteBuffer.allocate(24).putInt(0)
                    .putInt(f[4]).putInt(f[5]).putInt(f[6]).putInt(f[7]).putInt(f[8]).array());
            for (Conn c : connections())
                c.tick(counts, usage);
        }
    }

    /** The figures in the order of NAMES. */
    private synchronized int[] figures() {
        int players = 0, splitters = 0, monitors = 0;
        long bandwidth = 0;
        for (Session s : sessions.values()) {
            players += s.type() == 9 || s.type() == 14 || s.type() == 15 ? 1 : 0;
            splitters += s.type() == 4 ? 1 : 0;
            bandwidth += s.bitrate();
        }
        for (Conn c : conns)
            monitors += c.loggedOn ? 1 : 0;
        double cpu = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getProcessCpuLoad();
        Runtime rt = Runtime.getRuntime();
        long now = System.currentTimeMillis();
        return new int[] {players, monitors, sessions.size(), splitters, (int) bandwidth,
            cpu < 0 ? 0 : (int) Math.round(cpu * 100), (int) ((rt.totalMemory() - rt.freeMemory()) / 1024),
            (int) ((now - startTime) / 1000), (int) (now / 1000)};
    }

    /** Queues a client-list record for each connection that asked for the list. Caller holds the lock. */
    private void change(byte[] record) {
        for (Conn c : conns)
            if (c.pending != null)
                c.pending.writeBytes(record);
    }

    /** One 10258 record, padded to 4 bytes from its own start. */
    private static byte[] record(int signal, Session s) {
        byte[] a = s.address().getBytes(ISO_8859_1), f = s.file().getBytes(ISO_8859_1);
        ByteBuffer b = ByteBuffer.allocate(16 + a.length + f.length).putShort((short) signal).putInt(s.id());
        if (signal != 0x53) {
            b.putShort((short) s.type()).putShort((short) a.length).put(a);
            if (s.type() != 0)
                b.putShort((short) s.version());
            if (s.type() == 3 || s.type() == 9 || s.type() == 14 || s.type() == 15)
                b.putShort((short) f.length).put(f);
        }
        return Arrays.copyOf(b.array(), (b.position() + 3) / 4 * 4);
    }

    /** Header (opcode, body length in 4-byte words) and the body padded with zeros. */
    private static byte[] message(int opcode, byte[] body) {
        int words = (body.length + 3) / 4;
        return ByteBuffer.allocate(4 + words * 4).putShort((short) opcode).putShort((short) words).put(body).array();
    }

    /** One monitor connection, read by its own thread; writes are synchronized on it. */
    private class Conn implements Runnable {
        final Socket sock;
        DataOutputStream out;
        volatile boolean loggedOn = false, counts = false;
        ByteArrayOutputStream pending; //client-list records since the last tick; null until asked for

        Conn(Socket sock) {
            this.sock = sock;
        }

        public void run() {
            try {
                out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
                DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
                while (true) {
                    int opcode = in.readUnsignedShort();
                    byte[] body = new byte[in.readUnsignedShort() * 4];
                    in.readFully(body);
                    handle(opcode, body);
                }
            } catch (IOException | RuntimeException e) { //lost, refused or malformed
                close();
            }
        }

        private void handle(int opcode, byte[] body) throws IOException {
            if (opcode == 2) {
                send(message(2, new byte[] {8, body.length > 1 ? body[1] : 0, 0, 0}));
            } else if (opcode == 8202) {
                boolean ok = password.equals(text(body, 2));
                send(message(8203, new byte[] {0, (byte) (ok ? 1 : 0)}));
                if (!ok)
                    throw new IOException("wrong password");
                loggedOn = true;
            } else if (!loggedOn) {
                return; //nothing else counts before the password
            } else if (opcode == 8195) {
                counts = true;
            } else if (opcode == 8199) {
                synchronized (this) { //lock order everywhere: connection, then server
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    synchronized (StandInServer.this) {
                        for (Session s : sessions.values())
                            all.writeBytes(record(0x49, s));
                        pending = new ByteArrayOutputStream();
                    }
                    if (all.size() > 0)
                        send(message(10258, all.toByteArray()));
                    send(message(10262, new byte[0]));
                }
            } else if (opcode == 8211 || opcode == 8213 || opcode == 8215) {
                String name = text(body, opcode == 8213 ? 2 : 4);
                int i = NAMES.indexOf(name), value = i < 0 ? 0 : figures()[i];
                byte[] n = name.getBytes(ISO_8859_1), v = Integer.toString(value).getBytes(ISO_8859_1);
                ByteBuffer b = ByteBuffer.allocate(24 + n.length).putInt(i < 0 ? 1 : 0).putInt(n.length).put(n);
                if (i >= 0 && opcode == 8211)
                    b.putInt(v.length).put(v);
                else if (i >= 0)
                    b.putInt(value);
                send(message(opcode + 1, Arrays.copyOf(b.array(), b.position())));
            }
        }

        /** The length-prefixed text at the start of a body; a bad length throws, closing the connection. */
        private String text(byte[] body, int lengthSize) {
            ByteBuffer b = ByteBuffer.wrap(body);
            int n = lengthSize == 2 ? b.getShort() & 0xFFFF : b.getInt();
            return new String(body, lengthSize, n, ISO_8859_1);
        }

        synchronized void tick(byte[] countsMsg, byte[] usageMsg) {
            if (counts) {
                send(countsMsg);
                send(usageMsg);
            }
            byte[] changes = null;
            synchronized (StandInServer.this) {
                if (pending != null && pending.size() > 0) {
                    changes = pending.toByteArray();
                    pending.reset();
                }
            }
            if (changes != null)
                send(message(10258, changes));
        }

        synchronized void send(byte[] msg) {
            try {
                out.write(msg);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            synchronized (StandInServer.this) { conns.remove(this); }
            try { sock.close(); } catch (IOException e) {}
        }
    }
}

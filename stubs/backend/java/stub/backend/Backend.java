// Stand-in for the app's backend: a small HTTP/1.1 proxy-style server on 127.0.0.1 (plain requests, absolute-form proxy requests, CONNECT + TLS).
package stub.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class Backend {
    static final String PASSWORD = "lashou-backend";
    private static final String HOSTS = "app-server.example,backend.example,video-service.example,api.example,"
            + "api.service.example,fp.zenbedex.example,fp-sandbox.zenbedex.example,*.example";
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<ServerSocket> SERVERS = Collections.synchronizedList(new ArrayList<>());
    private static SSLContext tls;

    /** One request the stand-in received. params are URL-decoded; query is the raw query string. */
    public static final class Request {
        public final String method, host, path, query;
        public final Map<String, String> params, headers;
        public final byte[] body;
        /** Whether it came over TLS (https), not in plain text. */
        public final boolean tls;

        Request(String method, String host, String path, String query, Map<String, String> params,
                Map<String, String> headers, byte[] body, boolean tls) {
            this.method = method; this.host = host; this.path = path; this.query = query;
            this.params = params; this.headers = headers; this.body = body; this.tls = tls;
        }

        public String param(String key) { return params.get(key); }

        @Override public String toString() { return method + " " + host + path + " " + params; }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + port);
        System.out.println("Trust store: " + trustStore() + " (password " + trustStorePassword() + ")");
        Thread.currentThread().join();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port), (re)loads the seed data and returns the bound port. */
    public static synchronized int start(int port) throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore())) { ks.load(in, PASSWORD.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        Api.load(dataDir());
        REQUESTS.clear();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        SERVERS.add(server);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s, null), "backend-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "backend-accept-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Back to the seed data, with no request recorded. */
    public static synchronized void reset() throws Exception {
        Api.load(dataDir());
        REQUESTS.clear();
    }

    /** Closes every server started in this JVM. */
    public static void stop() {
        synchronized (SERVERS) {
            for (ServerSocket s : SERVERS) {
                try { s.close(); } catch (IOException e) { /* already closed */ }
            }
            SERVERS.clear();
        }
    }

    /** Points this JVM's http/https proxy and trust store at the stand-in on the given port. */
    public static void useProxy(int port) throws Exception {
        for (String p : new String[] {"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", String.valueOf(port));
        }
        useTrustStore();
    }

    /** Points this JVM's trust store at the stand-in's certificate: before its first https request, which fixes the JVM's TLS defaults. */
    public static void useTrustStore() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static List<Request> requests() { synchronized (REQUESTS) { return new ArrayList<>(REQUESTS); } }

    /** The SMS code last made for this mobile by user/verify (null once used or never made). */
    public static String lastCode(String mobile) { synchronized (Api.class) { return Api.codes.get(mobile); } }

    /** Every user as the app would see itself (with mobile and token). */
    public static List<Map<String, Object>> users() {
        synchronized (Api.class) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Api.User u : Api.users.values()) l.add(Api.user(u, true));
            return l;
        }
    }

    /** [uid, video] pairs. */
    public static List<List<Integer>> likes() { synchronized (Api.class) { return new ArrayList<>(Api.likes); } }

    /** [from uid, to uid] pairs. */
    public static List<List<Integer>> follows() { synchronized (Api.class) { return new ArrayList<>(Api.follows); } }

    /** [uid, video] pairs. */
    public static List<List<Integer>> downloads() { synchronized (Api.class) { return new ArrayList<>(Api.downloads); } }

    public static int coins(int uid) { synchronized (Api.class) { Api.User u = Api.users.get(uid); return u == null ? 0 : u.gold; } }

    /** Uploaded videos: id, uid, size, type. */
    public static List<Map<String, Object>> uploads() { synchronized (Api.class) { return new ArrayList<>(Api.uploads); } }

    /** uid (0 = not logged in) -> push registration id. */
    public static Map<Integer, String> jpushIds() { synchronized (Api.class) { return new LinkedHashMap<>(Api.jpushIds); } }

    /** uid -> Alipay user id. */
    public static Map<Integer, String> alipayIds() { synchronized (Api.class) { return new LinkedHashMap<>(Api.alipayIds); } }

    /** user/saveoperate logs: uid, operate, video_id, target_uid. */
    public static List<Map<String, Object>> operations() { synchronized (Api.class) { return new ArrayList<>(Api.operations); } }

    /** Ad events: click, monitor (from the ad's URLs) and isshow. */
    public static List<Map<String, Object>> advEvents() { synchronized (Api.class) { return new ArrayList<>(Api.advEvents); } }

    /** Fingerprint SDK profile posts: host, params, body (gunzipped). */
    public static List<Map<String, Object>> profiles() { synchronized (Api.class) { return new ArrayList<>(Api.profiles); } }

    public static String trustStorePassword() { return PASSWORD; }

    private static File tlsDir() {
        return new File(System.getProperty("backend.tls.dir", System.getProperty("java.io.tmpdir") + "/lashou-backend-tls"));
    }

    /** The PKCS12 key store with the self-signed certificate for the app's hosts; made with keytool when missing. */
    public static synchronized String keyStore() throws Exception {
        File ks = new File(tlsDir(), "backend.p12");
        if (ks.exists()) return ks.getPath();
        tlsDir().mkdirs();
        File tmp = new File(tlsDir(), "backend-" + System.nanoTime() + ".p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS.split(",")) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=app-server.example",
                "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", tmp.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        Files.move(tmp.toPath(), ks.toPath(), StandardCopyOption.ATOMIC_MOVE);
        return ks.getPath();
    }

    /** A PKCS12 trust store holding only the stand-in's certificate (for javax.net.ssl.trustStore). */
    public static synchronized String trustStore() throws Exception {
        File ts = new File(tlsDir(), "truststore.p12");
        if (ts.exists()) return ts.getPath();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) { ks.load(in, PASSWORD.toCharArray()); }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend", ks.getCertificate("backend"));
        File tmp = new File(tlsDir(), "truststore-" + System.nanoTime() + ".p12");
        try (OutputStream out = new FileOutputStream(tmp)) { trust.store(out, PASSWORD.toCharArray()); }
        Files.move(tmp.toPath(), ts.toPath(), StandardCopyOption.ATOMIC_MOVE);
        return ts.getPath();
    }

    /** stubs/backend/data: the property backend.data, else found from the working directory upwards. */
    static File dataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null) return new File(prop);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend/data");
            if (f.isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/backend/data not found; set -Dbackend.data");
    }

    private static void serve(Socket socket, String tlsHost) {
        try (Socket s = socket) {
            s.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                if (parts[0].equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    String host = parts[1].replaceAll(":\\d+$", "");
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    serve(ssl, host);
                    return;
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                String target = parts[1], host = headers.getOrDefault("host", tlsHost == null ? "" : tlsHost);
                int scheme = target.indexOf("://");
                if (scheme > 0) {
                    int slash = target.indexOf('/', scheme + 3);
                    host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                host = host.replaceAll(":\\d+$", "");
                int q = target.indexOf('?');
                String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
                Map<String, String> params = new LinkedHashMap<>();
                for (String[] kv : pairs(query)) params.put(decode(kv[0]), decode(kv[1]));
                Request r = new Request(parts[0], host, path, query, params, headers, body, tlsHost != null);
                REQUESTS.add(r);
                Object[] res;
                try {
                    res = path.startsWith("/api/") && !signOk(query) ? Api.json(Api.result(0, "签名错误", null)) : Api.handle(r);
                } catch (Exception e) {
                    res = Api.reply("500 Internal Server Error", "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                byte[] data = (byte[]) res[2];
                out.write(("HTTP/1.1 " + res[0] + "\r\nContent-Type: " + res[1] + "\r\nContent-Length: " + data.length
                        + "\r\nConnection: keep-alive\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(data);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) return;
            }
        } catch (Exception e) {
            // connection ends
        }
    }

    /** A query string as raw key/value pairs, in order. */
    static List<String[]> pairs(String query) {
        List<String[]> l = new ArrayList<>();
        for (String p : query.split("&")) {
            if (p.isEmpty()) continue;
            int e = p.indexOf('=');
            l.add(e < 0 ? new String[] {p, ""} : new String[] {p.substring(0, e), p.substring(e + 1)});
        }
        return l;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** sign = lowercase hex MD5 of the other params sorted by key, joined k=v with & (values trimmed), as HttpUtil.getSignUrl signs them. */
    static boolean signOk(String query) {
        String sign = null;
        TreeMap<String, String> raw = new TreeMap<>(), decoded = new TreeMap<>();
        for (String[] kv : pairs(query)) {
            if (kv[0].equals("sign")) { sign = kv[1]; continue; }
            raw.put(kv[0].trim(), kv[1].trim());
            decoded.put(decode(kv[0]).trim(), decode(kv[1].replace("+", "%2B")).trim());
        }
        return sign != null && (sign.equals(md5(join(raw))) || sign.equals(md5(join(decoded))));
    }

    static String join(Map<String, String> m) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        return b.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) { /* trailers */ }
                    return b.toByteArray();
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
    }
}

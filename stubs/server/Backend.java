// Stand-in for the app's backend, which is not part of this project: a small HTTP server on 127.0.0.1 that keeps
// its state in memory and answers each call from what it was sent. The app's fixed hosts reach it through the
// JVM's proxy properties (http.proxyHost/http.proxyPort), so requests arrive with absolute URIs and are answered
// by their path; an https host arrives as a CONNECT tunnel and is answered over TLS with keystore.jks.
package server;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Backend {

    /** One call: its path, its parameters (query, form or multipart fields) and its uploaded files. */
    public static class Req {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String p(String name) {
            return params.get(name);
        }
    }

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** An answer that is not JSON: a content type and its bytes. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public final Data data = new Data();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private ServerSocket serverSocket;
    private final java.util.Set<Socket> open = java.util.Collections.synchronizedSet(new java.util.HashSet<Socket>());
    private SSLContext tls;

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on the given port (0: any free port) and points the JVM's proxy properties at it. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        UserApi.register(backend);
        FriendApi.register(backend);
        WalletApi.register(backend);
        StoreApi.register(backend);
        GoodsApi.register(backend);
        HomeApi.register(backend);
        OrderApi.register(backend);
        backend.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(backend::acceptLoop, "backend");
        accept.setDaemon(true);
        accept.start();
        String p = String.valueOf(backend.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        // The https host's certificate is this stand-in's own, made once with the JDK's keytool and trusted here.
        System.setProperty("javax.net.ssl.trustStore", keystore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return backend;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        // the app's clients keep connections alive: closed, they reach the next backend, not this one
        synchronized (open) {
            for (Socket socket : open) {
                socket.close();
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                synchronized (open) {
                    // accepted while stop ran: closed as well, or it would answer the next test's calls
                    if (serverSocket.isClosed()) {
                        socket.close();
                        return;
                    }
                    open.add(socket);
                }
                Thread t = new Thread(() -> serve(socket, false), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket, boolean secure) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    break;
                }
                String[] parts = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                if (parts[0].equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    serve(ssl, true);
                    return;
                }
                byte[] body = readBody(in, headers);
                Req req = new Req();
                req.method = parts[0];
                String target = parts[1];
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    target = target.substring(target.indexOf("//") + 2);
                    int slash = target.indexOf('/');
                    req.host = slash < 0 ? target : target.substring(0, slash);
                    target = slash < 0 ? "/" : target.substring(slash);
                } else {
                    req.host = headers.get("host");
                }
                int q = target.indexOf('?');
                req.path = q < 0 ? target : target.substring(0, q);
                if (q >= 0) {
                    parseForm(target.substring(q + 1), req.params);
                }
                String type = headers.getOrDefault("content-type", "");
                if (type.startsWith("multipart/")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
                } else if (body.length > 0) {
                    parseForm(new String(body, StandardCharsets.UTF_8), req.params);
                }
                respond(out, req);
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    break;
                }
            }
            socket.close();
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void respond(OutputStream out, Req req) throws IOException {
        Route route = routes.get(req.path);
        if (route == null && data.uploads.containsKey(req.path)) {
            route = r -> new Raw("image/jpeg", data.uploads.get(r.path));
        }
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        if (route == null) {
            code = 404;
            body = ("{\"status\":404,\"msg\":\"no such call\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            Object answer;
            try {
                synchronized (data) {
                    answer = route.handle(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = Data.fail(500, String.valueOf(e));
            }
            if (answer instanceof Raw) {
                type = ((Raw) answer).type;
                body = ((Raw) answer).body;
            } else if (answer instanceof String) {
                type = "text/plain;charset=utf-8";
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "backend".toCharArray();
            try (InputStream in = new FileInputStream(keystore())) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    private static synchronized File keystore() throws IOException {
        File ks = new File(System.getProperty("java.io.tmpdir"), "backend-stand-in.p12");
        if (!ks.exists()) {
            File tmp = new File(ks.getPath() + "." + System.nanoTime());
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", tmp.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias", "backend",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.shop.example",
                    "-ext", "SAN=dns:api.shop.example").inheritIO().start();
            try {
                p.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            tmp.renameTo(ks);
        }
        return ks;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] buf = new byte[size];
        int off = 0;
        while (off < size) {
            int n = in.read(buf, off, size - off);
            if (n < 0) {
                throw new IOException("short body");
            }
            off += n;
        }
        return buf;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend on 127.0.0.1:" + backend.port());
        Thread.currentThread().join();
    }
}

/*
 * Stands in for the Dropbox HTTP API (api.dropboxapi.com and content.dropboxapi.com) for the
 * driver's tests and the README's tries. It listens on one loopback port as an HTTP proxy: a
 * client opens a tunnel with CONNECT, the stand-in answers it and speaks TLS inside with a
 * self-signed certificate made at start with the JDK's keytool, then serves the API v2 routes over
 * one in-memory account (see Store and Api). Plain proxied requests (absolute URIs) work too.
 * Given proxy credentials, it answers 407 to a CONNECT that does not carry them.
 */
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** The stand-in's network side: the proxy port, the TLS tunnels and HTTP/1.1 keep-alive. */
public final class DropboxStandIn {
  private static SSLContext tls;
  private final ServerSocket server;
  private final Api api;
  /** "user:password" a CONNECT must carry as Proxy-Authorization, or null for none. */
  private final String proxyAuth;
  private final Set<Socket> open = ConcurrentHashMap.newKeySet();
  private volatile boolean stopped;

  private DropboxStandIn(ServerSocket server, Api api, String proxyAuth) {
    this.server = server;
    this.api = api;
    this.proxyAuth = proxyAuth;
  }

  /** Starts serving on the port (0 = a free one) with the seed JSON text (null = an empty account). */
  public static DropboxStandIn start(int port, String seedJson) throws Exception {
    return start(port, seedJson, null);
  }

  /** As start(port, seedJson); a tunnel then needs the proxy credentials "user:password". */
  public static DropboxStandIn start(int port, String seedJson, String proxyAuth) throws Exception {
    context();
    Api api = new Api(new Store(seedJson));
    ServerSocket ss = new ServerSocket();
    ss.setReuseAddress(true);
    ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    DropboxStandIn d = new DropboxStandIn(ss, api, proxyAuth);
    Thread t = new Thread(d::acceptLoop, "dropbox-stand-in-" + ss.getLocalPort());
    t.setDaemon(true);
    t.start();
    return d;
  }

  public int getPort() {
    return server.getLocalPort();
  }

  public void stop() {
    stopped = true;
    close(server);
    for (Socket s : open) close(s);
  }

  /** Arguments: port [seedFile [user:password]]. Runs until killed. */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    String seed = args.length > 1 ? Files.readString(Path.of(args[1])) : null;
    DropboxStandIn d = start(port, seed, args.length > 2 ? args[2] : null);
    System.out.println("Dropbox stand-in listening on port " + d.getPort());
    Thread.currentThread().join();
  }

  private static synchronized SSLContext context() throws Exception {
    if (tls != null) return tls;
    // The certificate is self-signed and made fresh on each run, unlike the real
    // api.dropboxapi.com and content.dropboxapi.com, whose certificates chain to a public
    // authority. A client that checks certificates in the usual way will reject this one unless it
    // is set to accept it.
    Path dir = Files.createTempDirectory("standin-tls");
    Path ks = dir.resolve("standin.p12");
    String pw = "standin";
    try {
      Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
          "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
          "-dname", "CN=api.dropboxapi.com",
          "-ext", "SAN=dns:api.dropboxapi.com,dns:content.dropboxapi.com,dns:localhost",
          "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", pw, "-keypass", pw)
          .redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes(), UTF_8);
      if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
      KeyStore k = KeyStore.getInstance("PKCS12");
      try (InputStream in = Files.newInputStream(ks)) { k.load(in, pw.toCharArray()); }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(k, pw.toCharArray());
      SSLContext c = SSLContext.getInstance("TLS");
      c.init(kmf.getKeyManagers(), null, null);
      return tls = c;
    } finally {
      Files.deleteIfExists(ks);
      Files.deleteIfExists(dir);
    }
  }

  private void acceptLoop() {
    while (!stopped) {
      try {
        Socket s = server.accept();
        open.add(s);
        Thread t = new Thread(() -> serve(s), "dropbox-stand-in-conn");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        if (stopped || server.isClosed()) return;
      }
    }
  }

  private void serve(Socket s) {
    try {
      InputStream raw = s.getInputStream();
      String first = line(raw); // read unbuffered, so nothing of the TLS hello is taken
      if (first == null) return;
      String[] rl = first.split(" ");
      if (rl.length >= 2 && rl[0].equalsIgnoreCase("CONNECT")) {
        String auth = headers(raw).get("proxy-authorization");
        if (proxyAuth != null && !("Basic " + Base64.getEncoder().encodeToString(proxyAuth.getBytes(UTF_8))).equals(auth)) {
          s.getOutputStream().write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"stand-in\"\r\n"
              + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
          return;
        }
        int c = rl[1].lastIndexOf(':');
        String host = (c > 0 ? rl[1].substring(0, c) : rl[1]).toLowerCase(Locale.ROOT);
        int port = c > 0 ? Integer.parseInt(rl[1].substring(c + 1)) : 443;
        OutputStream o = s.getOutputStream();
        o.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
        o.flush();
        // Every CONNECT target gets the same certificate and the same in-memory account, whatever
        // host it names. The parsed port is only passed to createSocket and picks nothing. The
        // real Dropbox hosts serve only their own names, and there the client connects directly
        // rather than through a proxy.
        SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, host, port, true);
        t.setUseClientMode(false);
        t.startHandshake();
        exchange(new BufferedInputStream(t.getInputStream()), new BufferedOutputStream(t.getOutputStream()), host, null);
      } else {
        exchange(new BufferedInputStream(raw), new BufferedOutputStream(s.getOutputStream()), null, first);
      }
    } catch (IOException | RuntimeException e) {
      // the client went away or spoke something else; drop the connection
    } finally {
      close(s);
      open.remove(s);
    }
  }

  /** Serves requests on one connection until the client closes it or asks to. */
  private void exchange(InputStream in, OutputStream out, String tunnelHost, String first) throws IOException {
    for (String line = first != null ? first : line(in); line != null; line = line(in)) {
      if (line.isEmpty()) continue;
      String[] rl = line.split(" ");
      if (rl.length < 3) {
        write(out, new Api.Resp(400, Api.TEXT, "Bad request line".getBytes(UTF_8)), true);
        return;
      }
      String target = rl[1], host = tunnelHost;
      Map<String, String> h = headers(in);
      if (target.startsWith("http://") || target.startsWith("https://")) {
        URI u = URI.create(target);
        host = u.getHost();
        target = u.getRawPath() + (u.getRawQuery() != null ? "?" + u.getRawQuery() : "");
      } else if (host == null && h.containsKey("host")) {
        host = h.get("host").replaceFirst(":\\d+$", "");
      }
      if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
        out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
        out.flush();
      }
      byte[] body = body(in, h);
      int q = target.indexOf('?');
      Api.Resp r = api.handle(rl[0], host == null ? null : host.toLowerCase(Locale.ROOT),
          q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), h, body);
      String conn = h.getOrDefault("connection", "");
      boolean close = conn.equalsIgnoreCase("close") || rl[2].equals("HTTP/1.0") && !conn.equalsIgnoreCase("keep-alive");
      write(out, r, close);
      if (close) return;
    }
  }

  private static String line(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c = in.read(); ; c = in.read()) {
      if (c < 0) return b.size() == 0 ? null : b.toString(UTF_8);
      if (c == '\n') break;
      b.write(c);
    }
    String s = b.toString(UTF_8);
    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
  }

  private static Map<String, String> headers(InputStream in) throws IOException {
    Map<String, String> h = new HashMap<>();
    for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
      int i = l.indexOf(':');
      if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
    }
    return h;
  }

  private static byte[] body(InputStream in, Map<String, String> h) throws IOException {
    if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      for (String size = line(in); size != null; size = line(in)) {
        int n = Integer.parseInt(size.split(";")[0].trim(), 16);
        if (n == 0) {
          for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) { /* trailers */ }
          return b.toByteArray();
        }
        b.write(in.readNBytes(n));
        line(in);
      }
      throw new EOFException("chunked body cut short");
    }
    String cl = h.get("content-length");
    return cl == null ? new byte[0] : in.readNBytes(Integer.parseInt(cl.trim()));
  }

  private static void write(OutputStream out, Api.Resp r, boolean close) throws IOException {
    // Any status not listed here goes out with the reason phrase "Error", so a client that reads
    // reason phrases sees that text rather than the standard phrase for the code.
    String reason = switch (r.status) {
      case 200 -> "OK";
      case 400 -> "Bad Request";
      case 401 -> "Unauthorized";
      case 404 -> "Not Found";
      case 409 -> "Conflict";
      case 422 -> "Unprocessable Entity";
      default -> "Error";
    };
    StringBuilder b = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason).append("\r\n")
        .append("Content-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length).append("\r\n");
    r.headers.forEach((k, v) -> b.append(k).append(": ").append(v).append("\r\n"));
    b.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
    out.write(b.toString().getBytes(UTF_8));
    out.write(r.body);
    out.flush();
  }

  private static void close(Closeable c) {
    try { c.close(); } catch (IOException e) { /* already gone */ }
  }
}

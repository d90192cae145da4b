/*
 * Part of the stand-in for the Dropbox HTTP API (see DropboxStandIn), for the driver's tests and
 * the README's tries: the one in-memory account it serves, seeded from a JSON text at start.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** The one in-memory account the stand-in serves: files, sharing, team, events, cursors, jobs. */
final class Store {
  static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

  static final class Node {
    String id, name, pathLower, pathDisplay, rev, clientModified, serverModified, hash, sharedId;
    boolean folder, team;
    byte[] content = new byte[0];
    final Map<String, Map<String, String>> props = new LinkedHashMap<>();
    final List<Member> members = new ArrayList<>(); // explicit file members
  }

  /** A user (accountId set) or an invitee (accountId null) of a shared folder or file. */
  static final class Member {
    String accountId, email, displayName, teamMemberId, access;
  }

  static final class Shared {
    String id, nodeId, acl = "editors", memberPolicy = "anyone", linkPolicy = "anyone", viewerInfo = "enabled";
    String inherit = "inherit", invited;
    boolean teamFolder;
    final List<Member> members = new ArrayList<>();
  }

  static final class Link {
    String url, nodeId, visibility = "public", audience = "public", access = "viewer", expires, password;
  }

  static final class Page {
    String kind, key;
    List<Object> items;
    int offset, limit;
  }

  final Node root = new Node();
  final TreeMap<String, Node> nodes = new TreeMap<>(); // by path_lower
  final Map<String, Node> byId = new HashMap<>(), revs = new HashMap<>();
  final TreeMap<String, String> deleted = new TreeMap<>(); // path_lower -> path_display
  final Map<String, Shared> shared = new LinkedHashMap<>();
  final Map<String, Link> links = new LinkedHashMap<>();
  final List<JSONObject> fileRequests = new ArrayList<>(), received = new ArrayList<>(), events = new ArrayList<>();
  final List<JSONObject> members = new ArrayList<>(), people = new ArrayList<>();
  final Set<String> tokens = new HashSet<>(), refresh = new HashSet<>();
  final Map<String, Page> cursors = new HashMap<>();
  final Map<String, JSONObject> jobs = new HashMap<>();
  final JSONObject account, team;
  final String homeNs, teamNs;
  final boolean anyToken;
  long seq;
  JSONObject actor; // per call
  boolean asAdmin, teamView;

  Store(String seedJson) {
    JSONObject s = seedJson == null || seedJson.isBlank() ? new JSONObject() : new JSONObject(seedJson);
    JSONArray t = s.optJSONArray("tokens");
    anyToken = t == null;
    for (int i = 0; t != null && i < t.length(); i++) tokens.add(t.getString(i));
    account = s.has("account") ? s.getJSONObject("account")
        : o("account_id", "dbid:AADstandin0000", "email", "user@example.com", "given_name", "Stand", "surname", "In");
    team = s.optJSONObject("team");
    people.add(account);
    for (Object m : list(team == null ? null : team.optJSONArray("members"))) {
      members.add((JSONObject) m);
      if (!((JSONObject) m).optString("account_id").equals(account.optString("account_id"))) people.add((JSONObject) m);
    }
    JSONObject ri = account.optJSONObject("root_info");
    homeNs = ri != null ? ri.optString("home_namespace_id") : account.optString("home_namespace_id", "1001");
    teamNs = s.optString("team_namespace_id", ri != null && "team".equals(ri.optString(".tag")) ? ri.optString("root_namespace_id") : null);
    root.folder = true; root.pathLower = root.pathDisplay = root.name = root.id = "";
    for (Object f : list(s.optJSONArray("folders"))) seedNode(f instanceof JSONObject ? (JSONObject) f : o("path", f), false);
    for (Object f : list(s.optJSONArray("files"))) seedNode((JSONObject) f, false);
    for (Object f : list(s.optJSONArray("team_files"))) seedNode((JSONObject) f, true);
    for (Object e : list(s.optJSONArray("shared_folders"))) {
      JSONObject f = (JSONObject) e;
      Shared x = share(mkdirs(f.getString("path"), false), f.optString("shared_folder_id", null));
      x.acl = f.optString("acl_update_policy", x.acl);
      x.memberPolicy = f.optString("member_policy", x.memberPolicy);
      x.linkPolicy = f.optString("shared_link_policy", x.linkPolicy);
      x.viewerInfo = f.optString("viewer_info_policy", x.viewerInfo);
      x.inherit = f.optString("access_inheritance", x.inherit);
      x.teamFolder = f.optBoolean("is_team_folder");
      x.invited = f.optString("time_invited", x.invited);
      seedMembers(f, x.members);
    }
    for (Object e : list(s.optJSONArray("shared_links"))) {
      JSONObject f = (JSONObject) e;
      Node n = nodes.get(lower(f.getString("path")));
      if (n == null) continue;
      Link l = link(n, f.optString("url", null));
      l.visibility = f.optString("requested_visibility", l.visibility);
      l.audience = f.optString("audience", l.audience);
      l.access = f.optString("access", l.access);
      l.expires = f.optString("expires", null);
      l.password = f.optString("link_password", null);
    }
    for (Object e : list(s.optJSONArray("file_requests"))) fileRequests.add((JSONObject) e);
    for (Object e : list(s.optJSONArray("received_files"))) received.add((JSONObject) e);
    for (Object e : list(s.optJSONArray("events"))) events.add((JSONObject) e);
    for (Object e : list(s.optJSONArray("deleted"))) deleted.put(lower((String) e), (String) e);
  }

  static List<Object> list(JSONArray a) {
    List<Object> l = new ArrayList<>();
    for (int i = 0; a != null && i < a.length(); i++) l.add(a.get(i));
    return l;
  }

  private void seedNode(JSONObject f, boolean team) {
    String path = f.getString("path"), cm = f.optString("client_modified", "2024-03-01T09:00:00Z");
    Node n = f.has("content") ? add(false, path, team, f.optString("id", null), mkdirs(parentOf(path), team)) : mkdirs(path, team);
    if (f.has("content")) write(n, f.getString("content").getBytes(UTF_8), cm, cm);
    else if (f.has("id")) { byId.remove(n.id); byId.put(n.id = f.getString("id"), n); }
    seedMembers(f, n.members);
  }

  private void seedMembers(JSONObject o, List<Member> into) {
    for (Object e : list(o.optJSONArray("members"))) {
      JSONObject m = (JSONObject) e, known = person(m.optString("account_id", null), m.optString("email", null)), p = known != null ? known : m;
      if (known == null) people.add(m);
      if (into.stream().noneMatch(x -> p.getString("account_id").equals(x.accountId))) into.add(member(p, m.optString("access_type", "viewer")));
    }
    for (Object e : list(o.optJSONArray("invitees"))) {
      Member m = new Member();
      m.email = ((JSONObject) e).getString("email");
      m.access = ((JSONObject) e).optString("access_type", "viewer");
      into.add(m);
    }
  }

  // ---- people

  JSONObject person(String accountId, String email) {
    for (JSONObject p : people)
      if (accountId != null && accountId.equals(p.optString("account_id")) || email != null && email.equalsIgnoreCase(p.optString("email"))) return p;
    return null;
  }

  Member member(JSONObject p, String access) {
    Member m = new Member();
    m.accountId = p.getString("account_id");
    m.email = p.optString("email");
    m.displayName = name(p).getString("display_name");
    m.teamMemberId = p.optString("team_member_id", null);
    m.access = access;
    return m;
  }

  static JSONObject name(JSONObject p) {
    JSONObject n = p.has("name") ? new JSONObject(p.getJSONObject("name").toString()) : new JSONObject();
    String g = n.optString("given_name", p.optString("given_name", "")), s = n.optString("surname", p.optString("surname", ""));
    String ab = (g.isEmpty() ? "" : g.substring(0, 1)) + (s.isEmpty() ? "" : s.substring(0, 1));
    return n.put("given_name", g).put("surname", s).put("familiar_name", n.optString("familiar_name", p.optString("familiar_name", g)))
        .put("display_name", n.optString("display_name", p.optString("display_name", (g + " " + s).trim())))
        .put("abbreviated_name", n.optString("abbreviated_name", ab.toUpperCase(Locale.ROOT)));
  }

  String displayName(JSONObject p) { return name(p).getString("display_name"); }

  // ---- paths and nodes

  static String lower(String p) { return p.toLowerCase(Locale.ROOT); }

  static String parentOf(String p) { int i = p.lastIndexOf('/'); return i <= 0 ? "" : p.substring(0, i); }

  static String baseName(String p) { return p.substring(p.lastIndexOf('/') + 1); }

  boolean visible(Node n) { return n != null && (!n.team || teamView); }

  Collection<Node> under(String lowerPath) { return nodes.subMap(lowerPath + "/", lowerPath + "0").values(); }

  /** Returns the folder at the display path, making it and its parents when missing. */
  Node mkdirs(String display, boolean team) {
    if (display.isEmpty() || display.equals("/")) return root;
    Node n = nodes.get(lower(display));
    return n != null ? n : add(true, display, team, null, mkdirs(parentOf(display), team));
  }

  Node add(boolean folder, String display, boolean team, String id, Node parent) {
    Node n = new Node();
    n.folder = folder;
    n.team = team || parent.team;
    byId.put(n.id = id != null ? id : newId(display), n);
    place(n, parent.pathDisplay + "/" + baseName(display));
    return n;
  }

  private void place(Node n, String display) {
    n.pathDisplay = display;
    n.name = baseName(display);
    nodes.put(n.pathLower = lower(display), n);
    deleted.remove(n.pathLower);
  }

  void write(Node n, byte[] data, String clientModified, String serverModified) {
    n.content = data;
    n.hash = contentHash(data);
    n.serverModified = serverModified;
    n.clientModified = clientModified != null ? clientModified : serverModified;
    n.rev = String.format("015%09x", ++seq);
    Node c = new Node(); // the revision as it is now
    c.id = n.id; c.name = n.name; c.pathLower = n.pathLower; c.pathDisplay = n.pathDisplay; c.rev = n.rev;
    c.clientModified = n.clientModified; c.serverModified = n.serverModified; c.hash = n.hash; c.content = data; c.team = n.team;
    revs.put(n.rev, c);
  }

  /** A free path for autorename: "a.txt" becomes "a (1).txt", a folder "b" becomes "b (1)". */
  String free(String display, boolean folder) {
    String nm = baseName(display), ext = "";
    int dot = nm.lastIndexOf('.');
    if (!folder && dot > 0) { ext = nm.substring(dot); nm = nm.substring(0, dot); }
    for (int i = 1; ; i++) {
      String c = parentOf(display) + "/" + nm + " (" + i + ")" + ext;
      if (!nodes.containsKey(lower(c))) return c;
    }
  }

  List<Node> subtree(Node n) {
    List<Node> l = new ArrayList<>(List.of(n));
    l.addAll(under(n.pathLower));
    return l;
  }

  void remove(Node n) {
    for (Node x : subtree(n)) {
      nodes.remove(x.pathLower);
      byId.remove(x.id);
      deleted.put(x.pathLower, x.pathDisplay);
      if (x.sharedId != null) shared.remove(x.sharedId);
      links.values().removeIf(l -> l.nodeId.equals(x.id));
    }
  }

  void move(Node n, String display) {
    String old = n.pathDisplay;
    List<Node> all = subtree(n);
    for (Node x : all) nodes.remove(x.pathLower);
    for (Node x : all) {
      deleted.put(x.pathLower, x.pathDisplay);
      place(x, display + x.pathDisplay.substring(old.length()));
    }
  }

  Node copy(Node n, String display) {
    Node c = null;
    for (Node x : subtree(n)) {
      String d = display + x.pathDisplay.substring(n.pathDisplay.length());
      Node y = add(x.folder, d, x.team, null, nodes.getOrDefault(lower(parentOf(d)), root));
      if (!x.folder) write(y, x.content, x.clientModified, now());
      if (c == null) c = y;
    }
    return c;
  }

  Shared within(Node n) {
    for (String p = parentOf(n.pathLower); !p.isEmpty(); p = parentOf(p)) {
      Node a = nodes.get(p);
      if (a != null && a.sharedId != null) return shared.get(a.sharedId);
    }
    return null;
  }

  Shared share(Node n, String id) {
    Shared x = new Shared();
    x.id = n.sharedId = id != null ? id : String.valueOf(84528190000L + ++seq);
    x.nodeId = n.id;
    x.invited = now();
    x.members.add(member(account, "owner"));
    shared.put(x.id, x);
    return x;
  }

  Link link(Node n, String url) {
    Link l = new Link();
    l.nodeId = n.id;
    l.url = url != null ? url : "https://www.dropbox.com/scl/" + (n.folder ? "fo/" : "fi/") + lower(newId(n.pathLower).substring(3, 18))
        + "/" + java.net.URLEncoder.encode(n.name, UTF_8).replace("+", "%20") + "?dl=0";
    links.put(l.url, l);
    return l;
  }

  // ---- JSON shapes

  /** A JSON object from key, value pairs; null values are left out. */
  static JSONObject o(Object... kv) {
    JSONObject o = new JSONObject();
    for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
    return o;
  }

  static JSONObject tag(String t) { return o(".tag", t); }

  JSONObject meta(Node n, boolean tagged) {
    Shared in = within(n);
    String parent = in == null ? null : in.id;
    JSONObject o = o(".tag", tagged ? n.folder ? "folder" : "file" : null, "name", n.name, "id", n.id, "path_lower", n.pathLower,
        "path_display", n.pathDisplay, "parent_shared_folder_id", parent);
    // Every sharing_info here has read_only fixed at false, unlike Dropbox, which sets it to true
    // when the user has only view access to the shared folder.
    JSONObject si = o("read_only", false, "parent_shared_folder_id", parent);
    if (!n.folder)
      return o.put("client_modified", n.clientModified).put("server_modified", n.serverModified).put("rev", n.rev)
          .put("size", n.content.length).put("content_hash", n.hash).put("is_downloadable", true)
          .put("has_explicit_shared_members", !n.members.isEmpty()).put("preview_url", "https://www.dropbox.com/preview" + n.pathDisplay)
          .put("sharing_info", in == null ? null : si.put("modified_by", account.optString("account_id")));
    o.put("shared_folder_id", n.sharedId);
    // For folders, traverse_only and no_access are fixed at false here, unlike Dropbox, which can
    // set either to true when the user may only pass through the folder or has no access to it.
    return in == null && n.sharedId == null ? o
        : o.put("sharing_info", si.put("shared_folder_id", n.sharedId).put("traverse_only", false).put("no_access", false));
  }

  JSONArray propertyGroups(Node n) {
    JSONArray a = new JSONArray();
    n.props.forEach((t, f) -> {
      JSONArray fl = new JSONArray();
      f.forEach((k, v) -> fl.put(o("name", k, "value", v)));
      a.put(o("template_id", t, "fields", fl));
    });
    return a;
  }

  // ---- events, cursors, jobs, ids

  void log(String category, String type, String description, JSONObject details, Node... assets) {
    JSONObject who = o(".tag", "team_member", "account_id", actor.optString("account_id"), "display_name", displayName(actor),
        "email", actor.optString("email"), "team_member_id", actor.optString("team_member_id", null));
    JSONArray as = new JSONArray();
    for (Node n : assets)
      as.put(o(".tag", n.folder ? "folder" : "file", "display_name", n.name, "file_id", n.id, "path", o("contextual", n.pathDisplay,
          "namespace_relative", o("ns_id", n.team && teamNs != null ? teamNs : homeNs, "relative_path", n.pathDisplay,
              "is_shared_namespace", within(n) != null))));
    // The actor is "admin" or "user" only from the per-call asAdmin flag, and context repeats that
    // same person, so an event never names a different acting party or app.
    String actorTag = asAdmin ? "admin" : "user";
    // Each event's origin is fixed to a loopback address and placeholder place, and
    // involve_non_team_member is always false, unlike Dropbox's team log, which records the
    // caller's real network origin and whether people outside the team were involved.
    events.add(o("timestamp", now(), "event_category", tag(category), "event_type", o(".tag", type, "description", description),
        "details", (details == null ? new JSONObject() : details).put(".tag", type + "_details"), "actor", o(".tag", actorTag, actorTag, who),
        "context", who, "involve_non_team_member", false, "assets", as, "origin", o(
            "access_method", o(".tag", "api", "request_id", "dbarid:AAA" + ++seq),
            "geo_location", o("ip_address", "127.0.0.1", "city", "Localhost", "region", "Loopback", "country", "ZZ"))));
  }

  /** One page of items under key, with a cursor that resumes after it and has_more. */
  JSONObject page(String kind, String key, List<Object> items, int offset, int limit) {
    int end = Math.min(items.size(), offset + limit);
    Page p = new Page();
    p.kind = kind; p.key = key; p.items = items; p.offset = end; p.limit = limit;
    String c = "AAH" + b64((kind + ":" + ++seq + ":" + end).getBytes(UTF_8));
    cursors.put(c, p);
    return o(key, new JSONArray(items.subList(Math.min(offset, end), end)), "cursor", c, "has_more", end < items.size());
  }

  String job(JSONObject result) {
    String id = "dbjid:AAB" + String.format("%08d", ++seq);
    jobs.put(id, result);
    return id;
  }

  String newId(String salt) { return "id:" + b64(sha256((++seq + ":" + salt).getBytes(UTF_8))).substring(0, 22); }

  static String now() { return ISO.format(Instant.now()); }

  static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

  static byte[] sha256(byte[] b) {
    try { return MessageDigest.getInstance("SHA-256").digest(b); } catch (Exception e) { throw new IllegalStateException(e); }
  }

  /** Dropbox content hash: SHA-256 over the concatenated SHA-256 digests of each 4 MiB block, in hex. */
  static String contentHash(byte[] data) {
    try {
      MessageDigest all = MessageDigest.getInstance("SHA-256");
      for (int off = 0; off < data.length; off += 4 << 20) {
        MessageDigest b = MessageDigest.getInstance("SHA-256");
        b.update(data, off, Math.min(4 << 20, data.length - off));
        all.update(b.digest());
      }
      StringBuilder sb = new StringBuilder();
      for (byte x : all.digest()) sb.append(String.format("%02x", x));
      return sb.toString();
    } catch (Exception e) { throw new IllegalStateException(e); }
  }
}

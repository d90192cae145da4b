/*
 * Part of the stand-in for the Dropbox HTTP API (see DropboxStandIn), for the driver's tests and
 * the README's tries: the API v2 routes, the RPC, content-upload and content-download calls, with
 * the service's error bodies, computed over the stand-in's in-memory account.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Store.baseName;
import static standin.Store.list;
import static standin.Store.lower;
import static standin.Store.o;
import static standin.Store.parentOf;
import static standin.Store.tag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.*;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.*;
import standin.Store.Link;
import standin.Store.Member;
import standin.Store.Node;
import standin.Store.Shared;

/** The Dropbox API v2 routes the stand-in serves, each computed from the Store. */
final class Api {
  static final String JSON = "application/json", TEXT = "text/plain; charset=utf-8";
  static final String PATTERN = "(/(.|[\\r\\n])*)?|id:.*|(ns:[0-9]+(/.*)?)";

  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String type, body;
    final JSONObject error;

    Fail(int status, String type, String body, JSONObject error) {
      super(body, null, false, false);
      this.status = status; this.type = type; this.body = body; this.error = error;
    }
  }

  static final class Resp {
    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
  }

  private static final Set<String> CONTENT = Set.of("files/upload", "files/download", "files/download_zip");
  private static final Map<String, String> CATEGORY = new HashMap<>();
  static {
    for (String g : ("image:jpg jpeg png gif bmp tif tiff heic svg webp;pdf:pdf;document:doc docx txt rtf odt md;"
        + "spreadsheet:xls xlsx csv ods;presentation:ppt pptx key odp;audio:mp3 wav aac flac m4a ogg;video:mp4 mov avi mkv webm")
        .split(";"))
      for (String e : g.substring(g.indexOf(':') + 1).split(" ")) CATEGORY.put(e, g.substring(0, g.indexOf(':')));
  }

  private final Store s;
  private String route;

  Api(Store s) { this.s = s; }

  Resp handle(String method, String host, String path, String query, Map<String, String> h, byte[] body) {
    synchronized (s) {
      route = path;
      try {
        if (path.equals("/oauth2/token")) return oauth(query, body);
        if (!path.startsWith("/2/")) throw new Fail(404, TEXT, "Not found: " + path, null);
        route = path.substring(3);
        boolean content = CONTENT.contains(route);
        if (host != null && (host.startsWith("api.") || host.startsWith("content.")) && host.startsWith("content.") != content)
          throw bad("this route is served on " + (content ? "content" : "api") + ".dropboxapi.com");
        auth(h);
        return content ? content(query, h, body) : json(200, rpc(args(body, "request body")));
      } catch (Fail f) {
        return new Resp(f.status, f.type, f.body.getBytes(UTF_8));
      } catch (JSONException | ClassCastException e) {
        return new Resp(400, TEXT, bad("request body: " + e.getMessage()).body.getBytes(UTF_8));
      } catch (RuntimeException e) {
        return new Resp(500, TEXT, ("Internal error: " + e).getBytes(UTF_8));
      }
    }
  }

  // ---- plumbing

  private Fail bad(String msg) { return new Fail(400, TEXT, "Error in call to API function \"" + route + "\": " + msg, null); }

  private static Fail fail(int status, JSONObject error, String summary) {
    return new Fail(status, JSON, o("error_summary", summary, "error", error).toString(), error);
  }

  /** 409 with a nested error union: ("path","conflict","folder") gives path/conflict/folder/.. */
  private static Fail conflict(String... tags) {
    JSONObject inner = null;
    for (int i = tags.length - 1; i >= 0; i--) inner = tag(tags[i]).put(tags[i], inner);
    return fail(409, inner, String.join("/", tags) + "/..");
  }

  private static String[] plus(String[] a, String... b) {
    String[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  private static Resp json(int status, Object o) { return new Resp(status, JSON, String.valueOf(o).getBytes(UTF_8)); }

  private void auth(Map<String, String> h) {
    String a = h.getOrDefault("authorization", "");
    String t = a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : "";
    if (t.isEmpty()) throw fail(401, tag("missing_auth"), "missing_auth/..");
    // With anyToken set, any non-empty bearer token passes in this stub, whereas the Dropbox
    // service rejects a token it did not issue with invalid_access_token.
    if (!s.anyToken && !s.tokens.contains(t)) throw fail(401, tag("invalid_access_token"), "invalid_access_token/..");
    s.actor = s.account;
    s.asAdmin = s.teamView = false;
    String su = h.get("dropbox-api-select-user"), sel = su != null ? su : h.get("dropbox-api-select-admin");
    if (sel != null) {
      s.actor = null;
      for (JSONObject m : s.members) if (m.optString("team_member_id").equals(sel.trim())) s.actor = m;
      if (s.actor == null) throw bad("Invalid select " + (su != null ? "user" : "admin") + " id format");
      s.asAdmin = su == null;
    }
    String pr = h.get("dropbox-api-path-root");
    if (pr == null) return;
    JSONObject r;
    try { r = new JSONObject(pr); } catch (JSONException e) { throw bad("Invalid value for \"Dropbox-API-Path-Root\" HTTP header"); }
    String k = r.optString(".tag"), ns = r.optString(k);
    if (!k.equals("home") && !k.equals("root") && !k.equals("namespace_id")) throw bad("Invalid value for \"Dropbox-API-Path-Root\" HTTP header");
    if (!k.equals("home") && s.teamNs != null && ns.equals(s.teamNs)) s.teamView = true;
    else if (!k.equals("home") && !ns.equals(s.homeNs)) throw fail(422, tag("no_permission"), "no_permission/..");
  }

  private JSONObject args(byte[] body, String where) {
    String t = body == null ? "" : new String(body, UTF_8).trim();
    if (t.isEmpty() || t.equals("null")) return new JSONObject();
    try {
      Object v = new JSONTokener(t).nextValue();
      if (v instanceof JSONObject) return (JSONObject) v;
    } catch (JSONException e) { /* below */ }
    throw bad(where + ": could not decode input as JSON");
  }

  private static String kind(Class<?> c) {
    return c == JSONObject.class ? "dict" : c == JSONArray.class ? "list" : c == Boolean.class ? "bool"
        : Number.class.isAssignableFrom(c) ? "number" : c == String.class ? "string" : "null";
  }

  private static boolean none(Object v) { return v == null || v == JSONObject.NULL; }

  /** An optional argument of the given type (default d when absent). */
  private <T> T get(JSONObject a, String k, Class<T> c, T d) {
    Object v = a.opt(k);
    if (none(v)) return d;
    if (!c.isInstance(v)) throw bad("request body: " + k + ": expected " + kind(c) + ", got " + kind(v.getClass()));
    return c.cast(v);
  }

  private <T> T need(JSONObject a, String k, Class<T> c) {
    T v = get(a, k, c, null);
    if (v == null) throw bad("request body: missing required field '" + k + "'");
    return v;
  }

  private String str(JSONObject a, String k) { return need(a, k, String.class); }

  private boolean flag(JSONObject a, String k) { return get(a, k, Boolean.class, false); }

  private int limit(JSONObject a, String k, int d) { return Math.max(1, get(a, k, Number.class, d).intValue()); }

  /** A union value given as "tag" or {".tag":"tag"}, checked against the allowed tags; d null = required. */
  private String choice(JSONObject a, String k, String d, String... allowed) {
    Object v = a.opt(k);
    if (none(v) && d == null) throw bad("request body: missing required field '" + k + "'");
    String t = none(v) ? d : v instanceof JSONObject ? ((JSONObject) v).optString(".tag") : v instanceof String ? (String) v : "";
    if (allowed.length > 0 && !Arrays.asList(allowed).contains(t)) throw bad("request body: " + k + ": unknown tag '" + t + "'");
    return t;
  }

  private String checkPath(String p, String k, boolean rootOk, boolean revOk) {
    if (!(p.startsWith("/") || p.startsWith("id:") || revOk && p.matches("rev:[0-9a-f]{9,}") || rootOk && p.isEmpty()))
      throw bad("request body: " + k + ": '" + p + "' did not match pattern '" + PATTERN + "'");
    return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
  }

  private String path(JSONObject a, String k, boolean rootOk, boolean revOk) { return checkPath(str(a, k), k, rootOk, revOk); }

  private void checkTime(String v, String k) {
    try { Store.ISO.parse(v); } catch (RuntimeException e) {
      throw bad("request body: " + k + ": time data '" + v + "' does not match format '%Y-%m-%dT%H:%M:%SZ'");
    }
  }

  /** A display path for "/a" or "id:x/rest"; null when the id is unknown. */
  private String abs(String p) {
    if (p.startsWith("/")) return p;
    int i = p.indexOf('/');
    Node b = s.byId.get(i < 0 ? p : p.substring(0, i));
    return b == null || !s.visible(b) ? null : b.pathDisplay + (i < 0 ? "" : p.substring(i));
  }

  private Node find(String p) {
    if (p.startsWith("rev:")) return s.revs.get(p.substring(4));
    String d = p.isEmpty() ? "" : abs(p);
    Node n = d == null ? null : d.isEmpty() || d.equals("/") ? s.root : s.nodes.get(lower(d));
    return s.visible(n) ? n : null;
  }

  /** The node at p that is not the root, or a 409 with the tags plus not_found. */
  private Node must(String p, String... tags) {
    Node n = find(p);
    if (n == null || n == s.root) throw conflict(plus(tags, "not_found"));
    return n;
  }

  private void checkParent(String d, String tag) {
    for (String q = parentOf(d); !q.isEmpty(); q = parentOf(q)) {
      Node x = s.nodes.get(lower(q));
      if (x != null && !x.folder) throw conflict(tag, "conflict", "file");
    }
  }

  private static JSONObject merge(JSONObject into, JSONObject from) {
    for (String k : from.keySet()) into.put(k, from.get(k));
    return into;
  }

  private Object cont(JSONObject a, String kind) {
    Store.Page p = s.cursors.get(str(a, "cursor"));
    if (p == null || !p.kind.equals(kind)) throw conflict(kind.equals("files") ? "reset" : "invalid_cursor");
    JSONObject r = s.page(p.kind, p.key, p.items, p.offset, p.limit);
    return kind.endsWith("_members") ? split(r) : r;
  }

  private JSONObject launch(JSONObject result) { return tag("async_job_id").put("async_job_id", s.job(result)); }

  /** Runs f on each entry; 409s become failure entries, as the batch routes report them. */
  private JSONObject batch(JSONArray entries, String key, Function<Object, JSONObject> f) {
    JSONArray out = new JSONArray();
    for (Object e : list(entries)) {
      try {
        out.put(o(".tag", "success", key, f.apply(e)));
      } catch (Fail x) {
        if (x.error == null) throw x;
        out.put(o(".tag", "failure", "failure", x.error));
      }
    }
    return o(".tag", "complete", "entries", out);
  }

  // ---- the RPC routes

  private Object rpc(JSONObject a) {
    switch (route) {
      case "users/get_current_account": return fullAccount(s.actor);
      case "users/get_account": {
        JSONObject p = s.person(str(a, "account_id"), null);
        if (p == null) throw conflict("no_account");
        return basicAccount(p).put("is_teammate", s.team != null && p.has("team_member_id"));
      }
      case "users/get_space_usage": {
        long used = 0;
        for (Node n : s.nodes.values()) if (!n.team) used += n.content.length;
        // The allocation is a fixed individual amount for every account here, while the service
        // reports the account's own quota and gives a team allocation for team accounts.
        return o("used", used, "allocation", o(".tag", "individual", "allocated", 2147483648L));
      }
      case "file_requests/list": {
        JSONArray r = new JSONArray();
        for (JSONObject f : s.fileRequests) r.put(fileRequest(f));
        return o("file_requests", r);
      }
      case "file_requests/get": {
        String id = str(a, "id");
        for (JSONObject f : s.fileRequests) if (id.equals(f.optString("id"))) return fileRequest(f);
        throw conflict("not_found");
      }
      case "files/list_folder": return listFolder(a);
      case "files/list_folder/continue": return cont(a, "files");
      case "files/get_metadata": {
        String p = path(a, "path", false, true), d = abs(p);
        Node n = find(p);
        if (n != null) return s.meta(n, true).put("property_groups", none(a.opt("include_property_groups")) ? null : s.propertyGroups(n));
        if (d != null && flag(a, "include_deleted") && s.deleted.containsKey(lower(d))) return deletedMeta(lower(d));
        throw conflict("path", "not_found");
      }
      case "files/create_folder_v2": return o("metadata", createFolder(path(a, "path", false, false), flag(a, "autorename")));
      case "files/create_folder_batch": {
        boolean auto = flag(a, "autorename");
        JSONObject res = batch(need(a, "paths", JSONArray.class), "metadata", p -> createFolder(checkPath((String) p, "paths", false, false), auto));
        return flag(a, "force_async") ? launch(res) : res;
      }
      case "files/create_folder_batch/check", "files/delete_batch/check", "files/copy_batch/check_v2", "files/move_batch/check_v2",
          "sharing/check_share_job_status", "sharing/check_remove_member_job_status", "sharing/check_job_status": {
        JSONObject j = s.jobs.get(str(a, "async_job_id"));
        if (j == null) throw conflict("invalid_async_job_id");
        return route.equals("sharing/check_job_status") ? tag(j.getString(".tag")) : j;
      }
      case "files/delete_v2": return o("metadata", delete(path(a, "path", false, false)));
      case "files/delete_batch":
        return launch(batch(need(a, "entries", JSONArray.class), "metadata", e -> delete(path((JSONObject) e, "path", false, false))));
      case "files/copy_v2", "files/move_v2": return o("metadata", relocate(a, route.startsWith("files/move")));
      case "files/copy_batch_v2", "files/move_batch_v2": {
        boolean auto = flag(a, "autorename");
        return launch(batch(need(a, "entries", JSONArray.class), "success",
            e -> relocate(new JSONObject(e.toString()).put("autorename", auto), route.startsWith("files/move"))));
      }
      case "files/permanently_delete": {
        String p = path(a, "path", false, false), d = abs(p);
        Node n = find(p);
        if (n != null && n != s.root) s.remove(n);
        else if (d == null || !s.deleted.containsKey(lower(d))) throw conflict("path_lookup", "not_found");
        String l = lower(n != null ? n.pathDisplay : d);
        s.deleted.remove(l);
        s.deleted.subMap(l + "/", l + "0").clear();
        s.log("file_operations", "file_permanently_delete", "Permanently deleted files and/or folders", null, n == null ? new Node[0] : new Node[] {n});
        return JSONObject.NULL;
      }
      case "files/search_v2": return search(a);
      case "files/search/continue_v2": return cont(a, "search");
      case "file_properties/properties/update": {
        Node n = must(path(a, "path", false, false), "path");
        for (Object e : list(need(a, "update_property_groups", JSONArray.class))) {
          JSONObject g = (JSONObject) e;
          String t = str(g, "template_id");
          if (!t.matches("(/|ptid:).*")) throw bad("request body: template_id: '" + t + "' did not match pattern '(/|ptid:).*'");
          Map<String, String> f = n.props.computeIfAbsent(t, k -> new LinkedHashMap<>());
          for (Object x : list(g.optJSONArray("add_or_update_fields"))) f.put(str((JSONObject) x, "name"), str((JSONObject) x, "value"));
          for (Object x : list(g.optJSONArray("remove_fields"))) f.remove(String.valueOf(x));
        }
        s.log("file_operations", "file_edit", "Edited files", null, n);
        return JSONObject.NULL;
      }
      default: return sharing(a);
    }
  }

  private Object sharing(JSONObject a) {
    switch (route) {
      case "sharing/get_file_metadata": {
        String f = checkFile(str(a, "file"));
        for (JSONObject r : s.received) if (f.equals(r.optString("id"))) return r;
        Node n = fileNode(f);
        Shared in = s.within(n);
        return owners(o("id", n.id, "name", n.name, "path_display", n.pathDisplay, "path_lower", n.pathLower,
            "preview_url", "https://www.dropbox.com/scl/fi/" + n.id.substring(3), "access_type", tag("owner"),
            "time_invited", n.serverModified, "permissions", new JSONArray(), "policy", policy(in != null ? in : new Shared()),
            "parent_shared_folder_id", in == null ? null : in.id));
      }
      case "sharing/list_received_files": return s.page("received", "entries", new ArrayList<>(s.received), 0, limit(a, "limit", 2));
      case "sharing/list_received_files/continue": return cont(a, "received");
      case "sharing/get_folder_metadata": return sharedMeta(folder(a));
      case "sharing/list_folders": {
        List<Object> out = new ArrayList<>();
        for (Shared x : s.shared.values()) if (s.visible(s.byId.get(x.nodeId))) out.add(sharedMeta(x));
        return s.page("folders", "entries", out, 0, limit(a, "limit", 2));
      }
      case "sharing/list_folders/continue": return cont(a, "folders");
      case "sharing/list_folder_members": {
        List<Object> out = new ArrayList<>();
        for (Member m : folder(a).members) out.add(memberJson(m, false));
        return split(s.page("folder_members", "members", out, 0, limit(a, "limit", 2)));
      }
      case "sharing/list_folder_members/continue": return cont(a, "folder_members");
      case "sharing/list_file_members": {
        Node n = fileNode(checkFile(str(a, "file")));
        return split(s.page("file_members", "members", fileMembers(n, get(a, "include_inherited", Boolean.class, true)), 0, limit(a, "limit", 2)));
      }
      case "sharing/list_file_members/continue": return cont(a, "file_members");
      case "sharing/list_file_members/batch": {
        JSONArray out = new JSONArray();
        for (Object f : list(need(a, "files", JSONArray.class))) {
          JSONObject r;
          try {
            List<Object> ms = fileMembers(fileNode(checkFile((String) f)), true);
            r = o(".tag", "result", "member_count", ms.size(), "members", split(s.page("file_members", "members", ms, 0, limit(a, "limit", 10))));
          } catch (Fail e) {
            if (e.error == null) throw e;
            r = e.error;
          }
          out.put(o("file", f, "result", r));
        }
        return out;
      }
      case "sharing/add_folder_member": {
        Shared x = folder(a, "access_error");
        for (Object e : list(need(a, "members", JSONArray.class)))
          upsert(x.members, select(need((JSONObject) e, "member", JSONObject.class), "bad_member"),
              choice((JSONObject) e, "access_level", "viewer", "editor", "viewer", "viewer_no_comment"));
        s.log("sharing", "shared_content_add_member", "Added users and/or groups as members of shared item", null, s.byId.get(x.nodeId));
        return JSONObject.NULL;
      }
      case "sharing/update_folder_member", "sharing/update_file_member": {
        boolean file = route.endsWith("file_member");
        Shared x = file ? null : folder(a, "access_error");
        Node n = file ? fileNode(checkFile(str(a, "file"))) : s.byId.get(x.nodeId);
        Member m = existing(file ? n.members : x.members, need(a, "member", JSONObject.class), file);
        m.access = choice(a, "access_level", null, "editor", "viewer", "viewer_no_comment");
        s.log("sharing", "shared_content_change_member_role", "Changed access type of shared item member", null, n);
        return o("access_level", tag(m.access), "access_details", new JSONArray());
      }
      case "sharing/remove_folder_member", "sharing/remove_file_member_2": {
        boolean file = route.endsWith("file_member_2");
        Shared x = file ? null : folder(a, "access_error");
        Node n = file ? fileNode(checkFile(str(a, "file"))) : s.byId.get(x.nodeId);
        List<Member> l = file ? n.members : x.members;
        get(a, "leave_a_copy", Boolean.class, false);
        l.remove(existing(l, need(a, "member", JSONObject.class), file));
        s.log("sharing", "shared_content_remove_member", "Removed user/group from shared item", null, n);
        return file ? tag("success") : launch(tag("complete"));
      }
      case "sharing/add_file_member": {
        Node n = fileNode(checkFile(str(a, "file")));
        String lvl = choice(a, "access_level", "viewer", "editor", "viewer", "viewer_no_comment");
        JSONArray out = new JSONArray();
        for (Object sel : list(need(a, "members", JSONArray.class))) {
          JSONObject r = tag("success");
          try {
            upsert(n.members, select((JSONObject) sel, "invalid_member"), lvl);
          } catch (Fail f) {
            if (f.error == null) throw f;
            r = o(".tag", "member_error", "member_error", f.error);
          }
          out.put(o("member", sel, "result", r));
        }
        s.log("sharing", "shared_content_add_member", "Added users and/or groups as members of shared item", null, n);
        return out;
      }
      case "sharing/share_folder": return shareFolder(a);
      case "sharing/unshare_folder": {
        Shared x = folder(a, "access_error");
        // leave_a_copy is read only for its type here; the service uses it to let members keep a
        // copy of the contents after unsharing.
        flag(a, "leave_a_copy");
        Node n = s.byId.get(x.nodeId);
        s.shared.remove(n.sharedId);
        n.sharedId = null;
        s.log("sharing", "shared_content_unshare", "Unshared folder", null, n);
        return launch(tag("complete"));
      }
      case "sharing/set_access_inheritance": {
        Shared x = folder(a, "access_error");
        x.inherit = choice(a, "access_inheritance", "inherit", "inherit", "no_inherit");
        s.log("sharing", "shared_folder_change_members_inheritance_policy", "Changed whether shared folder inherits members", null, s.byId.get(x.nodeId));
        return merge(tag("complete"), sharedMeta(x));
      }
      case "sharing/list_shared_links": {
        if (!none(a.opt("cursor"))) return cont(a, "links");
        String p = get(a, "path", String.class, null);
        Node t = p == null ? null : must(checkPath(p, "path", false, true), "path");
        boolean direct = flag(a, "direct_only");
        List<Object> out = new ArrayList<>();
        for (Link l : s.links.values()) {
          Node n = s.byId.get(l.nodeId);
          if (s.visible(n) && (t == null || n.id.equals(t.id) || !direct && t.pathLower.startsWith(n.pathLower + "/"))) out.add(linkMeta(l, n));
        }
        return s.page("links", "links", out, 0, 2);
      }
      case "sharing/create_shared_link_with_settings": {
        Node n = must(path(a, "path", false, true), "path");
        for (Link l : s.links.values())
          if (l.nodeId.equals(n.id))
            throw fail(409, o(".tag", "shared_link_already_exists", "shared_link_already_exists", o(".tag", "metadata", "metadata", linkMeta(l, n))),
                "shared_link_already_exists/metadata/..");
        Link l = new Link();
        settings(l, get(a, "settings", JSONObject.class, null));
        Link made = s.link(n, null);
        made.visibility = l.visibility; made.audience = l.audience; made.access = l.access; made.expires = l.expires; made.password = l.password;
        s.log("sharing", "shared_link_create", "Created shared link", null, n);
        return linkMeta(made, n);
      }
      case "sharing/modify_shared_link_settings": {
        Link l = link(str(a, "url"));
        JSONObject st = need(a, "settings", JSONObject.class);
        boolean rm = flag(a, "remove_expiration");
        settings(l, st);
        if (rm) l.expires = null;
        String t = rm ? "remove_expiration" : st.has("expires") ? "add_expiration" : st.has("link_password") ? "add_password" : "change_audience";
        s.log("sharing", "shared_link_settings_" + t, "Changed shared link settings", null, s.byId.get(l.nodeId));
        return linkMeta(l, s.byId.get(l.nodeId));
      }
      case "sharing/revoke_shared_link": {
        Link l = link(str(a, "url"));
        s.links.remove(l.url);
        s.log("sharing", "shared_link_remove", "Removed link", null, s.byId.get(l.nodeId));
        return JSONObject.NULL;
      }
      case "sharing/get_shared_link_metadata": {
        Link l = link(str(a, "url"));
        String pw = get(a, "link_password", String.class, null);
        if (l.password != null && pw != null && !pw.equals(l.password)) throw conflict("shared_link_access_denied");
        return linkMeta(l, s.byId.get(l.nodeId));
      }
      default: return team(a);
    }
  }

  private Object team(JSONObject a) {
    switch (route) {
      case "team/get_info": {
        JSONObject t = needTeam();
        int used = 0;
        for (JSONObject m : s.members) if (!m.optString("status").equals("removed")) used++;
        return o("name", t.optString("name"), "team_id", t.optString("team_id"), "num_licensed_users", t.optInt("num_licensed_users", used),
            "num_provisioned_users", used, "num_used_licenses", used, "policies", o("sharing", sharingPolicies(),
                "emm_state", tag(t.optString("emm_state", "disabled")), "office_addin", tag(t.optString("office_addin", "disabled"))));
      }
      case "team/members/list": {
        needTeam();
        List<Object> out = new ArrayList<>();
        for (JSONObject m : s.members)
          if (flag(a, "include_removed") || !m.optString("status").equals("removed"))
            out.add(o("role", tag(m.optString("role", "member_only")), "profile", o("team_member_id", m.optString("team_member_id"),
                "account_id", m.optString("account_id"), "email", m.optString("email"), "email_verified", m.optBoolean("email_verified", true),
                "status", tag(m.optString("status", "active")), "name", Store.name(m), "membership_type", tag(m.optString("membership_type", "full")),
                "joined_on", m.optString("joined_on", "2024-01-01T09:00:00Z"), "member_folder_id", m.optString("member_folder_id", s.homeNs),
                "external_id", m.optString("external_id", null), "profile_photo_url", m.optString("profile_photo_url", null),
                "secondary_emails", new JSONArray(), "groups", new JSONArray())));
        return s.page("team", "members", out, 0, limit(a, "limit", 2));
      }
      case "team/members/list/continue": return cont(a, "team");
      case "team_log/get_events": {
        JSONObject tm = get(a, "time", JSONObject.class, new JSONObject());
        String st = get(tm, "start_time", String.class, null), et = get(tm, "end_time", String.class, null);
        if (st != null) checkTime(st, "time.start_time");
        if (et != null) checkTime(et, "time.end_time");
        String cat = none(a.opt("category")) ? null : choice(a, "category", null);
        List<Object> out = new ArrayList<>();
        for (JSONObject e : s.events) {
          String ts = e.optString("timestamp");
          if ((st == null || ts.compareTo(st) >= 0) && (et == null || ts.compareTo(et) < 0)
              && (cat == null || cat.equals(e.getJSONObject("event_category").optString(".tag")))) out.add(e);
        }
        return s.page("events", "events", out, 0, limit(a, "limit", 2));
      }
      case "team_log/get_events/continue": return cont(a, "events");
      default: throw new Fail(404, TEXT, "Unknown API function: \"" + route + "\"", null);
    }
  }

  // ---- accounts

  private JSONObject needTeam() {
    if (s.team == null) throw bad("This API function is only available to Dropbox Business teams.");
    return s.team;
  }

  private JSONObject sharingPolicies() {
    JSONObject t = s.team;
    return o("shared_folder_member_policy", tag(t.optString("shared_folder_member_policy", "anyone")),
        "shared_folder_join_policy", tag(t.optString("shared_folder_join_policy", "from_anyone")),
        "shared_link_create_policy", tag(t.optString("shared_link_create_policy", "default_public")));
  }

  private JSONObject basicAccount(JSONObject p) {
    return o("account_id", p.optString("account_id"), "name", Store.name(p), "email", p.optString("email"),
        "email_verified", p.optBoolean("email_verified", true), "disabled", p.optBoolean("disabled", false),
        "team_member_id", p.optString("team_member_id", null), "profile_photo_url", p.optString("profile_photo_url", null));
  }

  private JSONObject fullAccount(JSONObject p) {
    String home = p.optString("home_namespace_id", p == s.account ? s.homeNs : p.optString("member_folder_id", s.homeNs));
    JSONObject ri = p.optJSONObject("root_info");
    if (ri == null)
      ri = s.team != null && s.teamNs != null ? o(".tag", "team", "root_namespace_id", s.teamNs, "home_namespace_id", home, "home_path", "/" + s.displayName(p))
          : o(".tag", "user", "root_namespace_id", home, "home_namespace_id", home);
    return merge(basicAccount(p), o("locale", p.optString("locale", "en"), "referral_link", p.optString("referral_link", "https://www.dropbox.com/referrals/standin"),
        "is_paired", p.optBoolean("is_paired", false), "country", p.optString("country", "US"), "root_info", ri,
        "account_type", tag(p.optString("account_type", s.team != null ? "business" : "basic")),
        "team", s.team == null ? null : o("id", s.team.optString("team_id"), "name", s.team.optString("name"), "sharing_policies", sharingPolicies(),
            "office_addin_policy", tag(s.team.optString("office_addin", "disabled")))));
  }

  private JSONObject fileRequest(JSONObject f) {
    Node d = f.has("destination") ? s.nodes.get(lower(f.getString("destination"))) : null;
    int c = 0;
    for (Node x : d == null ? List.<Node>of() : s.under(d.pathLower)) if (!x.folder) c++;
    return new JSONObject(f.toString()).put("file_count", c);
  }

  // ---- files

  private JSONObject deletedMeta(String l) {
    String d = s.deleted.get(l);
    return o(".tag", "deleted", "name", baseName(d), "path_lower", l, "path_display", d);
  }

  private JSONObject listFolder(JSONObject a) {
    String p = path(a, "path", true, false);
    Node f = find(p);
    if (f == null) throw conflict("path", "not_found");
    if (!f.folder) throw conflict("path", "not_folder");
    boolean rec = flag(a, "recursive");
    List<Object> out = new ArrayList<>();
    for (Node n : s.under(f.pathLower))
      if (s.visible(n) && (rec || parentOf(n.pathLower).equals(f.pathLower))) out.add(s.meta(n, true));
    if (flag(a, "include_deleted"))
      for (String l : s.deleted.subMap(f.pathLower + "/", f.pathLower + "0").keySet())
        if (!s.nodes.containsKey(l) && (rec || parentOf(l).equals(f.pathLower))) out.add(deletedMeta(l));
    return s.page("files", "entries", out, 0, limit(a, "limit", 2));
  }

  private JSONObject createFolder(String p, boolean auto) {
    String d = abs(p);
    if (d == null) throw conflict("path", "not_found");
    Node ex = d.equals("/") ? s.root : s.nodes.get(lower(d));
    if (ex != null && (!auto || ex == s.root)) throw conflict("path", "conflict", ex.folder ? "folder" : "file");
    if (ex != null) d = s.free(d, true);
    checkParent(d, "path");
    Node n = s.mkdirs(d, false);
    s.log("file_operations", "create_folder", "Created folders", null, n);
    return s.meta(n, false);
  }

  private JSONObject delete(String p) {
    if (p.startsWith("rev:")) throw conflict("path_lookup", "not_found");
    Node n = must(p, "path_lookup");
    JSONObject m = s.meta(n, true);
    s.remove(n);
    s.log("file_operations", "file_delete", "Deleted files and/or folders", null, n);
    return m;
  }

  private JSONObject relocate(JSONObject a, boolean move) {
    String to = path(a, "to_path", false, false), d = abs(to);
    Node n = must(path(a, "from_path", false, false), "from_lookup");
    if (d == null) throw conflict("to", "not_found");
    if (lower(d).startsWith(n.pathLower + "/")) throw conflict(move && n.folder ? "cant_move_folder_into_itself" : "duplicated_or_nested_paths");
    Node ex = s.nodes.get(lower(d));
    if (ex != null && !(move && ex == n && !d.equals(n.pathDisplay))) {
      if (!flag(a, "autorename")) throw conflict("to", "conflict", ex.folder ? "folder" : "file");
      d = s.free(d, n.folder);
    }
    checkParent(d, "to");
    String target = s.mkdirs(parentOf(d), n.team).pathDisplay + "/" + baseName(d);
    if (!move) {
      Node c = s.copy(n, target);
      s.log("file_operations", "file_copy", "Copied files and/or folders", null, c);
      return s.meta(c, true);
    }
    boolean rename = parentOf(lower(d)).equals(parentOf(n.pathLower));
    s.move(n, target);
    s.log("file_operations", rename ? "file_rename" : "file_move", rename ? "Renamed files and/or folders" : "Moved files and/or folders", null, n);
    return s.meta(n, true);
  }

  private JSONObject search(JSONObject a) {
    String q = lower(str(a, "query").trim());
    if (q.isEmpty()) throw bad("request body: query: length is less than 1");
    JSONObject op = get(a, "options", JSONObject.class, new JSONObject());
    Node b = find(op.has("path") ? checkPath(str(op, "path"), "options.path", true, false) : "");
    if (b == null) throw conflict("path", "not_found");
    boolean nameOnly = flag(op, "filename_only"), hl = flag(get(a, "match_field_options", JSONObject.class, new JSONObject()), "include_highlights");
    Set<String> exts = new HashSet<>(), cats = new HashSet<>();
    for (Object x : list(op.optJSONArray("file_extensions"))) exts.add(lower(x.toString()).replaceFirst("^\\.", ""));
    for (Object x : list(op.optJSONArray("file_categories"))) cats.add(x instanceof JSONObject ? ((JSONObject) x).optString(".tag") : x.toString());
    String[] terms = q.split("\\s+");
    List<Object> out = new ArrayList<>();
    for (Node n : s.under(b.pathLower)) {
      String nm = lower(n.name), text = n.folder || nameOnly ? "" : lower(new String(n.content, UTF_8));
      boolean inName = true, inText = !text.isEmpty();
      for (String t : terms) { inName &= nm.contains(t); inText &= text.contains(t); }
      String ext = nm.contains(".") ? nm.substring(nm.lastIndexOf('.') + 1) : "";
      if (!s.visible(n) || !inName && !inText || !exts.isEmpty() && (n.folder || !exts.contains(ext))
          || !cats.isEmpty() && !cats.contains(n.folder ? "folder" : CATEGORY.getOrDefault(ext, "others"))) continue;
      out.add(o("match_type", tag(inName && inText ? "filename_and_content" : inName ? "filename" : "file_content"),
          "metadata", o(".tag", "metadata", "metadata", s.meta(n, true)), "highlight_spans", hl ? spans(n.name, terms) : null));
    }
    return s.page("search", "matches", out, 0, limit(op, "max_results", 2));
  }

  private static JSONArray spans(String name, String[] terms) {
    boolean[] mark = new boolean[name.length()];
    String l = lower(name);
    for (String t : terms) for (int i = l.indexOf(t); i >= 0; i = l.indexOf(t, i + 1)) Arrays.fill(mark, i, i + t.length(), true);
    JSONArray a = new JSONArray();
    for (int i = 0, j; i < name.length(); i = j) {
      for (j = i; j < name.length() && mark[j] == mark[i]; j++) { /* one run */ }
      a.put(o("highlight_str", name.substring(i, j), "is_highlighted", mark[i]));
    }
    return a;
  }

  // ---- content host

  private Resp content(String query, Map<String, String> h, byte[] body) {
    String arg = h.getOrDefault("dropbox-api-arg", form(query).get("arg"));
    if (arg == null) throw bad("Must provide HTTP header \"Dropbox-API-Arg\" or URL parameter \"arg\".");
    JSONObject a = args(arg.getBytes(UTF_8), "HTTP header \"Dropbox-API-Arg\"");
    if (route.equals("files/upload")) return json(200, upload(a, body));
    Node n = must(path(a, "path", false, true), "path");
    boolean zip = route.endsWith("_zip");
    if (n.folder != zip) throw conflict("path", zip ? "not_folder" : "not_file");
    JSONObject meta = s.meta(n, false);
    Resp r = new Resp(200, zip ? "application/zip" : "application/octet-stream", zip ? zip(n) : n.content);
    r.headers.put("Dropbox-API-Result", ascii((zip ? o("metadata", meta) : meta).toString()));
    return r;
  }

  private byte[] zip(Node n) {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(buf)) {
      z.putNextEntry(new ZipEntry(n.name + "/"));
      for (Node x : s.under(n.pathLower)) {
        if (!s.visible(x)) continue;
        z.putNextEntry(new ZipEntry(n.name + x.pathDisplay.substring(n.pathDisplay.length()) + (x.folder ? "/" : "")));
        z.write(x.content);
        z.closeEntry();
      }
    } catch (IOException e) {
      throw new Fail(500, TEXT, "zip failed", null);
    }
    return buf.toByteArray();
  }

  private static String ascii(String t) {
    StringBuilder b = new StringBuilder();
    for (char c : t.toCharArray()) b.append(c < 0x7f ? String.valueOf(c) : String.format("\\u%04x", (int) c));
    return b.toString();
  }

  private JSONObject upload(JSONObject a, byte[] body) {
    String p = path(a, "path", false, false), d = abs(p), mode = choice(a, "mode", "add", "add", "overwrite", "update");
    String rev = a.opt("mode") instanceof JSONObject ? a.getJSONObject("mode").optString("update") : "";
    boolean strict = flag(a, "strict_conflict");
    // mute is only type-checked and changes nothing here; on the service it suppresses the client
    // notifications for the upload.
    flag(a, "mute");
    String cm = get(a, "client_modified", String.class, null);
    if (cm != null) checkTime(cm, "client_modified");
    if (d == null) throw conflict("path", "malformed_path");
    checkParent(d, "path");
    Node ex = s.nodes.get(lower(d));
    if (ex != null && !ex.folder && !strict && Arrays.equals(ex.content, body)) return s.meta(ex, false);
    if (ex != null && (ex.folder || !mode.equals("overwrite") && !(mode.equals("update") && ex.rev.equals(rev)))) {
      if (!flag(a, "autorename")) throw conflict("path", "conflict", ex.folder ? "folder" : "file");
      d = s.free(d, false);
      ex = null;
    }
    Node n = ex != null ? ex : s.add(false, d, false, null, s.mkdirs(parentOf(d), false));
    s.write(n, body, cm, Store.now());
    s.log("file_operations", ex == null ? "file_add" : "file_edit", ex == null ? "Added files and/or folders" : "Edited files", null, n);
    return s.meta(n, false);
  }

  // ---- sharing helpers

  private String checkFile(String f) {
    if (!f.matches("((/|id:).*|nspath:[0-9]+:.*)|ns:[0-9]+(/.*)?"))
      throw bad("request body: file: '" + f + "' did not match pattern '((/|id:).*|nspath:[0-9]+:.*)|ns:[0-9]+(/.*)?'");
    return f;
  }

  private Node fileNode(String f) {
    Node n = find(f);
    if (n == null || n == s.root) throw conflict("access_error", "invalid_file");
    if (n.folder) throw conflict("access_error", "is_folder");
    return n;
  }

  private Shared folder(JSONObject a, String... prefix) {
    String id = str(a, "shared_folder_id");
    if (!id.matches("[-_0-9a-zA-Z:]+")) throw bad("request body: shared_folder_id: '" + id + "' did not match pattern '[-_0-9a-zA-Z:]+'");
    Shared x = s.shared.get(id);
    if (x == null) throw conflict(plus(prefix, "invalid_id"));
    return x;
  }

  private Member select(JSONObject sel, String errTag) {
    String t = sel.optString(".tag");
    if (!t.equals("email") && !t.equals("dropbox_id")) throw bad("request body: member: unknown tag '" + t + "'");
    String v = str(sel, t);
    JSONObject p = t.equals("email") ? s.person(null, v) : s.person(v, null);
    if (p != null) return s.member(p, "viewer");
    if (t.equals("dropbox_id")) throw conflict(errTag, "invalid_dropbox_id");
    Member m = new Member();
    m.email = v;
    return m;
  }

  private static Member match(List<Member> l, Member m) {
    for (Member x : l)
      if (m.accountId != null && m.accountId.equals(x.accountId) || m.email != null && m.email.equalsIgnoreCase(x.email)) return x;
    return null;
  }

  private Member existing(List<Member> l, JSONObject sel, boolean file) {
    Member x = match(l, select(sel, file ? "invalid_member" : "member_error"));
    if (x == null) throw file ? conflict("no_explicit_access") : conflict("member_error", "not_a_member");
    return x;
  }

  private static void upsert(List<Member> l, Member m, String access) {
    Member x = match(l, m);
    if (x != null && x.accountId == null && m.accountId != null) l.remove(x);
    else if (x != null) m = x;
    if (!l.contains(m)) l.add(m);
    if (!"owner".equals(m.access)) m.access = access;
  }

  private JSONObject memberJson(Member m, boolean inherited) {
    return o("access_type", tag(m.access), "permissions", new JSONArray(), "is_inherited", inherited,
        "invitee", m.accountId != null ? null : o(".tag", "email", "email", m.email),
        "user", m.accountId == null ? null : o("account_id", m.accountId, "email", m.email, "display_name", m.displayName,
            "same_team", s.team != null && m.teamMemberId != null, "team_member_id", m.teamMemberId));
  }

  private List<Object> fileMembers(Node n, boolean inherited) {
    List<Member> seen = new ArrayList<>(List.of(s.member(s.account, "owner")));
    seen.addAll(n.members);
    List<Object> out = new ArrayList<>();
    for (Member m : seen) out.add(memberJson(m, false));
    Shared in = inherited ? s.within(n) : null;
    for (Member m : in == null ? List.<Member>of() : in.members) if (match(seen, m) == null) out.add(memberJson(m, true));
    return out;
  }

  /** Turns a page of mixed member entries into users, groups and invitees. */
  private static JSONObject split(JSONObject page) {
    JSONArray all = (JSONArray) page.remove("members"), users = new JSONArray(), inv = new JSONArray();
    for (Object m : list(all)) (((JSONObject) m).has("user") ? users : inv).put(m);
    return page.put("users", users).put("groups", new JSONArray()).put("invitees", inv);
  }

  private static JSONObject policy(Shared x) {
    return o("acl_update_policy", tag(x.acl), "shared_link_policy", tag(x.linkPolicy), "member_policy", tag(x.memberPolicy),
        "resolved_member_policy", tag(x.memberPolicy), "viewer_info_policy", tag(x.viewerInfo));
  }

  private JSONObject owners(JSONObject o) {
    return o.put("owner_display_names", new JSONArray().put(s.displayName(s.account)))
        .put("owner_team", s.team == null ? null : o("id", s.team.optString("team_id"), "name", s.team.optString("name")));
  }

  private JSONObject sharedMeta(Shared x) {
    Node n = s.byId.get(x.nodeId);
    Shared parent = s.within(n);
    String mine = "owner";
    for (Member m : x.members) if (s.account.optString("account_id").equals(m.accountId)) mine = m.access;
    return owners(o("shared_folder_id", x.id, "name", n.name, "path_lower", n.pathLower, "path_display", n.pathDisplay,
        "access_type", tag(mine), "is_team_folder", x.teamFolder, "is_inside_team_folder", parent != null && parent.teamFolder,
        "policy", policy(x), "preview_url", "https://www.dropbox.com/scl/fo/" + x.id, "time_invited", x.invited,
        "access_inheritance", tag(x.inherit), "permissions", new JSONArray(), "parent_shared_folder_id", parent == null ? null : parent.id));
  }

  private JSONObject shareFolder(JSONObject a) {
    String p = path(a, "path", false, false), d = abs(p);
    Node n = find(p);
    if (d == null || n == s.root) throw conflict("bad_path", "invalid_path");
    if (n != null && !n.folder) throw conflict("bad_path", "is_file");
    if (n != null && n.sharedId != null) throw conflict("bad_path", "already_shared");
    String acl = choice(a, "acl_update_policy", "editors", "owner", "editors"), mp = choice(a, "member_policy", "anyone", "team", "anyone");
    String lp = choice(a, "shared_link_policy", "anyone", "anyone", "team", "members");
    String vi = choice(a, "viewer_info_policy", "enabled", "enabled", "disabled"), inh = choice(a, "access_inheritance", "inherit", "inherit", "no_inherit");
    if (n == null) checkParent(d, "bad_path");
    n = n != null ? n : s.mkdirs(d, false);
    if (s.within(n) != null) throw conflict("bad_path", "inside_shared_folder");
    for (Node x : s.under(n.pathLower)) if (x.sharedId != null) throw conflict("bad_path", "contains_shared_folder");
    Shared x = s.share(n, null);
    x.acl = acl; x.memberPolicy = mp; x.linkPolicy = lp; x.viewerInfo = vi; x.inherit = inh;
    s.log("sharing", "shared_folder_create", "Created shared folder", null, n);
    JSONObject done = merge(tag("complete"), sharedMeta(x));
    return flag(a, "force_async") ? launch(done) : done;
  }

  // ---- shared links

  private Link link(String url) {
    Link l = s.links.get(url);
    if (l == null || !s.visible(s.byId.get(l.nodeId))) throw conflict("shared_link_not_found");
    return l;
  }

  private void settings(Link l, JSONObject st) {
    if (st == null) return;
    String v = choice(st, "requested_visibility", l.visibility, "public", "team_only", "password");
    String au = choice(st, "audience", l.audience, "public", "team", "no_one", "password", "members");
    String ac = choice(st, "access", l.access, "viewer", "editor", "max", "default");
    String ex = get(st, "expires", String.class, null), pw = get(st, "link_password", String.class, l.password);
    if (ex != null) checkTime(ex, "settings.expires");
    if ((v.equals("password") || au.equals("password")) && pw == null) throw conflict("settings_error", "invalid_settings");
    l.visibility = v;
    l.audience = au;
    l.access = ac.equals("max") ? "editor" : ac.equals("default") ? "viewer" : ac;
    l.password = pw;
    if (ex != null) l.expires = ex;
  }

  private JSONObject linkMeta(Link l, Node n) {
    String resolved = l.password != null && (l.visibility.equals("password") || l.audience.equals("password")) ? "password"
        : l.audience.equals("team") ? "team_only" : l.visibility;
    JSONArray vp = new JSONArray(), ao = new JSONArray();
    for (String v : new String[] {"public", "team_only", "password"}) vp.put(o("policy", tag(v), "resolved_policy", tag(v), "allowed", true));
    for (String v : new String[] {"public", "team", "no_one", "password"}) ao.put(o("audience", tag(v), "allowed", true));
    JSONObject perms = o("can_revoke", true, "resolved_visibility", tag(resolved), "requested_visibility", tag(l.visibility),
        "link_access_level", tag(l.access), "effective_audience", tag(l.audience), "require_password", l.password != null,
        "team_restricts_comments", false, "visibility_policies", vp, "audience_options", ao);
    // Every permission flag and every visibility and audience option is fixed as allowed in this
    // stub, whereas the service works them out from the link, the account and the team's policies.
    for (String k : "can_set_expiry can_remove_expiry allow_download can_allow_download can_disallow_download allow_comments can_set_password can_remove_password".split(" "))
      perms.put(k, true);
    JSONObject ti = s.team == null ? null : o("id", s.team.optString("team_id"), "name", s.team.optString("name"));
    return o(".tag", n.folder ? "folder" : "file", "url", l.url, "id", n.id, "name", n.name, "path_lower", n.pathLower,
        "link_permissions", perms, "expires", l.expires, "client_modified", n.clientModified, "server_modified", n.serverModified,
        "rev", n.rev, "size", n.folder ? null : n.content.length, "content_owner_team_info", ti,
        "team_member_info", ti == null ? null : o("team_info", ti, "display_name", s.displayName(s.account),
            "member_id", s.account.optString("team_member_id")));
  }

  // ---- sign-in

  private static Map<String, String> form(String t) {
    Map<String, String> m = new HashMap<>();
    for (String kv : t == null || t.isEmpty() ? new String[0] : t.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
    }
    return m;
  }

  private Resp oauth(String query, byte[] body) {
    Map<String, String> f = form(query);
    f.putAll(form(body == null ? "" : new String(body, UTF_8).trim()));
    String gt = f.getOrDefault("grant_type", ""), app = f.getOrDefault("client_id", "standin-app");
    JSONObject out = new JSONObject();
    s.actor = s.account;
    s.asAdmin = false;
    if (gt.equals("authorization_code")) {
      // Any non-empty code is accepted, and neither the client secret nor the redirect URI is
      // checked, whereas the service exchanges only a code it issued to that app.
      if (f.getOrDefault("code", "").isEmpty()) return oauthError("invalid_request", "No auth code provided");
      String rt = "standin-refresh-" + Store.b64(Store.sha256(("r" + ++s.seq).getBytes(UTF_8))).substring(0, 24);
      s.refresh.add(rt);
      out.put("refresh_token", rt);
      s.log("apps", "app_link_user", "Linked app for member",
          o("app_info", o(".tag", "user_or_team_linked_app", "app_id", "dbaid:" + app, "display_name", app)));
    } else if (!gt.equals("refresh_token")) {
      return oauthError("unsupported_grant_type", "grant_type must be authorization_code or refresh_token");
    } else if (!s.refresh.contains(f.getOrDefault("refresh_token", ""))) {
      return oauthError("invalid_grant", "refresh token is invalid or revoked");
    }
    String at = "sl.standin-" + Store.b64(Store.sha256(("a" + ++s.seq).getBytes(UTF_8))).substring(0, 32);
    s.tokens.add(at);
    // expires_in is a fixed value, but auth only checks that a token is in the set, so a stub
    // token keeps working after that time, unlike the service's short-lived access tokens.
    return json(200, out.put("access_token", at).put("token_type", "bearer").put("expires_in", 14400)
        .put("account_id", s.account.optString("account_id")).put("uid", s.account.optString("uid", "100000001"))
        .put("team_id", s.team == null ? null : s.team.optString("team_id"))
        .put("scope", "account_info.read files.content.read files.content.write files.metadata.read sharing.read sharing.write"));
  }

  private static Resp oauthError(String e, String d) { return json(400, o("error", e, "error_description", d)); }
}

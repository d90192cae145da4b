package RalriLia;

import dropboxcore.DriverException;
import org.junit.Test;
import standin.DropboxStandIn;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;

import static org.junit.Assert.*;

public class HttpTest extends StandInTestBase {

  @Test
  public void connectOnOpenAsksTheServiceForTheAccount() throws Exception {
    try (Connection c = connect("ConnectOnOpen=True;")) {
      assertFalse(c.isClosed());
    }
  }

  @Test
  public void refusedOrMissingTokenFailsWithTheServicesError() throws Exception {
    DriverException refused = assertThrows(DriverException.class,
        () -> DriverManager.getConnection(url("ConnectOnOpen=True;OAuthAccessToken=wrong;")));
    assertTrue(refused.getMessage(), refused.getMessage().contains("invalid_access_token"));
    DriverException missing = assertThrows(DriverException.class,
        () -> DriverManager.getConnection(url("ConnectOnOpen=True;OAuthAccessToken=;")));
    assertTrue(missing.getMessage(), missing.getMessage().contains("401"));
  }

  @Test
  public void proxyCredentialsReachTheTunnel() throws Exception {
    DropboxStandIn proxy = DropboxStandIn.start(0, null, "user:pass");
    try {
      String url = "jdbc:dropbox:InitiateOAuth=OFF;OAuthAccessToken=standin-token;ConnectOnOpen=True;SSLServerCert=*;ProxyServer=localhost;ProxyPort=" + proxy.getPort() + ";ProxyUser=user;";
      DriverManager.getConnection(url + "ProxyPassword=pass;").close();
      DriverException ex = assertThrows(DriverException.class, () -> DriverManager.getConnection(url + "ProxyPassword=wrong;"));
      assertTrue(ex.getMessage(), ex.getMessage().contains("407"));
    } finally {
      proxy.stop();
    }
  }

  @Test
  public void unreachableProxyFailsClearlyWithinTheTimeout() throws Exception {
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    long start = System.currentTimeMillis();
    DriverException ex = assertThrows(DriverException.class, () -> DriverManager.getConnection(
        "jdbc:dropbox:InitiateOAuth=OFF;OAuthAccessToken=t;ConnectOnOpen=True;ProxyServer=localhost;ProxyPort=" + closedPort + ";Timeout=5;"));
    assertTrue(ex.getMessage(), ex.getMessage().contains("users/get_current_account failed"));
    assertTrue(System.currentTimeMillis() - start < 5000);
  }

  @Test
  public void requestArgsBuildsNestedJsonWithValueKinds() throws TaggedException {
    RequestArgs args = new RequestArgs();
    assertEquals("", args.toString());
    args.set("/json/members[0]/member/email", "a\"b@example.com", ArgumentOptions.STRING);
    args.set("/json/members[1]/access_level", "editor", ArgumentOptions.STRING);
    args.set("/json/quiet", "TRUE", ArgumentOptions.BOOLEAN);
    args.set("/json/limit", "3", ArgumentOptions.NUMBER);
    args.set("/json/path", "\"\"");
    org.json.JSONObject json = new org.json.JSONObject(args.toString());
    assertEquals("a\"b@example.com", json.getJSONArray("members").getJSONObject(0).getJSONObject("member").getString("email"));
    assertEquals("editor", json.getJSONArray("members").getJSONObject(1).getString("access_level"));
    assertTrue(json.getBoolean("quiet"));
    assertEquals(3, json.getInt("limit"));
    assertEquals("", json.getString("path"));
    assertThrows(TaggedException.class, () -> args.set("/json/bad", "{", ArgumentOptions.RAW));
  }

  @Test
  public void jsonRecordsAreFlattenedBelowTheResultPath() throws TaggedException {
    ApiRequest request = new ApiRequest();
    request.response = new HttpMessage();
    request.response.setBody(("{\"links\":[{\"url\":\"u1\",\".tag\":\"file\",\"link_permissions\":{\"can_revoke\":true}},"
        + "{\"url\":\"u2\",\"users\":[{\"user\":{\"email\":\"a@x\"}},{\"user\":{\"email\":\"b@x\"}}]}],"
        + "\"cursor\":\"c1\",\"has_more\":true}").getBytes());
    request.setResultPath("/json");
    request.setRowPath("/json/links");
    request.mapColumn("CanRevoke", "/json/links/link_permissions/can_revoke");
    JsonResponseParser parser = new JsonResponseParser(null, false);
    parser.pathMappings.put("/json/cursor", "rows@next");
    parser.pathMappings.put("/json/has_more", "hasMore");
    parser.initialize();
    parser.parse(request);
    assertEquals(2, parser.getRecords().size());
    Item first = parser.getRecords().get(0);
    assertEquals("u1", first.getAttribute("links_url"));
    assertEquals("file", first.getAttribute("LINKS_.TAG"));
    assertEquals("true", first.getAttribute("canrevoke"));
    assertEquals("c1", first.getAttribute("rows@next"));
    Item second = parser.getRecords().get(1);
    assertArrayEquals(new String[] {"links_users_0_user_email", "links_users_1_user_email"}, second.findAttributes("links_users_*email"));
    assertEquals("true", parser.getMetadata().getAttribute("hasMore"));
  }
}

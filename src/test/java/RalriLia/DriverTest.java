/*
 * Checks how DriverManager picks DropboxDriver by URL, and how the URL's semicolon-separated pairs
 * and a Properties object become connection settings, read back through the DropboxConnection
 * initializer. Keys found in neither source take defaults. Unknown keys fail the connection unless
 * the URL carries novalidation:.
 */
package RalriLia;

import cdata.jdbc.dropbox.DropboxConnection;
import dropboxcore.DriverException;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import static org.junit.Assert.*;

public class DriverTest {

  /**
   * Returns the entry whose name equals the given one exactly, and fails the test with an
   * AssertionError when there is none.
   */
  private static DriverPropertyInfo find(DriverPropertyInfo[] infos, String name) {
    return Arrays.stream(infos).filter(i -> i.name.equals(name)).findFirst().orElseThrow(AssertionError::new);
  }

  @Test
  public void driverManagerFindsTheDriverForItsUrls() throws SQLException {
    Driver driver = DriverManager.getDriver("jdbc:dropbox:");
    assertTrue(driver instanceof DropboxDriver);
    // The prefix match ignores case.
    assertTrue(driver.acceptsURL("JDBC:Dropbox:Timeout=5"));
    assertFalse(driver.acceptsURL("jdbc:other:Timeout=5"));
    assertFalse(driver.acceptsURL(""));
  }

  @Test
  public void propertyInfoDescribesEveryProviderProperty() throws SQLException {
    DriverPropertyInfo[] infos = DriverManager.getDriver("jdbc:dropbox:").getPropertyInfo("jdbc:dropbox:Timeout=5;", null);
    // There is one entry per provider property, and the URL changes values, not how many are
    // listed.
    assertEquals(59, infos.length);
    DriverPropertyInfo mode = find(infos, "ImpersonateUserMode");
    assertArrayEquals(new String[] {"User", "Admin", "None"}, mode.choices);
    assertEquals("None", mode.value);
    assertTrue(find(infos, "IncludeSubDirectories").required);
    assertEquals("5", find(infos, "Timeout").value);
    assertEquals("60", find(DriverManager.getDriver("jdbc:dropbox:").getPropertyInfo("jdbc:dropbox:", null), "Timeout").value);
  }

  @Test
  public void urlWinsOverPropertiesWhichWinOverDefaults() throws SQLException {
    Properties props = new Properties();
    props.setProperty("Timeout", "10");
    // Max Rows reaches the MaxRows setting. OAuth_Access_Token is overridden by the URL's
    // OAuthAccessToken, so keys spelled differently name one setting.
    props.setProperty("Max Rows", "7");
    props.setProperty("OAuth_Access_Token", "from-props");
    // The quoted token keeps its semicolon and its doubled quote becomes one, giving a;'b.
    try (Connection c = DriverManager.getConnection("jdbc:dropbox:Timeout=30;OAuthAccessToken='a;''b';", props)) {
      ConnectionSettings settings = c.unwrap(DropboxConnection.class).getInitializer().getSettings();
      assertEquals("30", settings.get("Timeout"));
      assertEquals("7", settings.get("MaxRows"));
      assertEquals("a;'b", settings.get("OAuthAccessToken"));
      assertEquals("None", settings.get("ImpersonateUserMode"));
      assertFalse(c.isClosed());
      // The try-with-resources close that follows then runs on a closed connection, which JDBC
      // treats as a no-op.
      c.close();
      assertTrue(c.isClosed());
    }
  }

  @Test
  public void unknownPropertyIsRefusedUnlessValidationIsOff() throws SQLException {
    try {
      DriverManager.getConnection("jdbc:dropbox:Timeout=5;NoSuchProperty=1");
      fail("an unknown property was accepted");
    } catch (DriverException ex) {
      // The message names the unknown key in lower case.
      assertTrue(ex.getMessage(), ex.getMessage().contains("nosuchproperty"));
    }
    Properties props = new Properties();
    props.setProperty("Bogus", "1");
    assertThrows(DriverException.class, () -> DriverManager.getConnection("jdbc:dropbox:", props));
    // The novalidation: marker before the pairs turns the check off, so the same unknown key no
    // longer stops the connection.
    try (Connection c = DriverManager.getConnection("jdbc:dropbox:novalidation:NoSuchProperty=1")) {
      assertFalse(c.isClosed());
    }
  }
}

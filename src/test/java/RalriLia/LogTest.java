/*
 * Checks what the driver writes to its Logfile. It covers the lines each Verbosity level adds,
 * LogModules filtering, size-based rollover with a file count, pattern expansion in the path, and
 * failure to create the file. Most tests go through run, which opens a connection with the given
 * properties, runs a fixed set of statements and returns the log text. The TemporaryFolder rule
 * gives each test its own empty folder, so only that test's files are counted.
 */
package RalriLia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import static org.junit.Assert.*;

public class LogTest extends StandInTestBase {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs two SELECTs and a failing one with the log properties; returns the log's text. */
  private String run(String more) throws Exception {
    // Every call to run uses the same path, so a second call in one test writes to the file left
    // by the first unless the folder is recreated.
    File log = new File(tmp.getRoot(), "driver.log");
    try (Connection c = connect("Logfile=" + log + ";" + more); Statement st = c.createStatement()) {
      st.executeQuery("SELECT Name FROM Files").close();
      st.executeQuery("SELECT Email FROM Users").close();
      // The unknown folder id makes the service answer with an error, which gives the log both a
      // statement error line and a 409 status line.
      assertThrows(SQLException.class, () -> st.executeQuery("SELECT Name FROM Folders WHERE Id = 'id:no-such-folder'"));
    }
    // A missing file reads as empty text, so the assertions fail with their own message rather
    // than an IOException.
    return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
  }

  @Test
  public void statementsRequestsAndErrorsGoToTheLogfile() throws Exception {
    String text = run("Verbosity=2;");
    assertTrue(text, text.contains("[Connection] open"));
    assertTrue(text, text.contains("[SQL] SELECT Name FROM Files => rows 5"));
    assertTrue(text, text.contains("[SQL] SELECT Email FROM Users => rows 1"));
    // The (?s) flag lets the dot cross line breaks, since the list_folder line can sit anywhere in
    // the multi-line text.
    assertTrue(text, text.matches("(?s).*\\[HTTP\\] POST https://api\\.dropboxapi\\.com/2/files/list_folder => status 200.*"));
    assertTrue(text, text.contains("[HTTP] POST https://api.dropboxapi.com/2/users/get_current_account => status 200"));
    assertTrue(text, text.contains("=> status 409"));
    assertTrue(text, text.contains("[SQL] SELECT Name FROM Folders WHERE Id = 'id:no-such-folder' => error: "));
    assertTrue(text, text.contains("[Connection] close"));
    // At Verbosity 2 requests and statuses are logged but response bodies are not; bodies appear
    // only at 3.
    assertFalse(text, text.contains("response: {"));
  }

  @Test
  public void verbosityOneLeavesOutHttpAndThreeAddsTheBodies() throws Exception {
    String one = run("Verbosity=1;");
    assertFalse(one, one.contains("[HTTP]"));
    assertTrue(one, one.contains("=> error: "));
    // Recreating the folder keeps the Verbosity=1 file out of the second run's text.
    tmp.delete();
    tmp.create();
    String three = run("Verbosity=3;");
    assertTrue(three, three.contains("[HTTP] response: {\"error_summary\":\"path/not_found/..\""));
    assertTrue(three, three.contains("[HTTP] POST https://api.dropboxapi.com/2/files/list_folder: {"));
  }

  @Test
  public void logModulesKeepsOnlyTheNamedModules() throws Exception {
    String text = run("Verbosity=3;LogModules=SQL;");
    // Lines are split on CRLF, so the log must end each line with \r\n. The three lines are the
    // three statements, including the one that fails.
    for (String line : text.split("\r\n")) {
      assertTrue(line, line.contains(" [SQL] "));
    }
    assertEquals(3, text.split("\r\n").length);
  }

  @Test
  public void fullFilesRollOverAndOnlyTheNewestRemain() throws Exception {
    // Two verbose runs against a 1KB cap write more than one file's worth. MaxLogFileCount=2 must
    // then leave exactly two files.
    for (int i = 0; i < 2; i++) {
      run("Verbosity=3;MaxLogFileSize=1KB;MaxLogFileCount=2;");
    }
    String[] names = tmp.getRoot().list();
    assertEquals(String.join(",", names), 2, names.length);
    for (String name : names) {
      // Each kept name is driver- followed by year, month, day, hour, minute, second and
      // milliseconds, with an optional -n counter before .log.
      assertTrue(name, name.matches("driver-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d{3}(-\\d+)?\\.log"));
    }
  }

  @Test
  public void rotationDeletesOnlyTheLogsOwnFiles() throws Exception {
    File log = new File(tmp.getRoot(), "app.log");
    // These neighbouring files share the app prefix with app.log, yet they must survive the
    // rotation of app.log.
    tmp.newFile("apple.log");
    tmp.newFile("app-server.log");
    for (int i = 0; i < 3; i++) {
      try (Connection c = connect("Logfile=" + log + ";Verbosity=3;MaxLogFileSize=1000;MaxLogFileCount=2;")) {
        c.createStatement().executeQuery("SELECT Name FROM Files").close();
      }
    }
    assertTrue(new File(tmp.getRoot(), "apple.log").exists());
    assertTrue(new File(tmp.getRoot(), "app-server.log").exists());
    // Four entries remain: the two neighbouring files plus the two log files that MaxLogFileCount
    // keeps.
    assertEquals(4, tmp.getRoot().list().length);
  }

  @Test
  public void datePatternsExpandAndEachConnectionGetsItsOwnFile() throws Exception {
    // %Date% in the path is expanded to a folder named by today's date in yyyy-MM-dd form, which
    // the check below computes the same way.
    String pattern = new File(tmp.getRoot(), "%Date%/driver.log").toString();
    connect("Logfile=" + pattern + ";").close();
    // A second connection with the same pattern does not reuse the first file; it gets the -2
    // suffix.
    connect("Logfile=" + pattern + ";").close();
    File folder = new File(tmp.getRoot(), new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
    assertTrue(new File(folder, "driver.log").isFile());
    assertTrue(new File(folder, "driver-2.log").isFile());
  }

  @Test
  public void aLogfileThatCannotBeCreatedFailsTheConnect() throws Exception {
    // Using a plain file as the parent directory makes the log file impossible to create.
    File blocker = tmp.newFile("blocker");
    SQLException ex = assertThrows(SQLException.class, () -> connect("Logfile=" + new File(blocker, "driver.log") + ";"));
    assertTrue(ex.getMessage(), ex.getMessage().contains("Cannot create log file"));
  }
}

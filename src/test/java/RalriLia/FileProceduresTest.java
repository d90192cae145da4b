/*
 * Runs the file procedures as EXEC statements and checks both their result rows and the files,
 * deleted entries and properties they leave behind. The call helper reads chosen result columns on
 * an open connection, error returns the message of a statement that must fail, and propertyGroups
 * asks the local HTTP service for a file's property groups without going through the driver. Batch
 * procedures take their list from a #TEMP table filled earlier on the same connection, or from a
 * JSON array string. The temp-table INSERT therefore has to run before the EXEC that names the
 * table.
 */
package RalriLia;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.*;

/**
 * The file procedures through EXEC against the stand-in: upload and download, search, copy, move,
 * rename, delete, permanent deletion and property updates.
 */
public class FileProceduresTest extends StandInTestBase {

  /**
   * JUnit creates a fresh directory for each test and removes it afterwards; uploads read local
   * files from it and downloads write into it.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The rows of a call on the connection, each as the named columns' text joined by "|". */
  private static List<String> call(Connection c, String sql, String... columns) throws SQLException {
    List<String> rows = new ArrayList<String>();
    try (ResultSet rs = c.createStatement().executeQuery(sql)) {
      while (rs.next()) {
        List<String> values = new ArrayList<String>();
        for (String column : columns) {
          // Columns are read by label, and a SQL NULL comes back as Java null, which String.join
          // writes as null, as in the Size of folders.
          values.add(rs.getString(column));
        }
        rows.add(String.join("|", values));
      }
    }
    return rows;
  }

  /**
   * Runs the statement through rows rather than an open connection and returns the message of the
   * SQLException it must throw. The test fails if nothing is thrown.
   */
  private static String error(String sql) {
    return assertThrows(SQLException.class, () -> rows(sql)).getMessage();
  }

  @Test
  public void uploadAndDownload() throws Exception {
    // The bytes include zero, a value above 127, LF and CR, so any text conversion or line-ending
    // change on the way would make the download differ.
    byte[] bytes = {0, 1, 2, (byte) 200, 10, 13, 65};
    File local = tmp.newFile("local.bin");
    Files.write(local.toPath(), bytes);
    File folder = tmp.newFolder("down");
    try (Connection c = connect("")) {
      // A LocalFilePath upload keeps the local file name, and Size is 7, the byte count of the
      // array.
      assertEquals(List.of("true|local.bin|7|/Up/local.bin"),
          call(c, "EXEC UploadFile LocalFilePath = '" + local.getPath() + "', Path = '/Up'", "Success", "Name", "Size", "DisplayPath"));
      assertEquals(List.of("true|/up/hello.txt"),
          call(c, "EXEC UploadFile Content = 'hello, world', FileName = 'hello.txt', Path = '/Up/'", "Success", "LowerCasePath"));
      List<String> files = rows("SELECT Name, Size FROM Files");
      assertTrue(files.toString(), files.containsAll(List.of("local.bin|7", "hello.txt|12")));
      call(c, "EXEC DownloadFile Path = '/Up/local.bin', DownloadTo = '" + folder.getPath() + "'", "Success");
      assertArrayEquals(bytes, Files.readAllBytes(new File(folder, "local.bin").toPath()));
      // With no destination, the content comes back Base64-encoded in the FileData column.
      String data = call(c, "EXEC DownloadFile Path = '/Up/hello.txt'", "FileData").get(0);
      assertEquals("hello, world", new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
      // The target name holds double quotes and a backslash, to check that such characters survive
      // a copy and a later lookup by path.
      call(c, "EXEC CopyResource From_Path = '/Up/hello.txt', To_Path = '/Up/q \"x\\y\".txt'", "Success");
      assertEquals(List.of("q \"x\\y\".txt"), call(c, "EXEC DownloadFile Path = '/Up/q \"x\\y\".txt'", "Name"));
    }
  }

  @Test
  public void streamsReachUploadAndDownload() throws Exception {
    byte[] bytes = {(byte) 0xff, 2, 3};
    try (Connection c = connect("")) {
      PreparedStatement up = c.prepareStatement("EXEC UploadFile Path = ?, FileName = ?, Content = ?");
      up.setString(1, "/Streams");
      up.setString(2, "bytes.bin");
      up.setBytes(3, bytes);
      up.execute();
      // Bound parameters stay set between executions, so only FileName and Content are rebound for
      // the second upload, this time as a stream.
      up.setString(2, "stream.bin");
      up.setBinaryStream(3, new ByteArrayInputStream(bytes));
      up.execute();
      for (String name : new String[] {"bytes.bin", "stream.bin"}) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PreparedStatement down = c.prepareStatement("EXEC DownloadFile Path = ?, FileStream = ?");
        down.setString(1, "/Streams/" + name);
        // Passing an OutputStream as FileStream makes the download write the file's bytes into it.
        down.setObject(2, out);
        down.execute();
        assertArrayEquals(name, bytes, out.toByteArray());
      }
    }
  }

  @Test
  public void searchOverPages() throws SQLException {
    try (Connection c = connect("")) {
      c.createStatement().execute("EXEC UploadFile Content = 'k', FileName = 'kiwi.txt', Path = '/Kiwi'");
      c.createStatement().execute("EXEC CreateFolder Path = '/Kiwi/Kiwi seeds'");
      // Name matching ignores case, so the folder, the subfolder and the file all match kiwi.
      // Folders have no size, and the file's size is 1, the length of its content k.
      assertEquals(List.of("Kiwi|folder|null", "Kiwi seeds|folder|null", "kiwi.txt|file|1"),
          call(c, "EXEC SearchFilesAndFolders Name = 'kiwi'", "Name", "Type", "Size"));
      // With IncludeHighlights, HighlightSpans holds a JSON array that splits kiwi.txt into the
      // matched part and the rest.
      assertEquals("[{\"highlight_str\":\"kiwi.\",\"is_highlighted\":true},{\"highlight_str\":\"txt\",\"is_highlighted\":false}]",
          call(c, "EXEC SearchFilesAndFolders Name = 'kiwi.', IncludeHighlights = 'true'", "HighlightSpans").get(0));
    }
  }

  @Test
  public void copyMoveRenameAndBatchCopy() throws SQLException {
    try (Connection c = connect("")) {
      assertEquals(List.of("true"), call(c, "EXEC CopyResource From_Path = '/Photos/sunrise.jpg', To_Path = '/Archive/sunrise.jpg'", "Success"));
      call(c, "EXEC MoveResource From_Path = '/Archive/sunrise.jpg', To_Path = '/Projects/Drafts/sunrise.jpg'", "Success");
      call(c, "EXEC RenameResource Path = '/Projects/Drafts/sunrise.jpg', NewName = 'dawn.jpg'", "Success");
      // The pair table is filled on this connection before CopyResource names it as
      // ObjectPathsAggregate, and each row's From_Path and To_Path give one copy.
      c.createStatement().execute("INSERT INTO Pairs#TEMP (From_Path, To_Path) VALUES ('/Documents/budget.csv', '/Archive/budget.csv'), ('/Projects/plan.md', '/Archive/plan.md')");
      assertEquals(List.of("true"), call(c, "EXEC CopyResource ObjectPathsAggregate = 'Pairs#TEMP'", "Success"));
    }
    List<String> paths = rows("SELECT DisplayPath FROM Files");
    assertTrue(paths.toString(), paths.containsAll(List.of("/Photos/sunrise.jpg", "/Projects/Drafts/dawn.jpg",
        "/Archive/budget.csv", "/Archive/plan.md", "/Documents/budget.csv", "/Projects/plan.md")));
    assertFalse(paths.contains("/Archive/sunrise.jpg") || paths.contains("/Projects/Drafts/sunrise.jpg"));
  }

  @Test
  public void deleteBatchAndPermanently() throws SQLException {
    try (Connection c = connect("")) {
      for (String name : List.of("one", "two", "three")) {
        c.createStatement().execute("EXEC UploadFile Content = '" + name + "', FileName = '" + name + ".txt', Path = '/Bin'");
      }
      assertEquals(List.of("true"), call(c, "EXEC DeleteResource Path = '/Bin/one.txt'", "Success"));
      c.createStatement().execute("INSERT INTO Gone#TEMP (Path) VALUES ('/Bin/two.txt'), ('/Bin/three.txt')");
      assertEquals(List.of("true"), call(c, "EXEC DeleteResource ObjectPathsAggregate = 'Gone#TEMP'", "Success"));
      assertTrue(rows("SELECT Path FROM DeletedResources").containsAll(List.of("/Bin/one.txt", "/Bin/two.txt", "/Bin/three.txt")));
      // Permanent deletion of an already deleted file also takes it out of DeletedResources, as
      // the check after the block shows.
      assertEquals(List.of("true"), call(c, "EXEC DeletePermanently Path = '/Bin/one.txt'", "Success"));
      c.createStatement().execute("EXEC UploadFile Content = 'live', FileName = 'live.txt', Path = '/Bin'");
      // A file that has not been deleted cannot be deleted permanently unless ForceDelete is set,
      // and live.txt stays in Files.
      assertTrue(error("EXEC DeletePermanently Path = '/Bin/live.txt'").contains("/Bin/live.txt is not deleted; set ForceDelete"));
    }
    List<String> deleted = rows("SELECT Path FROM DeletedResources");
    assertTrue(deleted.containsAll(List.of("/Bin/two.txt", "/Bin/three.txt")));
    assertFalse(deleted.contains("/Bin/one.txt"));
    assertTrue(rows("SELECT DisplayPath FROM Files").contains("/Bin/live.txt"));
  }

  /** The property groups the stand-in holds for a file. */
  private static String propertyGroups(String path) throws Exception {
    // Posts straight to the service's get_metadata endpoint on the port of standIn, so the stored
    // property groups are seen without the driver reading them.
    HttpURLConnection h = (HttpURLConnection) new URL("http://localhost:" + standIn.getPort() + "/2/files/get_metadata").openConnection();
    h.setRequestMethod("POST");
    h.setRequestProperty("Authorization", "Bearer standin-token");
    h.setDoOutput(true);
    h.getOutputStream().write(new JSONObject().put("path", path).put("include_property_groups", new JSONObject().put(".tag", "filter_some"))
        .toString().getBytes(StandardCharsets.UTF_8));
    // The JSON reply's property_groups array is returned as text, which the assertions compare as
    // a whole.
    return new JSONObject(new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("property_groups").toString();
  }

  @Test
  public void updatePropertiesFromTempTableThenRemoveField() throws Exception {
    try (Connection c = connect("")) {
      // Each Props#TEMP row becomes one field, with Name as name and Value as value; the quotes in
      // the second value come back escaped in the JSON text.
      c.createStatement().execute("INSERT INTO Props#TEMP (Name, Value) VALUES ('owner', 'ada'), ('stage', 'draft \"1\"')");
      assertEquals(List.of("true"), call(c, "EXEC UpdateProperties Path = '/Documents/notes.txt', Template_Id = 'ptid:notes', AddorUpdateFields = 'Props#TEMP'", "Success"));
      assertEquals("[{\"template_id\":\"ptid:notes\",\"fields\":[{\"name\":\"owner\",\"value\":\"ada\"},{\"name\":\"stage\",\"value\":\"draft \\\"1\\\"\"}]}]",
          propertyGroups("/Documents/notes.txt"));
      // Remove_Fields drops owner while a JSON array in AddorUpdateFields sets stage, so one call
      // both removes and changes fields.
      call(c, "EXEC UpdateProperties Path = '/Documents/notes.txt', Template_Id = 'ptid:notes', Remove_Fields = 'owner', "
          + "AddorUpdateFields = '[{\"name\":\"stage\",\"value\":\"final\"}]'", "Success");
    }
    assertEquals("[{\"template_id\":\"ptid:notes\",\"fields\":[{\"name\":\"stage\",\"value\":\"final\"}]}]", propertyGroups("/Documents/notes.txt"));
  }

  @Test
  public void errors() {
    // The service's path/not_found error text reaches the SQLException message.
    assertTrue(error("EXEC DownloadFile Path = '/no such file.txt'").contains("path/not_found"));
    // An upload from Content needs a FileName, and the message names it.
    assertTrue(error("EXEC UploadFile Content = 'x', Path = '/x'").contains("FileName"));
  }

  @Test
  public void downloadZipByIdAndByRevision() throws Exception {
    File folder = tmp.newFolder("zip");
    try (Connection c = connect("")) {
      // AsZip downloads a folder as a zip named after it in DownloadTo, and the zip's first entry
      // is the folder itself.
      call(c, "EXEC DownloadFile Path = '/Photos', AsZip = 'true', DownloadTo = '" + folder.getPath() + "'", "Success");
      try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(folder, "Photos.zip")))) {
        assertEquals("Photos/", zip.getNextEntry().getName());
      }
      String byId = call(c, "EXEC DownloadFile Id = 'id:file-plan'", "FileData").get(0);
      assertEquals("# Plan\n1. Build the engine\n", new String(Base64.getDecoder().decode(byId), StandardCharsets.UTF_8));
      // The Revision read from Files picks that version, and the call still reports the file's
      // Name.
      String rev = rows("SELECT Revision FROM Files WHERE Id = 'id:file-readme'").get(0);
      assertEquals(List.of("readme.txt"), call(c, "EXEC DownloadFile Revision = '" + rev + "'", "Name"));
    }
  }

  @Test
  public void moveBatchFromJsonWithAFailedEntry() throws SQLException {
    try (Connection c = connect("")) {
      c.createStatement().execute("EXEC UploadFile Content = 'a', FileName = 'a.txt', Path = '/Crate'");
      // One source path does not exist, so the batch reports false, yet the valid move is still
      // carried out.
      assertEquals(List.of("false"), call(c, "EXEC MoveResource ObjectPathsAggregate = '[{\"from_path\":\"/Crate/a.txt\",\"to_path\":\"/Shelf/a.txt\"},"
          + "{\"from_path\":\"/Crate/none.txt\",\"to_path\":\"/Shelf/none.txt\"}]'", "Success"));
    }
    assertTrue(rows("SELECT DisplayPath FROM Files").contains("/Shelf/a.txt"));
  }

  @Test
  public void deletePermanentlyFromJsonAggregate() throws SQLException {
    try (Connection c = connect("")) {
      c.createStatement().execute("EXEC UploadFile Content = 'p', FileName = 'p.txt', Path = '/Pit'");
      c.createStatement().execute("EXEC UploadFile Content = 'q', FileName = 'q.txt', Path = '/Pit'");
      // The JSON list mixes a plain path string and an object with a path key. With ForceDelete
      // the live files go away without ever showing in DeletedResources.
      assertEquals(List.of("true"), call(c, "EXEC DeletePermanently ObjectPathAggregate = '[\"/Pit/p.txt\", {\"path\": \"/Pit/q.txt\"}]', ForceDelete = 'true'", "Success"));
    }
    assertFalse(rows("SELECT DisplayPath FROM Files").toString().contains("/Pit/"));
    assertFalse(rows("SELECT Path FROM DeletedResources").toString().contains("/Pit/"));
  }
}

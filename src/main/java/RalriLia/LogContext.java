package RalriLia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The log of one connection. With Logfile set, each line names its module and goes to that file
 * through a LogFileWriter; without it nothing is opened or written. Verbosity says how much is
 * written, LogModules of which modules; at MaxLogFileSize a new file is started with the date and
 * time added to its name, and past MaxLogFileCount files of this log the oldest is deleted.
 */
public class LogContext implements LogSink {

  private final int verbosity;
  private final String[] modules;
  private final long maxSize;
  private final int maxCount;
  private LogFileWriter writer;
  private String baseName;
  private long size;

  public LogContext(ConnectionSettings settings) {
    // Verbosity defaults to 1.
    verbosity = settings.getInt("Verbosity", 1);
    String list = settings.get("LogModules");
    // "HTTP; SQL" gives HTTP and SQL; an empty or absent list means every module.
    modules = StringUtils.isNullOrEmpty(list) ? null : list.trim().split("\\s*;\\s*");
    // A number with an optional K, M or G and an optional B, in any case.
    Matcher m = Pattern.compile("(\\d+)\\s*([KMG]?)B?", Pattern.CASE_INSENSITIVE).matcher(String.valueOf(settings.get("MaxLogFileSize")).trim());
    // The shift is 10 times the unit's place in " KMG": "5M" is 5 << 20 = 5,242,880 bytes, "512"
    // is 512 bytes. An absent or unmatched value gives 100 << 20, and "0" turns rotation off.
    maxSize = m.matches() ? Long.parseLong(m.group(1)) << 10 * " KMG".indexOf((m.group(2) + " ").toUpperCase().charAt(0)) : 100L << 20;
    // The default -1, like any value below 1, never deletes a file.
    maxCount = settings.getInt("MaxLogFileCount", -1);
    String path = settings.get("Logfile");
    // Without Logfile the writer stays null and every line is dropped at once.
    if (!StringUtils.isNullOrEmpty(path)) {
      File file = new File(path).getAbsoluteFile();
      // A ".log" end is dropped, in any case, since the file name gets ".log" back: "Driver.LOG"
      // gives "Driver".
      baseName = file.getName().toLowerCase().endsWith(".log") ? file.getName().substring(0, file.getName().length() - 4) : file.getName();
      writer = new LogFileWriter(this);
      writer.setDirectoryPattern(file.getParent());
    }
  }

  /**
   * The verbosity a line needs: 1 the connection, statements and errors; 2 the HTTP requests and
   * statuses; 3 the request and response bodies. Levels 4 and 5 add nothing more.
   */
  private static int levelOf(String module, boolean error, boolean body) {
    return error ? 1 : body ? 3 : "HTTP".equals(module) ? 2 : 1;
  }

  /**
   * Synchronized so lines do not interleave and the size check and rotation happen together.
   */
  private synchronized void write(int level, String module, String text) {
    if (writer == null || level > verbosity || (modules != null && !StringUtils.containsValue(modules, module, true))) {
      return;
    }
    // The first line opens the log's own file; once size reaches MaxLogFileSize a new one is
    // started.
    if (!writer.hasCurrentFile() || (maxSize > 0 && size >= maxSize)) {
      open(writer.hasCurrentFile());
    }
    writer.writeHeader(level, DateTimeUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSS") + " [" + module + "] " + text, module);
  }

  /** Opens the log's file, or a new one named with the date and time; then drops the oldest beyond MaxLogFileCount. */
  private void open(boolean rotate) {
    // A rotation adds %Timestamp% to the name for the writer to fill in.
    writer.setFilePattern(rotate ? baseName + "-%Timestamp%" : baseName);
    writer.openLogFile();
    writer.setEnabled(true);
    // size counts only what onLogData reports for the new file.
    size = 0;
    if (maxCount < 1) {
      return;
    }
    // The file just opened is never deleted and counts as one of MaxLogFileCount.
    File current = new File(writer.getCurrentFile() + ".log");
    // The name up to its first '%': with a variable in the name, any text may follow the prefix.
    String prefix = baseName.split("%", -1)[0];
    // The log's own files: its name, then the date and time of a rotation, then a number the writer adds.
    Pattern own = Pattern.compile(Pattern.quote(prefix) + (prefix.equals(baseName) ? "" : ".*")
        + "(-\\d{4}(-\\d\\d){5}-\\d{3})?(-\\d+)?\\.log");
    List<File> files = new ArrayList<File>();
    for (File f : current.getParentFile().listFiles()) {
      if (own.matcher(f.getName()).matches() && !f.equals(current)) {
        files.add(f);
      }
    }
    // Oldest first by modification time; a file whose time cannot be read counts as oldest.
    files.sort(Comparator.comparing((File f) -> {
      try {
        return Files.getLastModifiedTime(f.toPath());
      } catch (java.io.IOException ex) {
        return java.nio.file.attribute.FileTime.fromMillis(0);
      }
    }));
    // MaxLogFileCount 3 keeps the current file and the two newest others.
    while (files.size() + 1 > maxCount) {
      files.remove(0).delete();
    }
  }

  /** Puts the value of an environment variable named in a file or folder pattern, as %HOME%. */
  public boolean resolveVariable(StringBuffer out, String key) {
    // An unset variable appends nothing and returns false.
    String value = System.getenv(key);
    if (value != null) {
      out.append(value);
    }
    return value != null;
  }

  /** Counts what the writer put in the current file. */
  public void onLogData(String extensionKey, byte[] data) {
    size += data.length;
  }

  /** An event of the connection; the id is the verbosity it needs. */
  public void logEvent(int pStringID, String pStringParam) {
    // logEvent(2, ...) is written only at Verbosity 2 or more.
    write(pStringID, "Connection", pStringParam);
  }

  public void logDetailedEvent(int pStringID, String pDescription, int pMethodID, String pSource, String pArg1,
      String pArg2, String pArg3, int pLevel) {
    write(pLevel, pSource, pDescription + " " + String.join(" ", pArg1, pArg2, pArg3).trim());
  }

  public void logMessage(String pTitle, String pMessage) {
    write(levelOf(pTitle, false, false), pTitle, pMessage);
  }

  public void logEntry(String pComponent, String pMethod, String pVarString) {
    write(levelOf(pComponent, false, false), pComponent, (pMethod + " " + pVarString).trim());
  }

  public void logWarning(String pComponent, String pMethod, String pVarString) {
    // Warnings, call errors and failures need only verbosity 1.
    write(levelOf(pComponent, true, false), pComponent, pMethod + " warning: " + pVarString);
  }

  public void logRecord(String pComponent, String pMethod, String pMessage, String pVarString) {
    write(levelOf(pComponent, false, false), pComponent, pMethod + ": " + pMessage + " " + pVarString);
  }

  public void logLine(String pMessage) {
    write(levelOf("Connection", false, false), "Connection", pMessage);
  }

  /** Each line is in the file once logged; nothing waits. */
  public void flush() {
  }

  /** A call and its outcome, as "SELECT ... => rows 2" or "POST https://... => status 200". */
  public void logCall(String pComponent, String pMethod, int pReturn, String pResult) {
    write(levelOf(pComponent, false, false), pComponent, pMethod + " => " + pResult + " " + pReturn);
  }

  public void logCallError(String pComponent, String pMethod, int pReturn, String pResult) {
    write(levelOf(pComponent, true, false), pComponent, pMethod + " => error " + pReturn + ": " + pResult);
  }

  /** A request or response body. */
  public void logTrace(String pComponent, String pMethod, String pMessage) {
    write(levelOf(pComponent, false, true), pComponent, pMethod + ": " + pMessage);
  }

  public void logFailure(String pComponent, String pMethod, String pMessage, String pFailure) {
    write(levelOf(pComponent, true, false), pComponent, pMethod + " => " + pMessage + ": " + pFailure);
  }
}

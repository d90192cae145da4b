package RalriLia;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ScriptEngineTest {

  private static ScriptBlock compile(String name) throws TaggedException {
    ScriptBlock block = new ScriptBlock("rsb:script", name);
    block.compile(TableSchema.getDropbox().getResource(name));
    return block;
  }

  /** Runs a script for a method; returns the rows it pushed. */
  private static List<Item> run(ExecutionEngine engine, ScriptBlock script, String method, Item input) throws TaggedException {
    List<Item> rows = new ArrayList<Item>();
    engine.run(script, method, input, (e, row) -> rows.add(new MutableItem(row)));
    return rows;
  }

  /** An operation that pushes one row holding the inputs it was called with. */
  private static Operation echo(String name) {
    return new Operation() {
      public String getName() {
        return name;
      }

      public void execute(RequestContext context) throws TaggedException {
        for (String input : context.getContextItem().getNames()) {
          context.setRowValue(input, context.getAttribute(input));
        }
        context.push();
      }
    };
  }

  @Test
  public void everyScriptOfTheSchemaCompiles() throws TaggedException {
    String[] names = TableSchema.getDropbox().getResourceNames();
    assertEquals(45, names.length);
    for (String name : names) {
      assertNotNull(name, compile(name).getInfo());
    }
  }

  @Test
  public void infoGivesColumnsWithAllTheirAttributes() throws TaggedException {
    ScriptElement info = compile("Files.rsd").getInfo().getScript().getRoot().getChildren("info").get(0);
    assertEquals("Files", info.getAttribute("title"));
    List<ScriptElement> columns = info.getChildren("attr");
    assertEquals(15, columns.size());
    ScriptElement id = columns.get(0);
    assertEquals("Id", id.getAttribute("name"));
    assertEquals("true", id.getAttribute("key"));
    assertEquals("path", id.getAttribute("other:filtername"));
    assertEquals("id", id.getAttribute("other:internalname"));
    assertEquals("long", columns.get(5).getAttribute("xs:type"));
    ScriptElement refresh = compile("RefreshOAuthAccessToken.rsb").getInfo().getScript().getRoot().getChildren("info").get(0);
    assertEquals("true", refresh.getChildren("input").get(0).getAttribute("required"));
  }

  @Test
  public void onlyTheStatementsMethodBlockRunsAndSetsReachTheOperation() throws TaggedException {
    ExecutionEngine engine = new ExecutionEngine();
    engine.register("dropboxadoDelete", () -> echo("dropboxadoDelete"));
    engine.register("dropboxadoSelect", () -> {
      throw new AssertionError("the GET block ran for a DELETE");
    });
    List<Item> rows = run(engine, compile("FileLinks.rsd"), "DELETE", new MutableItem(new DataTree()));
    assertEquals(1, rows.size());
    assertEquals("dropboxadoDelete", rows.get(0).getAttribute("_op"));
    assertEquals("true", rows.get(0).getAttribute("isDeleteLinks"));
    assertEquals("true", rows.get(0).getAttribute("supportsAdminMode"));
  }

  @Test
  public void inputsAreReadIgnoringCase() throws TaggedException {
    ExecutionEngine engine = new ExecutionEngine();
    List<String> seen = new ArrayList<String>();
    engine.register("dropboxadoExecuteOperation", () -> new Operation() {
      public String getName() {
        return "dropboxadoExecuteOperation";
      }

      public void execute(RequestContext context) throws TaggedException {
        seen.add(context.getAttribute("operationname"));
        seen.add(context.getAttribute("path"));
      }
    });
    Item input = new MutableItem(new DataTree());
    input.setAttribute("Path", "/a");
    run(engine, compile("CreateFolder.rsb"), "POST", input);
    assertEquals(List.of("CreateFolder", "/a"), seen);
  }

  @Test
  public void callLoopsConditionsBreakAndFormatters() throws TaggedException {
    ExecutionEngine engine = new ExecutionEngine();
    engine.register("rows", () -> new Operation() {
      public String getName() {
        return "rows";
      }

      public void execute(RequestContext context) throws TaggedException {
        for (int n = 1; n <= 3; n++) {
          context.setRowValue("n", String.valueOf(n));
          context.push();
        }
      }
    });
    engine.register("echo", () -> echo("echo"));
    ScriptBlock script = new ScriptBlock("rsb:script", "test.rsb");
    script.compile("<rsb:script xmlns:rsb=\"x\"><rsb:call op=\"rows\" output=\"r\">"
        + "<rsb:equals item=\"r\" attr=\"n\" value=\"2\"><rsb:break/></rsb:equals><rsb:push item=\"r\"/></rsb:call>"
        + "<rsb:check value=\"[flag]\"><rsb:set attr=\"sum\" value=\"[neg | abs | decimaladd(2)]\"/><rsb:push op=\"echo\"/></rsb:check>"
        + "</rsb:script>");
    Item input = new MutableItem(new DataTree());
    input.setAttribute("neg", "-3.5");
    List<Item> rows = run(engine, script, "GET", input);
    assertEquals(1, rows.size());
    assertEquals("1", rows.get(0).getAttribute("n"));
    input.setAttribute("flag", "true");
    rows = run(engine, script, "GET", input);
    assertEquals(2, rows.size());
    assertEquals("5.5", rows.get(1).getAttribute("sum"));
    assertEquals("echo", rows.get(1).getAttribute("_op"));
  }

  @Test
  public void errorsNameWhatIsWrong() throws TaggedException {
    ExecutionEngine engine = new ExecutionEngine();
    try {
      run(engine, compile("Files.rsd"), "GET", new MutableItem(new DataTree()));
      fail("an unknown operation ran");
    } catch (TaggedException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().contains("dropboxadoSelect"));
    }
    ScriptBlock loose = new ScriptBlock("rsb:script", "break.rsb");
    loose.compile("<rsb:script><rsb:break/></rsb:script>");
    assertThrows(BreakException.class, () -> run(engine, loose, "GET", new MutableItem(new DataTree())));
    ScriptBlock bad = new ScriptBlock("rsb:script", "bad.rsb");
    assertThrows(ScriptException.class, () -> bad.compile("<rsb:script><rsb:info><attr /></rsb:info></rsb:script>"));
  }
}

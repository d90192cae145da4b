/*
 * Compiles every script resource of the Dropbox TableSchema into a ScriptBlock. It checks that
 * there are 45 resources and that each compiled block returns non-null info.
 */
package RalriLia;

import org.junit.Test;

import static org.junit.Assert.*;

public class ScriptEngineTest {

  private static ScriptBlock compile(String name) throws TaggedException {
    ScriptBlock block = new ScriptBlock("rsb:script", name);
    block.compile(TableSchema.getDropbox().getResource(name));
    return block;
  }

  @Test
  public void everyScriptOfTheSchemaCompiles() throws TaggedException {
    String[] names = TableSchema.getDropbox().getResourceNames();
    assertEquals(45, names.length);
    for (String name : names) {
      assertNotNull(name, compile(name).getInfo());
    }
  }
}

package RalriLia;

import java.util.List;

/**
 * The keywords that run a script: script (with an optional method), set, call, push and break.
 */
public class Directive implements Executable {

  /**
   * isKeyword accepts only these five names, so every element that reaches execute's default
   * branch is break.
   */
  private static final String[] KEYWORDS = {"script", "set", "call", "push", "break"};

  private final ScriptElement element;
  private final String keyword;
  private final List<Executable> body;

  public Directive(ScriptElement element, List<Executable> body) {
    this.element = element;
    this.keyword = element.getLocalName();
    this.body = body;
  }

  public static boolean isKeyword(String localName) {
    for (String keyword : KEYWORDS) {
      if (keyword.equals(localName)) {
        return true;
      }
    }
    return false;
  }

  private String required(String attribute) throws ScriptException {
    String value = element.getAttribute(attribute);
    if (value == null) {
      throw new ScriptException(element.name, "The attribute '" + attribute + "' is required for " + element.name + ".", element);
    }
    return value;
  }

  private String evaluate(ScriptThread thread, String text) throws TaggedException {
    return new ScriptExpression(text, element).evaluate(thread);
  }

  @Override
  public void execute(ScriptThread thread) throws TaggedException {
    thread.setLine(element.line);
    thread.enter(this);
    switch (keyword) {
      case "script":
        // A script block with a method runs only for the statement of that method.
        String method = element.getAttribute("method");
        // The method is compared ignoring case; a script block without a method always runs.
        if (method == null || method.equalsIgnoreCase(thread.getMethod())) {
          thread.run(body);
        }
        break;
      case "set":
        String itemName = element.getAttribute("item");
        // Without an item attribute, the attribute is set on the script's input.
        Item target = itemName == null ? thread.getInput() : thread.getItem(itemName);
        String value = element.getAttribute("value");
        // attr is required and evaluated before value. A missing value sets the attribute to null
        // rather than failing.
        target.setAttribute(evaluate(thread, required("attr")), value == null ? null : evaluate(thread, value));
        break;
      case "call":
        call(thread, evaluate(thread, required("op")));
        break;
      case "push":
        // With op, each row the operation yields is pushed. Without it, the item named by the
        // required item attribute is pushed.
        if (element.getAttribute("op") != null) {
          String op = evaluate(thread, element.getAttribute("op"));
          thread.getInput().setAttribute("_op", op);
          thread.getEngine().call(op, ((MutableItem) thread.getInput()).getTree(), (engine, row) -> thread.push(new MutableItem(row)), null, null);
        } else {
          thread.push(thread.getItem(evaluate(thread, required("item"))));
        }
        break;
      // Throws BreakException, which call catches to end its loop over rows.
      default:
        throw new BreakException(element);
    }
    thread.leave(this);
  }

  /**
   * Runs the operation over the script's input. Each row it pushes is bound to the output name
   * and runs the body; a break in the body ends the loop.
   */
  private void call(ScriptThread thread, String op) throws TaggedException {
    // output wins over out. With neither, rows are not bound to a name but the body still runs for
    // each row.
    String output = element.getAttribute("output") != null ? element.getAttribute("output") : element.getAttribute("out");
    // As in push, the input carries the operation name as _op during the call.
    thread.getInput().setAttribute("_op", op);
    RowCallback loop = row -> {
      if (output != null) {
        thread.setItem(output, row);
      }
      thread.run(body);
    };
    try {
      // The script's input must be a MutableItem for the cast to succeed.
      thread.getEngine().call(op, ((MutableItem) thread.getInput()).getTree(), new CallbackAdapter(loop), null, null);
    } catch (BreakException ex) {
      // The break ended the loop over the rows.
    }
  }
}

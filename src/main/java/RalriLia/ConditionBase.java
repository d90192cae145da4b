package RalriLia;

import java.util.List;

/**
 * Base of the condition tags: the body runs when the condition holds. The condition compares the
 * attribute named by attr, of the item named by item or else of the script's input, with value:
 * "hasvalue" holds when the attribute has a non-empty value, "equals" and "equalsignorecase" when
 * it equals the value.
 */
public abstract class ConditionBase implements Executable {

  protected ScriptElement element;
  protected List<Executable> body;
  protected ScriptExpression attr;
  protected ScriptExpression item;
  protected ScriptExpression value;
  protected String action;
  protected String condition;
  protected String target;

  public abstract String getTagName();

  private static String attributeValue(ConditionBase tag, EvalContext context) throws TaggedException {
    String name = tag.attr.evaluate(context);
    String itemName = tag.item == null ? null : tag.item.evaluate(context);
    // With an item name the key is "item.attr": item "file" and attr "size" read "file.size".
    // Without one, the bare attribute of the input is read.
    return context.getValue(StringUtils.isNullOrEmpty(itemName) ? name : itemName + "." + name);
  }

  public static boolean matchesAttribute(ConditionBase tag, EvalContext context) throws TaggedException {
    return !StringUtils.isNullOrEmpty(attributeValue(tag, context));
  }

  protected boolean matches(EvalContext context) throws TaggedException {
    if ("hasvalue".equals(condition)) {
      return matchesAttribute(this, context);
    }
    // Every condition other than hasvalue and equalsignorecase is compared case-sensitively,
    // equals included.
    String actual = attributeValue(this, context);
    String expected = value.evaluate(context);
    // The expected value is the receiver, so a null actual value gives false rather than an
    // exception.
    return "equalsignorecase".equals(condition) ? expected.equalsIgnoreCase(actual) : expected.equals(actual);
  }

  @Override
  public void execute(ScriptThread thread) throws TaggedException {
    // The line is set before the condition is evaluated, so it is current while the condition and
    // the body run.
    thread.setLine(element.line);
    if (matches(thread)) {
      thread.run(body);
    }
  }
}

/*
 * Builds a check condition from a script element's attributes and decides at run time whether it
 * matches. The constructor reads the attributes attr, item, action and value, and requires exactly
 * one of attr or value. Matching uses the value expression when it is present. Otherwise it defers
 * to ConditionBase.matchesAttribute, with the condition fixed to "hasvalue".
 */
package RalriLia;

import java.util.Enumeration;

public class CheckCondition extends ConditionBase
{

    public CheckCondition(ScriptElement element)
        throws ScriptException
    {
        tagName = null;
        valueExpression = null;
        super.element = element;
        tagName = TYPE.resolve(element);
        super.body = null;
        int count = 0;
        String value;
        // Attribute names are compared ignoring case, so "ATTR" and "attr" are the same, and the
        // first unrecognized name aborts construction with a ScriptException.
        for(Enumeration enumeration = super.element.attributes.elements(); enumeration.hasMoreElements(); count++)
        {
            ScriptAttribute attribute = (ScriptAttribute)enumeration.nextElement();
            String name = attribute.getName();
            value = attribute.getValue();
            if(name.equalsIgnoreCase("attr"))
                super.attr = new ScriptExpression(value, super.element);
            else
            if(name.equalsIgnoreCase("item"))
                super.item = new ScriptExpression(value, super.element);
            else
            if(name.equalsIgnoreCase("action"))
                super.action = value;
            else
            if(name.equalsIgnoreCase("value"))
                valueExpression = new ScriptExpression(value, super.element);
            else
                throw new ScriptException(tagName, "Unknown attribute " + name + ".", super.element);
        }

        // The condition is fixed here rather than taken from an attribute, so the attr path always
        // tests with "hasvalue".
        super.condition = "hasvalue";
        if(super.attr == null && valueExpression == null)
            throw new ScriptException(tagName, "Attribute 'attr' or 'value' must be specified for " + tagName + ".", super.element);
        // Together with the check above, this leaves exactly one of attr or value set after
        // construction.
        if(valueExpression != null && super.attr != null)
            throw new ScriptException(tagName, "If 'value' is specified 'attr' may not be specfied in " + tagName + ".", super.element);
        else
            return;
    }

    @Override
    protected boolean matches(EvalContext context)
        throws TaggedException
    {
        return matchesValue(this, context);
    }

    public static boolean matchesValue(CheckCondition check, EvalContext context)
        throws TaggedException
    {
        if(check.valueExpression == null)
            return ConditionBase.matchesAttribute(check, context);
        String value;
        // Anything other than null, empty or "false" in any case counts as a match, so "FALSE"
        // fails while "0" or "no" succeed.
        return (value = check.valueExpression.evaluate(context)) != null && !value.equals("") && !value.equalsIgnoreCase("false");
    }

    @Override
    public String getTagName()
    {
        return tagName;
    }

    static final TagNames TYPE = new TagNames("check", "rsb:check", "api:check", "arc:check");
    private String tagName;
    private ScriptExpression valueExpression;

}

/*
 * Builds an equality condition from a script tag, reading its attr, value, item, action and case
 * attributes into the inherited condition fields.
 */
package RalriLia;

import java.util.Enumeration;

class EqualsCondition extends ConditionBase {
    /**
     * tagName holds what resolve returns for this element and is the name used in every error
     * message here.
     */
    static final TagNames NAMES = new TagNames("equals", "rsb:equals", "api:equals", "arc:equals", "equal");
    private String tagName=null;

    public EqualsCondition(ScriptElement aTag) throws ScriptException {
        element = aTag;
        tagName = NAMES.resolve(element);
        target = null;
        ScriptAttribute lAttribute = null;
        String lCaseMatch = null;
        int lCount = 0;
        Enumeration lAttributes = element.attributes.elements();
        while (lAttributes.hasMoreElements()) {
            lAttribute = (ScriptAttribute) lAttributes.nextElement();
            String lName = lAttribute.getName();
            String lValue = lAttribute.getValue();
            if (lName.equalsIgnoreCase("attr")) {
                attr = new ScriptExpression(lValue, element);
            } else if (lName.equalsIgnoreCase("action")) {
                action = lValue;
            } else if (lName.equalsIgnoreCase("item")) {
                item = new ScriptExpression(lValue, element);
            } else if (lName.equalsIgnoreCase("value")) {
                value = new ScriptExpression(lValue, element);
            } else if (lName.equalsIgnoreCase("case")) {
                lCaseMatch = lValue;
            } else {
                // Any attribute outside the five known names, matched without regard to case,
                // fails construction.
                throw new ScriptException(tagName, "Unknown attribute " + lName + ".", element);
            }
            lCount++;
        }
        condition = "equals";
        // Only "ignore" or "insensitive", in any case, switch to the case-insensitive comparison;
        // any other case value, or none, keeps "equals".
        if (lCaseMatch != null) {
            if (lCaseMatch.equalsIgnoreCase("ignore") || lCaseMatch.equalsIgnoreCase("insensitive")) {
                condition = "equalsignorecase";
            }
        }
        // Checked after the loop, so attribute order in the tag does not matter; item and action
        // stay optional.
        if (attr == null || value == null) {
            throw new ScriptException(tagName, "Attribute 'attr' and 'value' must be specified for " + tagName + ".", element);
        }
    }

    @Override
    public String getTagName() {
        return tagName;
    }
    
}

package RalriLia;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Named attributes, each holding a Vector of string values; value numbers in names start at 1.
 */
public class AttributeItem {

    private HashMap attributes = new HashMap(); 
    private Vector namespacePrefixes = null;
    private boolean caseSensitive = false;

    public AttributeItem(boolean aCaseSensitive) {
        caseSensitive = aCaseSensitive;
    }

    /**
     * Gives null for null; each value list is copied so the copy shares no vectors.
     */
    public static AttributeItem copy(AttributeItem aItem) throws TaggedException {
        if (aItem == null) {
            return null;
        }

        AttributeItem lCopy = new AttributeItem(aItem.isCaseSensitive());

        Enumeration lKeys = ItemHelper.keys(aItem.attributes);
        while (lKeys.hasMoreElements()) {
            String lKey = (String) lKeys.nextElement();
            Vector lValue = new Vector((Vector) aItem.attributes.get(lKey));
            lCopy.setValues(lKey, lValue);
        }

        return lCopy;
    }

    public void merge(AttributeItem aItem) throws TaggedException {
        if (aItem == null) {
            return;
        }
        
        Enumeration lKeys = ItemHelper.keys(aItem.attributes);
        while (lKeys.hasMoreElements()) {
            String lKey = (String) lKeys.nextElement();
            Vector lValue = new Vector((Vector) aItem.attributes.get(lKey));

            // if the attributes are identical casing, we can set the vector directly.
            if (aItem.isCaseSensitive() == isCaseSensitive()) {
                setValues(lKey, lValue);
            } else { 
                for (int i = 0; i < lValue.size(); i++) {
                    String lEntryValue = (String) lValue.elementAt(i);

                    // otherwise we need to set each value entry separately
                    setAttribute(lKey + "#" + (i + 1), lEntryValue, true);
                }
            }
        }
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean aCaseSensitive) throws TaggedException {
        // Switching to case-insensitive on a non-empty item would leave keys that differ only by
        // case, so it is refused; the other way is always allowed.
        if (!aCaseSensitive && attributes.size() > 0) {
            throw new TaggedException("RSBItem", "An item that already has attributes cannot be changed "
                + "from case-sensitive to case-insensitive.");
        }
        caseSensitive = aCaseSensitive;
    }
    
    public HashMap getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap aAttributes) {
        attributes = aAttributes;
    }
    
    /**
     * Created on first use, so this never returns null.
     */
    public Vector getNamespacePrefixes() {
        if (namespacePrefixes == null) {
            namespacePrefixes = new Vector();
        }

        return namespacePrefixes;
    }

    public void setNamespacePrefixes(Vector aNamespacePrefixes) {
        namespacePrefixes = aNamespacePrefixes;
    }    
    
    /**
     * Matches the attributes of this item to the search criteria and adds
     * the matching attribute names to the result set.
     * 
     * @param  aCriteria the search criteria (prefix, name, flags).
     * @param  aResults the current result set.
     */
    public void collectMatches(AttributeName aCriteria, HashMap aResults, boolean aAddDefaultValue) {
        Enumeration lKeys = ItemHelper.keys(attributes);
        int i;
        int lMatchedName;
        int lMatchedValue;
        String lName;
        String lValue;
        String lKey;
        int lColonIndex;
        int lAtIndex;

        while (lKeys.hasMoreElements()) {
            lMatchedName = 0;
            lMatchedValue = 0;
            lKey = (String) lKeys.nextElement();
            lName = "";
            lValue = "";

            // first we split the current attribute name into its prefix and local name
            lColonIndex = lKey.indexOf(':');
            if (lColonIndex != -1) {
                // a colon after an at sign does not separate a prefix
                lAtIndex = lKey.indexOf('@');
                // For "a@b:c" the colon is past the at sign, so the whole key is the local name.
                if (lAtIndex >= 0 && lColonIndex > lAtIndex) {
                    lColonIndex = -1;
                }
            }

            if (lColonIndex != -1) {
                lName = lKey.substring(0, lColonIndex);
                lValue = lKey.substring(lColonIndex + 1);
            } else {
                lValue = lKey;
            }

            // does the prefix match the pattern, if one was provided?
            if (aCriteria.prefix != null) {
                if (WildcardMatcher.matches(lName, aCriteria.prefix)) {
                    lMatchedName = 1;
                }
            } else { // if no namespace prefix is supplied only match no namespace
                if (lName.equals("")) {
                    lMatchedName = 1;
                }
                
                if (Features.isEnabled(5)) {
                    // disable search by namespace if the parameter is '*'
                    if (aCriteria.name.equals("*")) {
                        lMatchedName = 1;
                    }
                }
            }

            // does the local name match?
            if (aCriteria.name != null) {
                // if there's a wildcard, we need to do a wildcard match
                if (aCriteria.isMeta) {
                    if (WildcardMatcher.matches(lValue, aCriteria.name)) {
                        lMatchedValue = 1;
                    }
                } else { // otherwise just do a regular match
                    if (aCriteria.name.equals(lValue)) {
                        lMatchedValue = 1;
                    }
                }
            }

            if (lMatchedName != 0 && lMatchedValue != 0) {
                Vector lValues = (Vector) attributes.get(lKey);

                // an open value number lists every value separately
                if (aCriteria.hasIndex && aCriteria.index == -1) {
                    for (i = 0; i < lValues.size(); i++) {
                        String lKeyWithValueNumber = lKey + "#" + (i + 1);
                        aResults.put(lKeyWithValueNumber, "");
                    }
                } else {
                    aResults.put(lKey, "");
                }
            }
        } // end while
    } // end collectMatches
    
    /**
     * Looks up the exact name, then each namespace prefix in order, for names without a colon; the
     * first hit wins.
     */
    public Vector getValues(String aName) {
        Vector lValue;
        lValue = (Vector) attributes.get(aName);

        // try to find this attribute name with a namespace prefix as well
        if (lValue == null && namespacePrefixes != null) {
            // check if this was provided without a namespace
            if (aName.indexOf(':') == -1) {
                for (int i = 0; i < namespacePrefixes.size(); i++) {
                    String lPrefix = (String) namespacePrefixes.elementAt(i);

                    lValue = (Vector) attributes.get(lPrefix + ":" + aName);
                    if (lValue != null) {
                        break;
                    }
                }
            }
        }
        return lValue;
    }

    public Object getValue(String aName, int aNumber) throws TaggedException {
        Vector lValue = getValues(aName);
        if (lValue == null) {
            return null;
        }

        // A negative number is allowed only when there is at most one value, and then means the
        // first value.
        if (lValue.size() > 1 && aNumber < 0) {
            throw new TaggedException("rsb:item", "More than one value is available for the "
                + "attribute '" + aName + "'. Please be explicit by using a name of the form attrname#1.");
        } else if (aNumber < 0) {
            aNumber = 0;
        }

        // Numbers past the end give null instead of an error.
        return (aNumber < lValue.size()) ? lValue.get(aNumber) : null;
    }

    /**
     * Sets one value or all values; aReturnFalseOnBadName returns false instead of throwing for
     * bad names.
     */
    public boolean setAttribute(String aName, String aValue, boolean aReturnFalseOnBadName)
        throws TaggedException {
        // parse the name attribute provided to determine if there is a value number
        AttributeName lNameAttribute = ItemHelper.parseAttributeName(aName, caseSensitive);
        if (lNameAttribute == null) {
            if (aReturnFalseOnBadName) {
                return false;
            } else {
                throw new TaggedException("rsb:item", "Invalid attribute name: '" + aName + "'.");
            }
        }

        // you cannot set a meta attribute (e.g. !value).
        if (lNameAttribute.isMeta) {
            if (aReturnFalseOnBadName) {
                return false;
            } else {
                throw new TaggedException("rsb:item", "Attribute '" + aName + "' is a meta attribute "
                    + "used to find the number of values available. It cannot be set.");
            }
        }

        String lName = lNameAttribute.baseName;
        if (lNameAttribute.hasIndex) { // a value number was specified
            // an item may have multiple values for each attribute. So try to fetch the materialized values
            Vector lValues = (Vector) attributes.get(lName);

            // no values exist yet, so create a vector to hold them
            if (lValues == null) {
                // Removing a value from an attribute that does not exist reports false and changes
                // nothing.
                if (aValue == null) {
                    return false;
                }

                lValues = new Vector();
            }

            if (aValue != null) {
                // add the value to the list if a specific value number wasn't requested.
                if (lNameAttribute.index == -1) {
                    lValues.add(aValue);
                } else {
                    // reject very large value numbers
                    if (lNameAttribute.index > 32768) {
                        if (aReturnFalseOnBadName) {
                            return false;
                        } else {
                            throw new TaggedException("rsb:item", "An attribute cannot hold "
                                + "more than 32768 values.");
                        }
                    }

                    // if inserting into a position that beyond the current
                    // number of values, insert blanks into the positions 
                    // between the current tail and the insertion point
                    for (int i = lValues.size(); i < lNameAttribute.index; i++) {
                        lValues.insertElementAt("", lValues.size());
                    }

                    // Value numbers start at 1, so slot index - 1 holds the value.
                    lValues.setElementAt(aValue, lNameAttribute.index - 1);
                }

                // update the values vector
                attributes.put(lName, lValues);
            } else {
                // if there is a null value request, then remove the value number specified
                if (lValues.size() >= lNameAttribute.index && lNameAttribute.index > 0) {
                    lValues.removeElementAt(lNameAttribute.index - 1);

                    // if the value vector is now empty, remove the attribute entirely
                    if (lValues.size() == 0) {
                        attributes.remove(lName);
                    }
                }
            }

            return true;
        } else {
            // A name without a number replaces all values with one value, or removes the attribute
            // on null.
            setValue(lName, aValue);
        }

        return true;
    }  

    public void setValue(String aName, String aValue) {
        if (aValue != null) {
            Vector lValue = new Vector();
            lValue.insertElementAt(aValue, 0);
            attributes.put(aName, lValue);
        } else {
            // remove an attribute if its value is null
            attributes.remove(aName);
        }
    }

    public void setValues(String aName, Vector aValues) {
        if (aValues != null) {
            // The given vector is stored without copying, so later changes by the caller show
            // here.
            attributes.put(aName, aValues);
        } else {
            // remove an attribute if its value is null
            attributes.remove(aName);
        }
    }
    
    public void addValue(String aName, String aValue) throws TaggedException {
        if (aValue == null) {
            return;
        }

        // parse the name attribute provided to determine if there is a value number
        AttributeName name = ItemHelper.parseAttributeName(aName, caseSensitive);
        if (name == null) {
            throw new TaggedException("rsb:item", "Invalid attribute name: '" + aName + "'.");
        }

        // you cannot set a meta attribute (e.g. !value).
        if (name.isMeta || name.hasIndex) {
            throw new TaggedException("rsb:item", "Attribute '" + aName + "' is a meta attribute "
                + "used to find the number of values available. It cannot be set.");
        }

        String lName = name.baseName;

        // an item may have multiple values for each attribute. So try to fetch the values
        Vector lValues = (Vector) attributes.get(lName);

        // no values exist yet, so create a vector to hold them
        if (lValues == null) {
            lValues = new Vector();
        }

        lValues.add(aValue);
        attributes.put(lName, lValues);
    }

    public void removeAttributes(Vector aAttributes) throws TaggedException {
        // A null list clears every attribute.
        if (aAttributes == null) {
            attributes = new HashMap();
        } else {
            for (int i = 0; i < aAttributes.size(); i++) {
                attributes.remove(aAttributes.elementAt(i));
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer lRet = new StringBuffer();

        Enumeration lKeys = ItemHelper.keys(attributes);

        while (lKeys.hasMoreElements()) {
            String lName = (String) lKeys.nextElement();
            lRet.append(lName).append("=");
            String lItem = "";

            // Uses getValues, which finds the exact key for every key listed here.
            Vector lValues = getValues(lName);
            for (int i = 0; i < lValues.size(); i++) {
                lItem = (String) lValues.get(i);
                lRet.append(lItem);
                if (i != lValues.size() - 1) {
                    lRet.append(", ");
                }
            }

            lRet.append(" \r\n");
        }

        return lRet.toString();
    }
    
}

package RalriLia;

/**
 * Returns "true" only when both the name and the first parameter read as true; every failure
 * yields "false".
 */
public class BooleanFunction extends FunctionBase implements ScriptFunction {

    @Override
    public String evaluate(String aName, String[] aParameters) throws TaggedException {
        // Extra parameters past the first are ignored.
        if (aParameters.length < 1) {
            throw new TaggedException(getName(), "You must provide one parameter.");
        }

        String lInput = null;

        try {
            lInput = aName;
            if (!StringUtils.toBoolean(lInput, false)) {
                return "false";
            }
        } catch (Exception e) {
            return "false";
        }

        try {
            String lValue = aParameters[0];
            if (StringUtils.toBoolean(lValue, false)) {
                return "true";
            } else {
                return "false";
            }
        } catch (Exception e) {
            return "false";
        }
    }
    
}

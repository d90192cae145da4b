package RalriLia;

/**
 * Returns "true" only when both the value and the first parameter read as true; every failure
 * yields "false".
 */
public class BooleanFunction extends FunctionBase implements ScriptFunction {

    @Override
    public String evaluate(String aValue, String[] aParameters) throws TaggedException {
        // Extra parameters past the first are ignored.
        if (aParameters.length < 1) {
            throw new TaggedException(getName(), "You must provide one parameter.");
        }

        try {
            if (!StringUtils.toBoolean(aValue, false)) {
                return "false";
            }
        } catch (Exception e) {
            return "false";
        }

        try {
            if (StringUtils.toBoolean(aParameters[0], false)) {
                return "true";
            } else {
                return "false";
            }
        } catch (Exception e) {
            return "false";
        }
    }
    
}

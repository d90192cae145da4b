package RalriLia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoint templates and value kinds of table requests.
 */
public class QueryHelper {

  /**
   * A placeholder is a name in braces with no closing brace inside; {id} captures id.
   */
  private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

  /**
   * The template whose {name} placeholders the values fill, with the most placeholders; each is
   * replaced by its value. A template with a placeholder no value fills is passed over.
   */
  public static String resolveEndpoint(ArrayList<FilterParam> params, String[] templates) throws TaggedException {
    String best = null;
    int bestCount = -1;
    // Templates are tried in order; on a tie the earlier one wins, since only a larger count
    // replaces the best.
    for (String template : templates) {
      Matcher m = PLACEHOLDER.matcher(template);
      StringBuilder path = new StringBuilder();
      int count = 0;
      boolean filled = true;
      while (m.find()) {
        FilterParam param = find(params, m.group(1));
        // The first unfilled placeholder rules the template out. A template with no placeholders
        // still fits, with count 0.
        if (param == null) {
          filled = false;
          break;
        }
        // Values are URL-encoded as UTF-8 form data, so a space becomes "+"; quoteReplacement
        // keeps "$" and "\" literal.
        m.appendReplacement(path, Matcher.quoteReplacement(URLEncoder.encode(param.value, StandardCharsets.UTF_8)));
        count++;
      }
      if (filled && count > bestCount) {
        // The tail is appended only for a template that wins.
        m.appendTail(path);
        best = path.toString();
        bestCount = count;
      }
    }
    if (best == null) {
      throw new TaggedException("sql", "No endpoint fits the given filters.");
    }
    return best;
  }

  private static FilterParam find(ArrayList<FilterParam> params, String name) {
    for (FilterParam param : params) {
      // Names match ignoring case; with duplicates the first param wins.
      if (param.name.equalsIgnoreCase(name)) {
        return param;
      }
    }
    return null;
  }

  /** How a value of a JDBC type goes into a JSON body. */
  public static ArgumentOptions optionsForType(int sqlType, ArgumentOptions defaultOptions) {
    // Other numeric types, such as FLOAT, REAL, NUMERIC and SMALLINT, take the default options.
    switch (sqlType) {
      case java.sql.Types.BOOLEAN: case java.sql.Types.BIT:
        return ArgumentOptions.BOOLEAN;
      case java.sql.Types.BIGINT: case java.sql.Types.INTEGER: case java.sql.Types.DOUBLE: case java.sql.Types.DECIMAL:
        return ArgumentOptions.NUMBER;
      default:
        return defaultOptions;
    }
  }

  public static String operationName(OperationType type) {
    return type.name();
  }
}

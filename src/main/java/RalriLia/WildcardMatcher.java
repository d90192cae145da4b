package RalriLia;

/**
 * Matches text against a pattern where * stands for any run of characters and ? for one.
 */
public class WildcardMatcher {

  /**
   * A greedy match that backtracks only to the latest star. Example: "abbc" against "a*c" lets the
   * star take "", then "b", then "bb" before c matches. A null text or pattern throws.
   */
  public static boolean matches(String text, String pattern) {
    int t = 0;
    int p = 0;
    int star = -1;
    int mark = 0;
    while (t < text.length()) {
      if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t))) {
        t++;
        p++;
      } else if (p < pattern.length() && pattern.charAt(p) == '*') {
        // Record the star and the text position it starts at. At first it stands for nothing.
        star = p++;
        mark = t;
      } else if (star >= 0) {
        // On a mismatch the last star takes one more character, and matching resumes just after
        // it.
        p = star + 1;
        t = ++mark;
      } else {
        return false;
      }
    }
    // Stars left at the end of the pattern match the empty rest.
    while (p < pattern.length() && pattern.charAt(p) == '*') {
      p++;
    }
    return p == pattern.length();
  }
}

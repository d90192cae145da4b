package RalriLia;

import java.util.Locale;

/**
 *
 * Utility class with basic text manipulative methods.
 */

public class StringUtils {
  
  /**
   * @see StringUtils#equalsWithLocale(String, String, Locale)
   */
  public static boolean equalsIgnoreCase(String aString1, String aString2) {
    // A null locale makes the comparison use String.equalsIgnoreCase.
    return equalsWithLocale(aString1, aString2, null);
  }

  /** Compares two texts ignoring case, as equalsIgnoreCase; CdsDriver calls it. */
  public static boolean isSameText(String aString1, String aString2) {
    return equalsIgnoreCase(aString1, aString2);
  }
  
  /**
   * Returns true if both Strings are null or both have the same string content, 
   * considering the given locale for upper and lower case mappings calculation.
   * 
   * This method has additional performance optimizations: <ul>
   * <li> It shortcuts when strings have unequal lengths and doesn't check for
   * case in this case anymore, </li>
   * <li> Uses String.equalsIgnoreCase in case of no locale</li>
   * <li> It first tries String.equals to identify strings with
   * identical case.</li> </ul>
   * 
   * @param aString1 the first string to compare, or null.
   * @param aString2 the second string to compare, or null.
   * @param aLocale the locale to honor for language dependent lower/upper case
   *        transition, or null.
   * @return true if strings have equal content as described above.
   */
  public static boolean equalsWithLocale(String aString1, String aString2, Locale aLocale) {
    // Two nulls are equal; a null and a non-null string are not.
    if (aString1 == null || aString2 == null) { return (aString1 == null && aString2 == null); }
  
    // Optimization: A quick length compare will do: we don't continue if unequal lengths
    if (aString1.length() != aString2.length())               { return false; }                                        // EARLY EXIT

    // Optimization: if locale is null, String.equalsIgnoreCase will be faster
    if (aLocale == null)                                      { return aString1.equalsIgnoreCase(aString2); }          // EARLY EXIT
    
    // From here: language specific lower/upper case comparison required

    // Optimization: first a quick case sensitive comparison to exit early:
    if (aString1.equals(aString2))                            { return true; }                                         // EARLY EXIT
    
    // Lower case is compared first, then upper case, so letters that differ in only one mapping
    // still match.
    String lString1 = aString1.toLowerCase(aLocale);
    String lString2 = aString2.toLowerCase(aLocale);
    if (lString1.equals(lString2))                            { return true; }                                         // EARLY EXIT
    
    lString1 = lString1.toUpperCase(aLocale);
    lString2 = lString2.toUpperCase(aLocale);
    
    return lString1.equals(lString2);    
  }
  
  /** Same as the ROOT locale. */
  private static final Locale ROOT_LOCALE = new Locale("");
    
  /**
   * Helper function which always uses ROOT locale for lower case.
   * @param aString the string to lower case.
   * @return the string - lower cased.
   */
  public static String toLowerRoot(String aString) {
    // Null in, null out. The root locale keeps the result the same whatever the default locale is,
    // so "TITLE" always gives "title".
    return aString != null ? aString.toLowerCase(ROOT_LOCALE) : null;
  }
  
  /**
   * Helper function which provides normalization of the strings designating
   * common digest algorithms like SHA-1, MD5 etc.
   * 
   * In case of SHA-224, SHA-384, SHA-512, SHA-256  this means: "sha-", "sha"
   * variants and the object identifiers are normalized to "sha-xyz".
   */
  public static String normalizeDigestName(String aName) {
    String lName;
    // A null name is treated as empty and returns "" rather than throwing.
    if (aName == null)                                           { lName = ""; }
    else                                                         { lName = toLowerRoot(aName); }
    
    // Matched after lower-casing, so "SHA-256" and "Sha256" both give "sha-256". SHA-1 gives
    // "sha1" with no hyphen, unlike the SHA-2 names. Any other text, such as "sha3-256", throws
    // with code 1099.
    if (lName.equals(""))                                        { return ""; }
    else if (lName.equals("sha1") ||
            lName.equals("sha-1") || 
            lName.equals("1.3.14.3.2.26"))                       { return "sha1"; }
    else if (lName.equals("md5")  || 
            lName.equals("1.2.840.113549.2.5"))                  { return "md5"; }
    else if (lName.equals("sha-256") || lName.equals("sha256") ||
             lName.equals("2.16.840.1.101.3.4.2.1"))             { return "sha-256"; }
    else if (lName.equals("sha-384") || lName.equals("sha384") ||
             lName.equals("2.16.840.1.101.3.4.2.2"))             { return "sha-384"; }    
    else if (lName.equals("sha-512") || lName.equals("sha512") ||
             lName.equals("2.16.840.1.101.3.4.2.3"))             { return "sha-512"; }    
    else if (lName.equals("sha-224") || lName.equals("sha224") ||
             lName.equals("2.16.840.1.101.3.4.2.4"))             { return "sha-224"; }    
    else                                                         { throw new QueryException(1099, "Unsupported hash algorithm."); }
  }
  

  /** Reads a system property, falling back to the given default. */
  public static String getProperty(String aKey, String aDefault) {
    return System.getProperty(aKey, aDefault);
  }

  public static boolean isNullOrEmpty(String aString) {
    return aString == null || aString.isEmpty();
  }

  /** "true" (any case) or "false" read as a boolean; anything else, or nothing, gives the default. */
  public static boolean toBoolean(String aValue, boolean aDefault) {
    if (aValue == null) {
      return aDefault;
    }
    String lValue = aValue.trim();
    // Surrounding spaces are ignored, so " TRUE " gives true. "false" gives false even when the
    // default is true, and "yes" gives the default.
    return lValue.equalsIgnoreCase("true") || (!lValue.equalsIgnoreCase("false") && aDefault);
  }

  /** Splits at each occurrence of the literal separator, keeping empty parts. */
  public static String[] split(String aText, String aSeparator) {
    java.util.List<String> lParts = new java.util.ArrayList<String>();
    int lStart = 0;
    int lAt;
    // For example, ("a,,b,", ",") gives ["a", "", "b", ""]. Text without the separator gives a
    // one-element array, and a null text throws.
    while ((lAt = aText.indexOf(aSeparator, lStart)) >= 0) {
      lParts.add(aText.substring(lStart, lAt));
      lStart = lAt + aSeparator.length();
    }
    lParts.add(aText.substring(lStart));
    return lParts.toArray(new String[0]);
  }

  /** Replaces {0}, {1}, ... with the arguments. */
  public static String format(String aPattern, Object... aArgs) {
    String lResult = aPattern;
    for (int i = 0; i < aArgs.length; i++) {
      // A placeholder with no matching argument stays as written, and a null argument becomes
      // "null".
      lResult = lResult.replace("{" + i + "}", String.valueOf(aArgs[i]));
    }
    return lResult;
  }

  /** Equal with case, where two nulls are equal. */
  public static boolean safeEquals(String aString1, String aString2) {
    return aString1 == null ? aString2 == null : aString1.equals(aString2);
  }

  /** True when the array holds the value, with or without regard to case. */
  public static boolean containsValue(String[] aValues, String aValue, boolean aIgnoreCase) {
    for (String lValue : aValues) {
      // A null entry matches a null value in both modes. A null array throws.
      if (aIgnoreCase ? equalsIgnoreCase(lValue, aValue) : safeEquals(lValue, aValue)) {
        return true;
      }
    }
    return false;
  }

  public static String toText(boolean aValue) {
    return aValue ? "true" : "false";
  }

  /** The whole number in the text, or the default when there is none. */
  public static int toInt(String aValue, int aDefault) {
    try {
      // Trimmed first, so " 42 " gives 42. Null, "4.2" and numbers out of int range all land in
      // the catch and give the default.
      return Integer.parseInt(aValue.trim());
    } catch (RuntimeException e) {
      return aDefault;
    }
  }

  /** Sorts in place, nulls first. */
  public static void sort(String[] aValues) {
    // With nullsFirst, arrays holding nulls sort without throwing. Other strings sort by UTF-16
    // code unit, so "B" comes before "a".
    java.util.Arrays.sort(aValues, java.util.Comparator.nullsFirst(java.util.Comparator.naturalOrder()));
  }

  /** The text in UTF-8. */
  public static byte[] toBytes(String aText) {
    return aText.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  /** The text, or the default when it is null or empty. */
  public static String defaultIfEmpty(String aValue, String aDefault) {
    return isNullOrEmpty(aValue) ? aDefault : aValue;
  }

  /** True when the text starts with the prefix, with or without regard to case; false for null. */
  public static boolean startsWith(String aText, String aPrefix, boolean aIgnoreCase) {
    // regionMatches returns false when the prefix is longer than the text, so no length check is
    // needed.
    return aText != null && aPrefix != null && aText.regionMatches(aIgnoreCase, 0, aPrefix, 0, aPrefix.length());
  }

  /** True when the text ends with the suffix, with or without regard to case; false for null. */
  public static boolean endsWith(String aText, String aSuffix, boolean aIgnoreCase) {
    return aText != null && aSuffix != null && aText.length() >= aSuffix.length()
        && aText.regionMatches(aIgnoreCase, aText.length() - aSuffix.length(), aSuffix, 0, aSuffix.length());
  }

  /** True when the text holds the part, with or without regard to case; false for null. */
  public static boolean contains(String aText, String aPart, boolean aIgnoreCase) {
    if (aText == null || aPart == null) {
      return false;
    }
    // Both sides are lowered with the root locale, so the result does not depend on the default
    // locale.
    return aIgnoreCase ? toLowerRoot(aText).contains(toLowerRoot(aPart)) : aText.contains(aPart);
  }

  /** A new unique text of letters and digits. */
  public static String uniqueId() {
    // 32 lowercase hex digits: a random UUID with its four hyphens removed.
    return java.util.UUID.randomUUID().toString().replace("-", "");
  }

  /** True when the path names an existing file; false for null or empty. */
  public static boolean fileExists(String aPath) {
    // A directory gives false, because isFile is true only for files.
    return !isNullOrEmpty(aPath) && new java.io.File(aPath).isFile();
  }

  /** Deletes the file; true when it is gone. */
  public static boolean deleteFile(String aPath) {
    // False when nothing was deleted, which includes a file that did not exist. A null path
    // throws.
    return new java.io.File(aPath).delete();
  }

  /** The bytes in Base64. */
  public static String encodeBytes(byte[] aBytes) {
    // Standard alphabet with "=" padding, not the URL-safe variant.
    return java.util.Base64.getEncoder().encodeToString(aBytes);
  }

  /** The stack trace of the error as text. */
  public static String getStackTrace(Throwable aError) {
    java.io.StringWriter lText = new java.io.StringWriter();
    // printStackTrace writes the causes too, so the text holds the whole chain.
    aError.printStackTrace(new java.io.PrintWriter(lText));
    return lText.toString();
  }

  /** Whether the text starts with the prefix; null starts with nothing. */
  public static boolean startsWith(String text, String prefix) {
    // Unlike the three-argument overload, a null prefix throws here when the text is not null.
    return text != null && text.startsWith(prefix);
  }
}

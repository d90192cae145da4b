package RalriLia;

/**
 * The names one tag may be written with, such as "check" and "rsb:check".
 */
public class TagNames {

  private final String[] names;

  public TagNames(String... names) {
    this.names = names;
  }

  /** The name the element was written with, when it is one of these; else the first. */
  public String resolve(ScriptElement element) {
    for (String name : names) {
      if (name.equalsIgnoreCase(element.name)) {
        // Returns the spelling from this list, not the element's own case.
        return name;
      }
    }
    // An unmatched element still gets the first name, so names must hold at least one entry.
    return names[0];
  }

  public boolean matches(String elementName) {
    for (String name : names) {
      if (name.equalsIgnoreCase(elementName)) {
        return true;
      }
    }
    return false;
  }
}

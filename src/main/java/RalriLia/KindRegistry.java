package RalriLia;

import java.util.Locale;

/**
 * The kind an element names, looked up by its name ignoring case.
 */
final class KindRegistry {

  private final String name;

  private KindRegistry(String name) {
    this.name = name;
  }

  static KindRegistry forName(String name) {
    return new KindRegistry(name);
  }

  /** The kind's name as keywords are kept: upper case. */
  String resolve() {
    // Locale.ROOT keeps the result the same whatever the default locale.
    return name.toUpperCase(Locale.ROOT);
  }
}

package RalriLia;

/**
 * An operation the scripts call by name.
 */
public interface Operation {

  String getName();

  /**
   * Works through the context; failures surface as TaggedException.
   */
  void execute(RequestContext context) throws TaggedException;
}

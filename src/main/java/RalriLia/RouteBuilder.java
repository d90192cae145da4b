package RalriLia;

/**
 * Where the rows of a response stand, when not at its result path.
 */
public class RouteBuilder {

  private String basePath;

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public String getBasePath() {
    return basePath;
  }
}

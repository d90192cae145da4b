package RalriLia;

/**
 * What a named entry stands for in the schema: its definition and whether it holds other entries.
 */
public interface SchemaRef {

  Expression getDefinition();

  boolean isFolder();
}

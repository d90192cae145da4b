/*
 * Maps one name string to another string.
 */
package RalriLia;

interface StringMapper {

  public String map(String pName);
}

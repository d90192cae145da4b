/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package RalriLia;

public interface PartMarker
{
}

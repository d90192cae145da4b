/*
 * Marker interface adding no members to OperationSet.
 */
package RalriLia;

public interface BoxFileOperations extends OperationSet
{
}

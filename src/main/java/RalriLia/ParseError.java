/*
 * Package-private QueryException subtype built from a numeric id and a message.
 */
package RalriLia;

class ParseError extends QueryException
{
  ParseError(int id, String msg)
  {
    super(id, msg);
  }

}

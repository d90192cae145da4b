/*
 * Holds an index, a name and values; the defaults are -1 and empty.
 */
package RalriLia;

class ParamSpec {

    public int index = -1;
    public String name = "";
    public String[] values = new String[0];

}

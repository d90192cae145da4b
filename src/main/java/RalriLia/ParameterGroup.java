package RalriLia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parameters of a procedure call, in order.
 */
public class ParameterGroup {

  private final List<ProcedureParameter> parameters = new ArrayList<ProcedureParameter>();

  public ParameterGroup() {
  }

  /**
   * The group keeps the array's order in its own list, so later changes to the array do not reach
   * it.
   */
  public ParameterGroup(ProcedureParameter[] parameters) {
    this.parameters.addAll(Arrays.asList(parameters));
  }

  /** A copy, so that the group may change while it is walked. */
  public List<ProcedureParameter> getAll() {
    return new ArrayList<ProcedureParameter>(parameters);
  }

  public void add(ProcedureParameter parameter) {
    parameters.add(parameter);
  }

  public void remove(ProcedureParameter parameter) {
    // Removes only the first occurrence; a parameter not in the group leaves it unchanged.
    parameters.remove(parameter);
  }
}

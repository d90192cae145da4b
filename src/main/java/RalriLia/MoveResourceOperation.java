package RalriLia;

/**
 * Moves a file or folder from From_Path to To_Path, or the entries of a batch, as CopyResource
 * copies them: files/move_v2, files/move_batch_v2 and its check.
 */
public class MoveResourceOperation extends CopyResourceOperation {

  public MoveResourceOperation() {
    // A move differs from a copy only in this relocation; the rest is CopyResourceOperation's.
    relocation = "move";
  }

  @Override
  public String getName() {
    return "MoveResource";
  }
}

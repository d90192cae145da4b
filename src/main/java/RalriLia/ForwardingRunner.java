/*
 * Query executor whose result handling only records the affected-row count.
 */
package RalriLia;

import dropboxcore.ResultData;

class ForwardingRunner extends AbstractQueryExecutor {

  @Override
  protected void processResult(ResultData pResult) throws Exception {
    setAffectedRows(pResult);
  }
}

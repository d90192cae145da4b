package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayList;

/**
 * Function executor that takes its parameters from the function clause of the statement when one is present.<br>
 * Without a function clause the parameters are handled by the base executor.<br>
 */
class StatementFunctionExecutor extends FunctionExecutor {

    /**
     * With a function clause the target of that function is used instead of the base statement.
     */
    @Override
    protected TargetStatement getStatement() {
        if (callStatement.getFunction() == null) {
            return super.getStatement();
        }
        return callStatement.getFunction().getTarget();
    }

    @Override
    protected void bindParameters() throws Exception {
        bind(callStatement, functionName, queryParameters.getOptions());
    }

    /**
     * Prepares the parameters.
     * 
     * @throws Exception
     *             if an exception occurred during the preparation of the parameters.
     */
    @Override
    protected void prepareParameters() throws Exception {
        // Without a function clause parameters are cleared so that the base class loads them
        // again.
        if (callStatement.getFunction() == null) {
            // A standard function without function clause in statement
            //
            parameters = null;
            super.prepareParameters();
            return;
        }
        loadModel();
        // Parameters already present are kept and the metadata lookup is skipped.
        if (parameters == null) {
            TargetStatement statement = getStatement();
            try {
                String database = statement.getCatalog();
                String schema = statement.getSchema();
                String typeName = statement.getName();
                // Parameters come from the metadata of the target's catalog, schema and name.
                parameters = new ParameterGroup(getMetadata().getParameters(database, schema, typeName));

                // Initialize the output parameter set.
                //
                outputParameters = new ParameterGroup();

                // Sort out the output parameters.
                //
                for (ProcedureParameter p : parameters.getAll()) {
                    // A result parameter is handled specially
                    //
                    if ("*".equals(p.getName()) && p.getMode() == 1) {
                        // A parameter named * is removed and remembered by a flag.
                        //
                        parameters.remove(p);
                        // The "*" parameter with mode 1 is taken out of the list and is not added
                        // to the output parameters.
                        hasResultParameter = true;
                    } else if (p.getMode() == 1 || p.getMode() == 4
                            || p.getMode() == 2) {
                        outputParameters.add(p);
                    }
                }
            } catch (Exception e) {
                throw ErrorFactory.wrap(e, ErrorArea.STMT);
            }
            // Collect the parameters of the procedure call targets
            //
            if (callStatement != null) {
                // Target parameters are collected only for an EXEC statement that has targets.
                if (callStatement.getTargets() != null && callStatement.getKind() == StatementKind.EXEC) {
                    targetParameters = new ParameterGroup();
                    targets = new ArrayList<Object>();
                    // For a procedure call remember the input targets and their parameters.
                    //
                    NodeList<TargetColumn> arguments = callStatement.getTargets().getColumns();
                    for (int i = 0; i < arguments.size(); i++) {
                        TargetColumn current = arguments.get(i);
                        ColumnReference ref = (ColumnReference) current.getReference();
                        // Handle the input column. Ignore output columns.
                        //
                        if (ref.isInput() && !ref.isOutput()) {
                            ProcedureParameter p = findParameter(current.getName(), 0);
                            // Not found by name: try without the part after '#', as an
                            // environment variable or with an '@' prefix.
                            //
                            if (p == null) {
                                // Fallback lookups: a name with '#' is looked up again by the part
                                // before it; a name starting with '@' is looked up with mode 1;
                                // any other name is looked up with '@' prepended.
                                int aliasIdx = current.getName() == null
                                        ? -1
                                        : current.getName().indexOf("#");
                                if (aliasIdx > -1) {
                                    p = findParameter(current.getName().substring(0,
                                            aliasIdx), 0);
                                } else if (StringUtils.startsWith(current.getName(),
                                        "@")) {
                                    // Handle unqualified environment variables.
                                    //
                                    p = findParameter(current.getName(), 1);
                                } else {
                                    p = findParameter("@" + current.getName(), 0);
                                }
                            }
                            // A script with the input "*" takes any other input, under its own name.
                            //
                            ProcedureParameter any = findParameter("*", 0);
                            if (p == null && any != null) {
                                p = new ProcedureParameter(new ColumnInfo(any.getColumn().getTableName(),
                                        current.getName(), any.getColumn().getType()), 0);
                            }
                            // Could not find the parameter. Report an error.
                            //
                            if (p == null) {
                                throw ErrorFactory.create("The parameter '{0}' does not exist.",
                                        new Object[] { current.getName() });
                            }
                            // targetParameters and targets are filled together, so the same index
                            // refers to a matching parameter and reference.
                            targetParameters.add(p);
                            targets.add(ref);
                        }
                    }
                }
            }
        }
    }

}

package RalriLia;

import java.util.Vector;

/**
 * Defines the context implementation used when calling operations from another
 * operation.
 */
public class ItemCallContext implements RequestContext {
	private ExecutionEngine engine;
	private RowHandler callbackHandler;

	private MutableItem outputItem;
	private MutableItem inputItem;
	private MutableItem rowItem;

	/**
	 * Initializes a new instance of the ItemCallContext class
	 *
	 * @param engine
	 *            The execution engine.
	 */
	public ItemCallContext(ExecutionEngine engine) {
		// Every item starts as null and is filled only when the engine has the matching tree.
		// getRowItem, getContextItem and getInfoItem can therefore return null.
		callbackHandler = null;
		this.engine = null;
		outputItem = null;
		inputItem = null;
		rowItem = null;

		this.engine = engine;

		// Get the row tree.

		final DataTree rowsTree = engine.getRowTree();
		if (rowsTree != null) {
			// Row and info items are made mutable so operations can write to them. The context
			// item keeps its default mutability.
			rowItem = new MutableItem(rowsTree);
			rowItem.setMutable(true);
		}

		// Get the context tree.

		final DataTree contextTree = engine.getContextTree();
		if (contextTree != null) {
			outputItem = new MutableItem(contextTree);
		}

		// Get the information tree.

		final DataTree inputTree = engine.getInfoTree();
		if (inputTree != null) {
			inputItem = new MutableItem(inputTree);
			inputItem.setMutable(true);
		}

		// Get the callback handler so we can push out rows.

		callbackHandler = engine.getRowHandler();
	}

	/**
	 * Initializes a new instance of the ItemCallContext class
	 *
	 * @param engine
	 *            The execution engine.
	 * @param outputItem
	 *            The output item.
	 * @param rowItem
	 *            The row item.
	 * @param inputItem
	 *            The input item.
	 * @param callbackHandler
	 *            The callback handler.
	 */
	public ItemCallContext(ExecutionEngine engine, MutableItem outputItem,
			MutableItem rowItem, MutableItem inputItem, RowHandler callbackHandler) {
		this.engine = engine;

		// The row and input items become mutable.

		this.rowItem = rowItem;
		// This constructor needs non-null row and input items, since it calls setMutable on both.
		this.rowItem.setMutable(true);

		this.outputItem = outputItem;

		this.inputItem = inputItem;
		this.inputItem.setMutable(true);

		this.callbackHandler = callbackHandler;
	}

	/**
	 * Calls the specified operation.
	 *
	 * @param operation
	 *            the operation
	 */
	@Override
	public void call(String operation) throws TaggedException {
		if (operation == null) {
			throw new TaggedException("rsb:call", "The operation must be specified.");
		}

		// No input, callback or output trees are passed. The engine works out those parts itself.
		engine.call(operation, null, null, null, null);
	}

	/**
	 * Calls the specified operation.
	 *
	 * @param operation
	 *            The operation to invoke.
	 */
	@Override
	public void call(Operation operation) throws TaggedException {
		if (operation == null) {
			throw new TaggedException("rsb:call", "The operation must be specified.");
		}

		engine.call(operation, null, null, null, null);
	}

	/**
	 * Calls the specified operation with the specified input item.
	 *
	 * @param operation
	 *            The operation to invoke.
	 * @param inputItem
	 *            The input item to use to pass data to the operation.
	 */
	@Override
	public void call(Operation operation, Item inputItem)
			throws TaggedException {
		invoke(null, operation, inputItem);
	}

	/**
	 * Invokes the specified operation with the specified input item.
	 *
	 * @param operationUri
	 *            The operation URI
	 * @param operation
	 *            The operation to invoke.
	 * @param inputItem
	 *            The input item to use to pass data to the operation.
	 */
	public void invoke(String operationUri, Operation operation,
					   Item inputItem) throws TaggedException {
		if (operationUri == null && operation == null) {
			throw new TaggedException("rsb:call", "The operation must be specified.");
		}

		// A null input is replaced with an empty item, so the called operation always gets a tree.
		if (inputItem == null) {
			inputItem = new MutableItem(new DataTree());
		}

		// Only MutableItem exposes the DataTree the engine needs. Any other Item implementation is
		// rejected.
		if (inputItem instanceof MutableItem) {
			// Convert the item into the runtime version.

			final MutableItem mutItem = (MutableItem) inputItem;

			if (operationUri != null) {
				engine.call(operationUri, mutItem.getTree(), null, null,
						null);
			} else {
				engine.call(operation, mutItem.getTree(), null, null,
						null);
			}
		} else {
			throw new TaggedException("rsb:call", "The input item used with the call is not a valid Nimbus item.");
		}
	}

	/**
	 * Calls the specified operation with the specified parameters and callback.
	 *
	 * @param operation
	 *            The operation to invoke.
	 * @param inputItem
	 *            The input item to use to pass data to the operation.
	 * @param callback
	 *            The handler for any resulting rows
	 */
	@Override
	public void call(Operation operation, Item inputItem,
					 RowCallback callback) throws TaggedException {
		invokeWithCallback(null, operation, inputItem, callback);
	}

	/**
	 * Calls the specified operation with the specified parameters and callback.
	 *
	 * @param operationUri
	 *            The operation URI
	 * @param operation
	 *            the operation
	 * @param inputItem
	 *            The input item to use to pass data to the operation.
	 * @param callback
	 *            The handler for any resulting rows.
	 */
	public void invokeWithCallback(String operationUri, Operation operation,
								   Item inputItem, RowCallback callback) throws TaggedException {
		CallbackAdapter callbackAdapter = null;
		if (operationUri == null && operation == null) {
			throw new TaggedException("rsb:call", "The operation must be specified.");
		}

		if (inputItem == null) {
			inputItem = new MutableItem(new DataTree());
		}

		if (inputItem instanceof MutableItem) {
			// Convert the item into the runtime version.

			final MutableItem mutItem = (MutableItem) inputItem;

			callbackAdapter = new CallbackAdapter(callback);
			if (operationUri != null) {
				engine.call(operationUri, mutItem.getTree(),
						callbackAdapter, null, null);
			} else {
				engine.call(operation, mutItem.getTree(), callbackAdapter, null,
						null);
			}
		} else {
			throw new TaggedException("rsb:call", "The input item used with the call is not a valid Nimbus item.");
		}
	}

	/**
	 * Calls the specified operation with the specified parameters, callback,
	 * and outputs.
	 *
	 * @param operation
	 *            the operation
	 * @param inputItem
	 *            The input item to use to pass data to the operation.
	 * @param callback
	 *            The handler for any resulting rows.
	 * @param outputItem
	 *            The item to use as output.
	 * @param rowItem
	 *            The item to use as a row.
	 */
	@Override
	public void call(String operation, Item inputItem,
					 RowCallback callback, Item outputItem, Item rowItem)
			throws TaggedException {
		this.invokeWithOutputs(operation, null, inputItem, callback,
				outputItem, rowItem);
	}

	/**
	 * Invokes the specified operation with the specified parameters, callback,
	 * and outputs.
	 *
	 * @param operationUri
	 *            The operation URI.
	 * @param operation
	 *            The operation to invoke.
	 * @param inputItem
	 *            The input item to use to pass data to the operation.
	 * @param callback
	 *            The handler for any resulting rows.
	 * @param outputItem
	 *            The item to use as output.
	 * @param rowItem
	 *            The item to use as a row.
	 */
	public void invokeWithOutputs(String operationUri, Operation operation,
								  Item inputItem, RowCallback callback, Item outputItem, Item rowItem)
			throws TaggedException {
		CallbackAdapter callbackAdapter = null;
		// Only the URI form is accepted here, so the operation branch below is reached only when a
		// URI is also given.
		if (operationUri == null) {
			throw new TaggedException("rsb:call", "The operation must be specified.");
		}

		if (inputItem == null) {
			inputItem = new MutableItem(new DataTree());
		}

		// Missing output or row items are created mutable, so they pass the mutability checks
		// below.
		if (outputItem == null) {
			outputItem = new MutableItem(new DataTree());
			((MutableItem) outputItem).setMutable(true);
		}

		if (rowItem == null) {
			rowItem = new MutableItem(new DataTree());
			((MutableItem) rowItem).setMutable(true);
		}

		if (inputItem instanceof MutableItem) {
			final MutableItem mutItem = (MutableItem) inputItem;
			if (outputItem instanceof MutableItem) {
				final MutableItem mutOutItem = (MutableItem) outputItem;

				if (rowItem instanceof MutableItem) {
					final MutableItem mutRowItem = (MutableItem) rowItem;

					// The output and row items must be mutable.

					if (!mutOutItem.isMutable()) {
						throw new TaggedException("rsb:call", "Input item cannot be used as an output item for another operation.");
					}

					if (!mutRowItem.isMutable()) {
						throw new TaggedException("rsb:call", "Input item cannot be used as an output item for another operation.");
					}

					callbackAdapter = new CallbackAdapter(callback);
					if (operationUri != null) {
						engine.call(operationUri, mutItem.getTree(),
								callbackAdapter, mutOutItem.getTree(), mutRowItem.getTree());
					} else {
						engine.call(operation, mutItem.getTree(), callbackAdapter,
								mutOutItem.getTree(), mutRowItem.getTree());
					}
				} else {
					throw new TaggedException("rsb:call", "The input item used with the call is not a valid Nimbus item.");
				}
			} else {
				throw new TaggedException("rsb:call", "The input item used with the call is not a valid Nimbus item.");
			}
		} else {
			throw new TaggedException("rsb:call", "The input item used with the call is not a valid Nimbus item.");
		}
	}

	/**
	 * Clears the specific attribute or all attributes from the row item.
	 *
	 * @param attributeURI    The attribute to remove.
	 */
	public void clearAttribute(String attributeURI)
			throws TaggedException {
		rowItem.removeAttribute(attributeURI);
	}

	/**
	 * Creates an empty mutable item.
	 *
	 * @return A valid empty input item.
	 */
	@Override
	public Item createItem() {
		final MutableItem contextItem = new MutableItem(new DataTree());
		contextItem.setMutable(true);
		return contextItem;
	}

	/**
	 * Returns the execution engine.
	 *
	 * @return The execution engine.
	 */
	public ExecutionEngine getEngine() {
		return engine;
	}

	/**
	 * Calls a function within the information tree.
	 *
	 * @param inputs
	 *            The inputs.
	 * @return The return item.
	 */
	@Override
	public Item[] callFunction(String operation, Item inputs)
			throws TaggedException {
		// The new call is resolved against the URI on top of the engine's stack, which must not be
		// empty.
		return callOperation(new FunctionCall(engine,
				(String) engine.uriStack.peek(), operation), inputs, null);
	}

	/**
	 * Calls a function within the information tree.
	 *
	 * @param inputs
	 *            The inputs.
	 * @param outputs
	 *            The outputs.
	 * @return The return item.
	 */
	@Override
	public Item[] callFunction(String operation, Item inputs, Item outputs)
			throws TaggedException {
		return callOperation(new FunctionCall(engine,
				(String) engine.uriStack.peek(), operation), inputs, outputs);
	}

	/**
	 * Gets a value from the context item by URI.
	 *
	 * @param attributeUri    The attribute or URI to retrieve.
	 *
	 * @return The value requested.
	 */
	@Override
	public String getAttribute(String attributeUri) throws TaggedException {
		return outputItem.getAttribute(attributeUri);
	}

	/**
	 * Gets a value from the context item by URI and index.
	 *
	 * @param attributeUri
	 *            The attribute or URI to retrieve.
	 * @param index    The index of the attribute to retrieve.
	 *
	 * @return The value requested.
	 */
	@Override
	public String getAttribute(String attributeUri, int index)
			throws TaggedException {
		return outputItem.getAttribute(attributeUri, index);
	}

	/**
	 * Gets the count for a value path.
	 *
	 * @param attributePath
	 *            The attribute path to retrieve.
	 *
	 * @return The count of the value path.
	 */
	@Override
	public int getAttributeCount(String attributePath) throws TaggedException {
		return outputItem.getAttributeCount(attributePath);
	}

	/**
	 * Gets the context item.
	 */
	@Override
	public Item getContextItem() {
		return outputItem;
	}

	/**
	 * Gets the information item. This may be null.
	 */
	@Override
	public Item getInfoItem() {
		return inputItem;
	}

	/**
	 * Gets the row item. This may be null.
	 */
	@Override
	public Item getRowItem() {
		return rowItem;
	}

	/**
	 * Pushes the content of the row to the callback handler.
	 *
	 * @throws TaggedException
	 *             When the call fails.
	 */
	@Override
	public void push() throws TaggedException {
		if (callbackHandler == null) {
			throw new TaggedException("rsb:push", "Callback can't be null.");
		}

		try {
			DataTree rowTree = rowItem.getTree();

			// Push a copy of the row when the engine asks for it.

			if (engine.settings.copyRowsOnPush) {
				rowTree = DataTree.copy(rowTree, true);
			}

			// The row is cleared even when the handler throws, so stale values never carry into
			// the next row.
			callbackHandler.handleRow(engine, rowTree);
		} finally {
			// Clear the row after each push.

			clearAttribute("*");
		}
	}

	/**
	 * Pushes the content of the row, setting its RSS title and description.
	 *
	 * @param rowTag
	 *            The row identifier and title.
	 * @param rowValue
	 *            The row value and description.
	 */
	@Override
	public void push(String rowTag, String rowValue)
			throws TaggedException {
		rowItem.setAttribute("rss:title", rowTag);
		rowItem.setAttribute("rss:description", rowValue);
		push();
	}

	/**
	 * Adds a dynamic value to the row at the specified row URI.
	 *
	 * @param rowUri
	 *            The row property URI.
	 * @param rowValue
	 *            The row property value.
	 */
	@Override
	public void setRowValue(String rowUri, String rowValue)
			throws TaggedException {
		rowItem.setAttribute(rowUri, rowValue);
	}

	/**
	 * Gets user data associated with a key.
	 *
	 * @param key
	 *            The unique identifier for the data.
	 *
	 * @return The data associated with the key.
	 */
	@Override
	public Object getData(String key) {
		return engine.getData(key);
	}

	/**
	 * Gets user data associated with a key from the engine, which may throw
	 * when the key is not found.
	 *
	 * @param key
	 *            The unique identifier for the data.
	 *
	 * @return The data associated with the key.
	 */
	@Override
	public Object getRequiredData(String key) throws TaggedException {
		return engine.getRequiredData(key);
	}

	/**
	 * Saves user data with a key.
	 *
	 * @param key
	 *            The unique identifier for the data.
	 * @param obj    The data to save.
	 */
	@Override
	public void setData(String key, Object obj) throws TaggedException {
		engine.setData(key, obj);
	}

	/**
	 * Calls the specified operation and returns the result items.
	 *
	 * @param function
	 *            The function to execute.
	 * @param inputs
	 *            The inputs of the function.
	 * @return The data return.
	 */
	@Override
	public Item[] callFunction(Operation function, Item inputs)
			throws TaggedException {
		return callOperation(new FunctionCall(engine,
				(String) engine.uriStack.peek(), function), inputs, null);
	}

	/**
	 * Calls the specified function and returns the result items.
	 *
	 * @param functionCall
	 *            The function to execute.
	 * @param inputTree
	 *            The input tree.
	 * @param outputTree
	 *            The output tree.
	 *
	 * @return The data return.
	 */
	private Item[] callOperation(FunctionCall functionCall, Item inputTree, Item outputTree)
			throws TaggedException {
		DataTree inputTreeData = null;
		if (inputTree != null) {
			// callOperation accepts only MutableItem inputs and outputs. Any other Item fails the
			// cast.
			inputTreeData = ((MutableItem) inputTree).getTree();
		}

		DataTree outputTreeData = null;
		if (outputTree != null) {
			outputTreeData = ((MutableItem) outputTree).getTree();
		}

		DataTree contextTreeData = null;
		if (inputItem != null) {
			// The info item is passed to the engine as the context tree, and it is null when the
			// engine had no info tree.
			contextTreeData = inputItem.getTree();
		}

		final Vector trees = engine.execute(functionCall, inputTreeData,
				outputTreeData, contextTreeData);
		final Item[] items = new Item[trees.size()];
		for (int i = 0; i < trees.size(); i++) {
			items[i] = new MutableItem((DataTree) trees
					.get(i));
		}

		return items;

	}
}

package RalriLia;

/**
 * Named entry with an owner, a schema reference and an alias.
 */
public class NamedEntry2 extends AbstractNamedNode implements Named {
	private final TableRef owner;
	private final SchemaRef schemaRef;
	private final String alias;

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param name
	 *            The name of the entry.
	 */
	public NamedEntry2(String name) {
		// Name-only constructors reuse the name as the path and pass readOnly false. Constructors
		// that take an explicit path pass true.
		this(null, name, name, null, false);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param name
	 *            The name of the entry.
	 * @param path
	 *            The path of the entry.
	 */
	public NamedEntry2(String name, String path) {
		this(null, name, path, null, true);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param name
	 *            The name of the entry.
	 * @param schemaRef
	 *            The schema reference of the entry.
	 */
	public NamedEntry2(String name, SchemaRef schemaRef) {
		this(null, name, name, schemaRef, false);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param name
	 *            The name of the entry.
	 * @param path
	 *            The path of the entry.
	 * @param schemaRef
	 *            The schema reference of the entry.
	 */
	public NamedEntry2(String name, String path, SchemaRef schemaRef) {
		this(null, name, path, schemaRef, true);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param owner
	 *            The owner of the entry.
	 * @param name
	 *            The name of the entry.
	 */
	public NamedEntry2(TableRef owner, String name) {
		this(owner, name, name, null, false);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param owner
	 *            The owner of the entry.
	 * @param name
	 *            The name of the entry.
	 * @param path
	 *            The path of the entry.
	 */
	public NamedEntry2(TableRef owner, String name, String path) {
		this(owner, name, path, null, true);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param owner
	 *            The owner of the entry.
	 * @param name
	 *            The name of the entry.
	 * @param path
	 *            The path of the entry.
	 * @param schemaRef
	 *            The schema reference of the entry.
	 */
	public NamedEntry2(TableRef owner, String name, String path, SchemaRef schemaRef) {
		this(owner, name, path, schemaRef, true);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param owner
	 *            The owner of the entry.
	 * @param name
	 *            The name of the entry.
	 * @param schemaRef
	 *            The schema reference of the entry.
	 */
	public NamedEntry2(TableRef owner, String name, SchemaRef schemaRef) {
		this(owner, name, name, schemaRef, false);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param owner
	 *            The owner of the entry.
	 * @param name
	 *            The name of the entry.
	 * @param path
	 *            The path of the entry.
	 * @param schemaRef
	 *            The schema reference of the entry.
	 * @param readOnly
	 *            The read-only flag passed to the base class.
	 */
	public NamedEntry2(TableRef owner, String name, String path, SchemaRef schemaRef, boolean readOnly) {
		this(owner, name, path, schemaRef, readOnly, null);
	}

	/**
	 * Initializes a new instance of the NamedEntry2 class.
	 *
	 * @param owner
	 *            The owner of the entry.
	 * @param name
	 *            The name of the entry.
	 * @param path
	 *            The path of the entry.
	 * @param schemaRef
	 *            The schema reference of the entry.
	 * @param readOnly
	 *            The read-only flag passed to the base class.
	 * @param alias
	 *            The alias of the entry.
	 */
	public NamedEntry2(TableRef owner, String name, String path, SchemaRef schemaRef, boolean readOnly, String alias) {
		// The base class holds the name, path and read-only flag. This class only adds the owner,
		// schema reference and alias.
		super(name, path, readOnly);
		this.owner = owner;
		this.schemaRef = schemaRef;
		this.alias = alias;
	}

	/**
	 * Returns the schema reference of the entry.
	 *
	 * @return The schema reference of the entry.
	 */
	@Override
	public SchemaRef getSchemaRef() {
		return schemaRef;
	}

	/**
	 * Gets a value indicating whether this instance is folder.
	 *
	 * @return A value indicating whether this instance is folder.
	 */
	@Override
	public boolean isFolder() {
		return schemaRef != null && schemaRef.isFolder();
	}

	/**
	 * Gets a value indicating whether this instance is visible.
	 *
	 * @return A value indicating whether this instance is visible.
	 */
	@Override
	public boolean isVisible() {
		// Any failure while reading the schema definition counts as not visible, so this call
		// never throws.
		try {
			final SchemaRef schRef = getSchemaRef();
			if (schRef == null) {
				return false;
			}

			// The entry is visible only when its definition type is NULL. It is hidden when there
			// is no schema reference.
			return schRef.getDefinition().getType() == ValueType.NULL;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Returns a clone of the entry.
	 *
	 * @return A clone.
	 */
	@Override
	public Object clone() {
		// setInfo copies the rest of the base state from this instance.
		final NamedEntry2 cloned = new NamedEntry2(owner, getName(), getPath(),
				schemaRef, isReadOnly(), alias);
		cloned.setInfo(getInfo());
		return cloned;
	}

	/**
	 * Compares this entry with the specified name, ignoring case.
	 *
	 * @param name
	 *            The name to compare.
	 * @return True if the name is equal to this instance. Otherwise, false.
	 */
	@Override
	public boolean matchesName(String name) {
		// Null or empty names never match, even when this entry's name is empty.
		if (!StringUtils.isNullOrEmpty(name)) {
			return name.equalsIgnoreCase(getName());
		}

		return false;
	}

	/**
	 * Returns whether this entry is cacheable.
	 *
	 * @return Whether this entry is cacheable.
	 */
	@Override
	public boolean isCacheable() {
		return false;
	}

	/**
	 * Returns the root of the information tree.
	 *
	 * @return The root of the information tree.
	 */
	@Override
	public InfoTree getRoot() {
		return InfoTree.getInstance();
	}

	/**
	 * Gets the owner of the entry.
	 *
	 * @return The owner of the entry.
	 */
	@Override
	public TableRef getOwner() {
		return owner;
	}

	/**
	 * Returns the alias of the entry.
	 *
	 * @return The alias of the entry.
	 */
	public String getAlias() {
		return alias;
	}
}

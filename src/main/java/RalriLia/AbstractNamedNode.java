/*
 * Base for named expression nodes, built with Kind.COLUMN, that fix a name, path and read-only
 * flag at construction and carry one mutable NodeInfo. The defaults here give no package, no
 * parent, no content parent, not a folder, and visible. getQualifiedName and getResultType build
 * on getPackage and getParent, so a subclass that overrides those changes both results. Subclasses
 * must supply name matching, a schema reference, caching, a root and an owner.
 */
package RalriLia;

/**
 * A base class for named nodes.
 */
public abstract class AbstractNamedNode extends Expression implements Named {
    
    private final String name;
    private final String path;
    private final boolean readOnly;
    private NodeInfo info;

    protected AbstractNamedNode(String name, String path, boolean readOnly) {
        super(Kind.COLUMN, name, null);
        this.name = name;
        this.path = path;
        this.readOnly = readOnly;
    }
    
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public PackageInfo getPackage() {
        return null;
    }
    
    public String getPackageName() {
        PackageInfo pkg = getPackage();
        if (pkg != null) {
            return pkg.getName();
        }
        return null;
    }
    
    /**
     * @return the package name followed by the name, or the path if there is no name
     */
    public String getQualifiedName() {
        StringBuffer buffer = new StringBuffer();
        PackageInfo pkg = getPackage();
        if (pkg != null) {
            buffer.append(pkg.getFullName());
        }
        if (buffer.length() > 0) {
            buffer.append(".");
        }
        if (getName() != null) {
            buffer.append(getName());
        } else if (getPath() != null) {
            buffer.append(getPath());
        }
        return buffer.toString();
    }
    
    public Expression getParent() {
        return null;   
    }
    
    public boolean isFolder() {
        return false;
    }
    
    public boolean isVisible() {
        return true;
    }
    
    /**
     * @return the parent's type, or the default type if there is no parent
     */
    public ValueType getResultType() {
        Expression parent = getParent();
        if (parent != null) {
            return parent.getType();
        }
        return ValueType.VALUE;
    }

    public Expression getContentParent() {
        return null;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
    
    /**
     * @return the info
     */
    public NodeInfo getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(NodeInfo info) {
        this.info = info;
    }

    public void accept(NodeVisitor acceptor) throws Exception {
        acceptor.visit(this);
    }

    @Override
    protected void copyFrom(Expression other) {
        AbstractNamedNode otherNode = (AbstractNamedNode) other;
        info = otherNode.info;
    }
    
    public abstract boolean matchesName(String name);

    public abstract SchemaRef getSchemaRef();

    public abstract boolean isCacheable();

    public abstract InfoTree getRoot();

    public abstract TableRef getOwner();
}

package TelteBex;

/**
 * A node of a tree, under its parent. Subclasses clone themselves and copy their fields in
 * copyFrom.
 */
public abstract class BaseNode implements SqlNode, Copyable {
    private BaseNode parent;

    protected BaseNode(BaseNode parent) {
        this.parent = parent;
    }

    public abstract void visit(NodeVisitor visitor) throws Exception;

    @Override
    public abstract Object clone();

    protected void copyFrom(BaseNode baseNode) {
        this.parent = baseNode.parent;
    }
}

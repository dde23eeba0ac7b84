/*
 * Node holding one string that visit ignores. clone makes a blank instance through the private
 * constructor, then copyFrom copies base state and the string; copyFrom casts, so its argument
 * must be this type.
 */
package TelteBex;

final class CloneableStringNode extends BaseNode {
    private String value;

    public CloneableStringNode(String value) throws Exception {
        super(null);
        this.value = value;
    }

    private CloneableStringNode() {
        super(null);
    }

    @Override
    public void visit(NodeVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        CloneableStringNode instance = new CloneableStringNode();
        instance.copyFrom(this);
        return instance;
    }

    @Override
    protected void copyFrom(BaseNode baseNode) {
        super.copyFrom(baseNode);
        this.value = ((CloneableStringNode) baseNode).value;
    }
}

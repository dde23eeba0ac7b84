/*
 * Abstract SQL node that reports its name and whether it has a modifier.
 */
package TelteBex;

public abstract class Expression implements SqlNode {
    public abstract String getName();

    public abstract boolean hasModifier();
}

/*
 * Interface with no methods, taken by BaseNode.visit as its visitor type.
 */
package TelteBex;

public interface NodeVisitor {
}

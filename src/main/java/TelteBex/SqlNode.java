/*
 * Interface with no methods, the common type of tree nodes and function arguments.
 */
package TelteBex;

public interface SqlNode {
}

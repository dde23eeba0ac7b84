/*
 * Declares no methods; any class may implement it without adding code.
 */
package TelteBex;

public interface Source2 {
}

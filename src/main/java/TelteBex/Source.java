/*
 * Interface with no methods, so implementing it needs no code.
 */
package TelteBex;

public interface Source {
}

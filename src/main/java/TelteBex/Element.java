/*
 * Abstract base type with no members of its own to implement.
 */
package TelteBex;

public abstract class Element {
}

/*
 * Declares no members of its own; it only narrows Source to a bzip2 type.
 */
package TelteBex;

public interface BZip2Source extends Source {
}

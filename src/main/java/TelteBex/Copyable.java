/*
 * Makes clone a public method every implementing class must provide.
 */
package TelteBex;

public interface Copyable {
    Object clone();
}

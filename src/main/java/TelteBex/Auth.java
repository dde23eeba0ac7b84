/*
 * Declares no methods, so a class implements it without adding any code.
 */
package TelteBex;

public interface Auth {
}

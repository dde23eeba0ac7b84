/*
 * Lists known names and resolves a string, possibly throwing.
 */
package TelteBex;

import java.util.List;

public interface NameResolver {
    List<String> getNames();

    String resolve(String str) throws Exception;
}

/*
 * Callers check canRewrite first, then call rewrite to get the replacement node.
 */
package TelteBex;

public interface FunctionRewriter {
    boolean canRewrite(Expression expression);

    SqlNode rewrite(Expression expression) throws Exception;
}

/*
 * Checks that UtcTimestampRewriter turns a UTC_TIMESTAMP call without arguments into
 * SYSUTCDATETIME. The name matches regardless of case, and the rewrite keeps the modifier and the
 * argument list. Calls with arguments, other names, and non-function expressions are not
 * rewritable, and rewrite returns such calls unchanged. Also checks that CloneableStringNode.clone
 * returns a distinct object of the same class.
 */
package TelteBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class SqlRewriteTest {
    @Test
    public void rewritesUtcTimestamp() throws Exception {
        UtcTimestampRewriter rewriter = new UtcTimestampRewriter();
        List<SqlNode> none = Collections.emptyList();
        FunctionExpression call = new FunctionExpression("utc_timestamp", "DISTINCT", none);
        assertTrue(rewriter.canRewrite(call));
        FunctionExpression res = (FunctionExpression) rewriter.rewrite(call);
        assertEquals("SYSUTCDATETIME", res.getName());
        assertEquals("DISTINCT", res.getModifier());
        // The very same list instance is kept, not a copy.
        assertSame(none, res.getArguments());
        assertFalse(((FunctionExpression) rewriter.rewrite(new FunctionExpression("UTC_TIMESTAMP", none))).hasModifier());

        assertFalse(rewriter.canRewrite(new FunctionExpression("UTC_TIMESTAMP", List.of(call))));
        FunctionExpression other = new FunctionExpression("NOW", none);
        assertFalse(rewriter.canRewrite(other));
        assertSame(other, rewriter.rewrite(other));
        // An Expression that is not a FunctionExpression is rejected even though it has the
        // matching name.
        assertFalse(rewriter.canRewrite(new Expression() {
            @Override
            public String getName() {
                return "UTC_TIMESTAMP";
            }

            @Override
            public boolean hasModifier() {
                return false;
            }
        }));
    }

    @Test
    public void clonesStringNode() throws Exception {
        CloneableStringNode node = new CloneableStringNode("v");
        Object copy = node.clone();
        assertTrue(copy instanceof CloneableStringNode);
        assertNotSame(node, copy);
    }
}

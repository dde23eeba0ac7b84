/*
 * Rewrites a call to UTC_TIMESTAMP into a call to SYSUTCDATETIME, keeping any modifier and the
 * argument list; other names are returned unchanged. canRewrite accepts only a FunctionExpression
 * with that name and no arguments, and rewrite casts to FunctionExpression once the name matches,
 * so call canRewrite first.
 */
package TelteBex;

final class UtcTimestampRewriter implements FunctionRewriter {
    UtcTimestampRewriter() {
    }

    @Override
    public SqlNode rewrite(Expression expression) throws Exception {
        if (!TextUtils.namesMatch("UTC_TIMESTAMP", expression.getName())) {
            return expression;
        } else {
            FunctionExpression f = (FunctionExpression) expression;
            return expression.hasModifier() ? new FunctionExpression("SYSUTCDATETIME", f.getModifier(), f.getArguments()) : new FunctionExpression("SYSUTCDATETIME", f.getArguments());
        }
    }

    @Override
    public boolean canRewrite(Expression expression) {
        if (!(expression instanceof FunctionExpression)) {
            return false;
        } else {
            FunctionExpression f = (FunctionExpression) expression;
            return TextUtils.namesMatch("UTC_TIMESTAMP", f.getName()) && 0 == f.getArguments().size();
        }
    }
}

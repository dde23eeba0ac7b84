/*
 * Holds a function call's parts exactly as given, with no checks; a null modifier means none,
 * which hasModifier reports.
 */
package TelteBex;

import java.util.List;

/**
 * A function call: its name, an optional modifier and its arguments.
 */
public class FunctionExpression extends Expression {
    private final String name;
    private final String modifier;
    /**
     * The caller's list itself is kept and returned by getArguments, so later changes to it show
     * through.
     */
    private final List<SqlNode> arguments;

    public FunctionExpression(String name, List<SqlNode> arguments) {
        this(name, null, arguments);
    }

    public FunctionExpression(String name, String modifier, List<SqlNode> arguments) {
        this.name = name;
        this.modifier = modifier;
        this.arguments = arguments;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean hasModifier() {
        return this.modifier != null;
    }

    public String getModifier() {
        return this.modifier;
    }

    public List<SqlNode> getArguments() {
        return this.arguments;
    }
}

/*
 * Serves a java.sql.Array from an in-memory list of elements with a fixed base type and name. Each
 * getArray variant returns an Object[], and the variants taking a type map ignore it. Every
 * result-set view throws SQLFeatureNotSupportedException, and free releases the list reference.
 */
package TelteBex;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Map;

/**
 * A java.sql.Array over a list of elements. Indexes start at 1, as in JDBC.
 */
class SqlArrayImpl implements Array {
    private final int baseType;
    private final String baseTypeName;
    /**
     * Not final, because free sets it to null.
     */
    private List<Object> elements;

    public SqlArrayImpl(int baseType, String baseTypeName, List<Object> elements) {
        this.baseType = baseType;
        this.baseTypeName = baseTypeName;
        this.elements = elements;
    }

    @Override
    public String getBaseTypeName() {
        return this.baseTypeName;
    }

    @Override
    public int getBaseType() {
        return this.baseType;
    }

    @Override
    public Object getArray() {
        // List.toArray gives a new Object[] on each call, so callers may change it without
        // touching the list.
        return this.elements.toArray();
    }

    @Override
    public Object getArray(Map<String, Class<?>> map) {
        // The type map is ignored; elements come back as they were stored.
        return getArray();
    }

    @Override
    public Object getArray(long index, int count) {
        // JDBC counts from 1: index 2 with count 3 copies list positions 1 to 3. A range outside
        // the list makes subList throw IndexOutOfBoundsException.
        return this.elements.subList((int) index - 1, (int) index - 1 + count).toArray();
    }

    @Override
    public Object getArray(long index, int count, Map<String, Class<?>> map) {
        return getArray(index, count);
    }

    @Override
    public ResultSet getResultSet() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getResultSet");
    }

    @Override
    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getResultSet");
    }

    @Override
    public ResultSet getResultSet(long index, int count) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getResultSet");
    }

    @Override
    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getResultSet");
    }

    @Override
    public void free() {
        this.elements = null;
    }
}

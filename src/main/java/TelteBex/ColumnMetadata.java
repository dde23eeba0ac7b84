package TelteBex;

import java.util.Map;

/**
 * A column's SQL type and its named properties, such as "SystemDataType".
 */
class ColumnMetadata {
    private final int sqlType;
    private final Map<String, String> properties;

    public ColumnMetadata(int sqlType, Map<String, String> properties) {
        this.sqlType = sqlType;
        this.properties = properties;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    public String getProperty(String name) {
        return this.properties.get(name);
    }
}

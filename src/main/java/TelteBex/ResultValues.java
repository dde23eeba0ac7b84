package TelteBex;

import java.util.List;
import java.util.Map;

/**
 * The values of a result by field name, with the metadata of their column.
 */
class ResultValues {
    private final ColumnMetadata metadata;
    private final Map<String, List<?>> values;

    public ResultValues(ColumnMetadata metadata, Map<String, List<?>> values) {
        this.metadata = metadata;
        this.values = values;
    }

    public ColumnMetadata getMetadata() {
        return this.metadata;
    }

    public List<?> getValues(String fieldName) {
        return this.values.get(fieldName);
    }
}

/*
 * Keeps the application properties section with its decoded entries; load must run before size,
 * get or encode. Copying re-encodes the section, so both tables decode separately.
 */
package TelteBex;

import java.util.List;

/**
 * The application properties section: a map whose keys and values alternate.
 */
public class Table {
    private Property section;
    private List<Property> entries;

    public void load(Property section) {
        this.section = section;
        this.entries = section.getElements();
    }

    public void load(Table table) {
        load(table.section.copy());
    }

    /**
     * Keys and values count separately: a map of 2 pairs gives 4.
     */
    public int size() {
        return this.entries.size();
    }

    public Property get(int idx) {
        return this.entries.get(idx);
    }

    public byte[] encode() {
        return this.section.encode();
    }
}

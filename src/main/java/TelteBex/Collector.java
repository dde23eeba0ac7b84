package TelteBex;

/**
 * Receives the records of a response as its reader meets them: the record's path when it starts,
 * and its path and value when it ends.
 */
public interface Collector {
    void onRecordStart(StringBuilder line);

    void onRecordEnd(StringBuilder line, String value);
}

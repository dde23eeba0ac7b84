/*
 * Declares callbacks receiving flags, codes, events, name lists and data blocks, several with a
 * boolean array.
 */
package TelteBex;

public interface LogSink {
    void notifyFlags(int flags, boolean[] log);

    void notifyCode(int flags);

    void notifyEvent(String type, int flags, int dwords, String event, boolean[] log);

    void notifyNames(String[] names, boolean[] log);

    void notifyData(byte[] data, String code, long version, int flags);
}

package TelteBex;

/**
 * Tells how many bytes of the compressed source have been consumed.
 */
public interface BlockSource {
    long getBytesRead();
}

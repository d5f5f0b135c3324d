package reactive;

/**
 * The work of a stream, started once for each subscription; it reports to the emitter.
 */
public interface StreamSource<T> {
    void onSubscribe(StreamEmitter<T> emitter) throws Exception;
}

package app.util3;

/**
 * The phone's processor count, which TaskManager sizes its thread pool by.
 */
public final class RecordInfoMapper {
    static final int cpuCount = Runtime.getRuntime().availableProcessors();

    private RecordInfoMapper() {
    }
}

package record;

/** A page that maps a window's records. */
public interface RecordMapper {
}

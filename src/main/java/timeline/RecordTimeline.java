package timeline;

/** The time line of a live page's records (the page keeps one but draws its records on its date bar). */
public class RecordTimeline {
}

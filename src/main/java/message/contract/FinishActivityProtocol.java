package message.contract;

/**
 * A message page's presenter whose page closes itself once its messages are read (markAsReadAndExit
 * leaves the page's edit mode).
 */
public interface FinishActivityProtocol {
}

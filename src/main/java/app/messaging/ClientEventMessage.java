/*
 * Immutable message holding one MessagingClientEvent. Its constructor is package-private, so
 * callers create it through Builder. toByteArray returns whatever zze.zza yields for this
 * instance.
 */
package app.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.firebase_messaging.zze;
import com.google.android.gms.internal.firebase_messaging.zzz;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class ClientEventMessage {
  private final MessagingClientEvent messagingClientEvent;

  /**
   * Built with no event set, so its event is the builder's null default.
   */
  private static final ClientEventMessage DEFAULT_INSTANCE =
      new ClientEventMessage.Builder().build();

  ClientEventMessage(MessagingClientEvent messagingClientEvent) {
    this.messagingClientEvent = messagingClientEvent;
  }

  /** Returns a builder for this message. */
  @NonNull
  public static ClientEventMessage.Builder newBuilder() {
    return new ClientEventMessage.Builder();
  }

  @zzz(zza = 1)
  @NonNull
  public MessagingClientEvent getMessagingClientEvent() {
    return messagingClientEvent;
  }

  /** Serializes this message. */
  @NonNull
  public byte[] toByteArray() {
    return zze.zza(this);
  }

  /** Builder for {@link ClientEventMessage}. */
  public static final class Builder {
    /**
     * Stays null until setMessagingClientEvent is called; build() passes it on as is.
     */
    private MessagingClientEvent messagingClientEvent = null;

    Builder() {}

    @NonNull
    public ClientEventMessage.Builder setMessagingClientEvent(
        @NonNull MessagingClientEvent messagingClientEvent) {
      this.messagingClientEvent = messagingClientEvent;
      return this;
    }

    @NonNull
    public ClientEventMessage build() {
      return new ClientEventMessage(messagingClientEvent);
    }
  }
}

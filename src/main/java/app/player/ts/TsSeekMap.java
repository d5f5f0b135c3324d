package app.player.ts;

import app.player.seek.BinarySeeker;
import app.player.seek.StreamInput;

import com.google.android.exoplayer2.util.C_2;
import com.google.android.exoplayer2.util.r_2;

import java.io.IOException;

/**
 * A {@link BinarySeeker} implementation for TS seeking.
 *
 * <p>This seek map uses timestamps read from the TS packets of one PID as seek points. */
final class TsSeekMap extends BinarySeeker {

  /**
   * @param timestampAdjuster The timestamp adjuster used to obtain timestamps.
   * @param durationUs The duration of the stream.
   * @param inputLength The length of the stream in bytes.
   */
  public TsSeekMap(
      com.google.android.exoplayer2.util.z_2 timestampAdjuster,
      long durationUs,
      long inputLength,
      int pid) {
    // 188 bytes is one TS packet, 940 bytes are five of them.
    super(
        new BinarySeeker.DefaultConverter(),
        new TsSeekFinder(pid, timestampAdjuster),
        durationUs,
        0L,
        durationUs + 1L,
        0L,
        inputLength,
        188L,
        940);
  }

  /** Used to find the position for TS seeking. */
  private static final class TsSeekFinder implements BinarySeeker.TimestampFinder {

    /**
     * One buffer is reused by every find call on this finder, so its contents only hold the most
     * recent search window.
     */
    private final com.google.android.exoplayer2.util.r_2 buffer;
    private final com.google.android.exoplayer2.util.z_2 timestampAdjuster;

    private final int pid;

    public TsSeekFinder(int pid, com.google.android.exoplayer2.util.z_2 timestampAdjuster) {
      this.pid = pid;
      this.timestampAdjuster = timestampAdjuster;
      buffer = new r_2();
    }

    @Override
    public BinarySeeker.SearchResult find(StreamInput input, long targetPosition)
        throws IOException, InterruptedException {
      // Offsets found inside the buffer are relative to this position, which is why every result
      // below adds it back.
      long inputPosition = input.getPosition();
      // Looks at no more than 600 TS packets of 188 bytes.
      int bytesToSearch = (int) Math.min(112800L, input.getLength() - inputPosition);
      buffer.J(bytesToSearch);
      input.peekFully(buffer.a, 0, bytesToSearch);
      // The target is compared with adjusted timestamps, so it is treated as a timestamp rather
      // than a byte offset.
      return searchForTimestamp(buffer, targetPosition, inputPosition);
    }

    @Override
    public void onSeekFinished() {
      buffer.K(C_2.f);
    }

    private BinarySeeker.SearchResult searchForTimestamp(
            com.google.android.exoplayer2.util.r_2 packetBuffer, long targetTimestamp, long inputPosition) {
      int limit = packetBuffer.d();
      long startOfLastPacketPosition = -1;
      long endOfLastPacketPosition = -1;
      // Long.MIN_VALUE + 1 marks "no timestamp". It is used both for what readTimestamp returns
      // and for "none seen yet".
      long lastTimestamp = -9223372036854775807L;
      // At least one full 188-byte packet must remain, or no complete packet can follow.
      while (packetBuffer.a() >= 188) {
        int startOfPacket = TsPacketUtil.findSyncBytePosition(packetBuffer.a, packetBuffer.c(), limit);
        int endOfPacket = startOfPacket + 188;
        // A sync byte found with fewer than 188 bytes after it is not a complete packet, so the
        // scan stops.
        if (endOfPacket > limit) {
          break;
        }
        long pcrValue = TsPacketUtil.readTimestamp(packetBuffer, startOfPacket, pid);
        if (pcrValue != -9223372036854775807L) {
          long adjustedPcrValue = timestampAdjuster.b(pcrValue);
          if (adjustedPcrValue > targetTimestamp) {
            // If the very first timestamp is already past the target, the target lies before this
            // window.
            if (lastTimestamp == -9223372036854775807L) {
              return BinarySeeker.SearchResult.overestimated(adjustedPcrValue, inputPosition);
            }
            // The target falls between the previous timestamped packet and this one, so the
            // previous packet's start is returned.
            return BinarySeeker.SearchResult.targetFound(inputPosition + startOfLastPacketPosition);
          } else if (100000 + adjustedPcrValue > targetTimestamp) {
            // Close enough below the target to count as found.
            return BinarySeeker.SearchResult.targetFound(inputPosition + startOfPacket);
          }
          startOfLastPacketPosition = startOfPacket;
          lastTimestamp = adjustedPcrValue;
        }
        // The next sync search starts right after this packet.
        packetBuffer.N(endOfPacket);
        endOfLastPacketPosition = endOfPacket;
      }
      // Every timestamp in the window is at or below the target, so the search should continue
      // past the last packet scanned.
      if (lastTimestamp != -9223372036854775807L) {
        return BinarySeeker.SearchResult.underestimated(
            lastTimestamp, inputPosition + endOfLastPacketPosition);
      } else {
        // No packet of this pid carried a timestamp in the window.
        return BinarySeeker.SearchResult.NO_TIMESTAMP;
      }
    }

  }
}

/*
 * Parses a fixed 40-byte header from a ParsableByteArray into type, flags, duration and version,
 * reading big-endian ints at fixed offsets and skipping the bytes between them.
 */
package app.parse;

import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * A header read from a fixed-size block of ints.
 */
/* package */ final class TrackHeader implements Header {
  public final int version;
  public final int flags;
  public final int type;
  public final int duration;

  private TrackHeader(int type, int flags, int duration, int version) {
    this.type = type;
    this.flags = flags;
    this.duration = duration;
    this.version = version;
  }

  @Override
  public int getType() {
    // Fixed type identifier of this header.
    return 1751742049;
  }

  /**
   * Tests bit 4 (mask 0x10) of the parsed flags.
   */
  public boolean isFlagSet() {
    return (flags & 0x0010) == 0x0010;
  }

  public static TrackHeader parse(ParsableByteArray byteReader) {
    int type = byteReader.readInt();
    // Offsets from the start: type 0, flags 12, duration 16, version 24; the final skip leaves the
    // reader 40 bytes past where it began.
    byteReader.skipBytes(8);
    int flags = byteReader.readInt();
    int duration = byteReader.readInt();
    byteReader.skipBytes(4);
    int version = byteReader.readInt();
    byteReader.skipBytes(12);
    return new TrackHeader(type, flags, duration, version);
  }
}

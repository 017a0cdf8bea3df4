package app.layout;

/**
 * The four error correction levels with their format bits.
 */
public enum ErrorCorrectionLevel {

  /**
   * Look levels up by bits, not ordinal(): L is 01 while M is 00.
   */
  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  public final int bits;

  ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }

}

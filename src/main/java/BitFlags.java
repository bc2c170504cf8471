/**
 * Int constants shared by any implementing class: eight transform codes that fill 0 to 7 with no
 * repeats, single-bit flags from 1 up to 524288, and FLAG_NEG1, which in two's complement has
 * every bit set.
 */
public interface BitFlags {

	public static final int TRANS_NONE = 0;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_MIRROR_ROT90 = 7;
	/**
	 * Because -1 has all 32 bits set, masking any value with FLAG_NEG1 returns that value
	 * unchanged.
	 */
	public static final int FLAG_NEG1 = -1;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;
	public static final int FLAG_128 = 128;
	public static final int FLAG_256 = 256;
	public static final int FLAG_512 = 512;
	/**
	 * Both 1024 names hold the same bit, so a test against either one also matches the other.
	 */
	public static final int FLAG_1024_A = 1024;
	public static final int FLAG_1024_B = 1024;
	public static final int FLAG_2048 = 2048;
	public static final int FLAG_4096 = 4096;
	public static final int FLAG_8192 = 8192;
	public static final int FLAG_16384 = 16384;
	public static final int FLAG_32768 = 32768;
	public static final int FLAG_65536 = 65536;
	public static final int FLAG_131072 = 131072;
	public static final int FLAG_262144 = 262144;
	public static final int FLAG_524288 = 524288;
}

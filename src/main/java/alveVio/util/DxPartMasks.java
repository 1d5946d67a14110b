package alveVio.util;

/**
 * Selection masks over the performances of a DX data file.
 */
public final class DxPartMasks {
	private DxPartMasks() {
	}

	public static boolean[] createMask(int size, boolean value) {
		boolean[] mask = new boolean[size];
		java.util.Arrays.fill(mask, value);
		return mask;
	}
}

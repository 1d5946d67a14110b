/*
 * Static table of preset pan names indexed by a zero-based pan number, plus the matching one-based
 * "P" label that PanPreset.toString uses.
 */
package app.presets;

public final class PanNames {

	private static final String [] panNames = new String[]{
        "Center", "Right 6", "Right 5", "Right 4", "Right 3", "Right 2", "Right 1",
        "Left 6", "Left 5", "Left 4", "Left 3", "Left 2", "Left 1",
        "L>R slow", "L>R", "L>R fast", "R>L slow", "R>L", "R>L fast",
        "C>R slow", "C>R", "C>R fast", "C-->R slow", "C-->R", "C-->R fast",
        "C>L slow", "C>L", "C>L fast", "C-->L slow", "C-->L", "C-->L fast",
        "L<>R slow", "L<>R", "L<>R narrow", "L<>R fast", "R<>L slow", "R<>L", "R<>L narrow", "R<>L fast",
        "C>R<>L slw","C>R<>L s&n","C>R<>L", "C>R<>L fst", "C-->R<>L sl", "C-->R<>L", "C-->R<>L fs",
        "C>L<>R slw", "C>L<>R s&n", "C>L<>R", "C>L<>R fst", "C-->L<>R sl", "C-->L<>R", "C-->L<>R fs",
		"LFO MWheel", "LFO wide", "Note wide", "Note narrw", "Notew+EG n", "Noten+EG w", "Vel wide", "Vel narrow", "Vel w+EG n",
		"R&L 1","R&L 2"
	};

	/**
	 * Plain array access with no range check; a number outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getPanName(int number) {
		return panNames[number];
	}

	/**
	 * Pads number+1 to two digits: 0 gives "P01", 9 gives "P10" and 63 gives "P64".
	 */
	public static String formatPanNumber(int number) {
		StringBuffer numberBuf = (new StringBuffer(50)).append("P");
		if (number < 9) numberBuf.append("0");
		numberBuf.append(number + 1);
		return numberBuf.toString();
	}
}

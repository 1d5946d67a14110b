/*
 * Static table of preset micro tuning names indexed by a zero-based tuning number, plus the
 * one-based "P" label. MicroTuningPreset uses both for its name and its display.
 */
package app.presets;

public final class Tunings {

	private static final String[] tuningNames = new String[]{
        "Equal Temperament", "Pure Major C", "Pure Major C#", "Pure Major D", "Pure Major D#", "Pure Major E", "Pure Major F", "Pure Major F#", "Pure Major G", "Pure Major G#",
        "Pure Major A", "Pure Major A#", "Pure Major B",
        "Pure Minor C", "Pure Minor C#", "Pure Minor D", "Pure Minor D#", "Pure Minor E", "Pure Minor F", "Pure Minor F#", "Pure Minor G", "Pure Minor G#",
        "Pure Minor A", "Pure Minor A#", "Pure Minor B",
        "Mean Tone C", "Mean Tone C#", "Mean Tone D", "Mean Tone D#", "Mean Tone E", "Mean Tone F", "Mean Tone F#", "Mean Tone G", "Mean Tone G#",
		"Mean Tone A", "Mean Tone A#", "Mean Tone B",
        "Pythagoran C", "Pythagoran C#", "Pythagoran D", "Pythagoran D#", "Pythagoran E", "Pythagoran F", "Pythagoran F#", "Pythagoran G", "Pythagoran G#",
        "Pythagoran A", "Pythagoran A#", "Pythagoran B",
        "Werkmeister", "KirnBerger", "Vallotti & Young", "1/4 Shifted Equal", "1/4 Tone", "1/8 Tone", "JustAdjust", "Big Chord", "Log Equal", "1/4 Tonelo", "Harmonic A",
        "Reverse", "Far East", "Blue", "Question-1"
	};

	/**
	 * There is no range check: MicroTuningList builds only numbers 0 to 63, and any number outside
	 * the table throws ArrayIndexOutOfBoundsException.
	 */
	public static String getTuningName(int number) {
		return tuningNames[number];
	}

	/**
	 * Pads number+1 to two digits, so 0 gives "P01" and 12 gives "P13"; numbers from 99 up print
	 * three digits.
	 */
	public static String formatTuningNumber(int number) {
		StringBuffer numberBuf = (new StringBuffer(50)).append("P");
		if (number < 9) numberBuf.append("0");
		numberBuf.append(number + 1);
		return numberBuf.toString();
	}
}

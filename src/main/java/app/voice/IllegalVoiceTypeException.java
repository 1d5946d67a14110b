/*
 * Unchecked exception reporting a voice type number that was not accepted.
 */
package app.voice;

public final class IllegalVoiceTypeException extends RuntimeException {

	public IllegalVoiceTypeException() {}

	public IllegalVoiceTypeException(int type) {
		super("Illegal Voice Type Number: " + type);
	}

}

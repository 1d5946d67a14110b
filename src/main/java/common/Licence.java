package common;

import common.synth.SynthSettings;
import licensing.LicenceService;

/**
 * The licence check. Each gated feature is allowed only when the licensing service accepts
 * the licence key kept with the settings for the running program's product code and public
 * key.
 */
public final class Licence {

	private Licence() {
	}

	/**
	 * @return true when the licence allows the tools (batch conversion, WaveBlade, Close All)
	 */
	public static boolean allowsTools() {
		return allows("tools");
	}

	/**
	 * @return true when the licence allows the synthesizer banks and DX7 imports
	 */
	public static boolean allowsBanks() {
		return allows("banks");
	}

	/**
	 * @return true when the licence allows new documents
	 */
	public static boolean allowsNew() {
		return allows("new");
	}

	private static boolean allows(String feature) {
		Application app = Application.getInstance();
		String key = SynthSettings.licenceKey;
		if (app == null || key == null || key.isEmpty())
			return false;
		return LicenceService.validate(key, app.getProductCode(), app.getPublicKey(), feature);
	}
}

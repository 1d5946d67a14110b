/*
 * Stand-in for the licensing service that validates a program's licence key online. The
 * service cannot be reached here, so this stand-in refuses every key.
 */
package licensing;

/**
 * Validates licence keys against the licensing service.
 */
public final class LicenceService {

	private LicenceService() {
	}

	/**
	 * Asks the service whether a licence key grants a feature of a product.
	 *
	 * @param licenceKey the key the user entered
	 * @param productCode the product code of the program
	 * @param publicKey the public key of the program
	 * @param feature the feature asked for
	 * @return always false: the service is not available
	 */
	public static boolean validate(String licenceKey, String productCode, String publicKey, String feature) {
		return false;
	}
}

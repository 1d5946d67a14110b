/*
 * Contract for objects that offer a stop and a dispose operation.
 */
package common;

public interface Stoppable {

	void stop();

	void dispose();

}

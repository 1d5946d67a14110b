/*
 * Maps voice type codes 0 to 10 to display names by array index.
 */
package app.voice;

public class VoiceTypeNames {
	   private static final String NAMES[] = { "1 AFM Mono", "2 AFM Mono", "4 AFM Mono", "1 AFM Poly", "2 AFM Poly", "1 AWM Poly", "2 AWM Poly", "4 AWM Poly", "1 AFM & 1 AWM Poly", "2 AFM & 2 AWM Poly", "Drum" };

	   public static String nameOf(int type)
	   {
	      // With assertions enabled a bad code throws AssertionError here; otherwise the check
	      // below returns an error text instead.
	      assert type >= 0 && type < NAMES.length;
	      
	      if (type >= 0 && type < NAMES.length)
	    	  return NAMES[type];
	      else 
	    	  return "!!! Error voice Type Number out of bounds:"+type;
	   }
	}

/*
 * Maps the 32 voice category codes to their table index and back.
 */
package app.database;

public class VoiceCategory
{ 
	private static final String[] categoryNames = new String[]
	{
		"--", "Pf", "Cp", "Or", "Gt", "Ba", "St", "En", "Br", "Rd",
		"Pi", "Ld", "Pd", "Fx", "Et", "Pc", "Se", "Dr", "Sc", "Vo",
		"Co", "Wv", "Sq", "Sp", "Ap", "Ep", "Me", "Wn", "Sl", "Pl",
		"Ky", "Ch"
	};
	
	public static int indexOfCategory(String category)
	{
		for(int i = 0; i < categoryNames.length; i++)
		{
			// Exact, case-sensitive match; a null or unknown code returns -1, and "--" returns 0.
			if (categoryNames[i].equals(category))
			{
				return i;
			}
		}
		return -1;
	}

	public static String getCategoryName(int categoryNumber)
	{
		assert categoryNumber >= 0 && categoryNumber < categoryNames.length;

		if (categoryNumber >= 0 && categoryNumber < categoryNames.length)
		{
			return categoryNames[categoryNumber];
		}
		else
		{
			return "!!! Error Voice Category Number out of bounds:" + categoryNumber;
		}
	}
	
	public static final int COUNT = categoryNames.length; 
	
	public static String[] getCategoryNames()
	{
		// Returns the table itself, so a caller that changes an element changes every later
		// lookup.
		return categoryNames;
	}
}

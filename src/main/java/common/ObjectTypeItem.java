package common;

/**
 * An entry of an object type list: the name of the type, its type code and the range of its
 * numbers.
 */
public class ObjectTypeItem {

	private final String name;

	private final int type;

	private final int first;

	private final int last;

	/**
	 * @param name the name shown
	 * @param type the type code
	 * @param first the first number
	 * @param last the last number
	 */
	public ObjectTypeItem(String name, int type, int first, int last) {
		this.name = name;
		this.type = type;
		this.first = first;
		this.last = last;
	}

	/** @return the type code */
	public int getType() {
		return type;
	}

	/** @return the first number */
	public int getFirst() {
		return first;
	}

	/** @return the last number */
	public int getLast() {
		return last;
	}

	@Override
	public String toString() {
		return name;
	}
}

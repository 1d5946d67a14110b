package common.synth.library;

import common.synth.SynthObject;

/**
 * An author of library entries, with a rating and a comment; entries and files refer to it by
 * id (its position in the list).
 */
public class AuthorEntry extends SynthObject
{
	private int rating;
	private String comment = "";

	public AuthorEntry(String name)
	{
		super(null, 0);
		this.name = name == null ? "" : name;
	}

	public final int getId()
	{
		return getIndex();
	}

	@Override
	public final String getLabel()
	{
		return name;
	}

	public final int getRating()
	{
		return rating;
	}

	public final void setRating(int rating)
	{
		this.rating = rating;
	}

	public final String getComment()
	{
		return comment;
	}

	public final void setComment(String comment)
	{
		this.comment = comment == null ? "" : comment;
	}

	@Override
	public String getTypeName()
	{
		return "Author";
	}
}

/*
 * Builds and serializes the element list of one voice. The voice type decides how many elements of
 * each kind populateElements creates. readElements and writeElements stream them in two passes:
 * first every element's common block, then every element's own record. Between the passes,
 * non-extended data holds room for a fixed number of element slots, which is skipped on read and
 * zero-filled on write.
 */
package app.voice;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import common.synth.SynthCollection;

public class VoiceElementCollection extends SynthCollection
{
	public static final DataFlavor dataFlavor = new DataFlavor(app.voice.VoiceElementCollection.class, "SY NORMAL VOICE ELEMENT COLLECTION");
	
	public VoiceElementCollection(Voice owner)
	{
		super(owner, 0);
		
		name = "Elements";
		maxNameLength = name.length();
		flavors[0] = dataFlavor;
		
		populateElements(owner.getVoiceType());
	}
	
	public Object clone()
	{
		VoiceElementCollection newObj = new VoiceElementCollection((Voice)this.parent);
		this.copyBase(newObj);
		return newObj;
	}
	
	public final VoiceElement getElement(int index)
	{
		return (VoiceElement)super.getItem(index);
	}
	
	public final String getTypeName() { return "Elements"; }
	
	public final void populateElements(int algorithm)
	{
		// Any algorithm outside 0 to 9 leaves the collection empty after this clear.
		clearElements();

		switch (algorithm)
		{
			case 0:
			case 3:
				addElement(new AfmElement(this, 0));
				break;
			case 1:
			case 4:
				addElement(new AfmElement(this, 0));
				addElement(new AfmElement(this, 1));				
				break;
			case 2:
				addElement(new AfmElement(this, 0));
				addElement(new AfmElement(this, 1));
				addElement(new AfmElement(this, 2));
				addElement(new AfmElement(this, 3));
				break;
				
			case 5:
				addElement(new AwmElement(this, 0));
				break;
			
			case 6:
				addElement(new AwmElement(this, 0));
				addElement(new AwmElement(this, 1));	
				break;
				
			case 7:
				addElement(new AwmElement(this, 0));
				addElement(new AwmElement(this, 1));
				addElement(new AwmElement(this, 2));
				addElement(new AwmElement(this, 3));
				break;
				
			case 8: // Mixed
				addElement(new AfmElement(this, 0));
				addElement(new AwmElement(this, 1));
				break;
			case 9: // Mixed
				addElement(new AfmElement(this, 0));
				addElement(new AfmElement(this, 1));
				addElement(new AwmElement(this, 2));
				addElement(new AwmElement(this, 3));
				break;
		}
	}
	
	public final void readElements(InputStream is, int transferLength, boolean isExtended)
		throws IOException
	{
		int elementSize, i;
		// 13 bytes per slot for shared voices, matching readCommonParams when it reads the four
		// ext flags; 9 bytes otherwise.
		if (((app.voice.VoiceBase)parent).isShared())
			elementSize = 13;
		else
			elementSize = 9;				
		
		for (i = 0; i < size(); i++)
		{
			((VoiceElement)getItem(i)).readCommonParams(is, isExtended);				
		}
			
		// Non-extended data has 2 slots when transferLength is under 48 and 4 otherwise. After the
		// loop i equals size(), so only the unused slots are skipped. Example: a shared voice with
		// one element and transferLength 40 skips 13 * (2 - 1) = 13 bytes.
		if (!isExtended)
		{
			if (transferLength < 48)
			{
				is.skip(elementSize * (2 - i));
			} else {
				is.skip(elementSize * (4 - i));
			}
		}
		
		for (i = 0; i < size(); i++)
		{
			((VoiceElement)getItem(i)).readData(is, isExtended);				
		}		
	}
	
	public final void writeElements(OutputStream os, int transferLength, boolean isExtended)
		throws IOException
	{
		int elementSize, i;
		if (((app.voice.VoiceBase)parent).isShared())
			elementSize = 13;
		else
			elementSize = 9;				
		
		for (i = 0; i < size(); i++)
		{
			((VoiceElement)getItem(i)).writeCommonParams(os, isExtended);				
		}
			
		if (!isExtended)
		{
			int fillSize;
			if (transferLength < 48)
			{
				fillSize = (elementSize * (2 - i));
			} else {
				fillSize = (elementSize * (4 - i));
			}
			// Zeros fill the absent slots so that the reader's skip lands on the first element
			// record. With more elements than slots, fillSize is negative and nothing is written.
			for (int j = 0; j < fillSize; j++)
				os.write(0);
		}
		
		for (i = 0; i < size(); i++)
		{
			((VoiceElement)getItem(i)).writeData(os, isExtended);				
		}
	}	
}

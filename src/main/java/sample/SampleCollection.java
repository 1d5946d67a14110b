/*
 * Holds a list of Sample slots created empty and numbered from zero, and derives storage sizes
 * from the non-empty ones. getNonEmptySamples gathers the filled slots. getTotalBlocks adds their
 * frame counts, rounding the running total up to 256-frame units after each sample. getBlockCount
 * turns that total into 512-frame blocks, rounding up.
 */
package sample;

import common.synth.SynthObject;
import common.synth.SynthCollection;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

public class SampleCollection extends SynthCollection {
	public static final DataFlavor SAMPLE_COLLECTION_FLAVOR = new DataFlavor( SampleCollection.class, "SY Sample Collection" );

	public SampleCollection( SynthObject parent, int size ) {
		super( parent, 0 );
		reset();
		flavors[0] = SAMPLE_COLLECTION_FLAVOR;
		for( int i = 0; i < size; i++ )
			add( new Sample( this, i ) );
	}
	
	@Override
	public Object clone() {
		// The samples come from the constructor as fresh reset slots; any copying of their
		// contents is left to copyBase.
		SampleCollection temp = new SampleCollection( parent, size() );
		copyBase( temp );
		return temp;
	}

	@Override
	public final String getName() {
		return "Samples";
	}


    @Override
    public final void reset() {
    	name = new String( "User Samples" );
		super.reset();
	}

	public final Sample getSample( int n ) {
		return (Sample)( get( n ) );
	}

	public final Vector getNonEmptySamples() {
		Vector vec = new Vector();
		// Scans slot indices 0 through 98 whatever size was given.
		for( int i = 0; i < 99; i++ ) {
			Sample sample = getSample( i );
			if( sample != null && sample.isEmpty() == false )
				vec.add( sample );
		}
		return vec;
	}
	
	public final int getTotalBlocks() {
		int count = 0;
		Vector vec = getNonEmptySamples();
		for( int i = 0; i < vec.size(); i++ ) {
			Sample sample = (Sample)vec.get( i );
			count += sample.getSampleCount();
			// Rounds up to the next multiple of 256 and always adds a unit, even at an exact
			// multiple. Counts 1000 then 300: 1000 becomes 1024, then 1324 becomes 1536; an exact
			// 512 becomes 768.
			count = ( count / 256 ) + 1;
			count = count << 8;
		}
		return count;
	}
	
	public final int getBlockCount() {
		int totalCount = getTotalBlocks();
		// Example: 1536 / 512 is 3 with no remainder, so 3 blocks; 1600 would give 4.
		int outputCount = totalCount / 512;
		if( totalCount % 512 != 0 )
			outputCount++;
		return outputCount;
	}
}

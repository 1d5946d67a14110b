package waveBlade;

/**
 * Stand-in for the WaveBlade library (the wave-card programmer on a serial port): the status of
 * one slot of the card in the programmer.
 */
public class WaveBladeCardSlot {

    private final int slotId;

    private final String slotName;

    private final String cardId;

    private final int numberOfWaveForms;

    private final int memoryUsed;

    public WaveBladeCardSlot(int slotId, String slotName, String cardId, int numberOfWaveForms, int memoryUsed) {
        this.slotId = slotId;
        this.slotName = slotName;
        this.cardId = cardId;
        this.numberOfWaveForms = numberOfWaveForms;
        this.memoryUsed = memoryUsed;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    /**
     * The card signature read from the slot data, empty for a blank slot.
     */
    public String getCardId() {
        return cardId;
    }

    public int getNumberOfWaveForms() {
        return numberOfWaveForms;
    }

    /**
     * Kilobytes programmed, up to the last byte that is not erased (0xFF).
     */
    public int getMemoryUsed() {
        return memoryUsed;
    }
}

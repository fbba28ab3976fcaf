package ch.steph.reputil.complete;

/**
 * Combination medi position and value.
 */
public class ValueEntry {
    short value;   // weight of the medi
    short pos;     // position of the medi in the medi-list

    public ValueEntry(int value, int pos) {
        this.value = (short) value;
        this.pos = (short) pos;
    }

    public short getValue() {
        return value;
    }

    public short getPos() {
        return pos;
    }
}

package ch.steph.reputil.complete;

import java.io.Serializable;

public class MediEntry implements Serializable {
    private final short id;            // id of the medicament
    private final short pos;           // position of the medicament in the medicament-list.
    private final String abbrev;       // abbreviation of the medicament

    /**
     * Id and position are narrowed to short; values outside that range wrap, so both must fit in a
     * short.
     */
    public MediEntry(int id, int pos, String abbrev) {
        this.id = (short) id;
        this.pos = (short) pos;
        this.abbrev = abbrev;
    }

    public int getId() {
        return id;
    }

    public int getPos() {
        return pos;
    }

    public String getAbbrev() {
        return abbrev;
    }
}

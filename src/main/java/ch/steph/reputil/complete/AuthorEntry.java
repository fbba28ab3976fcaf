package ch.steph.reputil.complete;

import java.io.Serializable;

/**
 * An entry from the "author" file.
 */
public class AuthorEntry implements Comparable<AuthorEntry>, Serializable {
    /**
     * ID of the author
     */
    private final short id;
    /**
     * Position for the sorted list. Set during reading the list.
     */
    private short sortPlace;
    /**
     * Name of the author
     */
    private final String name;
    /**
     * Lifetime of the author
     */
    private final String dates;
    /**
     * Author is accepted for display
     */
    private boolean accepted;
    /**
     * Author is accepted by user for evaluation
     */
    private boolean checkBoxData;

    /**
     * The check box starts equal to the accepted flag; after that the two change independently.
     */
    public AuthorEntry(int id, String name, String dates, boolean entryAccepted) {
        // Ids outside the short range wrap on this cast.
        this.id = (short) id;
        this.sortPlace = 0;
        this.name = name;
        this.dates = dates;
        this.accepted = entryAccepted;
        this.checkBoxData = entryAccepted;
    }

    public int getId() {
        return id;
    }

    /**
     * Returned boxed, but never null, since the field is a primitive.
     */
    public Boolean getCheckBox() {
        return checkBoxData;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBoxData = checkBox;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public String getName() {
        return name;
    }

    public String getDates() {
        return dates;
    }

    /**
     * Get the row in the sorted list.
     *
     * @return row in the sorted list, starting with 1
     */
    public int getSortPlace() {
        return sortPlace;
    }

    /**
     * Set the row in the sorted list. Set during reading the list.
     *
     * @param sortPlace row in the sorted list, starting with 1
     */
    public void setSortPlace(int sortPlace) {
        this.sortPlace = (short) sortPlace;
    }

    /**
     * Compare two AuthorEntries. Method is needed to compare two entries and to sort an array.
     *
     * @param other Other AuthorEntry to compare against
     * @return (this.getSortPlace() - other.getSortPlace());
     */
    @Override
    public int compareTo(AuthorEntry other) {
        // Both places are shorts, so the difference cannot overflow an int. Entries whose place
        // was never set keep 0 and sort before all numbered ones.
        return this.sortPlace - other.sortPlace;
    }
}

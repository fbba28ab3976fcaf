/*
 * Holds one rubric node of the tree read from the main table: its id, level, parent link, child
 * list, text and a status field cut from a criteria line. During loading it collects weighted medi
 * values and, in a parallel list, each medi position together with the ids of the authors backing
 * it, plus ids of cross-referenced rubrics. The lists are created on first add, so their getters
 * return null until then. Once a Rubric is built, the value list is dropped, while the count and
 * the author list are kept for the id text and later lookups.
 */
package ch.steph.reputil.complete;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainEntry implements Serializable {
    private final int id;
    /**
     * Level in the tree; 0 marks a root entry, which has no parent.
     */
    private final short hierarchy;
    private final MainEntry parent;
    private List<MainEntry> children;
    private final String text;
    /**
     * Second comma-separated field of the criteria line, trimmed; stays null when that field
     * cannot be found.
     */
    private String stat;
    /**
     * Null until the first setValue and again after clearMediValues.
     */
    List<ValueEntry> mediValues;
    private String repId;
    /**
     * Counts setValue calls; clearMediValues does not reset it.
     */
    private short valueCount = 0;
    /**
     * One array per setValue call, kept in the same order as mediValues.
     */
    private List<short[]> mediPosAndAuthors;
    private List<Integer> xrefs;

    public MainEntry(int id, int hierarchy, MainEntry parent, String text, String criteriaLine) {
        this.id = id;
        this.hierarchy = (short) hierarchy;
        this.parent = parent;
        this.text = text;
        // stat is the second comma-separated field of the criteria line
        int posDataBegin = criteriaLine.indexOf(',') + 1;
        int posDataEnd = criteriaLine.indexOf(',', posDataBegin);
        // With no comma, indexOf gives -1, so posDataBegin is 0 and stat stays null; with only one
        // comma, posDataEnd is -1 and stat also stays null. Example: "a, 0 ,b" gives stat "0".
        if ((posDataBegin > 0) && (posDataEnd > 0) && (posDataEnd > posDataBegin)) {
            stat = criteriaLine.substring(posDataBegin, posDataEnd).trim();
        }
    }

    public int getId() {
        return id;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public MainEntry getParent() {
        return parent;
    }

    public List<MainEntry> getChildren() {
        return children;
    }

    public String getText() {
        return text;
    }

    public String getStat() {
        return stat;
    }

    public List<ValueEntry> getMediValues() {
        return mediValues;
    }

    public void clearMediValues() {
        mediValues = null;
    }

    public void addChild(MainEntry child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public String getRepId() {
        return repId;
    }

    public void setRepId(String id) {
        this.repId = id;
    }

    /**
     * Add a value pair medi/value.
     *
     * @param value           weight of the medi
     * @param mediPos         position of the medi
     * @param mediCount       number of medis
     * @param authorsAccepted ids of the accepted authors
     */
    public void setValue(int value, int mediPos, int mediCount, List<Integer> authorsAccepted) {
        if (mediValues == null) {
            mediValues = new ArrayList<>();
        }
        valueCount++;
        ValueEntry valueEntry = new ValueEntry(value, mediPos);
        mediValues.add(valueEntry);

        if (mediPosAndAuthors == null) {
            mediPosAndAuthors = new ArrayList<>();
        }
        // Slot 0 holds the medi position, the later slots hold the accepted author ids in list
        // order; one author gives a two-element array.
        short[] entryArr = new short[authorsAccepted.size() + 1];
        entryArr[0] = (short) mediPos;
        for (int i = 0; i < authorsAccepted.size(); i++) {
            entryArr[i + 1] = authorsAccepted.get(i).shortValue();
        }
        mediPosAndAuthors.add(entryArr);
    }

    /**
     * @return A list of short[], the first is the position of the medi, the others are author ids.
     */
    public List<short[]> getMediPosAndAuthors() {
        return mediPosAndAuthors;
    }

    public void addXref(int xrefId) {
        if (xrefs == null) {
            xrefs = new ArrayList<>();
        }
        xrefs.add(xrefId);
    }

    public List<Integer> getXrefs() {
        return xrefs;
    }

    public String getRubricId() {
        StringBuilder rubricId = new StringBuilder();
        rubricId.append(repId);
        rubricId.append("  ");
        rubricId.append(text);
        // The count is padded into a fixed-width bracket: 5 gives "[ 5.]", 42 gives "[.42 ]", 150
        // gives "[ 150 ]". With no values, no bracket is added.
        if (valueCount > 0) {
            rubricId.append("  [");
            if (valueCount < 10) {
                rubricId.append(' ').append(valueCount).append('.');
            } else if (valueCount < 100) {
                rubricId.append('.').append(valueCount).append(' ');
            } else {
                rubricId.append(' ').append(valueCount).append(' ');
            }
            rubricId.append("]");
        }
        return rubricId.toString();
    }

    public int getValueCount() {
        return valueCount;
    }
}

/*
 * Loads one repertory from tabbed resource files into an in-memory rubric tree, then turns that
 * tree into Rubric objects. The constructor runs a fixed sequence: the main table builds the tree
 * and id map, rep ids are assigned top-down, then come medis, authors (external file before the
 * internal list), weights from the remlist table, name capitalisation by use count and
 * cross-references. The steps depend on that order: the author maps must exist before weights are
 * filtered, and localMediCount is sized in readMedis and filled in setMediWeight before
 * adaptMediNames reads it. Afterwards, getRepEntries, getLinkedRubrics and getMediAndAuthors work
 * from the loaded maps.
 */
package ch.steph.reputil.complete;

import ch.steph.repdata.MediValues;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.reputil.ReadRubrics;
import ch.steph.reputil.RepUtil;
import ch.steph.util.FileLn;
import ch.steph.util.FileTabbed;
import ch.steph.util.Log;
import ch.steph.util.TimeProbe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read the rubrics and the weights of medicaments from tabbed files.
 * All tables are first read into Java objects; only afterwards they are transformed into Rubrics.
 */
public class ReadCompleteRubrics implements ReadRubrics, Serializable {
    /**
     * Subdirectory and prefix of the files.
     */
    private final String repIdent;
    /**
     * Name of the resource folder, from where to read the files.
     */
    private final String location;
    /**
     * Passed to every Rubric built, together with the main entry id.
     */
    private final int repIndex;
    /**
     * Medi Array from the Jrep file.
     * Used for size and sequence of the medicaments.
     */
    private final String[] jRepMediArray;
    /**
     * Log matters or not for later evaluation.
     */
    private final boolean doLog;
    private final TimeProbe timeProbe;
    /**
     * Number of main records read so far; drives the periodic memory check.
     */
    private int loadCount;

    /**
     * All Rubrics indexed by their id.
     */
    private final Map<Integer, MainEntry> mainById;
    /**
     * Root rubrics in sequence of appearance.
     */
    private final List<MainEntry> mainList;
    /**
     * All medis indexed by their id.
     */
    private final Map<Integer, MediEntry> mediById;
    /**
     * List of all medis in order of appearance.
     */
    private final List<MediEntry> mediList;

    /**
     * Key 0 always holds the null author; the external file is read in first, then the internal
     * file adds ids it does not know yet.
     */
    private Map<Integer, AuthorEntry> authorsById;
    /**
     * Filled only from the internal authors file, in file order, which also sets each entry's sort
     * place.
     */
    private List<AuthorEntry> authorsList;

    /**
     * Number of accepted weight rows per medi position; index 0 belongs to the placeholder medi.
     */
    private int localMediCount[];
    /**
     * Cache for getMediArray when no jRepMediArray is given.
     */
    private String localMediArray[];

    /**
     * Constructor.
     *
     * @param repIdent       Rep identifier.
     * @param resourcePath   Location where to read the files
     * @param repIndex       Index of the repertory
     * @param jRepMediArray  mediArray to be kept
     * @param doLog          do logging
     * @param timeProbe      Time measurement class
     */
    public ReadCompleteRubrics(String repIdent, String resourcePath, int repIndex, String[] jRepMediArray, boolean doLog, TimeProbe timeProbe) {
        this.repIdent = repIdent;
        this.location = resourcePath;
        this.repIndex = repIndex;
        this.jRepMediArray = jRepMediArray;
        this.doLog = doLog;
        this.timeProbe = timeProbe;
        loadCount = 0;
        mainById = new HashMap<>(200_000);
        mainList = new ArrayList<>(50);
        mediById = new HashMap<>(2000);
        mediList = new ArrayList<>(2000);
        // The order of these calls matters: setRepIdRoot needs the tree, setMediWeight needs the
        // medi and author maps and the count array, adaptMediNames needs the counts, and readXref
        // needs mainById.
        readMain();
        setRepIdRoot();
        readMedis();
        readExternalAuthors();
        readInternalAuthors();
        setMediWeight();
        adaptMediNames();
        readXref();
    }

    private void readMain() {
        if (mainById.size() == 0) {
            FileTabbed inTabbed = RepUtil.openTabbedFile(location, "main");
            if (inTabbed.isOpenRead()) {
                List<String> inputRecord = inTabbed.readTabbedLine();
                while (inputRecord != null) {
                    // Column 0 is the id, 1 the level, 2 the parent id, 5 the text and 8 the
                    // criteria line.
                    int id = parsePositiveInteger(inputRecord.get(0));
                    int hierarchy = parsePositiveInteger(inputRecord.get(1));

                    MainEntry parent = null;
                    int parentId;
                    String text = inputRecord.get(5).replace("schl.", "agg.").replace("bess.", "amel.");

                    if (hierarchy > 0) {
                        parentId = parsePositiveInteger(inputRecord.get(2));
                        // A parent must appear earlier in the file than its children; otherwise
                        // the lookup gives null and the entry is logged below.
                        parent = mainById.get(parentId);
                    } else {
                        text = text.toUpperCase();  // make all root values uppercase
                    }

                    MainEntry mainEntry = new MainEntry(id, hierarchy, parent, text, inputRecord.get(8));
                    if (doLog) timeProbe.partEnds(25, "new cr entry");

                    if (parent != null) {
                        parent.addChild(mainEntry);
                        if (doLog) timeProbe.partEnds(26, "add cr child");
                    } else {
                        if (hierarchy == 0) {
                            mainList.add(mainEntry);
                        } else {
                            // Such an entry is still put into mainById, but it is reachable
                            // neither from the root list nor from any parent, so getRepEntries
                            // never builds it.
                            Log.write(Log.SEV_ERROR, getClass().getName(), "no parent and hierarchy > 0. Id: " + mainEntry.getId() + ", text: " + mainEntry.getText());
                        }
                        if (doLog) timeProbe.partEnds(27, "add cr parent");
                    }
                    mainById.put(id, mainEntry);
                    loadCount++;
                    // Checks memory on records 1, 1001, 2001 and so on.
                    if (loadCount % 1000 == 1) {
                        RepDataPool.getInstance().checkMemory();
                        if (doLog) timeProbe.partEnds(23, "load file: mem checked");
                    }

                    inputRecord = inTabbed.readTabbedLine();
                }
            }
        }
    }

    private void setRepIdRoot() {
        // Root positions start at 1 and follow file order.
        int pos = 1;
        for (MainEntry mainEntry : mainList) {
            setRepIds(mainEntry, repIdent, pos, mainList.size(), true);
            pos++;
        }
    }

    private void readMedis() {
        if (mediById.size() == 0) {
            FileTabbed inTabbed = RepUtil.openTabbedFile(location, "remid");
            // Placeholder at index 0, so each real medi's pos equals its index in mediList,
            // starting at 1.
            mediList.add(new MediEntry(0, 0, "null"));
            if (inTabbed.isOpenRead()) {
                List<String> inputRecord = inTabbed.readTabbedLine();
                int pos = 1;
                while (inputRecord != null) {
                    int id = parsePositiveInteger(inputRecord.get(0));
                    MediEntry m = new MediEntry(id, pos, inputRecord.get(1));
                    pos++;
                    mediById.put(id, m);
                    mediList.add(m);
                    if (doLog) timeProbe.partEnds(28, "new cr medi");

                    inputRecord = inTabbed.readTabbedLine();
                }
            }
        }
        // Sized after reading so every pos from setMediWeight is a valid index, slot 0 included.
        localMediCount = new int[mediList.size()];
    }

    /**
     * Read the internal authors for the medis/evaluation.
     */
    private void readInternalAuthors() {
        FileTabbed inTabbed = RepUtil.openTabbedFile(location, "authors");
        int count = 1;
        // Only when the external file added no authors do internal authors start as accepted;
        // otherwise only those named in the external file keep their acceptance.
        boolean entryAccepted = (authorsById.size() < 2);  // only the null author is present
        if (inTabbed.isOpenRead()) {
            List<String> inputRecord = inTabbed.readTabbedLine();
            while (inputRecord != null) {
                if (inputRecord.size() >= 2) {
                    int id = parsePositiveInteger(inputRecord.get(0));
                    // An id already known, from the external file or an earlier line, keeps its
                    // entry and acceptance but still gets the next sort place and is added to the
                    // list.
                    AuthorEntry a = authorsById.get(id); // ignore duplicates
                    if (a == null) {
                        if (inputRecord.size() < 3) {
                            a = new AuthorEntry(id, inputRecord.get(1), "", entryAccepted);
                        } else {
                            a = new AuthorEntry(id, inputRecord.get(1), inputRecord.get(2), entryAccepted);
                        }
                        authorsById.put(id, a);
                    }
                    a.setSortPlace(count++);
                    authorsList.add(a);
                }
                inputRecord = inTabbed.readTabbedLine();
            }
        }
    }

    /**
     * Read external author definition file (if present).
     */
    private void readExternalAuthors() {
        authorsById = new HashMap<>();
        authorsList = new ArrayList<>();
        // always add the null entry
        AuthorEntry a = new AuthorEntry(0, "null author", "", true);
        authorsById.put(0, a);

        List<List<String>> externalFile = RepUtil.getExternalTabbedFile(repIdent + "_authors.txt");
        // Rows with fewer than two columns are skipped; a later row with the same id replaces the
        // earlier entry.
        if (externalFile.size() > 0) {
            for (List<String> inputRecord : externalFile) {
                if (inputRecord.size() >= 2) {
                    int id = parsePositiveInteger(inputRecord.get(0));
                    if (inputRecord.size() < 3) {
                        authorsById.put(id, new AuthorEntry(id, inputRecord.get(1), "", true));
                    } else {
                        authorsById.put(id, new AuthorEntry(id, inputRecord.get(1), inputRecord.get(2), true));
                    }
                }
            }
        }
    }

    public boolean hasAuthors() {
        return (authorsList.size() > 1);
    }

    public List<AuthorEntry> getAuthorsList() {
        return authorsList;
    }

    public FileLn getExternalAuthorFile() {
        return RepUtil.getExternalFileWr(repIdent + "_authors.txt");
    }


    /**
     * Check if a string of authors contains accepted authors.
     *
     * @return List of ids of accepted authors from the input string, or empty list
     */
    private List<Integer> hasAcceptedAuthors(String authorString) {
        List<Integer> authors = new ArrayList<>();
        int posActual = 0;
        int posLast;
        int id;
        // Splits on commas. Example: "3,17" checks ids 3 and 17 and returns those whose entry
        // exists and is accepted. An empty last part, as after a trailing comma, parses to 0 and
        // so matches the null author.
        posLast = authorString.indexOf(',', posActual);
        while (posLast >= 0) {
            id = parsePositiveInteger(authorString.substring(posActual, posLast));
            AuthorEntry a = authorsById.get(id);
            if ((a != null) && a.isAccepted()) {
                authors.add(id);
            }
            posActual = posLast + 1;
            posLast = authorString.indexOf(',', posActual);
        }
        if (posActual <= authorString.length()) {
            id = parsePositiveInteger(authorString.substring(posActual));
            AuthorEntry a = authorsById.get(id);
            if ((a != null) && a.isAccepted()) {
                authors.add(id);
            }
        }
        return authors;
    }

    /**
     * Digits are read left to right and every other character is skipped, so "-12" and "1a2" both
     * give 12, and an empty string gives 0.
     */
    private int parsePositiveInteger(String input) {
        int value = 0;
        for (int i = 0; i < input.length(); i++) {
            int digit = input.charAt(i);
            if ((digit >= '0') && (digit <= '9')) {
                value = value * 10 + digit - '0';
            }
        }
        return value;
    }
    private void setMediWeight() {
        FileTabbed catrTabbed = RepUtil.openTabbedFile(location, "remlist");
        if (catrTabbed.isOpenRead()) {
            List<String> inputRecord = catrTabbed.readTabbedLine();
            while (inputRecord != null) {
                // Column 0 is the main id, 1 the medi id and 2 the weight; column 5 holds authors
                // and, when it is empty, column 4 is used.
                int mainId = parsePositiveInteger(inputRecord.get(0));
                int mediId = parsePositiveInteger(inputRecord.get(1));
                int value = parsePositiveInteger(inputRecord.get(2));
                // The stored weight is one higher than in the file: 0 becomes 1, 3 becomes 4.
                value++;
                MainEntry dm = mainById.get(mainId);
                MediEntry me = mediById.get(mediId);
                if (dm == null) {
                    Log.write(Log.SEV_ERROR, getClass().getName(), "setMediWeight: Entry by Id not found. mainId: " + mainId + ", mediId: " + mediId);
                } else if (me == null) {
                    Log.write(Log.SEV_ERROR, getClass().getName(), "setMediWeight: Medi by Id not found. mainId: " + mainId + ", mediId: " + mediId);
                } else {
                    List<Integer> authors;
                    if ((inputRecord.size() > 5) && (inputRecord.get(5).length() > 0)) {
                        authors = hasAcceptedAuthors(inputRecord.get(5));
                    } else if ((inputRecord.size() > 4) && (inputRecord.get(4).length() > 0)) {
                        authors = hasAcceptedAuthors(inputRecord.get(4));
                    } else {    // if author is 0, the "null entry" is tested in the method
                        authors = hasAcceptedAuthors("0");
                    }
                    // A row is recorded only if at least one of its authors is accepted; otherwise
                    // the weight is dropped and the medi is not counted.
                    if (authors.size() > 0) {
                        dm.setValue(value, me.getPos(), mediList.size(), authors);
                        localMediCount[me.getPos()]++;
                        if (doLog) timeProbe.partEnds(29, "set cr medi value");
                    }
                    if (doLog) timeProbe.partEnds(30, "checked cr medi value");
                }
                inputRecord = catrTabbed.readTabbedLine();
            }
        }
    }

    /**
     * Works in place on the array from getMediArray, so a given jRepMediArray is changed too. More
     * than 1000 uses upper-cases the whole name; more than 100 upper-cases only its first letter.
     * Index 0 is never counted, so the null placeholder slot is not touched. Medis beyond a
     * shorter given array keep no name to adapt.
     */
    private void adaptMediNames() {
        String[] medis = getMediArray();
        for (int i = 0; i < localMediCount.length && i < medis.length; i++) {
            if (localMediCount[i] > 1_000) {
                medis[i] = medis[i].toUpperCase();
            } else if (localMediCount[i] > 100) {
                StringBuilder builder = new StringBuilder();
                builder.append(Character.toUpperCase(medis[i].charAt(0)));
                builder.append(medis[i].substring(1));
                medis[i] = builder.toString();
            }
        }
    }

    /**
     * Read the table xrefs.
     * Connect the entries.
     */
    private void readXref() {
        FileTabbed xrefTabbed = RepUtil.openTabbedFile(location, "xrefs");
        if (xrefTabbed.isOpenRead()) {
            List<String> inputRecord = xrefTabbed.readTabbedLine();
            while (inputRecord != null) {
                int firstId = parsePositiveInteger(inputRecord.get(0));
                int secondId = parsePositiveInteger(inputRecord.get(1));
                MainEntry mainEntry = mainById.get(firstId);
                if (mainEntry != null) {   // a row of an unknown rubric is skipped
                    mainEntry.addXref(secondId);
                }
                if (doLog) timeProbe.partEnds(45, "added xref");
                inputRecord = xrefTabbed.readTabbedLine();
            }
        }
    }

    /**
     * Set the rep Ids, starting from a root rubric.
     */
    private void setRepIds(MainEntry mainEntry, String prefix, int posInList, int entriesOnLevel, boolean isRoot) {
        // The digit width follows the number of siblings: under 10 gives 1 digit, 10 to 99 gives
        // 2, and so on up to 5.
        int size = 1;

        if (entriesOnLevel >= 10) size = 2;
        if (entriesOnLevel >= 100) size = 3;
        if (entriesOnLevel >= 1000) size = 4;
        if (entriesOnLevel >= 10000) size = 5;

        StringBuilder sb = new StringBuilder(posInList + "");
        while (sb.length() < size) sb.insert(0, '0');
        if (isRoot) {
            // Example with prefix P: the second of 5 roots gets "P 2"; the third of its 12
            // children gets "P 2-03"; that child's first of 3 children gets "P 2-03-1".
            sb.insert(0, prefix + " ");
        } else {
            sb.insert(0, prefix + "-");
        }
        mainEntry.setRepId(sb.toString());
        if (doLog) timeProbe.partEnds(31, "set cr rep id");
        if (mainEntry.getChildren() != null) {
            int pos = 1;
            for (MainEntry child : mainEntry.getChildren()) {
                // Each child uses the parent's full id as its prefix and its own sibling count for
                // padding.
                setRepIds(child, sb.toString(), pos, mainEntry.getChildren().size(), false);
                pos++;
            }
        }
    }

    /**
     * Get the medicament abbreviations.
     * These need to map with the weights.
     * jRepMediArray is used if present; a different size is only logged.
     * Otherwise an array is built from the read medis.
     *
     * @return Medi abbreviations
     */
    private String[] getMediArray() {
        if (jRepMediArray == null) {
            if (localMediArray == null) {
                String[] mm = new String[mediList.size()];
                int index = 0;
                for (MediEntry mediEntry : mediList) {
                    mm[index] = mediEntry.getAbbrev();
                    index++;
                }
                // Slot 0 is the placeholder medi, so real names start at index 1, matching the
                // stored positions.
                mm[0] = null; // get rid of the "null medi"
                localMediArray = mm;
            }
            return localMediArray;
        } else {
            // Only logged; the given array is used anyway.
            if (jRepMediArray.length != mediList.size()) {
                Log.write(Log.SEV_WARN, this.getClass().getSimpleName(), "Medi Array has different size " + jRepMediArray.length + "!=" + mediList.size());
            }
            return jRepMediArray;
        }
    }

    @Override
    public List<Rubric> getRepEntries() {
        List<Rubric> rubricList = new ArrayList<>();
        String[] mediArray = getMediArray();
        // Roots are walked in file order and each subtree depth-first, so the list keeps the
        // tree's preorder.
        for (MainEntry mainEntry : mainList) {
            buildOneEntry(mainEntry, mediArray, rubricList);
        }

        return rubricList;
    }
    private void buildOneEntry(MainEntry mainEntry, String[] mediArray, List<Rubric> rubricList) {
        // An entry is built if it has children, has stat "0" or holds values; a leaf with none of
        // these is skipped.
        if ((mainEntry.getChildren() != null) || "0".equals(mainEntry.getStat()) || (mainEntry.getValueCount() > 0)) {
            String text = mainEntry.getRubricId();
            MediValues mv = new MediValues(mainEntry.getMediValues());
            Rubric rubricEntry = new Rubric(mainEntry.getId(), repIndex, text, mv, mediArray);
            // The values are dropped once the Rubric holds them; the count and mediPosAndAuthors
            // stay for getRubricId and getMediAndAuthors.
            mainEntry.clearMediValues();
            rubricList.add(rubricEntry);
            if (doLog) timeProbe.partEnds(32, "added rubric");

            if (mainEntry.getChildren() != null) {
                int sizeBeforeChildren = rubricList.size();
                for (MainEntry child : mainEntry.getChildren()) {
                    buildOneEntry(child, mediArray, rubricList);
                }
                // if no children have been added and there are no values, the entry is pointless, remove it again.
                if ((rubricList.size() == sizeBeforeChildren) && (mainEntry.getValueCount() == 0)) {
                    rubricList.remove(rubricList.size() - 1);
                    if (doLog) timeProbe.partEnds(33, "removed rubric");
                }
            }
        }
    }

    public List<String> getLinkedRubrics(Rubric rubricEntry) {
        List<String> linkedRubrics = new ArrayList<>();
        if (rubricEntry != null) {
            // The Rubric carries the main entry id it was built from, so it serves directly as the
            // key into mainById.
            MainEntry me = mainById.get(rubricEntry.getCrDbMainEntryIndex());
            if (me.getXrefs() != null) {
                for (int xrefId : me.getXrefs()) {
                    MainEntry xrefEntry = mainById.get(xrefId);
                    if (xrefEntry != null) {   // a link to an unknown rubric is not listed
                        // Returns the rep ids assigned by setRepIds, not the numeric ids.
                        linkedRubrics.add(xrefEntry.getRepId());
                    }
                }
            }
        }
        return linkedRubrics;
    }

    public List<String[]> getMediAndAuthors(Rubric rubric) {
        List<String[]> mediAndAuthorsList = new ArrayList<>();
        if (rubric != null) {
            MainEntry me = mainById.get(rubric.getCrDbMainEntryIndex());
            // Each array holds the medi position first and then the accepted author ids, as stored
            // by setValue.
            List<short[]> aList = me.getMediPosAndAuthors();
            if (aList != null) {
                for (short[] shortArray : aList) {
                    String[] ma = new String[2];
                    // The stored position indexes the same medi array that was used to build the
                    // rubrics.
                    ma[0] = "<font face=Arial size=3 color=#0000FF>" + getMediArray()[shortArray[0]].toLowerCase() + "</font>";
                    StringBuilder authrs = new StringBuilder();
                    for (int i = 1; i < shortArray.length; i++) {
                        // Id 0 is the null author and is left out of the listed names.
                        if (shortArray[i] != 0) {
                            // only the id of the author is saved in the medi values list
                            AuthorEntry ae = authorsById.get((int) shortArray[i]);
                            if (authrs.length() > 0) {
                                authrs.append(", ");
                            }
                            authrs.append(ae.getName());
                        }
                    }
                    // A medi backed only by the null author has no names and so is not listed.
                    if (authrs.length() > 0) {
                        ma[1] = authrs.toString();
                        mediAndAuthorsList.add(ma);
                    }
                }
            }
        }
        return mediAndAuthorsList;
    }

}

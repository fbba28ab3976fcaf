/*
 * Shows the current case from User.instance().getCaseResult() as a table with one TableRow per
 * result row, with buttons to save, delete or mail the case and to delete one selected rubric. The
 * views live in static fields set by onCreateView, so the static showCaseResult and changeActRep
 * can be called from other screens, but showCaseResult needs onCreateView to have run first. Each
 * redraw rebuilds every row, clears the row selection and hides the buttons, then shows them again
 * as the case allows. Deleting a rubric or the whole case changes the shared case result, redraws
 * the table, and refreshes the search status line and the MM list.
 */
package ch.steph.jrep;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.jrep.util.TableCell;
import ch.steph.rep.CaseResult;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * class for case page
 */
public class CaseFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Header line above the table: patient and case name, or empty when there is no case to show.
     */
    private static TextView textView;
    /**
     * Emptied and refilled on every showCaseResult call.
     */
    private static TableLayout caseTable;
    /** floating actions buttons */
    private static FloatingActionButton saveCase;
    private static FloatingActionButton deleteCase;
    private static FloatingActionButton deleteRubric;
    private static FloatingActionButton mailGraph;
    /** table rows for selection of added rubric */
    private static ArrayList<TableCell> tableCells;
    /**
     * Row index of the last clicked data row, or -1 when none is selected; each redraw resets it
     * to -1 and hides the rubric delete button.
     */
    private static int selectedRow = -1;
    /**
     * Returns a new instance of this fragment.
     */
    public static CaseFragment newInstance() {
        CaseFragment fragment = new CaseFragment();
        return fragment;
    }

    public CaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up again each time the view is created and stored in the static
        // fields; the listeners only forward to the private start methods.
        View rootView = inflater.inflate(R.layout.fragment_case, container, false);
        textView = (TextView) rootView.findViewById(R.id.patname);
        textView.setBackgroundResource(R.drawable.case_header);
        caseTable = (TableLayout) rootView.findViewById(R.id.displayLinear);
        saveCase = rootView.findViewById(R.id.save_case);
        saveCase.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               startSaveCase();
           }
        });
        deleteCase = rootView.findViewById(R.id.deleteCase);
        deleteCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteCase();
            }
        });
        deleteRubric = rootView.findViewById(R.id.deleteRubric);
        deleteRubric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteRubric();
            }
        });
        mailGraph = rootView.findViewById(R.id.mailGraph);
        mailGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmailGraph();
            }
        });
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws each time the page becomes visible, so a case loaded or changed in another
        // activity shows up here.
        showCaseResult();
    }
    /**
     * start a new page to send a graph
     */
    private void startmailGraph() {
        Intent intent = new Intent(this.getActivity(), SendMailActivity.class);
        MainActivity.setNextPage(1);
        startActivity(intent);
    }
    /**
     * delete one rubric of the case if a row is selected in the case view
     */
    private void startDeleteRubric() {
        // The button is shown only after a data row was clicked, so selectedRow holds a row of the
        // drawn table and the case result has rows here.
        CaseResult caseResult = User.instance().getCaseResult();
        caseResult.deleteRowThenBuild(selectedRow);
        // The result is rebuilt after the row is removed and before redrawing, so the redraw reads
        // the rebuilt result.
        caseResult.buildResult();
        showCaseResult();
        // the status line counts the case and the MM list ranks it, as after adding a rubric
        SearchFragment.setStatusText();
        MMFragment.showList(373);
    }
    /**
     * start edit case to save actual case
     */
    private void startSaveCase() {
        Intent intent = new Intent(this.getActivity(), EditCaseActivity.class);
        MainActivity.setNextPage(1);
        startActivity(intent);
    }
    /**
     * delete actual case to allow filling of a new case
     */
    private void startDeleteCase() {
        /* newCaseResult deletes the old */
        User.instance().getNewCaseResult(null);
        showCaseResult();
        // Each refresh has its own try block, so if one fails its stack trace is printed and the
        // later ones still run.
        try {
            SearchFragment.setStatusText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MMFragment.showList(321);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MainActivity.setSearchFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * change the rubric of repertorization if actual rubric is selected
     * @param repIndex index of the repertory to change to
     */
    public static void changeActRep(int repIndex) {
        // Only the case result is switched; the table is not redrawn here.
        CaseResult caseResult = User.instance().getCaseResult();
        // Only switches when the case has results. A null or empty case is left alone.
        if (caseResult != null) {
            if (caseResult.getResultCount() > 0) {
                caseResult.changeActRep(repIndex);
            }
        }
    }
    /**
     * shows the result of actual case depending on filter settings
     */
    public static void showCaseResult() {
        // May be null; the else branch below handles both a null case and a case with no rows.
        CaseResult caseResult = User.instance().getCaseResult();
        caseTable.removeAllViews();
        tableCells = new ArrayList<>();
        // A redraw drops any row selection, and all four buttons start hidden until the code below
        // shows the ones that apply.
        selectedRow = -1;
        int rowIndex;
        Context activity = caseTable.getContext();
        saveCase.hide();
        deleteCase.hide();
        deleteRubric.hide();
        mailGraph.hide();
        if (caseResult != null && caseResult.getRowCount() > 0) {
            // No case name means the case was never saved; a saved case that has changed gets the
            // localized "changed" suffix.
            if (caseResult.getCaseName() == null)
                textView.setText(R.string.case_not_saved);
            else if (caseResult.isChanged())
                textView.setText(caseResult.getPatName() + " - " + caseResult.getCaseName() + " - " + activity.getString(R.string.changed));
            else
                textView.setText(caseResult.getPatName() + " - " + caseResult.getCaseName());
            for (rowIndex = 0; rowIndex < caseResult.getRowCount(); rowIndex++) {
                TableRow row = new TableRow(activity);
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
                boolean longIt = false;
                int columnIndex;
                for (columnIndex = 0; columnIndex < caseResult.getColumnCount(); columnIndex++) {
                    TableCell cell = new TableCell(activity, rowIndex, columnIndex);
                    cell.setPadding(4, 0, 7, 2);
                    // Rows below titleSize are header rows: they get the header background, are
                    // not clickable and are not added to tableCells, so they can never be
                    // selected.
                    if (rowIndex < caseResult.titleSize())
                        cell.setBackgroundResource(R.drawable.case_header);
                    else {
                        cell.setBackgroundResource(R.drawable.case_cell);
                        tableCells.add(cell);
                        cell.setClickable(true);
                        // A click on any cell selects its whole row: every data cell of that row
                        // gets the selected background, and all other data cells are reset.
                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedRow = ((TableCell) v).getRow();
                                deleteRubric.show();
                                for (TableCell x : tableCells) {
                                    if (x.getRow() == selectedRow)
                                        x.setBackgroundResource(R.drawable.case_cell_selected);
                                    else
                                        x.setBackgroundResource(R.drawable.case_cell);
                                }
                            }
                        });
                    }
                    int rowWidth;
                    // The width limit for the first column depends on text size: 81 characters for
                    // small text, 61 for medium.
                    if (User.instance().getProperty("smallCaseChar", false)) {
                        cell.setTextAppearance(activity, android.R.style.TextAppearance_DeviceDefault_Small);
                        rowWidth = 81;
                    } else {
                        cell.setTextAppearance(activity, android.R.style.TextAppearance_DeviceDefault_Medium);
                        rowWidth = 61;
                    }
                    String cellString = caseResult.getValueAt(rowIndex, columnIndex);
                    if (columnIndex == 0) {
                        if (rowIndex < caseResult.titleSize()) {
                            cell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        } else {
                            cell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            // Example with medium text (width 61): a 100-character rubric is
                            // longer than 66, so it wraps. If the last blank at or before index 61
                            // is at 55 (at least 46), the break goes there, giving 55 characters,
                            // a newline and the other 45. With no blank from 46 to 61, it breaks
                            // hard at 61.
                            if (cellString.length() > rowWidth + 5) {
                                cell.setMinLines(2);
                                // longIt makes the later data columns of this row two lines high
                                // as well, so the cells line up.
                                longIt = true;
                                // break at the last blank near the width, else hard at the width
                                int look = cellString.lastIndexOf(' ', rowWidth);
                                if (look >= rowWidth - 15)
                                    rowWidth = look;
                                cellString = cellString.substring(0, rowWidth) + "\n" + cellString.substring(rowWidth);
                                // After the break the text is cut to twice the break width plus an
                                // ellipsis; with a break at 55, anything longer than 110
                                // characters ends after 110.
                                if (cellString.length() > 2 * rowWidth)
                                    cellString = cellString.substring(0, 2 * rowWidth) + "...";
                            }
                        }
                    } else {
                        cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        // Column headers in the first two rows take their colour from the column's
                        // filter string: row 0 by family, row 1 by miasma. This tests the row
                        // number, not titleSize.
                        if (rowIndex == 0) {
                            String fontString = caseResult.getFilterForHeaderAt(columnIndex);
                            cell.setTextColor(getFamilyColor(fontString));
                        } else if (rowIndex == 1) {
                            String fontString = caseResult.getFilterForHeaderAt(columnIndex);
                            cell.setTextColor(getMiasmaColor(fontString));
                        } else {
                            if (longIt)
                                cell.setMinLines(2);
                            cell.setTextColor(Color.BLACK);
                        }
                    }
                    cell.setText(cellString);
                    row.addView(cell);
                }
                // These calls sit inside the row loop, so the buttons appear whenever at least one
                // row is drawn.
                deleteCase.show();
                saveCase.show();
                mailGraph.show();
                // Adding at rowIndex keeps the table rows in result order.
                caseTable.addView(row,rowIndex);
            }
        } else {
            // Missing or empty case: one placeholder row, a blank header, and only the delete
            // button, which starts a new case.
            TableRow row = new TableRow(activity);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
            TextView cell = new TextView(activity);
            cell.setPadding(4, 0, 7, 2);
            cell.setTextAppearance(activity, android.R.style.TextAppearance_DeviceDefault_Medium);
            cell.setText(StringResource.getString("case_no_result"));
            row.addView(cell);
            deleteCase.show();
            textView.setText("");
            caseTable.addView(row,0);
        }
    }

    /*
    colors for table headers
    */
    private static int getFamilyColor(String filterPart) {
        // Reads the second character of the filter string. A null filter, one shorter than two
        // characters, an unmatched letter, or ColorForFamily turned off (it defaults to on) gives
        // black. Example: "xO" gives green; 'H' and 'N' both give magenta.
        if (User.instance().getProperty("ColorForFamily",true) && filterPart != null && filterPart.length() > 1) {
            switch(filterPart.charAt(1)) {
                case 'L' -> { return Color.WHITE; }
                case 'H' -> { return Color.MAGENTA; }
                case 'O' -> { return Color.GREEN; }
                case 'M' -> { return 0xFF5E5E5E; }
                case 'T' -> { return Color.RED; }
                case 'S' -> { return 0xFFCD0000; }
                case 'R' -> { return 0xFFEE4000; }
                case 'G' -> { return 0xFF00CDCD; }
                case 'F' -> { return 0xFFFF34B3; }
                case 'N' -> { return Color.MAGENTA; }
                case 'P' -> { return 0xFF228B22; }
                case 'A' -> { return Color.BLUE; }
                case 'W' -> { return 0xFF00BFFF; }
                case 'B' -> { return 0xFFFFA500; }
                case 'V' -> { return 0xFFEE1289; }
                case 'I' -> { return  Color.GRAY; }
            }
        }

        // default
        return Color.BLACK;
    }

    private static int getMiasmaColor(String filterPart) {
        if (User.instance().getProperty("ColorForMiasma",true) && filterPart != null && filterPart.length() > 0) {
            // Reads the first character. A null or empty filter, an unmatched character, or
            // ColorForMiasma turned off gives grey 0xFF666666; 's' and '2' both give yellow.
            char miasma = filterPart.charAt(0);
            if (miasma == 'l')
                return Color.RED;
            else if (miasma == 'r')
                return Color.MAGENTA;
            else if (miasma == 't')
                return 0xFF006400;
            else if (miasma == 'a')
                return 0xFF20B2AA;
            else if (miasma == 'c')
                return 0xFFEE7600;
            else if (miasma == 'e')
                return 0xFF7F00FF;
            else if (miasma == 'p')
                return 0xFF483D8B;
            else if (miasma == 's' || miasma == '2')
                return Color.YELLOW;
            else if (miasma == '3')
                return 0xFFFFA500;
        }

        // default
        return 0xFF666666;
    }

}

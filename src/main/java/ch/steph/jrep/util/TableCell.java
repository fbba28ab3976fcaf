package ch.steph.jrep.util;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One cell of the case table; it knows its row.
 */
public class TableCell extends AppCompatTextView {
    private final int row;

    public TableCell(Context context, int row, int column) {
        super(context);
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}

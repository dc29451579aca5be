// Stand-in for the NiceSpinner library (org.angmarch.views), which no registry serves.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Drop-down shown as a TextView holding the chosen item. A tap lists the current items in a
 * dialog; a pick becomes the text and is reported to the OnItemSelectedListener.
 */
public class NiceSpinner extends TextView {

    private List<String> items = Collections.emptyList();
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Keeps the list itself, so items the caller adds later are offered too. Shows the first item. */
    public void attachDataSource(List<String> items) {
        this.items = items;
        if (!items.isEmpty()) {
            setText(items.get(0));
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        setText(items.get(position));
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(null, NiceSpinner.this, position, position);
                        }
                    }
                })
                .show();
        return true;
    }
}

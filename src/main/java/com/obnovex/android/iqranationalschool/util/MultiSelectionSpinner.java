/*
 * Turns a Spinner into a multi-choice picker. Its adapter always holds exactly one string, the
 * chosen items joined by commas. A tap opens an AlertDialog built from the items array and a
 * parallel selected array. Each check in the dialog updates selected at once through onClick and
 * refreshes the shown text. Only the OK button reports to the listener, first as indices and then
 * as strings.
 */
package com.obnovex.android.iqranationalschool.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose tap offers its items as a multi-choice list; it shows the chosen items and tells its
 * listener which they are.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface ItemSelectionListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    /**
     * items and selected always have the same length; setItems replaces both and clears every
     * choice.
     */
    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];
    private final ArrayAdapter<String> adapter;
    private ItemSelectionListener listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is built here and handed straight to the superclass, so the single summary
        // row is all the spinner ever displays.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        selected = new boolean[this.items.length];
        showSelection();
    }

    public void setSelection(int[] indices) {
        selected = new boolean[items.length];
        // Each index must lie in 0 to items.length - 1 or an ArrayIndexOutOfBoundsException is
        // thrown; indices not listed end up cleared, and a repeated index is harmless.
        for (int index : indices)
            selected[index] = true;
        showSelection();
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < items.length; i++)
            if (selected[i])
                indices.add(i);
        return indices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The dialog was given this same array, so the two stay in step; cancelling keeps the
        // checks already made, because only OK tells the listener.
        selected[which] = isChecked;
        showSelection();
    }

    @Override
    public boolean performClick() {
        // The live selected array supplies the dialog's initial checks.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, this)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> strings = new ArrayList<String>();
                        for (int index : getSelectedIndices())
                            strings.add(items[index]);
                        if (listener != null) {
                            listener.selectedIndices(getSelectedIndices());
                            listener.selectedStrings(strings);
                        }
                    }
                })
                .show();
        return true;
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (int index : getSelectedIndices())
            text.append(text.length() > 0 ? ", " : "").append(items[index]);
        // Clearing before adding keeps the adapter at exactly one row.
        adapter.clear();
        adapter.add(text.toString());
    }
}

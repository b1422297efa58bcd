/*
 * Stand-in for the chip-cloud library's view of selectable text chips. That library is not
 * served by the package registries this build uses, so this small view is written from
 * ItemDetailActivity's calls: addChip adds a TextView chip, setSelectedChip marks one chip as the
 * only selected one, and a tap selects the tapped chip alone, telling the listener which chip lost
 * the selection and which gained it. The chips sit in one row; removeAllViewsInLayout is
 * ViewGroup's own.
 */
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChipCloud extends LinearLayout {

    private static final int SELECTED_BACKGROUND = 0xFF3F51B5;
    private static final int UNSELECTED_BACKGROUND = 0xFFE0E0E0;

    private ChipListener chipListener;

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setChipListener(ChipListener chipListener) {
        this.chipListener = chipListener;
    }

    public void addChip(String label) {
        final TextView chip = new TextView(getContext());
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        chip.setText(label);
        chip.setPadding(2 * padding, padding, 2 * padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, padding, padding);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chipTapped(indexOfChild(view));
            }
        });
        addView(chip, params);
        mark(chip, false);
    }

    public void setSelectedChip(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            mark((TextView) getChildAt(i), i == index);
        }
    }

    private void chipTapped(int index) {
        int previous = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                previous = i;
            }
        }
        if (previous == index) {
            return;
        }
        setSelectedChip(index);
        if (chipListener != null) {
            if (previous >= 0) {
                chipListener.chipDeselected(previous);
            }
            chipListener.chipSelected(index);
        }
    }

    private void mark(TextView chip, boolean selected) {
        chip.setSelected(selected);
        chip.setBackgroundColor(selected ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
        chip.setTextColor(selected ? Color.WHITE : Color.BLACK);
    }

    /**
     * ItemDetailActivity only declares a field of this type and never uses it.
     */
    public static class Configure {
    }
}

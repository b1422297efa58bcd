/*
 * Stand-in for the chip-cloud library's selection listener. That library is not served by the
 * package registries this build uses; ItemDetailActivity implements both methods and ChipCloud
 * calls them when a tap changes the selected chip.
 */
package com.adroitandroid.chipcloud;

public interface ChipListener {

    void chipSelected(int index);

    void chipDeselected(int index);
}

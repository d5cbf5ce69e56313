// Stand-in for the installer wizard host: GridBagConstraints with chained setters.
package com.hp.systinet.ifwk.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagConstraintsExt extends GridBagConstraints {
    private static final long serialVersionUID = 1L;

    public GridBagConstraintsExt setGridX(int x) {
        gridx = x;
        return this;
    }

    public GridBagConstraintsExt setGridWidth(int width) {
        gridwidth = width;
        return this;
    }

    public GridBagConstraintsExt setGridHeight(int height) {
        gridheight = height;
        return this;
    }

    public GridBagConstraintsExt setWeightX(double weight) {
        weightx = weight;
        return this;
    }

    public GridBagConstraintsExt setWeightY(double weight) {
        weighty = weight;
        return this;
    }

    public GridBagConstraintsExt setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public GridBagConstraintsExt setFill(int fill) {
        this.fill = fill;
        return this;
    }

    /** Sets the top and left insets; bottom and right are 0. */
    public GridBagConstraintsExt setInsets(int top, int left) {
        insets = new Insets(top, left, 0, 0);
        return this;
    }
}

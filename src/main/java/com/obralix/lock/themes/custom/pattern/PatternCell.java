/*
 * A plain row/column pair, 0 to 2 each, with public fields and a no-argument constructor, so Gson
 * can both write and read it.
 */
package com.obralix.lock.themes.custom.pattern;

/**
 * One cell of the 3x3 pattern grid. Gson writes the fields in this order.
 */
public class PatternCell {
    public int row;
    public int column;

    public PatternCell() {
    }

    public PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }
}

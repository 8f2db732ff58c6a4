/*
 * Maps touches onto a 3x3 grid of square cells centred in the view, and records in order every
 * cell whose centre the finger comes near. Down starts a new pattern and fires onStartInput, moves
 * add cells from every batched and current point, up reports the list as JSON to the single
 * listener, and cancel erases everything. onDraw paints the joining lines, a line from the last
 * cell to the finger while drawing, and then the nine dots, with picked ones in the line colour.
 */
package com.obralix.lock.themes.custom.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.obralix.lock.themes.custom.OnPasswordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 grid of cells. A finger drawn over the cells joins them, each cell once; lifting it gives the
 * pattern as JSON of the PatternCell list in drawing order. The drawing stays until clearPattern.
 */
public class PatternView extends View {
    /**
     * Picked cells in drawing order, without duplicates; both the JSON and the drawing come from
     * this list.
     */
    private final List<PatternCell> cells = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordListener listener;
    /**
     * Last touch point, used by onDraw for the line from the last cell to the finger.
     */
    private float touchX, touchY;
    private boolean drawing;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(30, 136, 229));
        // 8 dp converted to pixels with the display density.
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        cells.clear();
        drawing = false;
        invalidate();
    }

    public void clear() {
        clearPattern();
    }

    private float cellSize() {
        // Cells are square, with the shorter side split in three; a 900x1200 view gives 300 px
        // cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // Half the leftover width goes on each side, then half a cell more reaches the centre:
        // with 900 px width, column 0 is at 0 + 150 = 150.
        return (getWidth() - 3 * cellSize()) / 2 + (column + 0.5f) * cellSize();
    }

    private float centerY(int row) {
        // In a 900x1200 view, row 0 is at (1200 - 900) / 2 + 150 = 300.
        return (getHeight() - 3 * cellSize()) / 2 + (row + 0.5f) * cellSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts a new pattern, even if the previous one was never
                // cleared.
                cells.clear();
                drawing = true;
                if (listener != null) listener.onStartInput();
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this event are checked too, so a fast swipe still picks
                // cells it passed over between events.
                for (int i = 0; i < event.getHistorySize(); i++) addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch that hit no cell reports nothing. Two cells give e.g.
                // [{"row":0,"column":0},{"row":1,"column":1}].
                if (listener != null && !cells.isEmpty()) listener.onPasswordEntered(new Gson().toJson(cells));
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        // Returning true consumes the down, so the following moves and the up keep arriving.
        return true;
    }

    private void addCellAt(float x, float y) {
        // With 300 px cells a point must lie within 100 px of a centre, so passing through the
        // gaps between dots picks nothing.
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // A cell already in the pattern is skipped, so each cell appears at most once.
                if (Math.hypot(x - centerX(column), y - centerY(row)) > radius || contains(row, column)) continue;
                cells.add(new PatternCell(row, column));
                // The id is row * 3 + column; row 1, column 2 gives 5.
                if (listener != null) listener.onInputChanged(row * 3 + column);
            }
        }
    }

    private boolean contains(int row, int column) {
        for (PatternCell c : cells) if (c.row == row && c.column == column) return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts at 1 so each line joins a cell to the one before it.
        for (int i = 1; i < cells.size(); i++) {
            PatternCell a = cells.get(i - 1), b = cells.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        if (drawing && !cells.isEmpty()) {
            PatternCell last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(contains(row, column) ? Color.rgb(30, 136, 229) : Color.GRAY);
                // The dot radius is an eighth of a cell, smaller than the hit radius of a third.
                canvas.drawCircle(centerX(column), centerY(row), cellSize() / 8, dotPaint);
            }
        }
    }
}

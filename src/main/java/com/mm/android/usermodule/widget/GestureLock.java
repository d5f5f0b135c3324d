/*
 * Holds two views for a 3x3 gesture pattern. GestureLockView turns touches into an ordered list of
 * cells and a digit string. GestureLockIndicator draws a given list of cells in miniature. Both
 * views split their area into equal thirds and share the grid size and the three colors declared
 * here. The input view keeps the current pattern until the next touch-down or clearPattern, and
 * reports it once per gesture when the finger lifts.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码控件：3x3 九宫格的手势输入 {@link GestureLockView} 与显示已画手势的小指示器
 * {@link GestureLockIndicator}。格子编号为 行*3+列+1，手势串为依次经过的编号，例如 "1235"。
 */
public final class GestureLock {

    /**
     * Grid side length. Cell numbers run from 1 to SIZE*SIZE, and that count also sizes the
     * indicator's array.
     */
    private static final int SIZE = 3;
    private static final int COLOR_NORMAL = 0xFFBDBDBD;
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_ERROR = 0xFFE53935;

    private GestureLock() {
    }

    public static class GestureLockView extends View {

        public enum DisplayMode {
            NORMAL, ERROR
        }

        public interface OnPatternListener {
            /**
             * cellNumStr joins each cell's number in the order drawn. Crossing the top row and
             * then the centre gives "1235".
             */
            void onPatternComplete(List<Cell> cells, String cellNumStr);

            void onPatternCleared();
        }

        public static class Cell {
            private final int row;
            private final int column;

            public Cell(int row, int column) {
                this.row = row;
                this.column = column;
            }

            public int getRow() {
                return row;
            }

            public int getColumn() {
                return column;
            }

            /**
             * Numbers run row by row from 1. Row 1, column 2 gives 1*3+2+1 = 6.
             */
            public int getNumber() {
                return row * SIZE + column + 1;
            }
        }

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds the cells in the order the finger reached them. cellAt keeps each cell in the list
         * at most once.
         */
        private final List<Cell> pattern = new ArrayList<>();
        private DisplayMode displayMode = DisplayMode.NORMAL;
        private OnPatternListener listener;

        public GestureLockView(Context context) {
            this(context, null);
        }

        public GestureLockView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        public void setOnPatternListener(OnPatternListener listener) {
            this.listener = listener;
        }

        /**
         * Changes only the color of the selected dots and lines; the pattern itself stays. ERROR
         * mode lasts until the next touch-down sets the mode back to NORMAL.
         */
        public void setPattern(DisplayMode mode) {
            this.displayMode = mode;
            invalidate();
        }

        /**
         * Empties the drawn pattern and tells the listener. displayMode is left as it is.
         */
        public void clearPattern() {
            pattern.clear();
            invalidate();
            if (listener != null) {
                listener.onPatternCleared();
            }
        }

        /**
         * Maps a touch point to a new cell. It returns null when the view has no size, the point
         * is outside the grid, the point misses the cell's hit circle, or the cell is already in
         * the pattern.
         */
        private Cell cellAt(float x, float y) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            float cw = getWidth() / (float) SIZE;
            float ch = getHeight() / (float) SIZE;
            int column = (int) (x / cw);
            int row = (int) (y / ch);
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                return null;
            }
            // 只在格子中心的圆内才算选中
            float dx = x - (column + 0.5f) * cw;
            float dy = y - (row + 0.5f) * ch;
            // The hit radius is a third of the smaller cell side, which is larger than the drawn
            // dot's quarter. In a 300x300 view, cells are 100 wide, dots have radius 25, and
            // touches count within about 33 of the centre.
            float r = Math.min(cw, ch) / 3f;
            if (dx * dx + dy * dy > r * r) {
                return null;
            }
            // Because of this check, crossing a cell a second time adds nothing, so each number
            // appears at most once in the string.
            for (Cell cell : pattern) {
                if (cell.row == row && cell.column == column) {
                    return null;
                }
            }
            return new Cell(row, column);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch starts a fresh pattern and leaves error mode, without calling
                    // onPatternCleared.
                    pattern.clear();
                    displayMode = DisplayMode.NORMAL;
                    addCell(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    addCell(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_UP:
                    addCell(event.getX(), event.getY());
                    if (!pattern.isEmpty() && listener != null) {
                        StringBuilder sb = new StringBuilder();
                        for (Cell cell : pattern) {
                            sb.append(cell.getNumber());
                        }
                        // The listener gets a copy of the list, so later touches or clearPattern
                        // do not change the cells it holds. A gesture that hit no cell reports
                        // nothing.
                        listener.onPatternComplete(new ArrayList<>(pattern), sb.toString());
                    }
                    return true;
                default:
                    // Other actions, ACTION_CANCEL among them, leave the pattern as it is and
                    // report nothing.
                    return super.onTouchEvent(event);
            }
        }

        /**
         * Only the sampled point itself is tested. A cell that the finger's path crosses between
         * two move samples, without a sample landing in its hit circle, is not added.
         */
        private void addCell(float x, float y) {
            Cell cell = cellAt(x, y);
            if (cell != null) {
                pattern.add(cell);
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cw = getWidth() / (float) SIZE;
            float ch = getHeight() / (float) SIZE;
            float r = Math.min(cw, ch) / 4f;
            int active = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    boolean selected = false;
                    for (Cell cell : pattern) {
                        selected |= cell.row == row && cell.column == column;
                    }
                    paint.setColor(selected ? active : COLOR_NORMAL);
                    canvas.drawCircle((column + 0.5f) * cw, (row + 0.5f) * ch, r, paint);
                }
            }
            // Lines join the centres of consecutive cells in pattern order, in the same color as
            // the selected dots.
            paint.setColor(active);
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1);
                Cell b = pattern.get(i);
                canvas.drawLine((a.column + 0.5f) * cw, (a.row + 0.5f) * ch, (b.column + 0.5f) * cw, (b.row + 0.5f) * ch, paint);
            }
        }
    }

    public static class GestureLockIndicator extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * One flag per cell, indexed by the cell's number minus one.
         */
        private final boolean[] selected = new boolean[SIZE * SIZE];

        public GestureLockIndicator(Context context) {
            this(context, null);
        }

        public GestureLockIndicator(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void reset() {
            for (int i = 0; i < selected.length; i++) {
                selected[i] = false;
            }
            invalidate();
        }

        /**
         * Replaces the shown cells rather than adding to them. An empty list leaves every dot
         * unselected.
         */
        public void setIndicator(List<GestureLockView.Cell> cells) {
            reset();
            for (GestureLockView.Cell cell : cells) {
                selected[cell.getNumber() - 1] = true;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cw = getWidth() / (float) SIZE;
            float ch = getHeight() / (float) SIZE;
            float r = Math.min(cw, ch) / 4f;
            for (int i = 0; i < selected.length; i++) {
                // The indicator has no error mode: selected dots are always drawn in
                // COLOR_SELECTED.
                paint.setColor(selected[i] ? COLOR_SELECTED : COLOR_NORMAL);
                // Index i maps back to row i / 3 and column i % 3, so index 5 (cell 6) is drawn at
                // row 1, column 2.
                canvas.drawCircle((i % SIZE + 0.5f) * cw, (i / SIZE + 0.5f) * ch, r, paint);
            }
        }
    }
}

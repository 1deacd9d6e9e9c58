/*
 * Plain holder that RingProgress reads while drawing. Nothing here checks ranges, so a progress
 * above 100 or below 0 reaches the view as given.
 */
package com.dortevel.bridgesmart.ringlibrary;

/**
 * One ring of a RingProgress: its progress in percent (0 to 100), the colours its progress arc
 * runs from and to, and the colour of its background arc. A colour left at 0 is transparent, so
 * a ring without colours takes its place in the stack but is not seen.
 */
public class Ring {
    private int progress;
    private int startColor;
    private int endColor;
    private int bgColor;

    public Ring() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    /**
     * One colour for the whole progress arc.
     */
    public void setColor(int color) {
        // This makes start and end equal, which RingProgress draws as a solid arc without a
        // gradient.
        this.startColor = color;
        this.endColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}

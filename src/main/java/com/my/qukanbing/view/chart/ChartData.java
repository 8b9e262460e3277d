package com.my.qukanbing.view.chart;

/**
 * One slice of the trade ring chart: its colour, its share of the ring (0..1), the colour of its
 * label, whether the slice is drawn raised out of the ring, its name, the number of trades and
 * their amount.
 */
public class ChartData {
    public int color;
    /**
     * Multiplied by 360 for the arc's sweep, so a full ring needs the shares to add up to 1.
     */
    public float percent;
    public int textColor;
    public boolean raised;
    public String name;
    public int count;
    public double money;

    public ChartData(int color, float percent, int textColor, boolean raised, String name, int count, double money) {
        this.color = color;
        this.percent = percent;
        this.textColor = textColor;
        this.raised = raised;
        this.name = name;
        this.count = count;
        this.money = money;
    }
}

package com.veltador.in;

/**
 * One tile of the home grid: its title, its icon and its background drawable.
 */
public class GridItem {
    String title;
    int iconRes;
    int backgroundRes;

    public GridItem(String title, int iconRes, int backgroundRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
    }
}

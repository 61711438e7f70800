package ru.evlaro.apps.socionet.RedesignActivity.Classes;

import android.graphics.drawable.Drawable;

/**
 * One entry of the test list: title, subtitle and icon.
 */
public class Test {
    /**
     * Public and mutable. The adapter reads these fields on every bind.
     */
    public String title;
    public String subtitle;
    public Drawable icon;

    public Test(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }
}

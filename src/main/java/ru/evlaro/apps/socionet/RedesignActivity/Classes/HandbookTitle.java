/*
 * Plain holder pairing a title string with an icon drawable; both fields are public and mutable.
 */
package ru.evlaro.apps.socionet.RedesignActivity.Classes;

import android.graphics.drawable.Drawable;

public class HandbookTitle {
    public String title;
    public Drawable icon;

    public HandbookTitle(String title, Drawable icon) {
        this.icon = icon;
        this.title = title;
    }

}

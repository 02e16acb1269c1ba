/*
 * Describes one menu entry and turns its stored hex color into an Android color int.
 */
package lu.velvino.police.api;

import android.graphics.Color;

public class MenuItem {

    public Item item;
    public String type;
    public String title;
    public String link;
    public String iconurl;
    public String color; // Hex color code without leading "#"
    public String serial;

    public int getColor() {
        return Color.parseColor("#" + color);
    }
}

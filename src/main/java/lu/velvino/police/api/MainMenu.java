/*
 * Holds the menu and news lists, created empty and never reassigned.
 */
package lu.velvino.police.api;

import java.util.ArrayList;
import java.util.List;

public class MainMenu {
    public final List<MenuItem> menuitems = new ArrayList<>();
    public final List<NewsItem> newsitems = new ArrayList<>();
}

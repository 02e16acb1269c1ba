/*
 * Holds one news article and orders articles by date, newest first.
 */
package lu.velvino.police.api;

import java.util.Date;

public class NewsArticle implements Comparable<NewsArticle> {
    public String imageurl;
    public String title;
    public String subtitle;
    public String link;
    public Date date;
    public String type;

    @Override
    public int compareTo(NewsArticle other) {
        // The comparison is reversed, so later dates sort first. A null date on either side
        // throws.
        return other.date.compareTo(this.date);
    }
}

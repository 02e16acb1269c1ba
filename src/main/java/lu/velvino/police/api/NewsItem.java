/*
 * A plain serializable record of one news entry, with numeric id and serial fields.
 */
package lu.velvino.police.api;

import java.io.Serializable;

public class NewsItem implements Serializable {
    public int id;
    public String type;
    public String title;
    public String subtitle;
    public String link;
    public String imageurl;
    public int serial;
}

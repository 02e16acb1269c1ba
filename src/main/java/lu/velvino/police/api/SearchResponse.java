/*
 * Search result holder whose two lists start empty when constructed; policeWebsiteLink starts
 * null.
 */
package lu.velvino.police.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResponse implements Serializable {
    public List<Office> policeStations = new ArrayList<>();
    public List<Item> items = new ArrayList<>();
    public String policeWebsiteLink;
}

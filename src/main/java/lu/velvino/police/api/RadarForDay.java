package lu.velvino.police.api;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Simple data class holding the radars of one day.
 */
public class RadarForDay implements Serializable {

    /**
     * Fields are final, but the list reference is kept as passed in.
     */
    public final Date date;
    public final List<Radar> radars;

    public RadarForDay(Date date, List<Radar> radars) {
        this.date = date;
        this.radars = radars;
    }

}

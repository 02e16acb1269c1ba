package lu.velvino.police.api;

import android.content.Context;
import android.location.Location;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import lu.velvino.police.R;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

// A set of classes to receive data from the API
public class Office implements Comparable<Office>, Serializable {

    /**
     * Nested types are Serializable as well, so a whole Office can be serialized.
     */
    public static class Coordinates implements Serializable {
        public double lat;
        public double lon;
    }

    public static class Address implements Serializable {
        public String street;
        public String postal;
        public String town;
        public Coordinates coordinates;
    }

    public static class Presence implements Serializable {
        // week days as numbers, compared with the ISO day-of-week value
        public List<Integer> presenceDays;
        // times can be 08:30 but also 08:00
        public String presenceStart;
        public String presenceEnd;
    }

    public static class Contact implements Serializable {
        public String phone;
        public String mail;
    }

    public static class PostBox implements Serializable {
        public String poNumber;
        public String poPostal;
        public String poTown;
    }

    public String _id;
    public String type;
    public String name;
    public String imgPath;

    public String message;
    public List<String> municipalities;
    public PostBox postbox;
    public Presence presence;
    public Address address;
    public Contact contact;

    /**
     * Stays null until calculateDistanceInMeters runs, and compareTo depends on that.
     */
    public Float distanceFromUser = null;

    /**
     * Stores the result in distanceFromUser as a side effect. Requires address and coordinates to
     * be set.
     */
    public float calculateDistanceInMeters(Location userLocation) {
        Coordinates coords = this.address.coordinates;
        Location officeLocation = new Location("");
        officeLocation.setLongitude(coords.lon);
        officeLocation.setLatitude(coords.lat);

        // Distance in meters
        distanceFromUser = userLocation.distanceTo(officeLocation);

        return distanceFromUser;
    }

    @Override
    public int compareTo(final Office other) {
        // If either distance is missing, sorting falls back to name order, so a list should have
        // distances computed for all or none.
        if (distanceFromUser == null || other.distanceFromUser == null) {
            // Alphabetical
            return this.name.compareTo(other.name);
        } else {
            // Distance based, if same, we compare based on "isCurrentlyOpen"
            if (distanceFromUser.equals(other.distanceFromUser)) {
                // If we have the same distance, we compare on isCurrentlyOpen
                Boolean thisIsOpen = this.isCurrentlyOpen();
                // At equal distance an open office comes first, because the comparison is
                // reversed.
                Boolean otherIsOpen = other.isCurrentlyOpen();
                return otherIsOpen.compareTo(thisIsOpen);
            }
            return this.distanceFromUser.compareTo(other.distanceFromUser);
        }
    }

    public boolean isTodayOpen() {
        // The ISO day of week gives Monday 1 to Sunday 7. It uses the device zone, unlike
        // isCurrentlyOpen.
        Integer today = LocalDate.now().getDayOfWeek().getValue();
        return presence.presenceDays.contains(today);
    }

    /**
     * Start and end are exclusive, so at exactly 08:30 an office opening at 08:30 counts as
     * closed.
     */
    public boolean isCurrentlyOpen() {
        // Check if today is within presence days
        if (!isTodayOpen()) {
            return false;
        }
        // Check if now is within the start and end time
        if (presence.presenceStart == null || presence.presenceEnd == null) {
            return false;
        }
        // Times are compared in Luxembourg time whatever the device zone is.
        final ZoneId zone = ZoneId.of("Europe/Luxembourg");
        LocalTime now = LocalTime.now(zone);
        // The pattern needs two-digit "HH:mm"; "8:30" throws DateTimeParseException.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("HH:mm", Locale.FRENCH);
        LocalTime ltStart = LocalTime.parse(presence.presenceStart, dtf);
        LocalTime ltEnd = LocalTime.parse(presence.presenceEnd, dtf);
        // A range that crosses midnight, such as 22:00 to 06:00, is never open.
        return (ltStart.isBefore(now) && ltEnd.isAfter(now));
    }

    public String getAddressAsString() {
        // The "L-" prefix goes before the postal code, so postal should hold only the digits.
        return String.format(Locale.getDefault(), "%s\nL-%s %s", address.street, address.postal, address.town);
    }

    /**
     * We return either a string like 08h - 18h or 08:00 - 11:30, "All day", or null when no times are set.
     */
    public String getOpenTimesAsString(Context context) {
        // A null presence throws before any of these checks run.
        if (presence.presenceStart == null || presence.presenceStart.length() == 0 || presence.presenceEnd == null || presence.presenceEnd.length() == 0) {
            return null;
        } else if ("00:00".equals(presence.presenceStart) && "23:59".equals(presence.presenceEnd)) {
            return context.getString(R.string.all_day);
        } else {
            boolean openMinutes = true;
            // We split the values by minutes
            String[] splittedStart = presence.presenceStart.split(":");
            String[] splittedEnd = presence.presenceEnd.split(":");
            // Assumes both strings contain ":"; without it, index 1 throws.
            if (splittedStart[1].equals("00") && splittedEnd[1].equals("00")) {
                // The minutes are all "00" there is no need to display them.
                openMinutes = false;
            }
            // For example "08:00" and "18:00" give "08h - 18h", while "08:00" and "11:30" are
            // shown unchanged.
            if (!openMinutes) {
                // The minutes are all "00" there is no need to display them, we remove ":" + "00"
                String startTime = splittedStart[0] + "h";
                String endTime = splittedEnd[0] + "h";
                return startTime + " - " + endTime;
            } else {
                return presence.presenceStart + " - " + presence.presenceEnd;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by _id only, and hashCode is not overridden to match.
        return (obj instanceof Office && ((Office) obj)._id.equals(this._id));
    }

    /**
     * Returns the first office with that id, or null if none. A null _id on any office throws.
     */
    public static Office findOfficeById(List<Office> offices, String _id) {
        for (Office office : offices) {
            if (office._id.equals(_id)) {
                return office;
            }
        }
        return null;
    }
}

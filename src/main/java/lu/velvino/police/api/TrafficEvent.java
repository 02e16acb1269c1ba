/*
 * Holds one traffic map event as read from JSON and reduces its raw type and subtype to a public
 * EventType. Raw values bind to the private enums through their serialized names. getEventType
 * catches any failure, reports it, and returns UNKNOWN.
 */
package lu.velvino.police.api;

import com.bugsnag.android.Bugsnag;
import com.google.gson.annotations.SerializedName;

public class TrafficEvent {

    public String id;

    public double lat;

    public double lng;

    public int x;

    private TrafficTypeInternal type;

    private TrafficSubtypeInternal subtype;

    public String text;

    public String angle;

    public String icon_url;

    public String url;

    public EventType getEventType() {
        try {
            // A null type makes the switch throw NullPointerException, which the catch below turns
            // into UNKNOWN.
            switch (this.type) {
                case CAMERA:
                    return EventType.CAMERA;
                case RADAR:
                    return EventType.RADAR;
                case TMC:
                    // Only tmc events look at subtype. A radar subtype gives UNKNOWN through
                    // default, and a null subtype gives UNKNOWN through the catch.
                    switch (this.subtype) {
                        case TRAFFIC:
                            return EventType.TRAFFIC;
                        case ACCIDENT:
                            return EventType.ACCIDENT;
                        case ROADWORKS:
                            return EventType.ROADWORKS;
                        case ATTENTION:
                            return EventType.ATTENTION;
                        default:
                            return EventType.UNKNOWN;
                    }
                default:
                    return EventType.UNKNOWN;
            }
        } catch (Exception e) {
            // Reports the exception to Bugsnag without rethrowing it.
            Bugsnag.notify(e);
            return EventType.UNKNOWN;
        }
    }

    private enum TrafficTypeInternal {
        @SerializedName(value = "tmc")
        TMC,

        @SerializedName(value = "camera")
        CAMERA,

        @SerializedName(value = "radar")
        RADAR
    }

    private enum TrafficSubtypeInternal {
        @SerializedName(value = "accident")
        ACCIDENT,

        /**
         * The JSON value is spelled "trafic" and maps to TRAFFIC.
         */
        @SerializedName(value = "trafic")
        TRAFFIC,

        @SerializedName(value = "roadworks")
        ROADWORKS,

        @SerializedName(value = "radar")
        RADAR,

        @SerializedName(value = "attention")
        ATTENTION
    }

    /**
     * getEventType never returns POLICE.
     */
    public enum EventType {
        CAMERA,
        RADAR,
        TRAFFIC,
        ACCIDENT,
        ROADWORKS,
        ATTENTION,
        POLICE,
        UNKNOWN
    }
}

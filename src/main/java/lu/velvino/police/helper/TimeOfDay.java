/*
 * Times of day read by Gson, which maps each constant from the JSON string given in its
 * SerializedName.
 */
package lu.velvino.police.helper;

import com.google.gson.annotations.SerializedName;

public enum TimeOfDay {
    @SerializedName("matin")
    MORNING,
    @SerializedName("midi")
    NOON,
    @SerializedName("soir")
    EVENING
}

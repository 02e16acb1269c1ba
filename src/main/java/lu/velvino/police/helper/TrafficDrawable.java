/*
 * Maps traffic image file names to local drawable resources, so a file name can be shown as an
 * icon.
 */
package lu.velvino.police.helper;

import lu.velvino.police.R;

public enum TrafficDrawable {
    RADAR_90("trafic_radar_90.png", R.drawable.ic_trafic_radar_90),
    RADAR_70("trafic_radar_70.png", R.drawable.ic_trafic_radar_70),
    ACCIDENT("trafic_accident.png", R.drawable.ic_trafic_accident),
    CAMERA("trafic_camera.png", R.drawable.ic_trafic_camera),
    ROADWORKS("trafic_roadworks.png", R.drawable.ic_trafic_roadworks),
    TRAFFIC("trafic_trafic.png", R.drawable.ic_trafic_trafic),
    ATTENTION("trafic_attention.png", R.drawable.ic_trafic_attention);

    public final String fileName;
    public final int resId;

    TrafficDrawable(String fileName, int resId) {
        this.fileName = fileName;
        this.resId = resId;
    }

    /**
     * Checks every constant for an exact, case-sensitive match. It returns null for an unknown or
     * null name, so callers must check the result.
     */
    public static TrafficDrawable getFromFilename(String imageFilename) {
        for (TrafficDrawable traffic : TrafficDrawable.values()) {
            if (traffic.fileName.equals(imageFilename)) {
                return traffic;
            }
        }
        return null;
    }
}

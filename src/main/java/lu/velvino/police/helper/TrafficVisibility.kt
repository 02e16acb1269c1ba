/*
 * Decides for each event type whether a traffic event is shown, combining the four toggles with
 * the map zoom level; UNKNOWN, POLICE and ATTENTION events always show.
 */
package lu.velvino.police.helper

import lu.velvino.police.api.TrafficEvent

/**
 * Controls which kinds of traffic events are visible.
 */
data class TrafficVisibility(val isRoadworks : Boolean = true,
                             val isAccident : Boolean = true,
                             val isRadar : Boolean = true,
                             val isTraffic : Boolean = true) {
    fun visible(eventType : TrafficEvent.EventType, zoomLevel : Float) : Boolean {
        return when(eventType) {
            TrafficEvent.EventType.UNKNOWN -> true
            TrafficEvent.EventType.POLICE -> true
            TrafficEvent.EventType.RADAR -> isRadar
            // Cameras share the traffic toggle but appear only past zoom 12, e.g. zoom 12.0 hides
            // them and 12.5 shows them.
            TrafficEvent.EventType.CAMERA -> isTraffic && zoomLevel > 12.0f
            TrafficEvent.EventType.TRAFFIC -> isTraffic
            TrafficEvent.EventType.ATTENTION -> true
            TrafficEvent.EventType.ACCIDENT -> isAccident
            TrafficEvent.EventType.ROADWORKS -> isRoadworks
        }
    }
}

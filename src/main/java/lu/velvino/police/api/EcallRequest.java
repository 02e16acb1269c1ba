/*
 * Carries a sender's name, contact details, message, position and push token, and formats the
 * person and position into one SMS text.
 */
package lu.velvino.police.api;

public class EcallRequest {
    public String name;
    public String surname;
    public String message;
    public String email;
    public String phone;
    public Double latitude;
    public Double longitude;
    public String push_token;

    public String getSmsText() {
        // Throws when name is null. The message part is added only when it is non-empty, and the
        // map link only when both coordinates are set.
        return name.toUpperCase() + " " + surname + " ; " + (message != null && message.length() > 0 ? message + " ; " : "") + (latitude != null && longitude != null ? " https://google.com/maps/?q=" + latitude + "," + longitude : "");
    }
}

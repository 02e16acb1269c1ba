package lu.velvino.police.api;

import java.util.Date;

/**
 * Message the server shows once at start; a new updatedAt means a new message.
 */
public class SplashScreenMessage {
    /**
     * Either field can be null when the server omits it.
     */
    public String link;
    public Date updatedAt;
}

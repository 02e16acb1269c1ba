package lu.velvino.police.api;

/**
 * Plain result object; message is read alongside the success flag.
 */
public class BooleanAnswer {
    public String message;
    public boolean success; // true on success, false on failure
}

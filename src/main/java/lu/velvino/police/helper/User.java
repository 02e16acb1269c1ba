/*
 * Holds the user's name, contact details and terms acceptance. The strings start empty, not null.
 */
package lu.velvino.police.helper;

public class User {
    public String surname = "";
    public String name = "";
    public String phone = "";
    public String email = "";
    public boolean accepted_terms = false;

    public User() {

    }
}

package pl.allelin.p24lib.data;

/**
 * A bank login and password as kept on the phone.
 */
public class Credentials {

    public String login;
    public String password;

    public Credentials(String login, String password) {
        this.login = login;
        this.password = password;
    }
}

/*
 * Holds a fixed, publicly readable array of server host names.
 */
package app.fitting;

public class ServerConfig {

    public static final String[] hosts = {
            "app-server.example"
    };

    public ServerConfig() {

    }
}

/* Part of the backend replacement (see BackendServer): the endpoints of one area of the app. */
package server;

final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(BackendServer server) {
    }
}

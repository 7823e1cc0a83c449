/* Part of the backend replacement (see BackendServer): the endpoints of one area of the app. */
package server;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(BackendServer server) {
    }
}

/* Part of the backend replacement (see BackendServer): a failure answered with a readable message. */
package server;

public class ApiError extends Exception {
    public final int code;

    public ApiError(String message) {
        this(400, message);
    }

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}

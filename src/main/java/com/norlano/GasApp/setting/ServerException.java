package com.norlano.GasApp.setting;

/**
 * A failure answer of the backend: the envelope's code (anything but 200) and its readable message.
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

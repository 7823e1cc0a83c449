package com.norlano.GasApp.xutils.exception;

/** Failure of the local database ({@link com.norlano.GasApp.xutils.DbUtils}). */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.norlano.GasApp.bean;

/**
 * Envelope of every backend answer: {@code code} 200 is success, any other code is a failure whose
 * {@code message} is readable text; {@code data} carries the payload.
 */
public class BaseModel<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

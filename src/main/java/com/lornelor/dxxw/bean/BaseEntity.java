package com.lornelor.dxxw.bean;

/**
 * Envelope of the gateway answers read through Retrofit: a business code (0 means success,
 * 610 an expired token, see MyBaseCallback) and the payload under "result".
 */
public class BaseEntity<T> {
    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseEntity{code=" + code + ", result=" + result + "}";
    }
}

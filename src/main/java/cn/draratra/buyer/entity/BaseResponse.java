package cn.draratra.buyer.entity;

/**
 * An answer of the form {"code", "msg", "data"}, read with Gson.
 */
public class BaseResponse<T> {

    public int code;
    public String msg;
    private T data;

    public T getData() {
        return data;
    }
}

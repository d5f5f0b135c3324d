// Stand-in for the maker's base library (com.lc.btl.lf.http): the one HttpResponse the client hands
// out, with the factories the app uses to build a success or an error answer by hand.
package com.lc.btl.lf.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.stl.http.HttpResponse;
import com.lc.stl.http.HttpResult;
import com.lc.stl.http.IApiCost;
import com.lc.stl.http.TaskResult;

public class HttpErrors<T> implements HttpResponse<T>, HttpResult<T>, TaskResult<T> {
    private final int code;
    private final String desc;
    private final String reminder;
    private final T data;
    private int requestType = -1;
    private IApiCost apiCost;

    protected HttpErrors(int code, String desc, String reminder, T data) {
        this.code = code;
        this.desc = desc;
        this.reminder = reminder;
        this.data = data;
    }

    public static <T> HttpErrors<T> create(int code, String desc, String reminder, T data) {
        return new HttpErrors<>(code, desc, reminder, data);
    }

    public static <T> HttpErrors<T> buildResponse(int code, String desc, String reminder, T data) {
        return create(code, desc, reminder, data);
    }

    public static <T> HttpErrors<T> buildResult(int code, String desc, String reminder, T data) {
        return create(code, desc, reminder, data);
    }

    public static <T> HttpErrors<T> result(int code, String desc, String reminder, T data) {
        return create(code, desc, reminder, data);
    }

    public static <T> HttpErrors<T> success(T data) {
        return create(0, "", "", data);
    }

    public static <T> HttpErrors<T> toResponse(T data) {
        return success(data);
    }

    public static <T> HttpErrors<T> wrap(T data) {
        return success(data);
    }

    public static <T> HttpErrors<T> checkResult(T data) {
        return success(data);
    }

    public static <T> HttpErrors<T> createForCode(int code, String desc) {
        return create(code, desc, "", null);
    }

    public static <T> HttpErrors<T> fail(int code, String desc) {
        return createForCode(code, desc);
    }

    public static <T> HttpErrors<T> failure(int code, String desc) {
        return createForCode(code, desc);
    }

    public static <T> HttpErrors<T> error(int code, String desc) {
        return createForCode(code, desc);
    }

    /** An error with the reminder text shown to the user; it carries no data. */
    public static HttpErrors<Object> create(int code, String desc, String reminder) {
        return create(code, desc, reminder, null);
    }

    /** An error with the reminder text shown to the user; it carries no data. */
    public static HttpErrors<Object> error(int code, String desc, String reminder) {
        return create(code, desc, reminder, null);
    }

    public static <T> HttpErrors<T> getError(int code, String desc) {
        return createForCode(code, desc);
    }

    public static <T> HttpErrors<T> errorResponse(int code, String desc) {
        return createForCode(code, desc);
    }

    public static <T> HttpErrors<T> createError(int code, String desc) {
        return createForCode(code, desc);
    }

    /** Reads a raw answer of the cloud ({"code","desc","reminder","data"}); data stays JSON text. */
    public static HttpErrors<String> parseResponse(String body) {
        JSONObject json = JSON.parseObject(body);
        if (json == null) {
            return createForCode(-88888, "empty answer");
        }
        Object data = json.get("data");
        return create(json.getIntValue("code"), json.getString("desc"), json.getString("reminder"),
                data == null ? null : (data instanceof String ? (String) data : JSON.toJSONString(data)));
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setApiCost(IApiCost apiCost) {
        this.apiCost = apiCost;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return desc;
    }

    @Override
    public String desc() {
        return desc;
    }

    @Override
    public String errorReminder() {
        return reminder;
    }

    @Override
    public T data() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public IApiCost apiCost() {
        return apiCost;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", desc=" + desc + ", reminder=" + reminder + ", data=" + data + "}";
    }
}

package com.torronex.http.api.service;

/**
 * 网络请求回调。Always called on the main thread. T is read from the anonymous subclass
 * (new HttpCallback&lt;Bean&gt;(){...}); a raw callback receives a fastjson JSONObject.
 * A parsed reply always goes to success (also with code false); fail is for transport errors only.
 */
public abstract class HttpCallback<T> {

    public abstract void success(T t);

    public abstract void fail(HttpError error);

    public static class HttpError {
        /** 网络中断（连接/读取失败） */
        public static final int ERROR_NETWORK = 20001;
        /** 数据异常（空回复、解析失败、更新包不完整） */
        public static final int ERROR_DATA = 20002;
        /** 请求失败（HTTP 状态码非 2xx） */
        public static final int ERROR_REQUEST = 20003;

        private int errorCode;
        private String errorMsg;

        public HttpError(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}

/*
 * Mutable bean describing one controller method: its name, mapped path, HTTP method, media types,
 * headers and parameter list. It is serialized as JSON with its fields in declaration order and
 * rendered as one HTML table.
 */
package com.lq.doc.entity;

import org.springframework.web.bind.annotation.RequestMethod;

import java.util.List;

/**
 * @描述 一个接口（Controller方法）的请求信息
 */
public class ApiRequestEntity {
    /**
     * 方法名
     */
    private String methodName;
    /**
     * 接口路径
     */
    private String value;
    /**
     * 请求方式
     */
    private RequestMethod requestMethod;
    /**
     * Arrays are stored by reference, not copied; the JSON writer emits a null array as [] and the
     * HTML table shows it blank, while two consumes values become application/json, text/plain
     * there.
     */
    private String[] consumes;
    private String[] produces;
    private String[] headers;
    /**
     * 请求参数
     */
    private List<RequestParamEntity> requestParamEntities;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Full path including the class-level prefix, e.g. /user plus add gives /user/add; null for a
     * method with no mapping.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Null for a method with no mapping annotation; the HTML table then shows an empty cell.
     */
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String[] getConsumes() {
        return consumes;
    }

    public void setConsumes(String[] consumes) {
        this.consumes = consumes;
    }

    public String[] getProduces() {
        return produces;
    }

    public void setProduces(String[] produces) {
        this.produces = produces;
    }

    public String[] getHeaders() {
        return headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    /**
     * May be null; the HTML generator and the test helper both treat null as no parameters.
     */
    public List<RequestParamEntity> getRequestParamEntities() {
        return requestParamEntities;
    }

    public void setRequestParamEntities(List<RequestParamEntity> requestParamEntities) {
        this.requestParamEntities = requestParamEntities;
    }
}

/*
 * Bean for one controller-method parameter: name, type, whether required, how it is passed and,
 * for a request body, the fields of its type. It nests ParamEntity objects and is itself nested in
 * ApiRequestEntity.
 */
package com.lq.doc.entity;

import java.util.List;

/**
 * @描述 接口方法的请求参数
 */
public class RequestParamEntity {
    /**
     * 参数名
     */
    private String name;
    /**
     * 参数类型
     */
    private String type;
    /**
     * 是否必须
     */
    private boolean required;
    /**
     * 传递方式
     */
    private ParamRequestMethod paramRequestMethod;
    /**
     * 长度限制
     */
    private String lengthLimit;
    /**
     * @RequestBody 实体类的字段
     */
    private List<ParamEntity> paramEntities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Optional annotated parameters come out false, while an unannotated argument such as remark
     * is expected as true.
     */
    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * One of the ParamRequestMethod constants; an uploaded MultipartFile is expected as FILE
     * rather than PARAM.
     */
    public ParamRequestMethod getParamRequestMethod() {
        return paramRequestMethod;
    }

    public void setParamRequestMethod(ParamRequestMethod paramRequestMethod) {
        this.paramRequestMethod = paramRequestMethod;
    }

    public String getLengthLimit() {
        return lengthLimit;
    }

    public void setLengthLimit(String lengthLimit) {
        this.lengthLimit = lengthLimit;
    }

    /**
     * Expected only for BODY parameters and null elsewhere, in which case the HTML table and the
     * test helper add no field rows.
     */
    public List<ParamEntity> getParamEntities() {
        return paramEntities;
    }

    public void setParamEntities(List<ParamEntity> paramEntities) {
        this.paramEntities = paramEntities;
    }
}

/*
 * Bean for one field of a @RequestBody type, nested under its RequestParamEntity and shown in HTML
 * as paramName.fieldName.
 */
package com.lq.doc.entity;

/**
 * @描述 请求体实体类的字段
 */
public class ParamEntity {
    /**
     * 字段名
     */
    private String name;
    /**
     * 字段类型
     */
    private String type;
    /**
     * 是否必须
     */
    private boolean required;
    /**
     * 长度限制
     */
    private String lengthLimit;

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

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Holds the constraint message text, e.g. 密码长度6-20, or none when the field has no length rule.
     */
    public String getLengthLimit() {
        return lengthLimit;
    }

    public void setLengthLimit(String lengthLimit) {
        this.lengthLimit = lengthLimit;
    }
}

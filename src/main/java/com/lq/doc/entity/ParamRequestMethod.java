package com.lq.doc.entity;

/**
 * @描述 参数的传递方式
 */
public enum ParamRequestMethod {
    /**
     * @RequestBody 请求体
     */
    BODY,
    /**
     * @RequestParam 表单或查询参数
     */
    PARAM,
    /**
     * @RequestParam 上传的文件
     */
    FILE,
    /**
     * @RequestHeader 请求头
     */
    HEADER,
    /**
     * @RequestAttribute 请求属性
     */
    ATTRIBUTE,
    /**
     * @RequestPart multipart的一部分
     */
    PART,
    /**
     * 无注解
     */
    NONE
}

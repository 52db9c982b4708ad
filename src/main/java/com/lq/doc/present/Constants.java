package com.lq.doc.present;

/**
 * @描述 常量值
 */
public class Constants {
    /**
     * 校验结果参数，不是实际请求参数，解析时舍弃
     */
    public static final String BINDING_RESULT = "org.springframework.validation.BindingResult";
    /**
     * 上传的文件
     */
    public static final String MULTIPART_FILE = "org.springframework.web.multipart.MultipartFile";
}

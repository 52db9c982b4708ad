/*
 * Request body for add, with Bean Validation rules: name non-blank, tags non-empty, remark at most
 * 20 characters, age unconstrained.
 */
package com.lq.sample;

import org.hibernate.validator.constraints.Length;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * @描述 测试用请求体实体
 */
public class SampleEntity {
    @NotBlank
    private String name;
    @NotEmpty
    private List<String> tags;
    @Length(max = 20, message = "最长20")
    private String remark;
    private int age;
}

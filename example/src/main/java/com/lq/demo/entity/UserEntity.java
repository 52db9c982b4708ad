/*
 * Request body whose constraints feed the docs: name and roles are expected as required, and the
 * @Length message becomes password's length limit.
 */
package com.lq.demo.entity;

import org.hibernate.validator.constraints.Length;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * @描述 用户
 */
public class UserEntity {
    @NotBlank
    private String name;
    @Length(min = 6, max = 20, message = "密码长度6-20")
    private String password;
    @NotEmpty
    private List<String> roles;
}

/*
 * Sample controller covering four HTTP verbs and the parameter sources the generator classifies:
 * query parameters, a header, a validated JSON body, an uploaded file and an unannotated argument.
 * The tests compare generated rows against these signatures, so changing a mapping or parameter
 * here changes their expected output.
 */
package com.lq.demo.controller;

import com.lq.demo.entity.UserEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import javax.validation.Valid;

/**
 * @描述 用户接口
 */
@RestController
@RequestMapping("/user")
public class UserController {
    @GetMapping("get")
    public String get(@RequestParam("id") Long id, @RequestHeader("token") String token) {
        return "user " + id;
    }

    @PostMapping("add")
    public String add(@RequestBody @Valid UserEntity userEntity, BindingResult bindingResult) {
        // bindingResult holds the @Valid outcome for the body; the expected add row lists only
        // userEntity, not this argument.
        return bindingResult.hasErrors() ? "invalid" : "ok";
    }

    @PutMapping("avatar")
    public String avatar(@RequestParam("file") MultipartFile file, String remark) {
        return file.getOriginalFilename();
    }

    @DeleteMapping("delete")
    public String delete(@RequestParam(value = "id", required = false) Long id) {
        return "deleted " + id;
    }
}

/*
 * Maps Spring REST handlers under /sample: GET get, POST add, PUT upload, DELETE delete, POST
 * search and a bare GET index. Every handler returns null except search, which returns its key
 * unchanged through format. Parameters cover query values, an optional header, a validated JSON
 * body and a multipart file.
 */
package com.lq.sample;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import javax.validation.Valid;

/**
 * @描述 测试用Controller，源码由LoadControllerTest读取
 */
@RestController
@RequestMapping(path = "/sample")
public class SampleController {
    @GetMapping("get")
    public String get(@RequestParam("id") Long id, @RequestHeader(name = "token", required = false) String token) {
        return null;
    }

    @PostMapping("add")
    public String add(@RequestBody @Valid SampleEntity sampleEntity, BindingResult bindingResult) {
        return null;
    }

    @PutMapping("upload")
    public String upload(@RequestParam("file") MultipartFile file, String remark) {
        return null;
    }

    /**
     * Without id the request still matches, and id is null.
     */
    @DeleteMapping("delete")
    public String delete(@RequestParam(value = "id", required = false) Long id) {
        return null;
    }

    @RequestMapping(path = "search", method = RequestMethod.POST)
    public String search(@RequestParam String key) {
        return format(key);
    }

    /**
     * No path, so this answers GET on /sample itself.
     */
    @GetMapping
    public String index() {
        return null;
    }

    /**
     * 无映射注解的辅助方法
     */
    private String format(String key) {
        return key;
    }
}

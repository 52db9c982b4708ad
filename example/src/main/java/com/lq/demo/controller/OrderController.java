/*
 * Sample controller with one GET endpoint taking an optional query parameter, plus an unmapped
 * private helper that the HTML test expects to appear as a table with an empty path.
 */
package com.lq.demo.controller;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @描述 订单接口
 */
@RestController
@RequestMapping("/order")
public class OrderController {
    @GetMapping("list")
    public String list(@RequestParam(value = "page", required = false) Integer page) {
        return format(page);
    }

    /**
     * 无映射注解的辅助方法
     */
    private String format(Integer page) {
        // A missing page parameter arrives as null and is concatenated as text, so /order/list
        // without page returns orders null.
        return "orders " + page;
    }
}

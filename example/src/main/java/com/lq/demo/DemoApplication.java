/*
 * Binds a SpringBootDoc to this start class and the local database test, loads both demo
 * controllers into its table, then writes one HTML page per controller.
 */
package com.lq.demo;

import com.lq.demo.controller.OrderController;
import com.lq.demo.controller.UserController;
import com.lq.doc.SpringBootDoc;

/**
 * @描述 示例启动类：生成接口文档到数据库test的example表和api-doc目录
 */
public class DemoApplication {
    public static void main(String[] args) throws Exception {
        SpringBootDoc springBootDoc = SpringBootDoc.getInstance(DemoApplication.class, "root", "", "test");
        springBootDoc.loadController(UserController.class, OrderController.class);
        springBootDoc.generateLocalHtmlDco(UserController.class, OrderController.class);
    }
}

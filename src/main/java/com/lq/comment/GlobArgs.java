package com.lq.comment;

/**
 * @描述 全局参数
 */
public class GlobArgs {
    /**
     * 工程根路径，如 /work/demo
     */
    public String projectPath;
    /**
     * 启动类所在包的源码目录，以分隔符结尾
     */
    public String rootPackagePath;
    /**
     * 启动类所在包名
     */
    public String packageName;
}

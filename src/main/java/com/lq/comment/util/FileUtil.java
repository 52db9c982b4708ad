/*
 * Reads a whole file as UTF-8 into a mutable StringBuilder for callers that need editable text.
 */
package com.lq.comment.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * @描述 文件工具
 */
public class FileUtil {
    /**
     * 读取文件内容（UTF-8）
     *
     * @param file 文件
     * @return 文件内容，无法读取时为null
     */
    public static StringBuilder readFileContent(File file) {
        try {
            return new StringBuilder(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }
}

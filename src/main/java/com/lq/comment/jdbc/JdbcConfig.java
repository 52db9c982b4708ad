/*
 * Connection settings for a MySQL server on localhost port 3306, built through Builder and read by
 * JdbcUtil in the same package.
 */
package com.lq.comment.jdbc;

/**
 * @描述 数据库连接配置，连接本机MySQL（localhost:3306，UTF-8）
 */
public class JdbcConfig {
    /**
     * Package-private so JdbcUtil can read them without getters.
     */
    final String url;
    final String userName;
    final String pwd;

    private JdbcConfig(Builder builder) {
        // The database name becomes the URL path, e.g. dbName test gives path /test, followed by
        // the UTF-8 encoding options.
        this.url = "jdbc:mysql://localhost:3306/" + builder.dbName + "?useUnicode=true&characterEncoding=UTF-8";
        this.userName = builder.userName;
        this.pwd = builder.pwd;
    }

    /**
     * @描述 配置构建器
     */
    public static class Builder {
        private final String userName;
        private final String pwd;
        private final String dbName;

        /**
         * @param userName 数据库用户名
         * @param pwd      数据库密码
         * @param dbName   数据库名称
         */
        public Builder(String userName, String pwd, String dbName) {
            this.userName = userName;
            this.pwd = pwd;
            this.dbName = dbName;
        }

        public JdbcConfig build() {
            return new JdbcConfig(this);
        }
    }
}

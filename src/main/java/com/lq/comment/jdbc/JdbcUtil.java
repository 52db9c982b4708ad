/*
 * Wraps one JDBC connection, opened in the constructor from a JdbcConfig, and runs plain SQL
 * strings through it with a new Statement per call.
 */
package com.lq.comment.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * @描述 数据库操作工具，创建时即连接数据库
 */
public class JdbcUtil {
    private final Connection connection;

    /**
     * 连接数据库，无法连接时抛出异常
     *
     * @param jdbcConfig 数据库连接配置
     */
    public JdbcUtil(JdbcConfig jdbcConfig) throws SQLException {
        // Throws SQLException at once if the server cannot be reached or rejects the login, so no
        // instance exists without a connection having been opened.
        connection = DriverManager.getConnection(jdbcConfig.url, jdbcConfig.userName, jdbcConfig.pwd);
    }

    /**
     * 执行DDL语句
     *
     * @param sql 建表等语句
     */
    public void ddl(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    /**
     * 执行更新语句
     *
     * @param sql 插入、替换等语句
     * @return 影响行数
     */
    public int update(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            // The Statement is closed by try-with-resources after the count is returned; the SQL
            // runs exactly as given, with no bound parameters.
            return statement.executeUpdate(sql);
        }
    }
}

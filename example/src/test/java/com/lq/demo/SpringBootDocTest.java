/*
 * Integration tests that drive SpringBootDoc against a local MySQL database named test and check
 * the example table and api-doc pages it produces. One connection, opened before all tests, is
 * shared by every test to inspect and reset the table. Most tests call doc(), which builds the
 * instance and then clears the table, so each starts from no rows; this relies on the table
 * existing once getInstance returns.
 */
package com.lq.demo;

import com.lq.demo.controller.OrderController;
import com.lq.demo.controller.UserController;
import com.lq.doc.SpringBootDoc;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 以用户应用的方式调用SpringBootDoc，表名取自工程目录 example
 */
class SpringBootDocTest {
    /**
     * Shared by all tests and closed once in close(); tests reuse it rather than opening their
     * own.
     */
    private static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    private static SpringBootDoc doc() throws Exception {
        SpringBootDoc doc = SpringBootDoc.getInstance(DemoApplication.class, "root", "", "test");
        // Runs after getInstance, because the test that drops the table expects getInstance to
        // recreate it before this DELETE; rows left by earlier tests are wiped here.
        connection.createStatement().executeUpdate("DELETE FROM example");
        return doc;
    }

    /**
     * api_tag -> request_info
     */
    private static Map<String, String> rows() throws Exception {
        // TreeMap sorts by api_tag, so keySet comes out alphabetically, which the ordering
        // assertions rely on.
        Map<String, String> rows = new TreeMap<>();
        try (ResultSet resultSet = connection.createStatement().executeQuery("SELECT api_tag, request_info FROM example")) {
            while (resultSet.next()) {
                rows.put(resultSet.getString(1), resultSet.getString(2));
            }
        }
        return rows;
    }

    @Test
    void getInstanceCreatesTableNamedAfterProjectFolder() throws Exception {
        // Dropping the table first makes the count below show that getInstance itself created
        // example, the project folder's name.
        connection.createStatement().execute("DROP TABLE IF EXISTS example");
        doc();
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = ? AND table_name = ?")) {
            statement.setString(1, "test");
            statement.setString(2, "example");
            ResultSet resultSet = statement.executeQuery();
            resultSet.next();
            assertEquals(1, resultSet.getInt(1));
        }
    }

    @Test
    void loadControllerStoresOneJsonRowPerMethod() throws Exception {
        doc().loadController(UserController.class);
        Map<String, String> rows = rows();
        // Keys take the form ControllerSimpleName_methodName; four mapped methods give four rows,
        // listed alphabetically by the TreeMap.
        assertEquals(Arrays.asList("UserController_add", "UserController_avatar", "UserController_delete", "UserController_get"),
                Arrays.asList(rows.keySet().toArray()));
        // Fields appear in declaration order, empty consumes, produces and headers are written as
        // [], and password, constrained only by @Length, is not required and carries the @Length
        // message as its limit.
        assertEquals("{\"methodName\":\"add\",\"value\":\"/user/add\",\"requestMethod\":\"POST\","
                        + "\"consumes\":[],\"produces\":[],\"headers\":[],\"requestParamEntities\":[{\"name\":\"userEntity\","
                        + "\"type\":\"com.lq.demo.entity.UserEntity\",\"required\":true,\"paramRequestMethod\":\"BODY\",\"lengthLimit\":\"none\","
                        + "\"paramEntities\":[{\"name\":\"name\",\"type\":\"java.lang.String\",\"required\":true,\"lengthLimit\":\"none\"},"
                        + "{\"name\":\"password\",\"type\":\"java.lang.String\",\"required\":false,\"lengthLimit\":\"密码长度6-20\"},"
                        + "{\"name\":\"roles\",\"type\":\"java.util.List\",\"required\":true,\"lengthLimit\":\"none\"}]}]}",
                rows.get("UserController_add"));
        assertTrue(rows.get("UserController_avatar").contains("\"value\":\"/user/avatar\",\"requestMethod\":\"PUT\""));
        // remark has no annotation, yet it is expected as required with transfer method NONE.
        assertTrue(rows.get("UserController_avatar").contains("\"name\":\"remark\",\"type\":\"java.lang.String\",\"required\":true,\"paramRequestMethod\":\"NONE\""));
    }

    @Test
    void loadControllerWithMethodNamesKeepsOrReplacesExistingRows() throws Exception {
        SpringBootDoc doc = doc();
        // Loading by method names stores only the listed methods, here just get.
        doc.loadController(UserController.class, Collections.singletonList("get"));
        assertEquals("[UserController_get]", rows().keySet().toString());
        try (PreparedStatement statement = connection.prepareStatement("UPDATE example SET request_info = ? WHERE api_tag = ?")) {
            statement.setString(1, "old");
            statement.setString(2, "UserController_get");
            statement.executeUpdate();
        }
        // With the third argument false an existing row is left alone, so the hand-written value
        // old survives; the two-argument call that follows replaces it with fresh JSON.
        doc.loadController(UserController.class, Collections.singletonList("get"), false);
        assertEquals("old", rows().get("UserController_get"));
        doc.loadController(UserController.class, Collections.singletonList("get"));
        assertTrue(rows().get("UserController_get").contains("\"value\":\"/user/get\",\"requestMethod\":\"GET\""));
    }

    @Test
    void loadControllerLoadsSeveralControllers() throws Exception {
        doc().loadController(UserController.class, OrderController.class);
        Map<String, String> rows = rows();
        // Four UserController methods plus OrderController's list and its unmapped format helper
        // give six rows; the key list serves as the failure message.
        assertEquals(6, rows.size(), rows.keySet().toString());
        assertTrue(rows.get("OrderController_list").contains("\"value\":\"/order/list\""));
    }

    @Test
    void generateLocalHtmlDcoWritesOnePagePerController() throws Exception {
        File dir = new File("api-doc");
        // Old pages are deleted first, so the reads below throw if generation did not write them
        // again.
        new File(dir, "UserController.html").delete();
        new File(dir, "OrderController.html").delete();
        doc().generateLocalHtmlDco(UserController.class, OrderController.class);
        String user = new String(Files.readAllBytes(new File(dir, "UserController.html").toPath()), StandardCharsets.UTF_8);
        String order = new String(Files.readAllBytes(new File(dir, "OrderController.html").toPath()), StandardCharsets.UTF_8);
        // Body fields appear as paramName.fieldName, e.g. userEntity.password.
        for (String path : Arrays.asList("/user/get", "/user/add", "/user/avatar", "/user/delete", "userEntity.password")) {
            assertTrue(user.contains(path), path);
        }
        assertTrue(order.contains("/order/list"));
        //无映射的辅助方法也有表格，路径为空
        assertTrue(order.contains("<caption>format</caption>\n<tr><th>路径</th><td colspan=\"4\"></td></tr>"), order);
    }

    @Test
    void loadControllerFindsControllerInStartClassPackage() throws Exception {
        //启动类与Controller同包
        SpringBootDoc doc = SpringBootDoc.getInstance(UserController.class, "root", "", "test");
        // doc() is bypassed here, so the table is cleared by hand; the instance was built with the
        // controller itself as start class.
        connection.createStatement().executeUpdate("DELETE FROM example");
        doc.loadController(UserController.class);
        assertEquals(4, rows().size());
    }

    @Test
    void getInstanceFindsSourcesUnderFolderWithSpace(@TempDir Path dir) throws Exception {
        //工程位于含空格的目录下：<dir>/my projects/demo 链接到 example 的 src 与 target
        Path project = Files.createDirectories(dir.resolve("my projects").resolve("demo"));
        // Symbolic links let the spaced folder reuse example's sources and compiled classes
        // without copying them.
        Files.createSymbolicLink(project.resolve("src"), new File("src").getAbsoluteFile().toPath());
        Files.createSymbolicLink(project.resolve("target"), new File("target").getAbsoluteFile().toPath());
        URL classes = project.resolve("target").resolve("classes").toUri().toURL();
        // A null parent means DemoApplication is loaded only from the linked classes directory, so
        // its location lies under the path with a space, not the real example folder.
        Class<?> start = new URLClassLoader(new URL[]{classes}, null).loadClass(DemoApplication.class.getName());
        // The table is expected to be named after the folder demo, so it is dropped first and
        // counted afterwards.
        connection.createStatement().execute("DROP TABLE IF EXISTS demo");
        SpringBootDoc.getInstance(start, "root", "", "test").loadController(UserController.class);
        try (ResultSet resultSet = connection.createStatement().executeQuery("SELECT COUNT(*) FROM demo")) {
            resultSet.next();
            // Four rows show the UserController source was found through the space-containing
            // path.
            assertEquals(4, resultSet.getInt(1));
        }
    }
}

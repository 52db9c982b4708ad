/*
 * Builds API documentation for a Spring Boot project from its controllers and stores it in a
 * database table. getInstance derives project, source and package paths from the start class into
 * a GlobArgs, opens a JdbcUtil and creates a table named after the project folder. loadController
 * then parses a controller's source file through LoadController, serializes each endpoint with
 * JsonOperate and writes one row per method. generateLocalHtmlDco renders the endpoints of a
 * controller class into a local HTML page through LocalHtmlDocGenerator. The multi-controller
 * overloads share parameterConstruct, which feeds each class to the same action.
 */
package com.lq.doc;

import com.lq.comment.GlobArgs;
import com.lq.comment.jdbc.JdbcConfig;
import com.lq.comment.jdbc.JdbcUtil;
import com.lq.comment.util.JsonOperate;
import com.lq.comment.util.StringUtil;
import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.present.LoadController;
import com.lq.doc.present.LocalHtmlDocGenerator;

import java.io.File;
import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * @描述 SpringBoot接口文档
 */
public class SpringBootDoc {
    /**
     * 数据库操作工具
     */
    private final JdbcUtil jdbcUtil;
    /**
     * 全局参数
     */
    private final GlobArgs globArgs = new GlobArgs();
    /**
     * 当前工程名，同时作为表名
     */
    private String projectName;

    /**
     * 获取SpringBootDoc
     *
     * @param clazz        caller类Class对象-->SpringBoot启动类Class对象
     * @param jdbcUserName 数据库用户名
     * @param jdbcPwd      数据库密码
     * @param dbName       数据库名称
     * @return SpringBootDoc
     */
    public static SpringBootDoc getInstance(Class<?> clazz, String jdbcUserName, String jdbcPwd, String dbName) throws SQLException {
        // Only builds a JdbcConfig with its Builder from the three values and defers to the config
        // overload.
        return getInstance(clazz, new JdbcConfig.Builder(jdbcUserName, jdbcPwd, dbName).build());
    }

    /**
     * 获取SpringBootDoc
     *
     * @param aClass     获取工程路径对象
     * @param jdbcConfig 数据库连接池配置项
     * @return SpringBootDoc
     */
    public static SpringBootDoc getInstance(Class<?> aClass, JdbcConfig jdbcConfig) throws SQLException {
        return new SpringBootDoc(aClass, jdbcConfig);
    }

    /**
     * 私有初始化方法
     *
     * @param aClass     获取工程路径对象
     * @param jdbcConfig 数据库连接池配置项
     */
    private SpringBootDoc(Class<?> aClass, JdbcConfig jdbcConfig) throws SQLException {
        //获取工程路径
        String path = new File(URI.create(aClass.getResource("").toString()).getPath()).getPath();
        // The project root is everything before the first "/target/" in the class's decoded
        // resource location (%20 becomes a space), e.g. /work/demo/target/classes/com/a/ gives
        // /work/demo. If no target segment exists, indexOf returns -1 and substring throws.
        globArgs.projectPath = path.substring(0, path.indexOf(File.separator + "target" + File.separator));
        // Source file of the start class, e.g. com.a.DemoApp under /work/demo gives
        // /work/demo/src/main/java/com/a/DemoApp.java.
        String filePath = globArgs.projectPath + File.separator + "src" + File.separator + "main" + File.separator + "java" + File.separator + aClass.getName().replace(".", File.separator) + ".java";
        // Stripping DemoApp.java leaves the source directory of the root package, e.g.
        // /work/demo/src/main/java/com/a/, which later calls join with relative package paths.
        globArgs.rootPackagePath = filePath.replace(aClass.getSimpleName() + ".java", "");
        // The start class's package is the root package; controller and entity class names are
        // made relative to it.
        globArgs.packageName = aClass.getPackage().getName();
        //连接数据库
        jdbcUtil = new JdbcUtil(jdbcConfig);
        //创建当前SpringBoot工程接口基本信息表
        createProjectApiDocTable();
    }

    /**
     * 初始化当前工程创建接口文档基本信息表
     */
    private void createProjectApiDocTable() throws SQLException {
        // The table name is the last segment of the project path, e.g. /work/my-demo gives
        // my-demo, then my_demo after the hyphen step, before passing through
        // StringUtil.humpToUnderline.
        projectName = globArgs.projectPath.substring(globArgs.projectPath.lastIndexOf(File.separator) + 1);
        if (projectName.contains("-")) {
            projectName = projectName.replaceAll("-", "_");
        }
        //将当前工程转为下换线表名
        projectName = StringUtil.humpToUnderline(projectName);
        // api_tag is the primary key, which is what lets the replace and insert ignore statements
        // in loadController act per controller method.
        String createTable = "CREATE TABLE if not EXISTS `" + projectName + "` (\n" +
                "  `api_tag` varchar(128) COLLATE utf8_unicode_ci NOT NULL,\n" +
                "  `api_desc` varchar(255) COLLATE utf8_unicode_ci DEFAULT NULL,\n" +
                "  `request_info` longtext COLLATE utf8_unicode_ci,\n" +
                "  PRIMARY KEY (`api_tag`)\n" +
                ") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;\n\n";
        jdbcUtil.ddl(createTable);
    }

    /**
     * 加载项目接口信息到数据库，多个controller
     *
     * @param controller  Controller类对象
     * @param controllers 可变参数
     */
    public void loadController(Class<?> controller, Class<?>... controllers) throws Exception {
        // Exceptions are caught inside the consumer, so a failure on one controller is printed and
        // the remaining controllers are still processed.
        parameterConstruct((ctl) -> {
            try {
                loadController(ctl, null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, controller, controllers);
    }

    /**
     * 加载接口到数据库，默认优先加载（会更新已有）
     *
     * @param controller Controller类对象
     */
    public void loadController(Class<?> controller) throws Exception {
        loadController(controller, null, true);
    }

    /**
     * 加载接口到数据库，默认优先更新（会更新已有）
     *
     * @param controller      Controller类对象
     * @param loadMethodNames 加载方法名称集合
     */
    public void loadController(Class<?> controller, List<String> loadMethodNames) throws Exception {
        loadController(controller, loadMethodNames, true);
    }

    /**
     * 加载接口到数据库
     *
     * @param controller      Controller类对象
     * @param loadMethodNames 方法名称集合，为空时加载全部方法
     * @param forceUpdate     true已存在是否更新
     */
    public void loadController(Class<?> controller, List<String> loadMethodNames, boolean forceUpdate) throws Exception {
        String controllerPackageName = controller.getPackage().getName();
        //获取工程包开始的第一个包名
        String[] split = controllerPackageName.replace(globArgs.packageName, "").split("\\.");
        String path = "";
        for (String s : split) {
            path += s + File.separator;
        }
        String controllerSimpleName = controller.getSimpleName();
        // "/controller/" gives "controller/", and the start class's own package ("/") gives "".
        path = globArgs.rootPackagePath + path.substring(1) + controllerSimpleName + ".java";
        // parseController returns null when the file cannot be read or the class carries no
        // @Controller or @RestController, in which case nothing is written.
        List<ApiRequestEntity> apiRequestEntities = LoadController.getInstance(globArgs).parseController(new File(path));
        if (apiRequestEntities != null) {
            // With api_tag as the key, replace overwrites an existing row for the same tag, while
            // insert ignore keeps the stored row and skips the new one.
            String sqlPrefix = forceUpdate ? "replace" : "insert ignore";
            String insertStartSql = sqlPrefix + " into " + projectName + "(api_tag,api_desc,request_info) values(";
            //加载所有方法到数据库
            for (ApiRequestEntity apiRequestEntity : apiRequestEntities) {
                //指定load指定的方法
                if (loadMethodNames != null && loadMethodNames.size() > 0) {
                    //如果包含则进行操作，不包含直接下一轮
                    if (loadMethodNames.contains(apiRequestEntity.getMethodName())) {
                        //单个方法,数据库json存储
                        String apiTag = controllerSimpleName + "_" + apiRequestEntity.getMethodName();
                        //doc拼装
                        String json = escapeSql(JsonOperate.objectToJson(apiRequestEntity));
                        // The tag is the controller simple name plus method name, e.g.
                        // UserController_list, so overloaded methods share one tag and one row;
                        // api_desc is stored empty and the JSON is escaped for the single-quoted
                        // literal.
                        String insertSql = insertStartSql + "'" + apiTag + "','','" + json + "')";
                        jdbcUtil.update(insertSql);
                    }
                } else {
                    //单个方法,数据库json存储
                    String apiTag = controllerSimpleName + "_" + apiRequestEntity.getMethodName();
                    //doc拼装
                    String json = escapeSql(JsonOperate.objectToJson(apiRequestEntity));
                    // With no method filter every parsed method is written, including declared
                    // methods that carry no mapping annotation.
                    String insertSql = insertStartSql + "'" + apiTag + "','','" + json + "')";
                    jdbcUtil.update(insertSql);
                }
            }
        }
    }

    /**
     * 转义SQL字符串字面量中的反斜杠和单引号
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escapeSql(String value) {
        // Backslashes and single quotes are both doubled, e.g. It's\x becomes It''s\\x, so the
        // JSON can sit inside a single-quoted SQL string.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 生成本地Api文档网页，多个controller，同上
     *
     * @param controller  Controller类对象
     * @param controllers 可变参数
     */
    public void generateLocalHtmlDco(Class<?> controller, Class<?>... controllers) {
        // As with loadController, each controller is handled on its own and its exception is only
        // printed.
        parameterConstruct((ctl) -> {
            try {
                generateLocalHtmlDco(ctl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, controller, controllers);
    }

    /**
     * 本地静态Api文档网页
     *
     * @param controller Controller类对象
     */
    public void generateLocalHtmlDco(Class<?> controller) throws Exception {
        // Unlike loadController, the given class is parsed directly by reflection, with no source
        // file read and no controller annotation check.
        List<ApiRequestEntity> apiRequestEntities = LoadController.getInstance(globArgs).realParseController(controller);
        //每个接口生成一个表格
        StringBuilder sb = new StringBuilder();
        for (ApiRequestEntity apiRequestEntity : apiRequestEntities) {
            // One HTML table is built per endpoint and appended; the generator from getInstance
            // receives this instance's globArgs.
            sb.append(LocalHtmlDocGenerator.getInstance(globArgs).apiRequestEntityToTableHtml(apiRequestEntity));
        }
        // The concatenated tables are passed to createTableHtml with the controller's simple name.
        LocalHtmlDocGenerator.getInstance(globArgs).createTableHtml(sb.toString(), controller.getSimpleName());
    }

    /**
     * 可变形参处理器
     *
     * @param consumer    具体方式实现
     * @param controller  形参
     * @param controllers 可变形参
     */
    private void parameterConstruct(Consumer<Class<?>> consumer, Class<?> controller, Class<?>... controllers) {
        // The varargs are copied into a mutable list and the single controller is appended last,
        // so (A, B, C) is processed in the order B, C, A.
        List<Class<?>> arrayList = new ArrayList<>(Arrays.asList(controllers));
        arrayList.add(controller);
        for (Class<?> ctrl : arrayList) {
            consumer.accept(ctrl);
        }
    }
}

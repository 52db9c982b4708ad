/*
 * Renders ApiRequestEntity objects as HTML tables and wraps a set of tables into a page saved
 * under the project path. apiRequestEntityToTableHtml builds one table per method and
 * createTableHtml writes the joined tables to a file named after the page; text goes through
 * escape and table rows through appendRow. A single instance is shared, so the project path comes
 * from whichever GlobArgs was passed first.
 */
package com.lq.doc.present;

import com.lq.comment.GlobArgs;
import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.entity.ParamEntity;
import com.lq.doc.entity.RequestParamEntity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * @描述 生成本地静态Api文档网页，写入工程根目录下的api-doc目录
 */
public class LocalHtmlDocGenerator {
    /**
     * 网页所在目录名
     */
    private static final String DOC_DIR = "api-doc";

    /**
     * Read only in createTableHtml for projectPath; kept from the first getInstance call.
     */
    private GlobArgs globArgs;

    private static LocalHtmlDocGenerator instance = null;

    /**
     * 单例获取LocalHtmlDocGenerator，首次调用时的全局参数生效
     *
     * @param globArgs 全局参数
     * @return 单例LocalHtmlDocGenerator
     */
    public static LocalHtmlDocGenerator getInstance(GlobArgs globArgs) {
        // The outer check skips locking once created; later calls ignore their argument, e.g. a
        // second call with another project path still writes into the first path.
        if (instance == null) {
            synchronized (LocalHtmlDocGenerator.class) {
                if (instance == null) {
                    instance = new LocalHtmlDocGenerator(globArgs);
                }
            }
        }
        return instance;
    }

    /**
     * 私有初始化方法
     *
     * @param globArgs 全局参数
     */
    private LocalHtmlDocGenerator(GlobArgs globArgs) {
        this.globArgs = globArgs;
    }

    /**
     * 一个接口生成一个表格
     *
     * @param apiRequestEntity 接口信息
     * @return 表格html
     */
    public String apiRequestEntityToTableHtml(ApiRequestEntity apiRequestEntity) {
        // The method name becomes the caption; escape turns a null name into blank text.
        StringBuilder sb = new StringBuilder("<table border=\"1\">\n<caption>")
                .append(escape(apiRequestEntity.getMethodName())).append("</caption>\n");
        //没有映射注解的方法，路径和请求方式为空
        String requestMethod = apiRequestEntity.getRequestMethod() == null ? "" : apiRequestEntity.getRequestMethod().name();
        // Each single-value row spans the four data columns through appendRow's colspan, matching
        // the five-column parameter header below.
        appendRow(sb, "td", "路径", apiRequestEntity.getValue());
        appendRow(sb, "td", "请求方式", requestMethod);
        appendRow(sb, "td", "consumes", join(apiRequestEntity.getConsumes()));
        appendRow(sb, "td", "produces", join(apiRequestEntity.getProduces()));
        appendRow(sb, "td", "headers", join(apiRequestEntity.getHeaders()));
        // Passing th makes every cell of this five-cell row a header; the parameter rows below
        // fill the same five columns.
        appendRow(sb, "th", "参数名", "类型", "必须", "传递方式", "长度限制");
        if (apiRequestEntity.getRequestParamEntities() != null) {
            for (RequestParamEntity param : apiRequestEntity.getRequestParamEntities()) {
                // required and the enum are printed with String.valueOf, so a missing transfer
                // method appears as the text null.
                appendRow(sb, "td", param.getName(), param.getType(), String.valueOf(param.isRequired()),
                        String.valueOf(param.getParamRequestMethod()), param.getLengthLimit());
                //@RequestBody实体类的字段
                if (param.getParamEntities() != null) {
                    for (ParamEntity field : param.getParamEntities()) {
                        // Field rows leave the transfer-method cell blank and are named
                        // paramName.fieldName, e.g. userEntity.password.
                        appendRow(sb, "td", param.getName() + "." + field.getName(), field.getType(),
                                String.valueOf(field.isRequired()), "", field.getLengthLimit());
                    }
                }
            }
        }
        return sb.append("</table>\n").toString();
    }

    /**
     * 生成网页文件 api-doc/name.html
     *
     * @param tables 所有表格
     * @param name   网页名称
     */
    public void createTableHtml(String tables, String name) throws IOException {
        // Only the name is escaped; tables is inserted as given because it is already HTML.
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>" + escape(name)
                + "</title>\n</head>\n<body>\n<h1>" + escape(name) + "</h1>\n" + tables + "</body>\n</html>\n";
        // The folder sits under projectPath, e.g. projectPath . gives ./api-doc; mkdirs does
        // nothing if it already exists, and Files.write overwrites an existing page of the same
        // name.
        File dir = new File(globArgs.projectPath, DOC_DIR);
        dir.mkdirs();
        Files.write(new File(dir, name + ".html").toPath(), html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 追加一行，首格为表头，其余用cellTag；只有一个值时跨满其余列
     */
    private static void appendRow(StringBuilder sb, String cellTag, String... cells) {
        // cells[0] must exist; it always becomes a th whatever cellTag is.
        sb.append("<tr><th>").append(escape(cells[0])).append("</th>");
        // Two cells mean a label and one value, so the value spans the other four columns; longer
        // rows get no colspan and are expected to have five cells.
        String colspan = cells.length == 2 ? " colspan=\"4\"" : "";
        for (int i = 1; i < cells.length; i++) {
            sb.append("<").append(cellTag).append(colspan).append(">").append(escape(cells[i])).append("</").append(cellTag).append(">");
        }
        sb.append("</tr>\n");
    }

    private static String join(String[] values) {
        // null becomes blank; otherwise values are joined with comma and space, e.g.
        // application/json and text/plain give application/json, text/plain.
        return values == null ? "" : String.join(", ", values);
    }

    /**
     * html转义，泛型类型如 java.util.List<java.lang.String>
     */
    private static String escape(String text) {
        // Replacing & first keeps the entities produced for < and > from being escaped twice, so
        // java.util.List<java.lang.String> shows its angle brackets; quotes are left unchanged.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

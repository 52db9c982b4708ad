/*
 * Tests LoadController against the sample controller under src/test/java/com/lq/sample, both from
 * its Class and by compiling its source file. describe flattens each parsed method into text lines
 * keyed by method name, so one string, EXPECTED, captures paths, HTTP methods, parameters and
 * entity fields and is shared by both parsing paths. Other tests cover null results for a
 * non-controller and a missing file, compile failures and the console output of display.
 */
package com.lq.doc.present;

import com.lq.comment.GlobArgs;
import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.entity.ParamEntity;
import com.lq.doc.entity.RequestParamEntity;
import com.lq.sample.SampleController;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoadControllerTest {
    /**
     * Relative to the working directory, so these tests assume they run from the project root.
     */
    private static final String SAMPLE_DIR = "src/test/java/com/lq/sample/";
    private static LoadController loadController;

    @BeforeAll
    static void setUp() {
        GlobArgs globArgs = new GlobArgs();
        globArgs.projectPath = ".";
        // Ends with a separator, as GlobArgs requires, so file names can be appended directly.
        globArgs.rootPackagePath = SAMPLE_DIR;
        globArgs.packageName = "com.lq.sample";
        // Created once before all tests and reused by each of them.
        loadController = LoadController.getInstance(globArgs);
    }

    /**
     * 每个方法一行：路径、请求方式，及参数（名称 类型 必须 传递方式 长度限制，实体字段缩进）
     */
    private static Map<String, List<String>> describe(List<ApiRequestEntity> apis) {
        // TreeMap orders methods by name, giving the add, delete, format, get, index, search,
        // upload order seen in EXPECTED.
        Map<String, List<String>> result = new TreeMap<>();
        for (ApiRequestEntity api : apis) {
            List<String> lines = new ArrayList<>();
            // An unmapped method prints null null here, as format shows in EXPECTED.
            lines.add(api.getValue() + " " + api.getRequestMethod());
            // A null parameter list counts as none, so index yields only its path line.
            for (RequestParamEntity param : api.getRequestParamEntities() == null
                    ? new ArrayList<RequestParamEntity>() : api.getRequestParamEntities()) {
                lines.add(param.getName() + " " + param.getType() + " " + param.isRequired() + " "
                        + param.getParamRequestMethod() + " " + param.getLengthLimit());
                if (param.getParamEntities() != null) {
                    for (ParamEntity field : param.getParamEntities()) {
                        // Field lines get a two-space indent and omit the transfer method; joined
                        // by List.toString with comma and space, that yields three spaces after
                        // each comma in EXPECTED.
                        lines.add("  " + field.getName() + " " + field.getType() + " " + field.isRequired() + " " + field.getLengthLimit());
                    }
                }
            }
            result.put(api.getMethodName(), lines);
        }
        return result;
    }

    /**
     * Map.toString gives name=list pairs inside braces; upload's unannotated remark is expected as
     * required with NONE, while add's remark carries the length message 最长20.
     */
    private static final String EXPECTED = "{"
            + "add=[/sample/add POST, sampleEntity com.lq.sample.SampleEntity true BODY none,"
            + "   name java.lang.String true none,   tags java.util.List true none,"
            + "   remark java.lang.String false 最长20,   age int false none], "
            + "delete=[/sample/delete DELETE, id java.lang.Long false PARAM none], "
            + "format=[null null, key java.lang.String true NONE none], "
            + "get=[/sample/get GET, id java.lang.Long true PARAM none, token java.lang.String false HEADER none], "
            + "index=[/sample/ GET], search=[/sample/search POST, key java.lang.String true PARAM none], "
            + "upload=[/sample/upload PUT, file org.springframework.web.multipart.MultipartFile true FILE none,"
            + " remark java.lang.String true NONE none]}";

    @Test
    void realParseControllerReadsMappingsParametersAndEntityFields() throws Exception {
        // Works from the Class object; its description must equal the one built from source in the
        // next test.
        assertEquals(EXPECTED, describe(loadController.realParseController(SampleController.class)).toString());
    }

    @Test
    void parseControllerCompilesTheControllerSource() throws Exception {
        // Starting from the .java file must give the same description as starting from the Class,
        // so both share EXPECTED.
        List<ApiRequestEntity> apis = loadController.parseController(new File(SAMPLE_DIR + "SampleController.java"));
        assertEquals(EXPECTED, describe(apis).toString());
    }

    @Test
    void parseControllerGivesNullForNonControllerAndMissingFile() throws Exception {
        // A source holding no controller and an absent file both give null rather than an
        // exception.
        assertNull(loadController.parseController(new File(SAMPLE_DIR + "SampleEntity.java")));
        assertNull(loadController.parseController(new File(SAMPLE_DIR + "Missing.java")));
    }

    @Test
    void parseControllerThrowsOnSourceThatDoesNotCompile(@TempDir Path dir) throws Exception {
        Path broken = dir.resolve("Broken.java");
        // The initializer is missing, so compilation fails and an IllegalArgumentException naming
        // the file is expected.
        Files.write(broken, "public class Broken { int x = ; }".getBytes(StandardCharsets.UTF_8));
        Exception e = assertThrows(IllegalArgumentException.class, () -> loadController.parseController(broken.toFile()));
        assertTrue(e.getMessage().contains("Broken.java"), e.getMessage());
    }

    @Test
    void displayPrintsPathMethodParametersAndFields() throws Exception {
        // Picks out the mapped add method and the unmapped format helper from the parsed list.
        ApiRequestEntity add = null;
        ApiRequestEntity format = null;
        for (ApiRequestEntity api : loadController.realParseController(SampleController.class)) {
            if ("add".equals(api.getMethodName())) {
                add = api;
            } else if ("format".equals(api.getMethodName())) {
                format = api;
            }
        }
        // The original streams are saved and restored in finally, so a failing display cannot
        // leave later tests writing into these buffers.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        try {
            // Autoflush and UTF-8 make the captured bytes complete and decodable before the
            // asserts read them.
            System.setOut(new PrintStream(outBytes, true, "UTF-8"));
            System.setErr(new PrintStream(errBytes, true, "UTF-8"));
            loadController.display(add);
            //无映射的方法路径与请求方式为空
            loadController.display(format);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // display writes the path and HTTP method, tab-separated, to standard error, one line per
        // call; format prints null for both.
        assertEquals("/sample/add\tPOST" + System.lineSeparator() + "null\tnull" + System.lineSeparator(), errBytes.toString("UTF-8"));
        // Parameters go to standard output: first the body parameter's name and type, then its
        // fields.
        assertTrue(outBytes.toString("UTF-8").startsWith("sampleEntity\tcom.lq.sample.SampleEntity" + System.lineSeparator()
                + "name\tjava.lang.String"), outBytes.toString("UTF-8"));
    }
}

/*
 * Compiles one Java source string in memory with the platform compiler and returns the loaded
 * class named after the file. Compiled bytes go into a map keyed by binary class name through a
 * forwarding file manager, and a fresh class loader defines each class from that map when first
 * asked, delegating everything else to this class's own loader. The source is compiled against the
 * running program's class path, so every type it references must already be loadable there.
 */
package com.lq.doc.load;

import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述 在内存中编译Java源码并加载（需要JDK）
 */
public class JavaFileLoader {
    /**
     * 源码中的包声明
     */
    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

    /**
     * 编译源码，在新的类加载器中定义编译结果，返回文件名对应的顶层类
     *
     * @param fileName 源文件名，如 UserController.java
     * @param source   源码
     * @return 加载的类
     */
    public static Class<?> loadClass(String fileName, StringBuilder source) throws ClassNotFoundException, IOException {
        // getSystemJavaCompiler returns null on a runtime without the compiler, hence the explicit
        // error instead of a later NullPointerException.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new IllegalStateException("no Java compiler: run on a JDK, not a JRE");
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        Map<String, byte[]> classBytes = new HashMap<>();
        // The URI only names the file for diagnostics; getCharContent hands back the caller's
        // StringBuilder itself, so it must stay unchanged while compiling.
        JavaFileObject sourceFile = new SimpleJavaFileObject(URI.create("string:///" + fileName), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return source;
            }
        };
        //以当前程序的类路径编译，保留参数名
        List<String> options = Arrays.asList("-classpath", System.getProperty("java.class.path"), "-parameters");
        //编译结果写入内存，编译后关闭文件管理器，释放类路径上打开的jar
        try (ForwardingJavaFileManager<StandardJavaFileManager> fileManager = new ForwardingJavaFileManager<StandardJavaFileManager>(
                compiler.getStandardFileManager(diagnostics, null, null)) {
            @Override
            public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind, FileObject sibling) {
                // Every output is captured, including nested and anonymous classes, keyed by
                // binary name such as Outer$Inner; nothing is written to disk.
                return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind) {
                    @Override
                    public OutputStream openOutputStream() {
                        return new ByteArrayOutputStream() {
                            @Override
                            public void close() {
                                // Bytes enter the map only when the compiler closes the stream, so
                                // all classes are present once the task returns.
                                classBytes.put(className, toByteArray());
                            }
                        };
                    }
                };
            }
        }) {
            // call() returns false on any compile error; the collected diagnostics go into the
            // message, which the tests expect to contain the file name.
            if (!compiler.getTask(null, fileManager, diagnostics, options, null, Collections.singletonList(sourceFile)).call()) {
                throw new IllegalArgumentException("cannot compile " + fileName + ": " + diagnostics.getDiagnostics());
            }
        }
        //编译出的类优先由新的类加载器定义，其余交给父加载器
        ClassLoader classLoader = new ClassLoader(JavaFileLoader.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Holds the loader's lock for this name while checking the map and defining, so
                // two threads cannot define the same class twice.
                synchronized (getClassLoadingLock(name)) {
                    // remove hands each compiled class out once; later requests for that name
                    // reach super.loadClass, whose findLoadedClass check returns the class already
                    // defined.
                    byte[] bytes = classBytes.remove(name);
                    if (bytes != null) {
                        // Because the map is checked before delegating, a freshly compiled class
                        // shadows a same-named class on the parent's class path.
                        return defineClass(name, bytes, 0, bytes.length);
                    }
                    // Anything not compiled here, such as JDK types or the caller's own classes,
                    // is resolved by the parent loader.
                    return super.loadClass(name, resolve);
                }
            }
        };
        // Only the first package declaration starting a line counts; with none, the class is
        // looked up in the default package.
        Matcher matcher = PACKAGE.matcher(source);
        // The name is assumed to end in .java, e.g. UserController.java in package
        // com.lq.demo.controller loads com.lq.demo.controller.UserController.
        String simpleName = fileName.substring(0, fileName.length() - ".java".length());
        return classLoader.loadClass(matcher.find() ? matcher.group(1) + "." + simpleName : simpleName);
    }
}

/*
 * Turns Spring MVC controller classes into ApiRequestEntity lists describing each endpoint and its
 * parameters. parseController reads a controller's source, loads it through JavaFileLoader and
 * passes it to realParseController only when the class itself declares @Controller or
 * @RestController. realParseController reads each declared method's mapping annotation for HTTP
 * method, URL, consumes, produces and headers, and each parameter's binding annotation for name,
 * required flag and source. @RequestBody types in the root package are expanded field by field
 * through loadJavaBean. One shared instance holds the GlobArgs that map class names to source
 * paths.
 */
package com.lq.doc.present;

import com.lq.comment.GlobArgs;
import com.lq.comment.util.FileUtil;
import com.lq.comment.util.StringUtil;
import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.entity.ParamEntity;
import com.lq.doc.entity.ParamRequestMethod;
import com.lq.doc.entity.RequestParamEntity;
import com.lq.doc.load.JavaFileLoader;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import org.hibernate.validator.constraints.Length;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;

/**
 * @描述 加载Controller上的@RequestMapping
 */
public class LoadController {
    /**
     * Supplies packageName and rootPackagePath, used to turn fully qualified class names into
     * source file paths.
     */
    private GlobArgs globArgs;

    private static LoadController instance = null;

    /**
     * 单例获取LoadController，首次调用时的全局参数生效
     *
     * @param globArgs 全局参数
     * @return 单例LoadController
     */
    public static LoadController getInstance(GlobArgs globArgs) {
        // Double-checked creation: only the first caller's globArgs is stored, and later calls
        // return that same instance whatever argument they pass.
        if (instance == null) {
            synchronized (LoadController.class) {
                if (instance == null) {
                    instance = new LoadController(globArgs);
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
    private LoadController(GlobArgs globArgs) {
        this.globArgs = globArgs;
    }

    /**
     * 通过源文件解析接口
     *
     * @param file File
     */
    public List<ApiRequestEntity> parseController(File file) throws Exception {
        //自定义类加载器，过滤掉@Controller和@RestController类型之外的资源类型
        String className = file.getName();
        StringBuilder fileContent = FileUtil.readFileContent(file);
        // null is returned both for an unreadable file and for a class without a controller
        // annotation, and callers must check for it.
        if (fileContent != null) {
            Class<?> aClass = JavaFileLoader.loadClass(className, fileContent);
            // getDeclaredAnnotations sees only annotations written on this class, so one inherited
            // from a superclass, or carried only as a meta-annotation on a custom annotation, does
            // not count.
            Annotation[] classAnnotations = aClass.getDeclaredAnnotations();
            if (classAnnotations.length > 0) {
                for (Annotation annotation : classAnnotations) {
                    if (annotation instanceof Controller || annotation instanceof RestController) {
                        return realParseController(aClass);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 实体输出（无数据库）
     *
     * @param apiRequestEntity 接口信息
     */
    public void display(ApiRequestEntity apiRequestEntity) {
        // Path and HTTP method go to standard error; parameters and nested entity fields go to
        // standard output, each as name, tab, type.
        System.err.println(apiRequestEntity.getValue() + "\t" + apiRequestEntity.getRequestMethod());
        List<RequestParamEntity> requestParamEntities = apiRequestEntity.getRequestParamEntities();
        if (requestParamEntities != null) {
            for (RequestParamEntity requestParamEntity : requestParamEntities) {
                System.out.println(requestParamEntity.getName()
                        + "\t" + requestParamEntity.getType());
                List<ParamEntity> paramEntities = requestParamEntity.getParamEntities();
                if (paramEntities != null) {
                    for (ParamEntity paramEntity : paramEntities) {
                        System.out.println(paramEntity.getName()
                                + "\t" + paramEntity.getType());
                    }
                }
            }
        }
    }

    /**
     * 加载实体类源文件，解析其字段
     *
     * @param type 实体类全限定名
     */
    private List<ParamEntity> loadJavaBean(String type) throws Exception {
        /**
         * type 形如：com.lq.doc.entity.AchievementEntity
         */
        List<ParamEntity> paramEntities = null;
        // With root com.lq.doc, com.lq.doc.entity.AchievementEntity gives ["", "entity",
        // "AchievementEntity"]. The leading separator is kept, giving rootPackagePath +
        // "/entity/AchievementEntity.java".
        String[] split = type.replace(globArgs.packageName, "").split("\\.");
        String path = "";
        for (String s : split) {
            path += s + File.separator;
        }
        //srcFilePath
        path = globArgs.rootPackagePath + path.substring(0, path.length() - 1) + ".java";
        File file = new File(path);
        StringBuilder fileContent = FileUtil.readFileContent(file);
        if (fileContent != null) {
            // The entity is loaded from its source file rather than the classpath, and only its
            // own declared fields are listed, not inherited ones.
            Class<?> aClass = JavaFileLoader.loadClass(file.getName(), fileContent);
            Field[] declaredFields = aClass.getDeclaredFields();
            if (declaredFields.length > 0) {
                paramEntities = new ArrayList<>();
                for (Field field : declaredFields) {
                    ParamEntity paramEntity = new ParamEntity();
                    // Defaults for every field are not required and no length limit; the
                    // annotations below may override them.
                    paramEntity.setRequired(false);
                    paramEntity.setLengthLimit("none");
                    //获取字段注解，校验功能
                    Annotation[] declaredAnnotations = field.getDeclaredAnnotations();
                    if (declaredAnnotations.length > 0) {
                        for (Annotation annotation : declaredAnnotations) {
                            // Only @NotBlank and @NotEmpty mark a field required; other
                            // constraints, such as @NotNull, leave it false.
                            if (annotation instanceof NotBlank || annotation instanceof NotEmpty) {
                                paramEntity.setRequired(true);
                            }
                            if (annotation instanceof Length) {
                                //使用@Length的自定义提示信息
                                Length length = (Length) annotation;
                                // The stored limit is the annotation's message, not its min and
                                // max, e.g. @Length(max = 20, message = "at most 20") stores at
                                // most 20.
                                paramEntity.setLengthLimit(length.message());
                            }
                        }
                    }
                    paramEntity.setType(field.getType().getName());
                    paramEntity.setName(field.getName());
                    paramEntities.add(paramEntity);
                }
            }
        }
        // null when the source file cannot be read or the entity declares no fields.
        return paramEntities;
    }

    /**
     * 真正解析Controller的接口
     *
     * @param aClass Controller类对象
     */
    public List<ApiRequestEntity> realParseController(Class<?> aClass) throws Exception {
        //获取类路径
        String controllerUrlPath = "";
        // Only the first path of the class-level @RequestMapping is used, from value or path, and
        // none gives "". Method paths are appended after the added slash, e.g. "/user" and
        // "list" give "/user/list".
        RequestMapping requestMapping = aClass.getDeclaredAnnotation(RequestMapping.class);
        if (requestMapping != null) {
            //获取Controller路径RequestMapping注解
            controllerUrlPath = firstPath(requestMapping.value(), requestMapping.path()) + "/";
        }
        List<ApiRequestEntity> apiRequestEntities = null;
        // Every declared method, private helpers included, becomes an entity; one without a
        // mapping annotation keeps a null request method and value but still gets its name and
        // parameters.
        Method[] methods = aClass.getDeclaredMethods();
        if (methods.length > 0) {
            // A class that declares no methods returns null rather than an empty list.
            apiRequestEntities = new ArrayList<>();
            for (Method method : methods) {
                ApiRequestEntity apiRequestEntity = new ApiRequestEntity();
                Annotation[] methodAnnotations = method.getDeclaredAnnotations();
                if (methodAnnotations.length > 0) {
                    // When a method carries several mapping annotations, each overwrites the
                    // fields set by the previous one, so the last one returned by
                    // getDeclaredAnnotations wins.
                    for (Annotation methodAnnotation : methodAnnotations) {
                        if (methodAnnotation instanceof PostMapping
                                || methodAnnotation instanceof GetMapping
                                || methodAnnotation instanceof DeleteMapping
                                || methodAnnotation instanceof PutMapping
                                || methodAnnotation instanceof RequestMapping) {
                            if (methodAnnotation instanceof PostMapping) {
                                PostMapping postMapping = (PostMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.POST);
                                // Uses only the first path, from value or path; none gives the
                                // controller path alone.
                                apiRequestEntity.setValue(controllerUrlPath + firstPath(postMapping.value(), postMapping.path()));
                                apiRequestEntity.setConsumes(postMapping.consumes());
                                apiRequestEntity.setProduces(postMapping.produces());
                                apiRequestEntity.setHeaders(postMapping.headers());
                            } else if (methodAnnotation instanceof GetMapping) {
                                GetMapping getMapping = (GetMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.GET);
                                apiRequestEntity.setValue(controllerUrlPath + firstPath(getMapping.value(), getMapping.path()));
                                apiRequestEntity.setConsumes(getMapping.consumes());
                                apiRequestEntity.setProduces(getMapping.produces());
                                apiRequestEntity.setHeaders(getMapping.headers());
                            } else if (methodAnnotation instanceof PutMapping) {
                                PutMapping putMapping = (PutMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.PUT);
                                apiRequestEntity.setValue(controllerUrlPath + firstPath(putMapping.value(), putMapping.path()));
                                apiRequestEntity.setConsumes(putMapping.consumes());
                                apiRequestEntity.setProduces(putMapping.produces());
                                apiRequestEntity.setHeaders(putMapping.headers());
                            } else if (methodAnnotation instanceof DeleteMapping) {
                                DeleteMapping deleteMapping = (DeleteMapping) methodAnnotation;
                                apiRequestEntity.setRequestMethod(RequestMethod.DELETE);
                                apiRequestEntity.setValue(controllerUrlPath + firstPath(deleteMapping.value(), deleteMapping.path()));
                                apiRequestEntity.setConsumes(deleteMapping.consumes());
                                apiRequestEntity.setProduces(deleteMapping.produces());
                                apiRequestEntity.setHeaders(deleteMapping.headers());
                            } else if (methodAnnotation instanceof RequestMapping) {
                                RequestMapping methodMapping = (RequestMapping) methodAnnotation;
                                //未指定method时支持所有请求方式，请求方式留空；多个时取第一个
                                if (methodMapping.method().length > 0) {
                                    apiRequestEntity.setRequestMethod(methodMapping.method()[0]);
                                }
                                apiRequestEntity.setValue(controllerUrlPath + firstPath(methodMapping.value(), methodMapping.path()));
                                apiRequestEntity.setConsumes(methodMapping.consumes());
                                apiRequestEntity.setProduces(methodMapping.produces());
                                apiRequestEntity.setHeaders(methodMapping.headers());
                            }
                        }
                    }
                }
                // A method with no parameters keeps a null parameter list rather than an empty
                // one.
                List<RequestParamEntity> requestParamEntities = null;
                Parameter[] methodParameters = method.getParameters();
                if (methodParameters.length > 0) {
                    requestParamEntities = new ArrayList<>();
                    for (Parameter parameter : methodParameters) {
                        // The parameterized type name includes generics, e.g.
                        // java.util.List<java.lang.String>, so the exact-name checks against
                        // BINDING_RESULT and MULTIPART_FILE match only non-generic types.
                        String parameterType = parameter.getParameterizedType().getTypeName();
                        if (parameterType.equals(Constants.BINDING_RESULT)) {
                            //过滤校验结果参数
                            continue;
                        }
                        RequestParamEntity requestParamEntity = new RequestParamEntity();
                        Annotation[] parameterAnnotations = parameter.getAnnotations();
                        // A parameter whose annotations are none of the handled ones, e.g. only
                        // @PathVariable or @Valid, leaves name, required flag and source unset;
                        // only length limit and type are filled below.
                        if (parameterAnnotations.length > 0) {
                            for (Annotation parameterAnnotation : parameterAnnotations) {
                                if (parameterAnnotation instanceof RequestBody) {
                                    RequestBody requestBody = (RequestBody) parameterAnnotation;
                                    requestParamEntity.setRequired(requestBody.required());
                                    // A body type inside the root package, e.g.
                                    // com.lq.doc.entity.UserEntity, is named from its simple name
                                    // UserEntity through StringUtil.firstToLowerCase and expanded
                                    // with loadJavaBean; other body types such as Map keep the
                                    // parameter's own name.
                                    if (parameterType.startsWith(globArgs.packageName)) {
                                        String entityName = parameterType.substring(parameterType.lastIndexOf(".") + 1);
                                        requestParamEntity.setName(StringUtil.firstToLowerCase(entityName));
                                        requestParamEntity.setParamEntities(loadJavaBean(parameterType));
                                    } else {
                                        // Parameter.getName returns the source name only when the
                                        // class was compiled with -parameters; otherwise it is
                                        // arg0, arg1 and so on.
                                        requestParamEntity.setName(parameter.getName());
                                    }
                                    //body
                                    requestParamEntity.setParamRequestMethod(ParamRequestMethod.BODY);
                                } else if (parameterAnnotation instanceof RequestParam) {
                                    RequestParam requestParam = (RequestParam) parameterAnnotation;
                                    requestParamEntity.setRequired(requestParam.required());
                                    // The name comes from value(), then name=, then the parameter's
                                    // own name.
                                    requestParamEntity.setName(paramName(requestParam.value(), requestParam.name(), parameter));
                                    // Only a parameter typed exactly MultipartFile is marked FILE;
                                    // other @RequestParam types, MultipartFile arrays included,
                                    // are PARAM.
                                    if (parameterType.equals(Constants.MULTIPART_FILE)) {
                                        //上传文件
                                        requestParamEntity.setParamRequestMethod(ParamRequestMethod.FILE);
                                    } else {
                                        //form
                                        requestParamEntity.setParamRequestMethod(ParamRequestMethod.PARAM);
                                    }
                                } else if (parameterAnnotation instanceof RequestHeader) {
                                    RequestHeader requestHeader = (RequestHeader) parameterAnnotation;
                                    requestParamEntity.setRequired(requestHeader.required());
                                    requestParamEntity.setName(paramName(requestHeader.value(), requestHeader.name(), parameter));
                                    //header
                                    requestParamEntity.setParamRequestMethod(ParamRequestMethod.HEADER);
                                } else if (parameterAnnotation instanceof RequestAttribute) {
                                    RequestAttribute requestAttribute = (RequestAttribute) parameterAnnotation;
                                    requestParamEntity.setRequired(requestAttribute.required());
                                    requestParamEntity.setName(paramName(requestAttribute.value(), requestAttribute.name(), parameter));
                                    //request attribute
                                    requestParamEntity.setParamRequestMethod(ParamRequestMethod.ATTRIBUTE);
                                } else if (parameterAnnotation instanceof RequestPart) {
                                    RequestPart requestPart = (RequestPart) parameterAnnotation;
                                    requestParamEntity.setRequired(requestPart.required());
                                    requestParamEntity.setName(paramName(requestPart.value(), requestPart.name(), parameter));
                                    // @RequestPart is recorded as PART whatever its type.
                                    requestParamEntity.setParamRequestMethod(ParamRequestMethod.PART);

                                }
                            }
                        } else {
                            //没有注解的参数视为必须
                            requestParamEntity.setName(parameter.getName());
                            requestParamEntity.setRequired(true);
                            requestParamEntity.setParamRequestMethod(ParamRequestMethod.NONE);
                        }
                        //方法参数不解析长度限制
                        requestParamEntity.setLengthLimit("none");
                        // The full parameterized type name is stored as the type, whichever
                        // annotation branch ran.
                        requestParamEntity.setType(parameterType);
                        requestParamEntities.add(requestParamEntity);
                    }
                }
                // The Java method name is stored; SpringBootDoc joins it with the controller name
                // to form the row key.
                apiRequestEntity.setMethodName(method.getName());
                apiRequestEntity.setRequestParamEntities(requestParamEntities);
                apiRequestEntities.add(apiRequestEntity);
            }
        }
        return apiRequestEntities;
    }

    /**
     * 映射注解的第一个路径：value为空时取path，都为空时为空字符串
     *
     * @param value 注解value
     * @param path  注解path
     * @return 路径
     */
    private static String firstPath(String[] value, String[] path) {
        // value wins whenever it is non-empty, otherwise path is used, e.g. value {} with path
        // {"/a", "/b"} gives /a.
        String[] paths = value.length > 0 ? value : path;
        return paths.length > 0 ? paths[0] : "";
    }

    /**
     * 参数注解的名称：value为空时取name，都为空时取参数名
     *
     * @param value     注解value
     * @param name      注解name
     * @param parameter 方法参数
     * @return 参数名称
     */
    private static String paramName(String value, String name, Parameter parameter) {
        // Annotation strings default to empty, so @RequestParam("id") gives id, @RequestParam(name
        // = "q") gives q, and a bare @RequestParam falls back to the parameter name.
        return !value.isEmpty() ? value : !name.isEmpty() ? name : parameter.getName();
    }
}

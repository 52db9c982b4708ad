package com.lq.comment.util;

import com.lq.doc.entity.ApiRequestEntity;
import com.lq.doc.entity.ParamEntity;
import com.lq.doc.entity.ParamRequestMethod;
import com.lq.doc.entity.RequestParamEntity;
import org.junit.jupiter.api.Test;
import org.springframework.web.bind.annotation.RequestMethod;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JsonOperateTest {
    @Test
    void objectToJsonWritesNestedEntitiesEnumsAndArrays() throws Exception {
        ParamEntity field = new ParamEntity();
        field.setName("name");
        field.setType("java.lang.String");
        field.setRequired(true);
        field.setLengthLimit("1-20");
        RequestParamEntity param = new RequestParamEntity();
        param.setName("userEntity");
        param.setType("com.lq.demo.entity.UserEntity");
        param.setRequired(true);
        param.setParamRequestMethod(ParamRequestMethod.BODY);
        param.setLengthLimit("none");
        param.setParamEntities(Collections.singletonList(field));
        ApiRequestEntity api = new ApiRequestEntity();
        api.setMethodName("add");
        api.setValue("/user/add");
        api.setRequestMethod(RequestMethod.POST);
        api.setConsumes(new String[]{"application/json", "text/plain"});
        api.setProduces(new String[0]);
        api.setRequestParamEntities(Collections.singletonList(param));
        assertEquals("{\"methodName\":\"add\",\"value\":\"/user/add\",\"requestMethod\":\"POST\","
                        + "\"consumes\":[\"application/json\",\"text/plain\"],\"produces\":[],\"headers\":[],"
                        + "\"requestParamEntities\":[{\"name\":\"userEntity\",\"type\":\"com.lq.demo.entity.UserEntity\","
                        + "\"required\":true,\"paramRequestMethod\":\"BODY\",\"lengthLimit\":\"none\","
                        + "\"paramEntities\":[{\"name\":\"name\",\"type\":\"java.lang.String\",\"required\":true,\"lengthLimit\":\"1-20\"}]}]}",
                JsonOperate.objectToJson(api));
    }

    @Test
    void objectToJsonEscapesQuotesBackslashesAndControlCharacters() throws Exception {
        ParamEntity field = new ParamEntity();
        field.setName("remark");
        field.setType("java.lang.String");
        field.setLengthLimit("最长\"20\"\\字\n");
        assertEquals("{\"name\":\"remark\",\"type\":\"java.lang.String\",\"required\":false,\"lengthLimit\":\"最长\\\"20\\\"\\\\字\\u000a\"}",
                JsonOperate.objectToJson(field));
        ApiRequestEntity api = new ApiRequestEntity();
        api.setHeaders(new String[]{"x=\"1\""});
        String json = JsonOperate.objectToJson(api);
        assertTrue(json.contains("\"headers\":[\"x=\\\"1\\\"\"]"), json);
    }
}

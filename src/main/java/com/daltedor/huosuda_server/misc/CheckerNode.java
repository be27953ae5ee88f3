/*
 * Holds one API name with its parameter regexes and tests whether a value given for a named
 * parameter of that API matches.
 */
package com.daltedor.huosuda_server.misc;

import java.util.Map;
import java.util.regex.Pattern;

class CheckerNode {
    private String api;

    private Map<String,String> paramsRegex;

    public CheckerNode(String api, Map<String, String> params) {
        this.api=api;
        this.paramsRegex = params;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Map<String, String> getParamsRegex() {
        return paramsRegex;
    }

    public void setParamsRegex(Map<String, String> paramsRegex) {
        this.paramsRegex = paramsRegex;
    }

    /**
     * Returns false for another API. Otherwise the whole value must match the parameter's regex,
     * and a parameter with no regex makes Pattern.matches throw NullPointerException.
     */
    public boolean check(String api, String paramName, String value) {
        if (!api.equals(this.api)) {
            return false;
        }
        return Pattern.matches(paramsRegex.get(paramName), value);
    }
}

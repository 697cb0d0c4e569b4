// Stand-in for the installer's custom code API: holds the installer's variables for an action.
package com.zerog.ia.api.pub;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {

    private static final Pattern VARIABLE = Pattern.compile("\\$([^$]+)\\$");

    private final Map<String, Object> variables = new TreeMap<String, Object>();

    /** The value of the variable, or null when it is unset. */
    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    /** Every variable, sorted by name. */
    public Map<String, Object> getVariables() {
        return Collections.unmodifiableMap(variables);
    }

    /** The text with every $NAME$ replaced by that variable's value, an unset one by "". */
    public String substitute(String text) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            Object value = variables.get(m.group(1));
            m.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(result);
        return result.toString();
    }
}

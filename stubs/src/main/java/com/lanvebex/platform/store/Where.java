/*
 * Stand-in for the platform's where-clause evaluation (the host, not part of this project): see README.
 * Evaluates on one object the where clauses that the project sends: comparisons of a select with
 * a value (==, !=, ~~ and smatch, the value quoted or after const), combined with &&, ||, and, or,
 * ! and parentheses. A select with several values matches when one of them does.
 */
package com.lanvebex.platform.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class Where {

    private final List<String> _tokens = new ArrayList<>();
    private int _pos;
    private Store.Obj _obj;

    private Where(String clause) {
        tokenize(clause);
    }

    /** True when the clause (null or blank: no condition) holds on the object. */
    public static boolean matches(String clause, Store.Obj obj) {
        if (clause == null || clause.trim().isEmpty()) {
            return true;
        }
        Where where = new Where(clause);
        where._obj = obj;
        boolean result = where.or();
        if (where._pos != where._tokens.size()) {
            throw new IllegalArgumentException("Unsupported where clause: " + clause);
        }
        return result;
    }

    /** Case-insensitive (or not) match of a value with a pattern where * and ? are wildcards. */
    public static boolean glob(String value, String pattern, boolean ignoreCase) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.DOTALL : Pattern.DOTALL).matcher(value).matches();
    }

    private void tokenize(String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                _tokens.add(String.valueOf(c));
                i++;
            } else if (s.startsWith("&&", i) || s.startsWith("||", i) || s.startsWith("==", i) || s.startsWith("!=", i) || s.startsWith("~~", i)) {
                _tokens.add(s.substring(i, i + 2));
                i += 2;
            } else if (c == '!') {
                _tokens.add("!");
                i++;
            } else if (c == '\'' || c == '"') {
                int end = s.indexOf(c, i + 1);
                _tokens.add("\u0000" + s.substring(i + 1, end));
                i = end + 1;
            } else {
                int start = i;
                int depth = 0;
                while (i < s.length()) {
                    char d = s.charAt(i);
                    if (d == '[') {
                        depth++;
                    } else if (d == ']') {
                        depth--;
                    } else if (depth == 0 && (Character.isWhitespace(d) || "()=!~&|'\"".indexOf(d) >= 0)) {
                        break;
                    }
                    i++;
                }
                String word = s.substring(start, i);
                if (!"const".equals(word)) {
                    _tokens.add(word);
                }
            }
        }
    }

    private String peek() {
        return _pos < _tokens.size() ? _tokens.get(_pos) : "";
    }

    private boolean or() {
        boolean result = and();
        while ("||".equals(peek()) || "or".equalsIgnoreCase(peek())) {
            _pos++;
            result = and() | result;
        }
        return result;
    }

    private boolean and() {
        boolean result = not();
        while ("&&".equals(peek()) || "and".equalsIgnoreCase(peek())) {
            _pos++;
            result = not() & result;
        }
        return result;
    }

    private boolean not() {
        if ("!".equals(peek()) || "not".equalsIgnoreCase(peek())) {
            _pos++;
            return !not();
        }
        if ("(".equals(peek())) {
            _pos++;
            boolean result = or();
            _pos++;
            return result;
        }
        return comparison();
    }

    private boolean comparison() {
        String select = _tokens.get(_pos++);
        String operator = _tokens.get(_pos++).toLowerCase(Locale.ROOT);
        String value = _tokens.get(_pos++);
        if (value.startsWith("\u0000")) {
            value = value.substring(1);
        }
        List<String> values = Store.get().select(_obj, select);
        if (values.isEmpty()) {
            values.add("");
        }
        boolean any = false;
        for (String v : values) {
            switch (operator) {
            case "==": any |= v.equalsIgnoreCase(value); break;
            case "!=": any |= !v.equalsIgnoreCase(value); break;
            case "~~": any |= glob(v, value, true); break;
            case "smatch": any |= glob(v, value, false); break;
            default: throw new IllegalArgumentException("Unsupported operator " + operator);
            }
        }
        return any;
    }
}

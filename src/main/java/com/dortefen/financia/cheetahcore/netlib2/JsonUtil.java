package com.dortefen.financia.cheetahcore.netlib2;

/**
 * 日志里 JSON 文本的格式化
 */
public class JsonUtil {

    private static final String INDENT = "    ";

    /**
     * Pretty-prints JSON text: a line break after each brace, bracket and comma outside strings,
     * indented by depth. Text inside string literals is kept as it is.
     */
    public static String formatJson(String json) {
        if (json == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // depth goes up at each { or [ and down at each } or ], and the indent written after each
        // break is depth copies of INDENT.
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                sb.append(c);
                // An escaped char is copied together with its backslash so that \" does not end
                // the string; e.g. "a\"b" stays one literal with its quote kept.
                if (c == '\\' && i + 1 < json.length()) {
                    sb.append(json.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            switch (c) {
                case '"':
                    inString = true;
                    sb.append(c);
                    break;
                case '{':
                case '[':
                    sb.append(c).append('\n');
                    indent(sb, ++depth);
                    break;
                case '}':
                case ']':
                    sb.append('\n');
                    indent(sb, --depth);
                    sb.append(c);
                    break;
                case ',':
                    sb.append(c).append('\n');
                    indent(sb, depth);
                    break;
                case ':':
                    sb.append(": ");
                    break;
                default:
                    if (!Character.isWhitespace(c)) {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private static void indent(StringBuilder sb, int depth) {
        for (int i = 0; i < depth; i++) {
            sb.append(INDENT);
        }
    }

    /**
     * Turns \\uXXXX escapes into the characters they stand for; other text is kept.
     */
    public static String decodeUnicode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape, kept as text
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}

package app.permission;

import com.lc.lib.helper.RegexStripFilter;

/** An input filter that drops every character the pattern matches (emoji, symbols) from what is typed. */
public class PasswordCharFilter extends RegexStripFilter {
    public PasswordCharFilter(String pattern) {
        super(pattern);
    }
}

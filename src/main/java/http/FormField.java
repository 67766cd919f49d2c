/*
 * Holds one immutable name and value, both final and set once in the constructor; nulls are stored
 * as given.
 */
package http;

/** One name=value pair of a form. */
public class FormField {

    private final String name;
    private final String value;

    public FormField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

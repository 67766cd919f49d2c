/*
 * Flattens a map from names to value lists into one FormField per value, once, in the constructor.
 * Iteration follows the map's entry order, then the order within each list.
 */
package http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A form's fields, one for each value of each name. */
public class FormFields implements Iterable<FormField> {

    private final List<FormField> fields = new ArrayList<>();

    /**
     * For example, {"a":["1","2"],"b":[]} yields (a,1) and (a,2); a name with an empty list
     * contributes no field.
     */
    public FormFields(Map<String, List<String>> parameters) {
        for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
            for (String value : entry.getValue()) {
                fields.add(new FormField(entry.getKey(), value));
            }
        }
    }

    @Override
    public Iterator<FormField> iterator() {
        return fields.iterator();
    }
}

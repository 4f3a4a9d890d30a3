package app.protocol;

import java.util.Locale;
import java.util.UUID;

/**
 * A GUID that identifies a project or a questionnaire question. Keys compare case-insensitively,
 * like the GUID lookups in Project.
 */
public final class Key {
    private final String value;

    public Key() {
        this(UUID.randomUUID().toString());
    }

    public Key(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Key)) {
            return false;
        }
        String otherValue = ((Key) other).value;
        return value == null ? otherValue == null : value.equalsIgnoreCase(otherValue);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}

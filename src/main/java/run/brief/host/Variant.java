/*
 * Holds a named value of one of four types, and kind records which one: 0 for String, 1 for int, 2
 * for double, 3 for long. Each asX getter casts to one boxed type and falls back to a default when
 * the stored value is some other type.
 */
package run.brief.host;

public final class Variant {

    private String key;
    private Object value;
    private int kind;

    public Variant(final String id, final String val) {
        key = id;
        setValue(val);
    }

    public Variant(final String id, final double val) {
        key = id;
        setValue(val);
    }

    public Variant(final String id, final int val) {
        key = id;
        setValue(val);
    }

    public Variant(final String id, final long val) {
        key = id;
        setValue(val);
    }

    private void setValue(final String val) {
        value = val;
        kind = 0;
    }

    private void setValue(final double val) {
        value = val;
        kind = 2;
    }

    private void setValue(final int val) {
        value = val;
        kind = 1;
    }

    private void setValue(final long val) {
        value = val;
        kind = 3;
    }

    public String getKey() {
        return key;
    }

    public int getKind() {
        return kind;
    }

    public String asString() {
        String val = "";
        try {
            // A null stored by the String constructor casts without error, so null is returned.
            val = (String) value;
        } catch (final Exception e) {
        }
        return val;
    }

    public int asInt() {
        int val = 0;
        try {
            // A failed cast, or unboxing a null, is caught and the getter returns 0. For example,
            // new Variant("n", 5L).asInt() finds a Long, the Integer cast throws, and 0 comes
            // back, while asLong returns 5; no conversion between kinds is attempted.
            val = (Integer) value;
        } catch (final Exception e) {
        }
        return val;
    }


    public long asLong() {
        long val = 0;
        try {
            val = (Long) value;
        } catch (final Exception e) {
        }
        return val;
    }


    public double asDouble() {
        double val = 0;
        try {
            val = (Double) value;
        } catch (final Exception e) {
        }
        return val;
    }

}

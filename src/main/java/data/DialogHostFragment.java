package data;

/**
 * One download-list row: first = id, second = file name, third = size text, fourth = speed,
 * fifth = time left, sixth = status.
 */
public class DialogHostFragment {
    /**
     * The fields are untyped, so each reader casts to the column's type.
     */
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
}

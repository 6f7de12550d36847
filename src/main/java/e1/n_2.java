package e1;

/** A quick link as the speed-dial grid draws it: m = favicon key ("R.drawable" or a path), n = title. */
public class n_2 {
    /**
     * Both fields are untyped, so readers cast them before use.
     */
    public Object m;
    public Object n;
}

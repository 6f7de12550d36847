/*
 * Holds three fixed groups of integer resource ids as public static arrays; nothing here reads
 * them.
 */
package app.broadcast;

public abstract class ResourceIds {
    // Groups of resource ids.
    public static final int[] primaryAttrs = {2130904319, 2130904320, 2130904322, 2130904325};
    public static final int[] secondaryAttrs = {2130904321, 2130904323, 2130904326, 2130904327, 2130904328};
    public static final int[] extraAttrs = {2130904324};
}

package models;

/** Base of the rows a download list hands to its item menus. */
public abstract class ItemRecord {
}

package compat.support.util.collection;

/**
 * Backing store of ConnectionCache. Nothing reads or writes it yet.
 */
public class SimpleStore {
}

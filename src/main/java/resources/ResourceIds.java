/*
 * Holds a single fixed resource identifier as a compile-time integer constant.
 */
package resources;

public final class ResourceIds {
    public static final int layoutId = 0x7f0b054a;
}

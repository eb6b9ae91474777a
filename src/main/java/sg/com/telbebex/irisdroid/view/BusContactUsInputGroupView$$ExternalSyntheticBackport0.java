/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package sg.com.telbebex.irisdroid.view;

public final class BusContactUsInputGroupView$$ExternalSyntheticBackport0 {
}

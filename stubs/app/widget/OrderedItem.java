package app.widget;

/**
 * Stands in for a library item that carries its sort position; ViewOrderComparator's default kind
 * sorts these by order, ascending.
 */
public class OrderedItem {
    public int order;
}

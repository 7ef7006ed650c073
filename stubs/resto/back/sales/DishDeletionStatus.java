package resto.back.sales;

/**
 * Stand-in for the host server's dish deletion status. In the OLAP stand-in's sales file a line
 * of a kept dish holds NOT_DELETED in DeletedWithWriteoff.
 */
public enum DishDeletionStatus {
    NOT_DELETED
}

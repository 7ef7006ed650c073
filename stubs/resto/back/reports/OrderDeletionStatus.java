package resto.back.reports;

/**
 * Stand-in for the host server's order deletion status. In the OLAP stand-in's sales file a line
 * of a kept order holds NOT_DELETED in OrderDeleted.
 */
public enum OrderDeletionStatus {
    NOT_DELETED
}

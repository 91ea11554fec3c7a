/*
 * Replacement of the xUtils class org.xutils.ex.DbException, which no registry serves: written
 * from its callers only.
 */
package org.xutils.ex;

/**
 * A database could not be opened.
 */
public class DbException extends Exception {

    /**
     * The xUtils class extends IOException instead.
     */
    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}

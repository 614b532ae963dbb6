/*
 * Checked exception that the test expects Initializer.run to throw for a MySQL database.
 */
package org.jalrenor.storage.dbtype;

public class DbTypeNotAllowedException extends Exception {
    public DbTypeNotAllowedException(String message) {
        super(message);
    }
}

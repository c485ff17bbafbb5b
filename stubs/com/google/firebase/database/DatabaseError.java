// Stand-in for firebase-database: the error of a cancelled read (reads are never cancelled here).
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}

/*
 * Abstract subclass of DatabaseTable that adds no members of its own.
 */
package pl.melteren.android.model;

public abstract class CachedDatabaseTable extends DatabaseTable {

}

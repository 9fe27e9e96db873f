// Stand-in for Realm Java's io.realm.RealmMigration. The in-memory stand-in store always starts empty at the
// configured schema version, so it never calls a migration.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

// Stand-in for Realm Java's io.realm.DynamicRealm: only the parameter type of RealmMigration.migrate; the
// stand-in store never migrates, so none is ever made.
package io.realm;

public class DynamicRealm {
    private DynamicRealm() {
    }
}

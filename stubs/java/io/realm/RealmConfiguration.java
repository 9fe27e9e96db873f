// Stand-in for Realm Java's io.realm.RealmConfiguration: each configuration owns one in-memory store (tables of
// model objects by class). Nothing is written to a file; schema version and migration are accepted and unused.
package io.realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealmConfiguration {
    final Map<Class<?>, List<Object>> tables = new HashMap<>();

    public static class Builder {
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}

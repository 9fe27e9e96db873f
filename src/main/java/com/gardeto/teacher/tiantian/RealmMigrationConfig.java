package com.gardeto.teacher.tiantian;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration of the Realm schema. The schema is still at version 0, so there is no older version
 * to bring forward.
 */
public class RealmMigrationConfig implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}

/*
 * Initializes Realm with a schema-version-0 default configuration and migration, then JPush in
 * debug mode, once per process before any receiver or activity needs them.
 */
package com.gardeto;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.e.a.ab;
import com.gardeto.teacher.tiantian.RealmMigrationConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class TeacherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(0L).migration(new RealmMigrationConfig()).build());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        ab.a(this,"YOUR_APP_KEY");
    }
}

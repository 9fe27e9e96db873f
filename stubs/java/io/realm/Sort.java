// Stand-in for Realm Java's io.realm.Sort: the sort order of RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}

// Stand-in for Realm Java's io.realm.RealmQuery: filters a snapshot of the stand-in store's rows by field values
// (a dotted path follows linked objects); between is inclusive, as in Realm.
package io.realm;

import java.util.List;
import java.util.function.IntPredicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final List<E> rows;

    RealmQuery(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return keep(fieldName, value, c -> c == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return keep(fieldName, value, c -> c == 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return keep(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return keep(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return keep(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return keep(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return keep(fieldName, from, c -> c >= 0).lessThanOrEqualTo(fieldName, to);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, rows);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAll().sort(fieldName);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    // Keeps the rows whose field is set and compares to value as the test asks.
    private RealmQuery<E> keep(String fieldName, Object value, IntPredicate test) {
        rows.removeIf(row -> {
            Object field = Realm.value(row, fieldName);
            return field == null || value == null || !test.test(Realm.compare(field, value));
        });
        return this;
    }
}

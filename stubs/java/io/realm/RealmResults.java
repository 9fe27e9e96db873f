// Stand-in for Realm Java's io.realm.RealmResults: a read-only snapshot list of stored objects (not live) that can
// be queried again, sorted, or deleted from the stand-in store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, new ArrayList<>(rows));
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> order = (a, b) -> Realm.compare(Realm.value(a, fieldName), Realm.value(b, fieldName));
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(realm, sorted);
    }

    /**
     * Only this list is emptied; other results, such as the unsorted one this was sorted from,
     * still hold the deleted objects, unlike Realm's live results.
     */
    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        for (E row : rows) {
            realm.delete(row);
        }
        boolean deleted = !rows.isEmpty();
        rows.clear();
        return deleted;
    }
}

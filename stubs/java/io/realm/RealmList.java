// Stand-in for Realm Java's io.realm.RealmList: a plain mutable list (an ArrayList), also built by Gson for
// response bodies. It is not bound to a Realm and sends no change notifications.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}

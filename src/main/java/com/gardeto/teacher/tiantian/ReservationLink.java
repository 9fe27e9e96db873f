package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

/**
 * A link object of a reservation (primary_link, secondary_link). The app copies it into Realm with
 * its reservation and reads nothing from it.
 */
public class ReservationLink extends RealmObject {
}
